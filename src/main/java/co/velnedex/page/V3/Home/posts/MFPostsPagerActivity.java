/*
 * Shows a swipeable pager of My Velnedex posts, with one PostFragment per post, driven by
 * MFPostsPagerPresenter. The presenter is built from a PostsEntityEvents taken either from the
 * "param" intent extra or from a sticky event. It loads posts and calls refreshAdapter, which sets
 * the adapter count and, on the first refresh, jumps to the chosen post. Swiping near the end asks
 * the presenter for more posts. The bottom like, comment and share buttons act on the post at
 * presenter.selection.
 */
package co.velnedex.page.V3.Home.posts;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import co.velnedex.page.R;
import co.velnedex.page.V3.adapter.VelnedexBaseViewPagerAdapter;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.events.PostsEntityEvents;
import co.velnedex.page.databinding.ActivityMfPostsPagerBinding;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonDialog;

import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pages through My Velnedex posts, one PostFragment per post. The presenter comes from the intent
 * extra or from a sticky PostsEntityEvents.
 */
public class MFPostsPagerActivity extends FPBaseActivity implements PostFragment.FragmentFBParallelDelegate, MFPostsPagerView {
    private ActivityMfPostsPagerBinding binding;
    private MFPostsPagerPresenter presenter;
    /**
     * Set whenever a new presenter is created, so the next refreshAdapter jumps once to the
     * selected post. It is cleared on that jump so that later refreshes keep the user's current
     * position.
     */
    private boolean shodSelectIndex;

    private VelnedexBaseViewPagerAdapter adapter;
    private VelnedexBaseViewPagerAdapter.Delegate delegate;

    /**
     * Wraps the page, the ownership flag and the post id in a PostsEntityEvents stored under the
     * "param" key, which onCreate reads back.
     */
    public static Intent getStartIntent(Context context, PageEntity page,String postId, boolean isMyPage) {
        PostsEntityEvents events = new PostsEntityEvents(page,isMyPage,postId);
        Intent i = new Intent(context, MFPostsPagerActivity.class);
        i.putExtra("param", events);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mf_posts_pager);
        binding.setIsLiked(false);
        setActionBar(binding.toolbar);
        // Must run before the adapter is created below, because it assigns the delegate field that
        // the adapter is given; called later, the adapter would receive null.
        setListner();
        getSupportActionBar().setTitle("My Velnedex");

        // Applies a parallax transform keyed to the feed_container_image view inside each page.
        ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.feed_container_image);
        pt.setBorder(1);
        pt.setSpeed(0.4f);

        binding.viewpager.setPageTransformer(false, pt);
        adapter = new VelnedexBaseViewPagerAdapter(getSupportFragmentManager(), delegate);
        binding.viewpager.setAdapter(adapter);

        PostsEntityEvents events = (PostsEntityEvents) getIntent().getSerializableExtra("param");

        // With no extra, the presenter is created by the sticky event handler below instead.
        if(events != null) {
            shodSelectIndex = true;
            presenter = new MFPostsPagerPresenter(events);
            presenter.attachView(this);
        }
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(@Nullable PostsEntityEvents events) {
        if(events != null){
            shodSelectIndex = true;
            // The sticky event is removed once consumed so it is not delivered again to a later
            // subscriber.
            EventBus.getDefault().removeStickyEvent(events);
            presenter = new MFPostsPagerPresenter(events);
            presenter.attachView(this);


        }
    }

    @Override
    protected void onFBUserLoggedIn(String token) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    @Override
    public void FPLL_likePost(String FbPostID, boolean isLikeBtn, FbActionDelegate delegate, String pageName) {
        // The caller's pageName is ignored, so likes from this screen always pass "MyVelnedex".
        performLike(FbPostID, isLikeBtn, delegate, "MyVelnedex");
    }

    @Override
    public void FPLL_commentPost(String FbPostID, String comment, FbActionDelegate delegate, String pageName) {
        performComment(FbPostID, comment, delegate);
    }

    @Override
    public void FPLL_sharePost(FbPage fbPage, FbPost fbPost) {
        performShare(fbPage, fbPost);
    }

    @Override
    public void FPLL_HideActionbar(boolean hide, int position) {
        // Only the currently selected page may change the toolbar color, so off-screen fragments
        // reporting their state do not override it.
        if(position == presenter.selection){
            binding.toolbar.setBackgroundColor(getResources().getColor(hide ? R.color.transparent_actionbar : R.color.actionbar));
        }
    }

    @Override
    public void FPLL_HideLikeComentShareTab(boolean hide, int position) {
        // Unlike the toolbar callback, the position is not checked here, so a report from any page
        // changes the bottom bar.
        binding.likeCommentShareContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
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
        // The count follows the presenter's list, which setData refills in place, so fragments
        // read entries through presenter.getArr().
        adapter.setCount(presenter.getArr().size());
        if(shodSelectIndex) {
            shodSelectIndex = false;
            // Jumps without animation to getSelectionIndex(), which is either the position of the
            // requested post id or the stored selection.
            binding.viewpager.setCurrentItem(presenter.getSelectionIndex(), false);
            // hide the progress overlay shortly after jumping to the selected post
            new Handler().postDelayed(() -> binding.progressContainer.setVisibility(View.GONE), 500);
        }
    }

    private void setListner() {
        binding.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the presenter's selection in step with the pager; the bottom buttons and
                // FPLL_HideActionbar read it.
                presenter.selection = position;
                // request more posts when nearing the end of the pager
                if (position > adapter.getCount() - 3) {
                    // With 10 posts, selecting position 8 or 9 triggers a load, and each such
                    // selection starts a new request.
                    presenter.loadNextPageData();
                }
            }
        });

        delegate = new VelnedexBaseViewPagerAdapter.Delegate() {
            @Override
            public CharSequence getFragmentTitle(int position) {
                return "Page " + position;
            }

            @Override
            public Fragment getFragmentAt(int position) {
                // Each fragment gets its post, sWidth and sHeight, its page's FbPage and its
                // position, which it passes back in the FPLL_Hide callbacks.
                return PostFragment.newInstance(presenter.getArr().get(position).getPost(), sWidth, sHeight, presenter.getArr().get(position).page.getFbPage(), position);
            }
        };
        // Likes the post at presenter.selection with isLikeBtn set to true and an empty completion
        // callback.
        binding.feedBtnLike.setOnClickListener(v -> {
            FbPost fbPost = presenter.getArr().get(presenter.selection).getPost();
            FPLL_likePost(fbPost.getId(), true, () -> {
            }, presenter.getArr().get(presenter.selection).page.name);
        });

        binding.feedBtnShare.setOnClickListener(v -> FPLL_sharePost(presenter.getArr().get(presenter.selection).page.getFbPage(), presenter.getArr().get(presenter.selection).getPost()));
        binding.feedBtnComment.setOnClickListener(v -> {
            PostEntity post = presenter.getArr().get(presenter.selection);
            // Guests skip the input dialog and post an empty comment straight away. Other users
            // type a message in a dialog that is given the post's message text.
            if (presenter.isGuest()) {
                FPLL_commentPost(post.postId, "", () -> {
                }, post.page.name);
            } else {
                CommonDialog.showCommentInputDialog(this, post.getPost().getMessage(), (message) -> {
                    FPLL_commentPost(post.postId, message, () -> {
                    }, post.page.name);
                });
            }
        });
    }
}
