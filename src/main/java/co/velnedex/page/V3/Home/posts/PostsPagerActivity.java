/*
 * Shows a page's posts as a horizontally swiped pager with a parallax effect, plus a bar of like,
 * comment and share buttons that act on the selected post. The activity reads a PostsEntityEvents
 * from the start intent or from a sticky EventBus event, builds a PostsPagerPresenter from it and
 * attaches itself as the view. The presenter calls refreshAdapter whenever its post list changes.
 * The presenter's selection field is the shared cursor: the page-change listener writes it, and
 * the buttons and toolbar logic read it.
 */
package co.velnedex.page.V3.Home.posts;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import co.velnedex.page.R;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.events.PostsEntityEvents;
import co.velnedex.page.databinding.ActivityPostsPagerBinding;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonDialog;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostsPagerActivity extends FPBaseActivity implements PostFragment.FragmentFBParallelDelegate, PostsPagerView {

    private ActivityPostsPagerBinding binding;
    private MyPagerAdapter adapter;

    private PostsPagerPresenter presenter;

    /**
     * One-shot flag, set whenever a new presenter is created. It makes the next refreshAdapter
     * jump to the requested post and hide the loading overlay, then it is cleared so later
     * refreshes keep the user's position.
     */
    private boolean shodSelectIndex;

    /**
     * Wraps the page, the owner flag and the starting index into a PostsEntityEvents stored under
     * the "param" extra, which onCreate reads back with getSerializableExtra.
     */
    public static Intent getStartIntent(Context context, PageEntity pageEntity, int index, boolean isOwner) {
        PostsEntityEvents events = new PostsEntityEvents(pageEntity, isOwner, index);

        Intent intent = new Intent(context, PostsPagerActivity.class);
        intent.putExtra("param", events);

        return intent;
    }

    // Client for the App Indexing API.
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_posts_pager);
        binding.setIsLiked(false);
        setActionBar(binding.toolbar);

        setListner();

        // The transformer moves the view with id feed_container_image at 0.4 of the swipe speed,
        // which gives the parallax.
        ParallaxPagerTransformer transformer = new ParallaxPagerTransformer(R.id.feed_container_image);
        transformer.setBorder(1);
        transformer.setSpeed(0.4f);

        binding.viewpager.setPageTransformer(false, transformer);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        binding.viewpager.setAdapter(adapter);

        PostsEntityEvents events = (PostsEntityEvents) getIntent().getSerializableExtra("param");
        // Without the extra no presenter is built here; one may still arrive through
        // onEventBusEvent.
        if (events != null) {
            shodSelectIndex = true;

            presenter = new PostsPagerPresenter(events);
            presenter.attachView(this);
            setTitle(presenter.page.name);
        }

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Sticky delivery lets an event posted before this subscriber existed still reach it. Removing
     * the sticky event afterwards stops it being delivered again, and the presenter created here
     * replaces any presenter built in onCreate.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(@Nullable PostsEntityEvents postsEntityEvents) {
        if (postsEntityEvents != null) {
            shodSelectIndex = true;

            EventBus.getDefault().removeStickyEvent(postsEntityEvents);

            presenter = new PostsPagerPresenter(postsEntityEvents);
            presenter.attachView(this);
            setTitle(presenter.page.name);
        }
    }

    @Override
    protected void onFBUserLoggedIn(String userId) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    @Override
    public void FPLL_likePost(String postId, boolean isLiked, FbActionDelegate delegate, String pageName) {
        // The pageName argument is not used; the name of the presenter's page is passed instead.
        performLike(postId, isLiked, delegate, presenter.page.name);
    }

    @Override
    public void FPLL_commentPost(String postId, String message, FbActionDelegate delegate, String pageName) {
        performComment(postId, message, delegate);
    }

    @Override
    public void FPLL_sharePost(FbPage fbPage, FbPost fbPost) {
        performShare(fbPage, fbPost);
    }

    @Override
    public void FPLL_HideActionbar(boolean isShouldHide, int postsion) {
        // Only the currently selected page may change the toolbar, so off-screen fragments cannot
        // toggle it. The toolbar turns transparent when hiding and goes back to the action bar
        // colour otherwise.
        if (postsion == presenter.selection)
            binding.toolbar.setBackgroundColor(getResources().getColor(isShouldHide ? R.color.transparent_actionbar : R.color.actionbar));
    }

    @Override
    public void FPLL_HideLikeComentShareTab(boolean shouldHide, int postion) {
        binding.likeCommentShareContainer.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fbpager, menu);
        return true;
    }

    @Override
    public void refreshAdapter() {
        // The adapter count only grows, so a shorter list after a reload leaves the page count
        // unchanged.
        adapter.setCount(presenter.getArr().size());

        if (shodSelectIndex) {
            shodSelectIndex = false;
            // Jumping without animation puts the user straight on the post chosen in the start
            // event. The progress overlay is hidden 500 ms later.
            binding.viewpager.setCurrentItem(presenter.selection, false);

            new Handler().postDelayed(() -> {
                binding.progressContainer.setVisibility(View.GONE);
            }, 500);
        }
    }

    private void setListner() {
        binding.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                presenter.selection = position;
                // Prefetch trigger: with 10 pages, selecting position 8 or 9 (both greater than 7)
                // starts a server load. The presenter's isLoading flag drops repeat requests while
                // a load is running.
                if (position > adapter.getCount() - 3) {
                    presenter.loadFromServer(false);
                }
            }
        });

        binding.feedBtnLike.setOnClickListener(v -> {
            PostEntity entity = presenter.getArr().get(presenter.selection);
            // The like button always sends isLiked as true, with an empty callback, for the
            // selected post.
            FPLL_likePost(entity.postId, true, () -> {
            }, entity.page.name);
        });
        binding.feedBtnShare.setOnClickListener(v -> {
            FPLL_sharePost(presenter.getArr().get(presenter.selection).page.getFbPage(), presenter.getArr().get(presenter.selection).getPost());
        });
        binding.feedBtnComment.setOnClickListener(v -> {
            PostEntity entity = presenter.getArr().get(presenter.selection);

            // Guests send an empty comment at once. Signed-in users first get the input dialog,
            // which is given the post's message, and the text they enter is what gets sent.
            if (presenter.isGuest()) {
                FPLL_commentPost(entity.postId, "", () -> {
                }, entity.page.name);
            } else {
                CommonDialog.showCommentInputDialog(
                        this,
                        entity.getPost().getMessage(),
                        s -> FPLL_commentPost(
                                entity.postId,
                                s,
                                () -> {
                                },
                                entity.page.name));
            }
        });
    }

    /**
     * Describes this screen as a completed view action for the App Indexing API; onStart and
     * onStop each build a fresh one.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("PostsPager Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before the indexing action starts, and onStop reverses this order by
        // ending the action before disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }


    /**
     * The fragment manager creates pages on demand, and each one is a PostFragment for the post at
     * that position in the presenter's list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private int NUM_ITEMS = 0;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setCount(int count) {
            // notifyDataSetChanged runs only when the count rises, so an equal or smaller count
            // leaves the pager untouched.
            if (count > NUM_ITEMS) {
                NUM_ITEMS = count;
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
            return PostFragment.newInstance(
                    presenter.getArr().get(position).getPost(),
                    sWidth,
                    sHeight,
                    presenter.page.getFbPage(),
                    position);
        }

        // Returns the page title
        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

    }
}
