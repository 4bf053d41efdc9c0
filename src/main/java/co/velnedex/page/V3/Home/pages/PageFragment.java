/*
 * Shows one Facebook page's posts in an endlessly scrolling, pull-to-refresh list with a parallax
 * page header, and routes taps on posts to video players, dialogs or the hosting activity.
 * newInstance stores the fragment's arguments, and onCreate turns the page id into a
 * PagePresenter. onCreateView then builds the adapter and header, attaches itself as the
 * presenter's view, and starts a first load if the presenter holds no posts. The presenter reports
 * back through refreshAdapter, setHeaderData and showProgress. Like, comment and share actions go
 * to the activity delegate captured in onAttach.
 */
package co.velnedex.page.V3.Home.pages;

import android.app.Activity;
import android.content.Intent;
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
import co.velnedex.page.V3.Home.posts.PostFragment;
import co.velnedex.page.V3.Home.posts.PostsPagerActivity;
import co.velnedex.page.V3.Home.posts.video.VideoFacebookActivity;
import co.velnedex.page.V3.Home.posts.video.VideoYoutubeActivity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.databinding.FragmentPageBinding;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.FacebookFeedListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.v2.RowFBFeed;
import co.velnedex.page.v2.ViewFBPageAsGrid;

import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

public class PageFragment extends Fragment implements PageView {
    /**
     * The page id, sizes and reload flag travel in the arguments bundle, so onCreate reads them
     * back from there rather than from fields set by the caller.
     */
    private static final String ARG_PAGE_ID = "param1";
    private static final String ARG_WIDTH = "param2";
    private static final String ARG_HEIGHT = "param3";
    private static final String ARG_SHOULD_LOAD = "param4";

    /**
     * Created in onCreate from the page id argument and stays null when no arguments were set; its
     * post list backs the adapter.
     */
    PagePresenter presenter;
    /**
     * The hosting activity, as cast in onAttach; it is cleared in onDetach, so the feed callbacks
     * that use it only work while the fragment is attached.
     */
    PostFragment.FragmentFBParallelDelegate delegate;

    private FragmentPageBinding binding;

    private ParallaxRecyclerAdapter<PostEntity> madapter;
    private ViewFBPageAsGrid headerView;
    private LinearLayoutManager layoutManager;

    /**
     * Scroll bookkeeping for paging, plus the width and height taken from the arguments; width
     * also sizes the header as width by width / 2, so 1080 gives a 1080 by 540 header.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount, width, height;
    /**
     * When true, the page refreshes every time it becomes visible, even if posts are already
     * loaded.
     */
    private boolean shouldReload;

    public static PageFragment newInstance(int width, int height, PageEntity page, boolean shouldLoad) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_ID, page.pageId);
        args.putInt(ARG_WIDTH, width);
        args.putInt(ARG_HEIGHT, height);
        args.putBoolean(ARG_SHOULD_LOAD, shouldLoad);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            width = getArguments().getInt(ARG_WIDTH);
            height = getArguments().getInt(ARG_HEIGHT);
            shouldReload = getArguments().getBoolean(ARG_SHOULD_LOAD);
            presenter = new PagePresenter(getArguments().getString(ARG_PAGE_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_page, container, false);
        View view = binding.getRoot();
        // The header must exist before setData, because setData hands it to the adapter as the
        // parallax header.
        headerView = new  ViewFBPageAsGrid(getActivity());
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));

        setData();

        // The view is attached before refreshPosts so the presenter has a target for its
        // callbacks; toasts stay off until the page is actually shown to the user.
        presenter.attachView(this);
        presenter.canShowToast = false;
        if (presenter.arrPosts.size() == 0) {
            presenter.refreshPosts();
        }

        binding.setIsEmpty(presenter.arrPosts.size() == 0);
        setListner();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a clearer message when the host activity does not implement the delegate
        // interface.
        try {
            delegate = (PostFragment.FragmentFBParallelDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentFBParallelDelegate");
        }
    }

    @Override
    public void onDetach() {
        delegate = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The presenter is null until onCreate reads the arguments, so visibility changes that
        // arrive earlier are ignored; once visible, toasts are allowed, and an empty list or the
        // reload flag triggers a refresh.
        if (visible && presenter != null) {
            presenter.canShowToast = true;
            if (presenter.getArr().size() == 0 || shouldReload) {
                presenter.refreshPosts();
            }
        }
    }

    @Override
    public void refreshAdapter() {
        // Hands the presenter's current list to the adapter; the view updates below are skipped
        // when no binding exists.
        madapter.setData(presenter.getArr());
        if (binding != null) {
            binding.setIsEmpty((presenter.arrPosts.size() == 0));
            binding.progressBar.setVisibility(View.GONE);
            // The refresh spinner is stopped three seconds later rather than at once, so it stays
            // visible briefly even after fast loads.
            new Handler().postDelayed(() -> binding.refreshLayout.setRefreshing(false), 3000);
        }
    }

    @Override
    public void setHeaderData(PageEntity page) {
        headerView.setFbPage(new FbPage(page), -1, null, false, false);
    }

    @Override
    public void showProgress(Boolean isShow) {
        binding.refreshLayout.setRefreshing(isShow);
    }

    /**
     * Feed row callbacks; each position indexes the presenter's post list, which is the same list
     * the adapter binds from.
     */
    FacebookFeedListner feedDelegate = new FacebookFeedListner() {
        @Override
        public void onVideoCllick(FbPost fbPost, int position) {
            String youtubeId = Facebook.getYoutubeVideoIdFromUrl(fbPost.getSource());
            // When no YouTube id is extracted from the source (an empty string), the Facebook
            // player is opened with request code 108; otherwise the YouTube player is started with
            // the extracted id.
            if (youtubeId.matches("")) {
                Intent i = VideoFacebookActivity.getStartIntent(getActivity(), presenter.page, fbPost);
                startActivityForResult(i,108);
            } else {
                Intent i = VideoYoutubeActivity.getStartIntent(getActivity(), presenter.page, youtubeId);
                startActivity(i);
            }
        }

        @Override
        public void onImageClick(FbPost fbPost, int position) {
            onPostDetails(position);
        }

        @Override
        public void onLikeCllick(int position) {
            delegate.FPLL_likePost(presenter.getArr().get(position).postId, true, () -> {}, presenter.page.name);
        }

        @Override
        public void onCommentClick(int position) {
            // Guests go straight to the delegate with empty comment text; other users get an input
            // dialog built from the post's message, and the delegate receives the text they enter.
            if (presenter.isGuest()) {
                delegate.FPLL_commentPost(presenter.getArr().get(position).postId, "", () -> {}, presenter.page.name);
            } else {
                CommonDialog.showCommentInputDialog(getActivity(), presenter.getArr().get(position).getPost().getMessage(), s -> delegate.FPLL_commentPost(presenter.getArr().get(position).postId, s, () -> {}, presenter.page.name));
            }
        }

        @Override
        public void onShareClick(int position) {
            delegate.FPLL_sharePost(presenter.page.getFbPage(), presenter.getArr().get(position).getPost());
        }

        @Override
        public void onPostDetails(int position) {
            // Opens the pager at the tapped position; image taps also land here through
            // onImageClick.
            Intent i = PostsPagerActivity.getStartIntent(getActivity(), presenter.page, position, false);
            startActivity(i);
        }

        @Override
        public void onReadMore(int position) {
            CommonDialog.showReadMoreDialog(getActivity(), presenter.getArr().get(position).getPost());
        }
    };

    private void setData() {
        // Binding and item count both read presenter.getArr() at call time, so each bind reflects
        // the presenter's current list.
        madapter = new ParallaxRecyclerAdapter<PostEntity>(presenter.getArr()) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<PostEntity> parallaxRecyclerAdapter, int i) {
                // The cast holds because onCreateViewHolderImpl only ever creates
                // FBPostViewHolder.
                RowFBFeed row = ((FBPostViewHolder) viewHolder).row;
                FbPost post = presenter.getArr().get(i).getPost();
                row.setFbPost(post, feedDelegate, width, height, i);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<PostEntity> parallaxRecyclerAdapter, int i) {
                RowFBFeed row = new RowFBFeed(getActivity());
                FBPostViewHolder holder = new FBPostViewHolder(row);
                return holder;
            }

            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<PostEntity> parallaxRecyclerAdapter) {
                return presenter.getArr().size();
            }
        };

        madapter.setData(presenter.getArr());
        binding.recyclerView.setAdapter(madapter);
        layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);

        // The header is attached after the adapter and layout manager are set on the recycler
        // view; its layout params are then applied again with the same width by width / 2 size.
        madapter.setParallaxHeader(headerView, binding.recyclerView);
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(width,width/2));
    }

    private void setListner() {
        binding.refreshLayout.setOnRefreshListener(() -> presenter.refreshPosts());

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the user scrolls down to the end of the list
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // isLoading blocks repeated requests while a page is in flight. For example, 5
                    // visible rows starting at position 15 out of 20 items gives 5 + 15 >= 20, so
                    // the spinner shows and the next page is requested; starting at position 14
                    // gives 19, which does not trigger a load.
                    if (!presenter.isLoading && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                        presenter.loadNextPagePosts();
                    }
                }
                // Show the scroll-to-top button only after scrolling past the first items
                binding.floatingButtonScroll.setVisibility((layoutManager.findFirstVisibleItemPosition() <= 10) ? View.GONE : View.VISIBLE);
            }
        });

        binding.floatingButtonScroll.setOnClickListener(v -> layoutManager.scrollToPositionWithOffset(0,0));
    }

    /**
     * Declared static so the holder keeps no reference to the fragment; it only exposes the row
     * view to the binding code.
     */
    private static class FBPostViewHolder extends RecyclerView.ViewHolder {
        RowFBFeed row;

        FBPostViewHolder(RowFBFeed itemView) {
            super(itemView);
            row = itemView;
        }
    }
}
