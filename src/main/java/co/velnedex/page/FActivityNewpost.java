/*
 * Hosts two swipeable pages for a Facebook page: a draft list at index 0 and a post editor at
 * index 1, with a TabHost strip kept in step with a ViewPager. onCreate reads the page from the
 * intent, styles the action bar and builds the tabs and pages through initView and createTab. It
 * also listens for draft upload broadcasts and forwards them to the draft page. The editor reports
 * saves through newPostListner, which inserts a new draft row or overwrites the row of a draft
 * opened with updateDraft; the shared draftUpdating field tells the two cases apart.
 */
package co.velnedex.page;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import co.velnedex.page.adapter.FragmentPagerAdapterBookmarks;
import co.velnedex.page.adapter.TabFactory;
import co.velnedex.page.db.DBManager;
import co.velnedex.page.db.DraftPost;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.NewPostListner;
import co.velnedex.page.models.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class FActivityNewpost extends FragmentActivity
{
	
	/**
	 * Action bar title; it stays empty when the intent carries no extras.
	 */
	String subtitle="";
	
	ProgressDialog progressDialog ;
	
	FbPage fbPage;
	DBManager dbManager;
	//for viewpager
	ViewPager viewPagerNewpost ;
	
	/**
	 * Pager pages in tab order, so a tab index is also a page index.
	 */
	List<Fragment> arrPagerModels;
	BroadcastReceiver receiver;
	
	//MARK: tab view implementations
	private TabHost mTabHost;
	HorizontalScrollView mTabScrollView;
	
	
	MenuItem itemDelete;
	FragmentPagerAdapterBookmarks pagerAdapterBookmarks;
	FFragmentNewpostDraft fragmentNewpostDraft;
	FFragmentNewpostCreate fragmentNewpostCreate;
	/** The saved draft open on the create page, which saving stores over its own row. */
	DraftPost draftUpdating;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpost);
		
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) 
		{
			// When extras exist, the "FbPage" entry must be present, because its name is read on
			// the next line.
			fbPage=(FbPage)bundle.getSerializable("FbPage");
			subtitle=fbPage.getName();
		}
		
		// Runs after subtitle is set, because setCustomNavigationBar puts subtitle into the title.
		setCustomNavigationBar(getActionBar());
		
		progressDialog=new ProgressDialog(this);
		
		// Uses the application-wide database manager rather than opening one here.
		dbManager=((ApplicationVelnedex)getApplication()).dbManager;
		
		// Must run before the receiver is registered, because onReceive calls into
		// fragmentNewpostDraft, which createTab assigns.
		initView();
		
		// upload status updates for draft posts
		IntentFilter intentFilter=new IntentFilter("DRAFT_POST_ACTION");
		receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle=intent.getExtras();
				// The draft and its upload status come from the broadcast extras and go to the
				// draft page, which updates that draft's entry in its list.
				DraftPost draftPost=(DraftPost)bundle.getSerializable("draftpost ");
				int uploadStatus=bundle.getInt("uploadStatus ");
				fragmentNewpostDraft.updateDraftListWithStatus(draftPost,uploadStatus);
			}
		};
		// Paired with unregisterReceiver in onDestroy, so the receiver is active only while the
		// activity exists.
		this.registerReceiver(receiver, intentFilter);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_newpost, menu);
		
		itemDelete = menu.findItem(R.id.action_post_delete);
		
		// Swaps the platform home icon image for the post icon once the menu has been created.
		ImageView imgView=(ImageView)findViewById(android.R.id.home);
		imgView.setImageResource(R.drawable.ic_menu_home_post);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnvalue=true;
		switch (item.getItemId()) {
		// The home button closes this screen.
		case android.R.id.home:
			finish();
			break;
		case R.id.action_post_delete:
			break;
		
		default:
			returnvalue=super.onOptionsItemSelected(item);
			break;
		}
		return returnvalue;
	}
	
	private void setCustomNavigationBar(ActionBar actionBar)
	{
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		// Finds the platform's own action bar title view by resource name so that its colour, size
		// and weight can be styled. The lookup must return a view, or the lines below fail.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	    TextView actionbartitle = (TextView) findViewById(titleId);
		actionbartitle.setTextColor(Color.WHITE);
		actionbartitle.setTextSize(18);
		actionbartitle.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
		
	    actionBar.setTitle(subtitle);
	    
	    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0472c6")));
	   
	}
	
	//MARK: init view
	private void initView()
	{
		
		 mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		 mTabScrollView=(HorizontalScrollView)findViewById(R.id.scrollview_bookmark_tab);
		 
		 // setup() must run before any tab is added to a TabHost that was found by id.
		 mTabHost.setup();
		// The tab listener and the pager listener drive each other. The round trip stops because
		// each call then targets the tab or page that is already current.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
        {
           @Override
           public void onTabChanged(String tabId) 
           {
              int pos = mTabHost.getCurrentTab();
              viewPagerNewpost.setCurrentItem(pos);
              scrollTabsAt(pos);
              
           }
        });
	
		 
		viewPagerNewpost=(ViewPager)findViewById(R.id.pager_bookmarks);
		arrPagerModels=new ArrayList<Fragment>();
		
		createTab();
		
		
		// With the limit equal to the page count (2), neither page is torn down when it is off
		// screen, so the two fragment fields keep pointing at live fragments.
		viewPagerNewpost.setOffscreenPageLimit(arrPagerModels.size());
		
		pagerAdapterBookmarks=new FragmentPagerAdapterBookmarks(getSupportFragmentManager(),arrPagerModels);
		viewPagerNewpost.setAdapter(pagerAdapterBookmarks);
		
		viewPagerNewpost.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position) 
			{
				mTabHost.setCurrentTab(position);
				scrollTabsAt(position);
			}
		});
		
	}
	
	private void createTab()
	{
		
		//manage drafts fragment; a rebuilt screen keeps the pages its pager restored
		fragmentNewpostDraft=(FFragmentNewpostDraft)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager_bookmarks+":0");
		if (fragmentNewpostDraft==null)
			fragmentNewpostDraft=new FFragmentNewpostDraft();
		arrPagerModels.add(fragmentNewpostDraft);
		
		TabHost.TabSpec tab1 = mTabHost.newTabSpec("tab_draft");
		View tabIndicator1=LayoutInflater.from(FActivityNewpost.this).inflate(R.layout.tab_indicator_bookmark, mTabHost.getTabWidget(), false);
		
		ImageView iconView1=(ImageView)tabIndicator1.findViewById(R.id.icon);
		iconView1.setImageResource(R.drawable.ic_action_notification_sms_failed);
		iconView1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		TextView tv1=(TextView)tabIndicator1.findViewById(R.id.title);
		tv1.setText("Manage Draft");
		tab1.setIndicator(tabIndicator1);
		// TabFactory fills the tab content; the visible page itself comes from the pager.
		tab1.setContent(new TabFactory(this));
		 mTabHost.addTab(tab1);
		
		 //create new post fragment
		 
		 fragmentNewpostCreate=(FFragmentNewpostCreate)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager_bookmarks+":1");
		 if (fragmentNewpostCreate==null)
			 fragmentNewpostCreate=new FFragmentNewpostCreate();
		 // newPostListner is set by a field initializer, so it already exists when onCreate
		 // reaches this line, including for a restored fragment.
		 fragmentNewpostCreate.newPostListner=newPostListner;
		 arrPagerModels.add(fragmentNewpostCreate);
		 
         TabHost.TabSpec tab = mTabHost.newTabSpec("tab_status");
         View tabIndicator=LayoutInflater.from(FActivityNewpost.this).inflate(R.layout.tab_indicator_bookmark, mTabHost.getTabWidget(), false);
			   
         ImageView iconView=(ImageView)tabIndicator.findViewById(R.id.icon);
         iconView.setImageResource(R.drawable.ic_action_communication_chat);
         iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
         
         TextView tv=(TextView)tabIndicator.findViewById(R.id.title);
         tv.setText("Create New");
         
         tab.setIndicator(tabIndicator);
         tab.setContent(new TabFactory(this));
         mTabHost.addTab(tab);
		
		
         CommonDialog.customizeTabwidget(mTabHost.getTabWidget(), this);
	}
	
	
	/** Opens a saved draft on the create page, where saving it updates its row. */
	void updateDraft(DraftPost draftPost)
	{
		// Kept by reference: the save listener compares with ==, so only this same object counts
		// as an update.
		draftUpdating=draftPost;
		fragmentNewpostCreate.editDraft(draftPost);
		// Index 1 is the create page, which createTab adds second.
		viewPagerNewpost.setCurrentItem(1);
	}
	
	/**
	 * Stores the draft and copies the returned row id into it, so later status updates refer to
	 * the stored row. A draft opened by updateDraft is stored over its own row.
	 */
	private NewPostListner newPostListner=new NewPostListner() {
		
		@Override
		public void onPostDaraft(DraftPost draftPost) {
			// A draft opened through updateDraft comes back here as the same object, is written
			// over its row, and the list reloads. draftUpdating is not cleared, so saving that
			// object again updates the row again.
			if (draftPost==draftUpdating)
			{
				dbManager.draftController.putOne(draftPost);
				fragmentNewpostDraft.loadDraft();
				CommonDialog.showAlertWithMessages(FActivityNewpost.this, "Your draft has been updated");
				return;
			}
			// Any other draft is inserted as a new row, and the returned id becomes its parse id.
			int id=dbManager.draftController.postOne(draftPost);
			draftPost.setParse_id(id);
			
			CommonDialog.showAlertWithMessages(FActivityNewpost.this, "Your Post has been added to draft");
		}
	};
	
	
	private void  scrollTabsAt(int position)
	{
		
		View tabview=mTabHost.getTabWidget().getChildAt(position);
		if (tabview!=null)
		{
			int ssWidth=mTabScrollView.getWidth();
			int ssLeft = tabview.getLeft();
			int tabWidth = tabview.getWidth();
			// Centres the tab in the strip. With a 480-wide strip and a tab at left 300 that is
			// 200 wide, scrollPos is 300 - (480 - 200) / 2 = 160.
			int scrollPos = ssLeft - (ssWidth-tabWidth)/2;
			mTabScrollView.scrollTo(scrollPos, 0);
			
			// The title follows the selected page, replacing the page name set in onCreate.
			if (position==0)
			{
				getActionBar().setTitle("Manage Drafts");
			}
			else if(position==1)
			{
				getActionBar().setTitle("New Post");
			}
			
		}
		else
		mTabScrollView.scrollBy(0, 0);
		
	}
	
   
}
