package co.velnedex.page;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import co.velnedex.page.adapter.FragmentPagerAdapterBookmarks;
import co.velnedex.page.adapter.TabFactory;
import co.velnedex.page.db.DBManager;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.BookmarkListListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.UserSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hosts two pages, the user's bookmarks and a page search, kept in step with a ViewPager as in
 * FActivityNewpost. Both pages report to this activity through BookmarkListListner: a bookmark
 * moved up or down, or a search result bookmarked or removed. Any change answers RESULT_OK, and
 * an add or removal also sets isCahngedOnAdd.
 */
public class FActivityBookmark extends FragmentActivity implements BookmarkListListner {

	public static boolean isCahngedOnAdd;

	DBManager dbManager;
	ViewPager viewPagerBookmarks;
	List<Fragment> arrPagerModels;

	private TabHost mTabHost;
	HorizontalScrollView mTabScrollView;

	FragmentPagerAdapterBookmarks pagerAdapterBookmarks;
	FFragmentMarkedPages fragmentMarkedPages;
	FFragmentSearchPages fragmentSearchPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpost);
		isCahngedOnAdd = false;

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Bookmarks");
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0472c6")));

		dbManager = ((ApplicationVelnedex) getApplication()).dbManager;

		initView();
	}

	@Override
	protected void onDestroy() {
		fragmentSearchPages.cancelSearch();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_search:
			// A page name is text: CommonDialog's input dialog takes passcode digits.
			final EditText pageName = new EditText(this);
			pageName.setHint("Page name");
			new AlertDialog.Builder(this).setTitle("Search Pages").setView(pageName)
					.setPositiveButton("Search", (dialog, which) -> {
						viewPagerBookmarks.setCurrentItem(1);
						fragmentSearchPages.searchFacebookPages(pageName.getText().toString());
					})
					.setNegativeButton("Cancel", null).show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	//MARK: init view
	private void initView() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabScrollView = (HorizontalScrollView) findViewById(R.id.scrollview_bookmark_tab);

		mTabHost.setup();
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				int pos = mTabHost.getCurrentTab();
				viewPagerBookmarks.setCurrentItem(pos);
				scrollTabsAt(pos);
			}
		});

		viewPagerBookmarks = (ViewPager) findViewById(R.id.pager_bookmarks);
		arrPagerModels = new ArrayList<Fragment>();

		// The listener is handed on before the pager creates the fragments' views, where their
		// adapters take it.
		fragmentMarkedPages = new FFragmentMarkedPages();
		fragmentMarkedPages.bookmarkListListner = this;
		arrPagerModels.add(fragmentMarkedPages);
		createTab("tab_bookmarks", R.drawable.ic_bookmark_on, "Bookmarks");

		fragmentSearchPages = new FFragmentSearchPages();
		fragmentSearchPages.bookmarkListListner = this;
		arrPagerModels.add(fragmentSearchPages);
		createTab("tab_search", R.drawable.ic_action_action_book_add, "Search Pages");

		CommonDialog.customizeTabwidget(mTabHost.getTabWidget(), this);

		viewPagerBookmarks.setOffscreenPageLimit(arrPagerModels.size());
		pagerAdapterBookmarks = new FragmentPagerAdapterBookmarks(getSupportFragmentManager(), arrPagerModels);
		viewPagerBookmarks.setAdapter(pagerAdapterBookmarks);

		viewPagerBookmarks.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabHost.setCurrentTab(position);
				scrollTabsAt(position);
			}
		});
	}

	private void createTab(String tag, int icon, String title) {
		TabHost.TabSpec tab = mTabHost.newTabSpec(tag);
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator_bookmark, mTabHost.getTabWidget(), false);

		ImageView iconView = (ImageView) tabIndicator.findViewById(R.id.icon);
		iconView.setImageResource(icon);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		((TextView) tabIndicator.findViewById(R.id.title)).setText(title);
		tab.setIndicator(tabIndicator);
		tab.setContent(new TabFactory(this));
		mTabHost.addTab(tab);
	}

	private void scrollTabsAt(int position) {
		View tabview = mTabHost.getTabWidget().getChildAt(position);
		if (tabview != null) {
			int scrollPos = tabview.getLeft() - (mTabScrollView.getWidth() - tabview.getWidth()) / 2;
			mTabScrollView.scrollTo(scrollPos, 0);
			getActionBar().setTitle(position == 0 ? "Bookmarks" : "Search Pages");
		}
	}

	//MARK: BookmarkListListner

	/**
	 * Swaps the bookmark at position with the one above (up) or below it, in the stored display
	 * order and in the shown list. The first cannot go up, nor the last down.
	 */
	@Override
	public void onChangeTab(int position, boolean up) {
		List<FbPage> arr = UserSingleton.getInstance().getBookmarks();
		int other = up ? position - 1 : position + 1;
		if (other < 0 || other >= arr.size())
			return;
		FbPage page = arr.get(position);
		FbPage otherPage = arr.get(other);
		int order = page.getOrder();
		page.setOrder(otherPage.getOrder());
		otherPage.setOrder(order);
		dbManager.bookmarkController.putOne(page);
		dbManager.bookmarkController.putOne(otherPage);
		Collections.swap(arr, position, other);
		fragmentMarkedPages.bookmarksAdapter.notifyDataSetChanged();
		setResult(RESULT_OK);
	}

	/**
	 * Bookmarks the page for the current user, or removes it when already bookmarked, then reads
	 * the bookmarks back into the list both pages show.
	 */
	@Override
	public void onAddBookMark(FbPage fbPage) {
		String fbId = UserSingleton.getInstance().getUser().getFb_id();
		FbPage stored = dbManager.bookmarkController.searchOne(fbPage.getId(), fbId);
		if (stored == null) {
			fbPage.setUser_fbid(fbId);
			fbPage.setUser_id(UserSingleton.getInstance().getUser().getParse_id());
			dbManager.bookmarkController.postOne(fbPage);
		} else {
			dbManager.bookmarkController.deleteOne(stored.getParse_id());
		}
		// Refilled in place: the bookmarks page's adapter holds this list.
		List<FbPage> arr = UserSingleton.getInstance().getBookmarks();
		arr.clear();
		arr.addAll(dbManager.bookmarkController.getAll(fbId));
		fragmentMarkedPages.bookmarksAdapter.notifyDataSetChanged();
		fragmentSearchPages.bookmarksSearchAdapter.notifyDataSetChanged();
		isCahngedOnAdd = true;
		setResult(RESULT_OK);
	}
}
