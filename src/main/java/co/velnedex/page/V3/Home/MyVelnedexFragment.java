/*
 * Shows a feed of posts in a RecyclerView under a parallax page header, with a MyVelnedexPresenter
 * holding the data and calling back through refreshAdapter and setHeaderData. The list holds new
 * posts, then a divider row, then previously seen posts, and the adapter maps each position onto
 * one of those lists. Reloads come from a "RELOAD_MyVelnedex" broadcast, pull-to-refresh, onResume
 * and scrolling to the end. Row taps go to the host activity's delegate or start video and detail
 * activities. The presenter is created in onCreate and attached in onCreateView, before any
 * callback reaches the fragment.
 */
package co.velnedex.page.V3.Home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.velnedex.page.R;
import co.velnedex.page.V3.Home.posts.MFPostsPagerActivity;
import co.velnedex.page.V3.Home.posts.PostFragment;
import co.velnedex.page.V3.Home.posts.video.VideoFacebookActivity;
import co.velnedex.page.V3.Home.posts.video.VideoYoutubeActivity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.events.HomePagerEvents;
import co.velnedex.page.V3.util.HintUtil;
import co.velnedex.page.databinding.FragmentMyVelnedexBinding;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.FacebookFeedListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.v2.RowFBFeed;
import co.velnedex.page.v2.ViewFBPageAsGrid;

import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVelnedexFragment extends Fragment implements MyVelnedexView{
    private FragmentMyVelnedexBinding binding;
    MyVelnedexPresenter presenter;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; the like, comment and share
     * callbacks call it directly.
     */
    PostFragment.FragmentFBParallelDelegate delegate;


    // the fragment initialization parameters
    private static final String ARG_WIDTH = "sWidth";
    private static final String ARG_HEIGHT = "sHeight";
    /**
     * Screen size passed through newInstance; width also sets the header size and is passed to
     * every row.
     */
    private int width, height;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch values the scroll listener overwrites on each downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private ViewFBPageAsGrid headerView;
    private ParallaxRecyclerAdapter<String> madapter;
    private BroadcastReceiver receiver;

    public MyVelnedexFragment() {
        // Required empty public constructor
    }

    public static MyVelnedexFragment newInstance(int sWidth, int sHeight) {
        MyVelnedexFragment fragment = new MyVelnedexFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WIDTH, sWidth);
        args.putInt(ARG_HEIGHT, sHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use newInstance so arguments exist: the presenter is only created here, and later
        // callbacks use it with no null check.
        if (getArguments() != null) {
            width = getArguments().getInt(ARG_WIDTH);
            height = getArguments().getInt(ARG_HEIGHT);
            presenter = new MyVelnedexPresenter();
        }

        // Lives from onCreate to onDestroy; any broadcast with action "RELOAD_MyVelnedex" forces a
        // reload through the presenter.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.reloadData(true);
            }

        };
        IntentFilter filter = new IntentFilter("RELOAD_MyVelnedex");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the activity would otherwise keep the receiver
        // after the fragment is gone.
        getActivity().unregisterReceiver(receiver);
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_velnedex, container, false);
        View view = binding.getRoot();

        headerView = new ViewFBPageAsGrid(getActivity());
        // Header is half as tall as it is wide; a width of 1080 gives 1080 by 540.
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));

        // Position mapping. With no new posts, position 0 is the "Top of My Velnedex" row and
        // position i shows old post i-1. With N new posts, positions 0 to N-1 are new posts, N is
        // the divider, and later positions show old post i-N-1. For N=3, position 3 is the divider
        // and position 5 shows old post 1.
        madapter = new ParallaxRecyclerAdapter<String>(presenter.arr) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<String> parallaxRecyclerAdapter, int i) {
                FBPostViewHolder holder = (FBPostViewHolder) viewHolder;
                if (presenter.getArrNewPosts().size() == 0) {
                    // top & old
                    if (i == 0) {
                        holder.row.setHeaderText("Top of My Velnedex. No new updates", width);
                    } else {
                        FbPost post = presenter.getArrOldPost().get(i -1).getPost();
                        holder.row.setFbPost(post, feedDelegate, width, height,i);
                    }
                }else {
                    if (i == presenter.getArrNewPosts().size()) {
                        // header between new and old
                        holder.row.setHeaderText("Previously seen updates", width);
                    }else if (i < presenter.getArrNewPosts().size()) {
                        // only new
                        FbPost post = presenter.getArrNewPosts().get(i).getPost();
                        holder.row.setFbPost(post, feedDelegate, width, height, i);
                        // Each new post bound to a row reports its position to the presenter.
                        presenter.updatelastViewdPost(i);

                    }else {
                        // only old
                        int index = (i - presenter.getArrNewPosts().size() - 1);
                        FbPost post = presenter.getArrOldPost().get(index).getPost();
                        holder.row.setFbPost(post, feedDelegate, width, height,i);

                    }

                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<String> parallaxRecyclerAdapter, int i) {
                RowFBFeed row = new RowFBFeed(getActivity());
                return new FBPostViewHolder(row);
            }


            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<String> parallaxRecyclerAdapter) {
                return presenter.arr.size();
            }
        };

        madapter.setData(presenter.arr);
        binding.recyclerView.setAdapter(madapter);
        madapter.setParallaxHeader(headerView, binding.recyclerView);

        layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));

        // Drives the layout's empty state; refreshAdapter updates it after each load.
        binding.setIsEmpty(presenter.arr.size() == 0);

        // Attached only after the adapter and header exist, because presenter callbacks use
        // madapter and headerView.
        presenter.attachView(this);
        setListner();


        return view;
    }

    /**
     * Received only between onStart and onStop. The hint is added after hintView is laid out, and
     * only if the fragment is still visible when that posted runnable runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomePagerEvents event){
        if (event.selection == 0) {
            binding.hintView.post(() -> {
                if(isVisible()) {
                    HintUtil.getInstance().addHintToView(binding.hintView, getActivity(), HintUtil.HintMessage.HINT_MY_VELNEDEX, 1);
                }
            });
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement FragmentFBParallelDelegate; if not, attaching fails at once
            // with a message naming the activity.
            delegate = (PostFragment.FragmentFBParallelDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentFBParallelDelegate");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With fewer than 2 items the data is reloaded without forcing; otherwise the existing
        // data is shown again.
        if (presenter.arr.size() < 2) {
            presenter.reloadData(false);
        } else {
            refreshAdapter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void refreshAdapter() {
        // Runs even if the view is not yet created; the binding updates are skipped in that case.
        madapter.setData(presenter.arr);
        if (binding != null) {
            binding.setIsEmpty(presenter.arr.size() == 0);
            binding.progressBar.setVisibility(View.GONE);
            // The pull-to-refresh spinner stays up for 3 seconds after data arrives, then stops.
            new Handler().postDelayed(() -> {
                binding.refreshLayout.setRefreshing(false);
            }, 3000);
        }
    }

    @Override
    public void setHeaderData(PageEntity page) {
        headerView.setFbPage(new FbPage(page), -1, null, false, false);
    }

    private void setListner() {
        binding.refreshLayout.setOnRefreshListener(() -> {
            // Marks the next load as a reset before forcing the reload.
            presenter.shouldReset = true;
            presenter.reloadData(true);
        });
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check for the end of the list. With 5 rows visible from
                // position 15 and 20 items in total, 5+15 >= 20, so the next page is requested.
                // The isLoading gate stops repeat requests while a load is running.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (!presenter.isLoading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            binding.progressBar.setVisibility(View.VISIBLE);
                            presenter.loadNextPageData();
                        }
                    }
                }

                // The scroll-to-top button shows only once the first visible position is past 10.
                binding.floatingButtonScroll.setVisibility(layoutManager.findFirstVisibleItemPosition() <= 10 ? View.GONE : View.VISIBLE);
            }
        });

        binding.floatingButtonScroll.setOnClickListener(v -> {
            layoutManager.scrollToPositionWithOffset(0, 0);
        });
    }


    /**
     * Holds the RowFBFeed so onBindViewHolderImpl can fill it without a lookup.
     */
    private static class FBPostViewHolder extends RecyclerView.ViewHolder {
        RowFBFeed row;

        FBPostViewHolder(RowFBFeed itemView) {
            super(itemView);
            row = itemView;
        }
    }

    /**
     * Row callbacks; each index is the adapter position that was passed to setFbPost.
     */
    FacebookFeedListner feedDelegate = new FacebookFeedListner() {
        @Override
        public void onVideoCllick(FbPost post, int index) {

            String id = Facebook.getYoutubeVideoIdFromUrl(post.getSource());
            if (id.matches("")) {
                // not a YouTube link, play it as a Facebook video
                Intent intent = VideoFacebookActivity.getStartIntent(getActivity(), presenter.page, post);
                // Facebook videos start for a result with request code 108.
                startActivityForResult(intent, 108);
            } else {
                // A YouTube id opens the YouTube player, with no result expected.
                Intent intent = VideoYoutubeActivity.getStartIntent(getActivity(), presenter.page, id);
                startActivity(intent);
            }
        }

        @Override
        public void onImageClick(FbPost post, int index) {
            onPostDetails(index);
        }

        @Override
        public void onLikeCllick(int index) {
            // When no post matches the position, the action is skipped.
            PostEntity entity = presenter.getPostForIndex(index);
            if (entity != null) {
                FbPost post = entity.getPost();
                delegate.FPLL_likePost(post.getId(), true, () -> {
                }, entity.page.name);
            }
        }

        @Override
        public void onCommentClick(int index) {
            PostEntity entity = presenter.getPostForIndex(index);
            if (entity != null) {
                // Guests send an empty comment straight to the delegate. Other users first enter
                // text in a dialog, which is given the post's message, and the entered text is
                // sent.
                if (presenter.isGuest()) {
                    delegate.FPLL_commentPost(entity.postId, "", () -> {
                    }, entity.page.name);
                } else {
                    CommonDialog.showCommentInputDialog(getActivity(), entity.getPost().getMessage(), s -> {
                        delegate.FPLL_commentPost(entity.postId, s, () -> {
                        }, entity.page.name);
                    });
                }
            }
        }

        @Override
        public void onShareClick(int index) {
            PostEntity entity = presenter.getPostForIndex(index);
            if (entity != null) {
                FbPost post = entity.getPost();
                // Shares through the delegate, using the page of the post's entity rather than
                // presenter.page.
                delegate.FPLL_sharePost(entity.page.getFbPage(), post);
            }

        }

        @Override
        public void onPostDetails(int index) {
            // Does nothing at the position equal to the new-post count, the divider row when there
            // are new posts. Otherwise it opens the pager with presenter.arr at that index, not
            // with getPostForIndex.
            if (presenter.getArrNewPosts().size() != index) {
                Intent intent = MFPostsPagerActivity.getStartIntent(getActivity(), presenter.page, presenter.arr.get(index), true);
                startActivity(intent);
            }
        }

        @Override
        public void onReadMore(int index) {
            // Shows the full post for this position in a dialog.
            CommonDialog.showReadMoreDialog(getActivity(), presenter.getPostForIndex(index).getPost());
        }

    };

}
