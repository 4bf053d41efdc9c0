/*
 * Shows a set of pages in a swipeable pager, one PageFragment per position, driven by a
 * PagesPagerPresenter built from a PagesEntityEvents that arrives either as the "param" extra of
 * the start intent or as a sticky event bus event. Both paths build a new presenter, attach this
 * activity as its view, grow the adapter count to the presenter's page list and move to the
 * presenter's selection. Page swipes are passed to the presenter. The share menu item asks the
 * presenter for a page share url, and onTinyUrlForPageCreated then shares it with a screenshot of
 * the pager. Like, comment and share actions from post fragments are handed to the base activity.
 */
package co.velnedex.page.V3.Home.pages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import co.velnedex.page.R;
import co.velnedex.page.V3.Home.posts.PostFragment;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PopularEntity;
import co.velnedex.page.V3.events.PagesEntityEvents;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.databinding.ActivityPagesPagerBinding;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;

import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PagesPagerActivity extends FPBaseActivity
                implements PostFragment.FragmentFBParallelDelegate,PagesPagerView{


    private ActivityPagesPagerBinding binding;
    private MyPagerAdapter adapter ;
    /**
     * Set to false by both setup paths and handed to every PageFragment the adapter creates.
     */
    private boolean shouldReload;
    /**
     * Replaced whenever a sticky event arrives; the adapter reads its arrPages to build fragments,
     * so it must exist before the adapter count is raised.
     */
    private PagesPagerPresenter presenter;


    /**
     * Wraps the bookmarks and the selected index in a PagesEntityEvents stored under "param",
     * which onCreate reads back with getSerializableExtra.
     */
    public static Intent getStartIntent(Context context , List<BookmarkEntity> arr , int selection) {
        Intent intent = null;
        PagesEntityEvents event = new PagesEntityEvents(selection,arr);
        intent = new Intent(context,PagesPagerActivity.class);
        intent.putExtra("param",event);

        return intent;
    }
    public static Intent getStartIntent(Context context , List<PopularEntity> arr , int selection, @Nullable String tempPage) {
        Intent intent = null;
        PagesEntityEvents event = new PagesEntityEvents(arr,selection,null);
        intent = new Intent(context,PagesPagerActivity.class);
        intent.putExtra("param",event);

        return intent;
    }
    /**
     * Builds the event from a single page, so the pager opens on just that page.
     */
    public static Intent getStartIntent(Context context, @NonNull PageEntity page) {
        Intent intent = null;
        PagesEntityEvents event = new PagesEntityEvents(page);
        intent = new Intent(context,PagesPagerActivity.class);
        intent.putExtra("param",event);

        return intent;
    }

//-------Activity Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this , R.layout.activity_pages_pager);
        setActionBar(binding.toolbar);
        setListner();

        // Gives each page's cover photo view (id v2_imgCoverPhoto) a parallax motion while
        // swiping, using the border and speed set below.
        ParallaxPagerTransformer p = new ParallaxPagerTransformer(R.id.v2_imgCoverPhoto);
        p.setBorder(1);
        p.setSpeed(0.4f);
        binding.viewpager.setPageTransformer(false, p);
        // sWidth and sHeight are passed on to every fragment. The adapter starts with a count of
        // 0, so the pager stays empty until a presenter sets it.
        adapter = new MyPagerAdapter(getSupportFragmentManager(),sWidth,sHeight);
        binding.viewpager.setAdapter(adapter);

       PagesEntityEvents events = (PagesEntityEvents) getIntent().getSerializableExtra("param");
        // Without the extra, the pager stays empty until a sticky PagesEntityEvents is delivered
        // to onEventBusEvent.
        if(events!=null){
            getSupportActionBar().setTitle(events.title);
            shouldReload = false;
            presenter = new PagesPagerPresenter(events.pageIds,events.selectedIndex);
            presenter.attachView(this);
            // The presenter is created before the count is raised because getItem reads
            // presenter.arrPages. The selection is set after the count so that its index already
            // exists in the pager.
            adapter.setCount(presenter.arrPages.size());
            binding.viewpager.setCurrentItem(presenter.selection);
        }

    }

    /**
     * Because the subscription is sticky, it also receives a PagesEntityEvents posted before this
     * activity subscribed, and it runs on the main thread since it touches views.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(@Nullable final PagesEntityEvents pagesEntityEvents) {
        if(pagesEntityEvents!=null){
            // Removing the sticky event keeps it from being delivered again to a later subscriber.
            EventBus.getDefault().removeStickyEvent(pagesEntityEvents);
            getSupportActionBar().setTitle(pagesEntityEvents.title);
            shouldReload = false;
            presenter = new PagesPagerPresenter(pagesEntityEvents.pageIds,pagesEntityEvents.selectedIndex);
            presenter.attachView(this);
            adapter.setCount(presenter.arrPages.size());
            binding.viewpager.setCurrentItem(presenter.selection);
        }
    }

    @Override
    protected void onFBUserLoggedIn(String token) {
    }

    @Override
    protected void onFBUserLoggedOut() {
    }

    //-------FragmentFBParallelDelegate Override methods
    @Override
    public void FPLL_likePost(String postId, boolean likeStatus, FbActionDelegate mDelegate, String postTitle) {
        // Passes straight through to the base activity, which performs the like and reports back
        // through mDelegate.
        super.performLike(postId, likeStatus, mDelegate, postTitle);
    }

    @Override
    public void FPLL_commentPost(String postId, String comment, FbActionDelegate mDelegate, String postTitle) {
        super.performComment(postId, comment, mDelegate);
    }

    @Override
    public void FPLL_sharePost(FbPage fbPage, FbPost fbPost) {
        super.performShare(fbPage, fbPost);
    }


    @Override
    public void FPLL_HideActionbar(boolean isHideActionbar, int index) {

    }

    @Override
    public void FPLL_HideLikeComentShareTab(boolean isHideLLT, int likes) {
    }

    //----Actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share-page item, which is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_fbpager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_fbpager_sharepage:
                // The url arrives asynchronously through onTinyUrlForPageCreated; nothing is
                // shared here yet.
                presenter.createPageShareUrl();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //Lifecycle
    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into a destroyed
        // view.
        presenter.detachView();
        super.onDestroy();
    }

    //-----Views
    @Override
    public void onTinyUrlForPageCreated(String url) {
        // The pager's current screen is captured and written as velnedex_share_page.jpg. The file
        // may be null, and the check below handles that case.
        Bitmap bitmap = presenter.getScreenShot(binding.viewpager);
        File imageFile = presenter.store(bitmap, "velnedex_share_page.jpg", PagesPagerActivity.this);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.page_share_title)+"\n"+url);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT,  getResources().getString(R.string.page_share_title));

        if (imageFile != null) {
            Uri uri = Uri.fromFile(imageFile);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.setType("text/plain");
        }

        // If no installed app can handle the share, the ActivityNotFoundException is caught and
        // shown as a toast instead.
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            DialogUtil.showToast( "No App Available");
        }
    }
    //----Others
    private void setListner(){
        binding.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Lets the presenter track which page is showing.
                presenter.onPageSelected(position);
            }
        });
    }

    // ----- Adapter
    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Count of pages shown. It starts at 0 and is raised only through setCount.
         */
        private int NUM_ITEMS = 0;
        private int vw;
        private int vh;


        public MyPagerAdapter(FragmentManager fragmentManager, int w, int h) {
            super(fragmentManager);
            this.vw = w;
            this.vh = h;
        }

        /**
         * The count only grows and notifyDataSetChanged fires only when it does. For example,
         * setCount(5) followed by setCount(3) leaves the count at 5.
         */
        public void setCount(int count){
            if(count > NUM_ITEMS){
                NUM_ITEMS=count;
                notifyDataSetChanged();
            }
        }
        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment yet for the position.
            // Each new fragment gets the screen size, the page at that index of presenter.arrPages
            // and shouldReload.
            return PageFragment.newInstance(vw,vh,presenter.arrPages.get(position),shouldReload);
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions are zero-based, so the first title is "Page 0".
            return "Page " + position;
        }
    }

}
