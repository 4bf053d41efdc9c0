/*
 * Shows one page's posts as a swipe-refreshable list under a header with the cover, like count, a
 * checkbox for others' posts and a new-post button, and handles taps on rows. onCreate builds the
 * FacebookPage loader and the post list once, and onResume starts the first load through
 * checkReloadingRequired. getFacebookPageFeed runs each fetch on a BijBackgroundTask and merges
 * the result into arr, one fetch at a time. Scrolling, swiping and the checkbox all go through it.
 * Like, comment and share need publish permission; without it they request publish_actions, check
 * the granted token, then call themselves again.
 */
package co.velnedex.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.velnedex.page.V3.Home.posts.photo.PhotoViewerActivity;
import co.velnedex.page.V3.Home.posts.share.SharePostActivity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.adapter.FFacebookFeedAdapter;
import co.velnedex.page.common.BProgressBar;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.Attachment;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.FacebookFeedListner;
import co.velnedex.page.listner.PublishActionListner;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FFragmentFbPages extends Fragment {

    /**
     * Page passed under the "FbPage" argument; its last post id, cover, likes, name and
     * show-others flag change here and are written back to the bookmark store or to preferences.
     */
    FbPage fbPage;
    /**
     * Posts on screen, with index 0 taken as the newest post; it is only cleared or added to in
     * place, never reassigned, and each change is followed by notifyDataSetChanged on the adapter
     * built over it.
     */
    List<FbPost> arr;
    /**
     * Feed loader for this page id, called with a load type (FRESH, PREVIOUS or NEXT);
     * onActivityResult may replace it with one handed back by the v1 post details screen.
     */
    FacebookPage facebookPage;
    FFacebookFeedAdapter facebookFeedAdapter;
    ListView listView;
    ImageView coverPhoto;
    TextView txtPageLikes;
    CheckBox chBoxPosts;
    ProgressBar progressBarHeader;
    ImageButton btnPosts;

    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txtEmptyView;
    BProgressBar progressBar;

    /**
     * lastItem, multipler and threshold are recomputed on every onScroll call and hold no state
     * between calls.
     */
    int lastItem;
    double multipler;
    double threshold;
    /**
     * Set by onScroll when few enough rows remain below the visible ones; onScrollStateChanged
     * reads it to ask for the NEXT page once scrolling stops.
     */
    boolean isListViewEnd;
    /**
     * True while a feed fetch is outstanding: getFacebookPageFeed refuses to start another while
     * it is set, and the fetch's postexecuteTask clears it.
     */
    boolean isServiceLoadRequestGone;
    /**
     * Mirrors the last setUserVisibleHint value; last post ids are stored only while it is true,
     * so tabs loading off screen do not mark their posts as seen.
     */
    boolean isFragmentVisible;
    /**
     * Display size in pixels, set in onCreateView before initViews, which sizes the cover and the
     * adapter's image bounds from it.
     */
    int width;
    int height;
    /**
     * Feed fetch in flight, cancelled by onPause and clearAndReload.
     */
    BijBackgroundTask task;
    /**
     * Page details refresh started by checkPageChanges, cancelled together with task.
     */
    BijBackgroundTask taskStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps arr, facebookPage and the task fields when the activity is
        // recreated; only the view is rebuilt.
        setRetainInstance(true);
        // The caller must supply an FbPage under "FbPage"; without arguments getArguments()
        // returns null and this line throws.
        fbPage = (FbPage) getArguments().getSerializable("FbPage");

        // The loader and list are created only when neither exists yet, so an instance that
        // already holds posts keeps them.
        if (arr == null && facebookPage == null) {
            facebookPage = new FacebookPage(fbPage.getId());
            arr = new ArrayList<>();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_fb_pages, container, false);
        // The cover is set to half the screen width, e.g. a 1080 px wide display gives a 540 px
        // tall cover.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        int coverHeight = width / 2;
        height = size.y;
        // width and height must be set before this call, because initViews passes them to the
        // adapter.
        initViews(v);

        coverPhoto.getLayoutParams().height = coverHeight;

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels both background tasks when pending or running, then clears the in-flight flag so
        // the fetch started again from onResume is not refused.
        if (task != null)
            if (task.getStatus().equals(AsyncTask.Status.RUNNING) || task.getStatus().equals(AsyncTask.Status.PENDING)) {
                task.cancel(true);
            }
        if (taskStatus != null)
            if (taskStatus.getStatus().equals(AsyncTask.Status.RUNNING) || taskStatus.getStatus().equals(AsyncTask.Status.PENDING)) {
                taskStatus.cancel(true);
            }
        isServiceLoadRequestGone = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, either starts the first load when the list is empty or records the
        // newest post as seen.
        checkReloadingRequired();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // ViewPager calls this on every page switch. When the page becomes visible, the newest
        // loaded post is stored as its last seen post in the bookmark. The first page is shown
        // before its onCreate has run, while arr and fbPage are still null.
        isFragmentVisible = false;
        if (isVisibleToUser) {
            isFragmentVisible = true;
            if (arr != null && arr.size() > 0) {
                CommonDialog.showLog("fragment fbpage db updated: " + fbPage.getName());
                fbPage.setLastPostId(arr.get(0).getId());
                ApplicationVelnedex.getInstance().dbManager.bookmarkController.putOne(fbPage);
            } else if (arr != null)
                CommonDialog.showLog("fragment fbpage db Not updated: " + fbPage.getName());
        }
    }

    /**
     * Adds the loading footer and the page header as non-selectable rows, wires the list, swipe
     * and header listeners, and fills the header from fbPage. The header occupies list position 0,
     * so list positions are one more than indexes into arr.
     */
    private void initViews(ViewGroup v) {
        listView = (ListView) v.findViewById(R.id.listviewFacebookFeed);
        btnPosts = (ImageButton) v.findViewById(R.id.btnPosts);

        txtEmptyView = (TextView) v.findViewById(R.id.textViewFeedListEmpty);
        txtEmptyView.setText("No items to display");

        progressBar = CommonDialog.createMedium(getActivity());
        // Not selectable, as the header below: a tap on the loading row reaches no post.
        listView.addFooterView(progressBar, null, false);

        // Inflated with the list as parent but not attached, so it gets list layout params before
        // addHeaderView adds it.
        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.view_page_header, listView, false);
        coverPhoto = (ImageView) header.findViewById(R.id.imageViewPageCover);
        txtPageLikes = (TextView) header.findViewById(R.id.txtPageLikes);
        chBoxPosts = (CheckBox) header.findViewById(R.id.chBoxPosts);
        progressBarHeader = (ProgressBar) header.findViewById(R.id.progressBarFbFeedHeader);
        listView.addHeaderView(header, null, false);

        // Row images are bounded to the screen width less 20 dp and the screen height less 200 dp.
        facebookFeedAdapter = new FFacebookFeedAdapter(getActivity(), arr, facebookFeedListner,
                width - CommonClass.dpToPx(20, getActivity()),
                height - CommonClass.dpToPx(200, getActivity()));
        listView.setAdapter(facebookFeedAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_listviewFacebookFeed);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0472c6"));

        listView.setOnItemClickListener(onListViewItemClick);
        mSwipeRefreshLayout.setOnRefreshListener(onListViewRefresh);
        listView.setOnScrollListener(onListViewScroll);

        // matches("") is true only for an empty string, so an empty cover source skips the load
        // and leaves the cover view as it is.
        if (!fbPage.getCover_source().matches("")) {
            loadImage(fbPage.getCover_source(), coverPhoto, progressBarHeader);
        }

        txtPageLikes.setText(CommonClass.getFormatedNumber(fbPage.getLikes()) + " Likes");

        chBoxPosts.setChecked(fbPage.isShowOthers());
        // Saves the new flag to the bookmark store and reloads from scratch, since the flag goes
        // into every feed request and the posts already shown were fetched with the old value.
        chBoxPosts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fbPage.setShowOthers(isChecked);
                ((ApplicationVelnedex) getActivity().getApplication()).dbManager.bookmarkController.putOne(fbPage);
                clearAndReload();
            }
        });

        chBoxPosts.setVisibility(View.VISIBLE);

        // Opens FActivityNewpost with this page in the bundle under "FbPage".
        btnPosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FActivityNewpost.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("FbPage", fbPage);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * An empty list means nothing is loaded yet, or a load was cancelled by onPause, so a FRESH
     * fetch and a page details refresh both start. A non-empty list on a visible tab only stores
     * its newest post as last seen. Any exception falls back to a fresh reload.
     */
    public void checkReloadingRequired() {
        try {
            if (arr.size() == 0) {
                clearAndReload();
                checkPageChanges();
            } else if (arr.size() > 0 && isFragmentVisible) {
                fbPage.setLastPostId(arr.get(0).getId());
                ApplicationVelnedex.getInstance().dbManager.bookmarkController.putOne(fbPage);
                CommonDialog.showLog("fragment fbpage db updated1: " + fbPage.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearAndReload();
        }
    }

    /**
     * Empties the list and redraws first, so old posts vanish at once, then cancels any running
     * fetch or details refresh and starts a FRESH fetch.
     */
    public void clearAndReload() {
        try {
            arr.clear();
            facebookFeedAdapter.notifyDataSetChanged();

            if (task != null)
                if (task.getStatus().equals(AsyncTask.Status.RUNNING) || task.getStatus().equals(AsyncTask.Status.PENDING)) {
                    task.cancel(true);
                }
            if (taskStatus != null)
                if (taskStatus.getStatus().equals(AsyncTask.Status.RUNNING) || taskStatus.getStatus().equals(AsyncTask.Status.PENDING)) {
                    taskStatus.cancel(true);
                }
            // Reset after the cancel, since getFacebookPageFeed returns without starting anything
            // while this flag is set.
            isServiceLoadRequestGone = false;
            getFacebookPageFeed(PlatformEnum.FbFeedLoadType.FRESH);
        } catch (Exception e) {
        }

    }

    /**
     * Row callbacks from FFacebookFeedAdapter; the positions they receive are used directly as
     * indexes into arr, unlike the list positions in onListViewItemClick.
     */
    private FacebookFeedListner facebookFeedListner = new FacebookFeedListner() {
        @Override
        public void onReadMore(int position) {
            CommonDialog.showReadMoreDialog(getActivity(), arr.get(position));
        }

        @Override
        public void onImageClick(FbPost fbPost, int position) {
            // Link posts open their URL through ACTION_VIEW in whichever app handles it; every
            // other post type opens the photo viewer.
            if (fbPost.getType() == PlatformEnum.FacebookPostType.link) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(fbPost.getLink()));
                startActivity(i);
            } else {
                List<Attachment> attachments = fbPost.getAttachments();
                ArrayList<String> imageUrls = new ArrayList<>();

                // With no attachments the single picture is used, if any; otherwise each
                // attachment's image is listed in order. A post with neither sends an empty list
                // to the viewer.
                if (attachments.size() == 0) {
                    if (fbPost.getPicture() != null)
                        imageUrls.add(fbPost.getPicture());
                } else {
                    for (int i = 0; i < attachments.size(); i++) {
                        imageUrls.add(attachments.get(i).getImage());
                    }
                }
                Intent intent = PhotoViewerActivity.getStartIntent(getContext(), fbPage, fbPost, imageUrls);
                // Request code 108 is shared by every screen launched from this fragment, so
                // onActivityResult handles all of them alike.
                startActivityForResult(intent, 108);
            }
        }

        @Override
        public void onVideoCllick(FbPost fbPost, int position) {

        }

        @Override
        public void onShareClick(int position) {
            // Guest users get an alert instead of the action; share, like and comment all refuse
            // guests the same way.
            if (UserSingleton.getInstance().getUser().isGuest()) {
                CommonDialog.showAlertWithMessages(getActivity(), "Please sign in using your Facebook account to Comment, Like and Share.");
            } else
                sharePost(arr.get(position));
        }

        @Override
        public void onPostDetails(int position) {

        }

        @Override
        public void onLikeCllick(int position) {
            if (UserSingleton.getInstance().getUser().isGuest()) {
                CommonDialog.showAlertWithMessages(getActivity(), "Please sign in using your Facebook account to Comment, Like and Share.");
            } else
                likePost(position);
        }

        @Override
        public void onCommentClick(int position) {
            if (UserSingleton.getInstance().getUser().isGuest()) {
                CommonDialog.showAlertWithMessages(getActivity(), "Please sign in using your Facebook account to Comment, Like and Share.");
            } else
                commentPost(position);
        }
    };

    private AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts 1 for the header at list position 0; e.g. tapping the first post arrives
            // as position 1 and reads arr index 0.
            FbPost fbPost = arr.get(position - 1);

            Intent intent = new Intent(getActivity(), FActivityPostDetails.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("FbPage", fbPage);
            bundle.putBoolean("isForComment ", false);
            intent.putExtras(bundle);
            // The post goes to FActivityPostDetails through its static field, set before the
            // activity is started; only the page travels in the bundle.
            FActivityPostDetails.fbPost = fbPost;
            startActivityForResult(intent, 108);

        }
    };
    private SwipeRefreshLayout.OnRefreshListener onListViewRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // An empty list asks for FRESH, otherwise PREVIOUS fetches posts to go before the
            // current first one. When the fetch is refused because one is still running, no
            // postexecuteTask will stop the spinner, so it is stopped here.
            if (arr.size() == 0) {
                if (!getFacebookPageFeed(PlatformEnum.FbFeedLoadType.FRESH)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            } else {
                if (!getFacebookPageFeed(PlatformEnum.FbFeedLoadType.PREVIOUS))
                    mSwipeRefreshLayout.setRefreshing(false);
            }
            // Page details are refreshed on every swipe, whether or not a feed fetch started.
            checkPageChanges();

            ((FActivityHome) getActivity()).showActionbar(true);

        }
    };
    private AbsListView.OnScrollListener onListViewScroll = new AbsListView.OnScrollListener() {
        // First visible position at the previous idle state, compared with the current one to tell
        // downward scrolling from upward.
        int mLastFirstVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stopping near the end asks for the NEXT page; while a fetch is running the request
            // is simply refused.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (isListViewEnd) {
                    getFacebookPageFeed(PlatformEnum.FbFeedLoadType.NEXT);
                }
            }

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                int currentFirstVisibleItem = listView.getFirstVisiblePosition();

                // Scrolling down hides the action bar and reaching position 0 (the header) shows
                // it again; scrolling up short of the top leaves it as it is.
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    ((FActivityHome) getActivity()).showActionbar(false);
                }
                if (currentFirstVisibleItem == 0) {
                    ((FActivityHome) getActivity()).showActionbar(true);
                }
                mLastFirstVisibleItem = currentFirstVisibleItem;

            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the header and footer rows, so lastItem and the remaining
            // count do too.
            lastItem = firstVisibleItem + visibleItemCount;

            multipler = DatabaseManager.getInstance().getUser().isSpeedNetwork() ? 0.5 : 0.2;
            threshold = multipler * 10;
            // threshold is 5 rows on a fast network and 2 otherwise. E.g. 30 rows with lastItem 26
            // leaves 4: the end counts as reached on a fast network (4 <= 5) but not on a slow one
            // (4 > 2).
            if (totalItemCount - lastItem <= threshold)
                isListViewEnd = true;
            else
                isListViewEnd = false;
        }

    };


    /**
     * Fetches page details in the background, with the app token for guests and the user's own
     * token otherwise, and copies category, cover, id, likes and name into fbPage. Errors are
     * recorded in exception rather than thrown, so postexecuteTask decides what the user sees.
     */
    private void checkPageChanges() {
        BijRunnable runnable = new BijRunnable() {

            FbPage temp;
            MyException exception = new MyException();

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                try {
                    if (UserSingleton.getInstance().getUser().isGuest())
                        temp = FacebookPage.getPageDetails(fbPage.getId(), UserSingleton.getInstance().getAppToken());
                    else
                        temp = FacebookPage.getPageDetails(fbPage.getId(), UserSingleton.getInstance().getUser().getFb_token());
                    fbPage.setCategory(temp.getCategory());
                    fbPage.setCover_source(temp.getCover_source());
                    fbPage.setId(temp.getId());
                    fbPage.setLikes(temp.getLikes());
                    fbPage.setName(temp.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                    exception.setMessage(e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
                    exception.setMessage(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                    exception.setMessage(e.getMessage());
                }
            }

            @Override
            public void postexecuteTask() {
                try {
                    // On success the header is refreshed and the page stored; network errors show
                    // nothing, and any other error shows an alert with its message.
                    if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                        if (!fbPage.getCover_source().matches("")) {
                            // The cover source is passed through Uri.decode before it is loaded.
                            loadImage(android.net.Uri.decode(fbPage.getCover_source()), coverPhoto, progressBarHeader);
                        }
                        txtPageLikes.setText(CommonClass.getFormatedNumber(fbPage.getLikes()) + " Likes");

                        // matches with a plain literal is an exact comparison; the page with id
                        // "facepageonline" is kept in preferences as the static page, while every
                        // other page is saved through the bookmark store.
                        if (fbPage.getId().matches("facepageonline")) {
                            PreferenceManager.getInstance().setStaticPage(fbPage);
                        } else {
                            ApplicationVelnedex.getInstance().dbManager.bookmarkController.putOne(fbPage);
                        }
                    } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {

                    } else
                        CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Runs on the thread pool executor, so it can run alongside the feed fetch instead of
        // queuing behind it.
        taskStatus = new BijBackgroundTask(getActivity(), null);
        taskStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
    }

    /**
     * Starts one background fetch of the given type and returns true, or returns false and does
     * nothing while another fetch is outstanding. Only FRESH turns on the swipe spinner here; the
     * footer progress bar shows for every type.
     */
    private boolean getFacebookPageFeed(final PlatformEnum.FbFeedLoadType loadType) {
        if (!isServiceLoadRequestGone) {
            isServiceLoadRequestGone = true;
            if (loadType == PlatformEnum.FbFeedLoadType.FRESH)
                mSwipeRefreshLayout.setRefreshing(true);
            txtEmptyView.setText("Loading...");
            // arrTemp starts empty, so a fetch that fails merges nothing.
            BijRunnable runnable = new BijRunnable() {

                MyException exception = new MyException();
                List<FbPost> arrTemp = new ArrayList<>();

                @Override
                public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                    try {
                        listner.onProgress(10);
                        // The feed is always fetched with the app token, whether or not the user
                        // is a guest, and the show-others flag is read when the fetch runs.
                        arrTemp = facebookPage.getFacebookFeeds(UserSingleton.getInstance().getAppToken(), loadType, fbPage.isShowOthers());
                        listner.onProgress(70);
                    } catch (IOException e) {
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                        exception.setMessage(e.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
                        exception.setMessage(e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                        exception.setMessage(e.getMessage());
                    }
                }

                @Override
                public void postexecuteTask() {
                    try {
                        // Cleared first so a new fetch can start even if the merge below throws.
                        isServiceLoadRequestGone = false;

                        mSwipeRefreshLayout.setRefreshing(false);
                        if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                            // FRESH replaces the list, PREVIOUS inserts the new posts before the
                            // current ones, and NEXT appends them. E.g. arr [p3, p2] and a
                            // PREVIOUS result [p5, p4] gives [p5, p4, p3, p2], with p5 stored as
                            // the last post id if the tab is visible.
                            if (loadType == PlatformEnum.FbFeedLoadType.FRESH) {
                                arr.clear();
                                arr.addAll(arrTemp);
                                // A fetch that finishes while the tab is off screen leaves the
                                // stored last post id untouched.
                                if (arr.size() > 0 && isFragmentVisible) {
                                    fbPage.setLastPostId(arr.get(0).getId());
                                    ApplicationVelnedex.getInstance().dbManager.bookmarkController.putOne(fbPage);
                                    CommonDialog.showLog("Fragment visible and db updated2" + fbPage.getName());
                                } else {
                                    CommonDialog.showLog("Fragment not visible" + fbPage.getName());
                                }
                            } else if (loadType == PlatformEnum.FbFeedLoadType.PREVIOUS) {
                                arr.addAll(0, arrTemp);
                                if (arrTemp.size() > 0 && isFragmentVisible) {
                                    fbPage.setLastPostId(arrTemp.get(0).getId());
                                    ApplicationVelnedex.getInstance().dbManager.bookmarkController.putOne(fbPage);
                                } else if (arrTemp.size() == 0) {
                                    DialogUtil.showToast(getActivity(), "No updates from " + fbPage.getName());
                                }
                            } else
                                arr.addAll(arrTemp);
                            facebookFeedAdapter.notifyDataSetChanged();
                        } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                            DialogUtil.showToast(getActivity(), "Network error!");
                        } else
                            CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());

                        // The footer spinner and the empty-view text are reset after every
                        // outcome, success or error.
                        progressBar.setVisibility(View.GONE);
                        txtEmptyView.setText("No items to display");
                    } catch (Exception e) {
                    }

                }
            };

            // Shown before the task starts; postexecuteTask hides it again.
            progressBar.setVisibility(View.VISIBLE);
            task = new BijBackgroundTask(getActivity(), null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
            return true;
        }

        return false;
    }

    /**
     * With publish permission, opens SharePostActivity and hands the post over through its static
     * field. Without it, requests publish_actions; when a token arrives, it is checked in the
     * background, then stored on the user, the user is saved, and sharePost runs again, now taking
     * the first branch.
     */
    private void sharePost(final FbPost fbPost) {
        if (UserSingleton.getInstance().getUser().isPublishPremission()) {
            SharePostActivity.fbPost = fbPost;
            Intent intent = new Intent(getActivity(), SharePostActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("FbPage", fbPage);
            intent.putExtras(bundle);
            startActivityForResult(intent, 108);
        } else {

            // Static on FActivityHome, so a later request from any tab replaces this listener
            // before it is used.
            FActivityHome.isSessionOpeningForPublish = true;
            FActivityHome.publishActionListner = new PublishActionListner() {
                @Override
                public void onPermissionGranted(final String accessToken) {
                    BijRunnable runnable = new BijRunnable() {
                        boolean status;
                        MyException exception = new MyException();

                        @Override
                        public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                            try {
                                status = Facebook.checkPublishPermission(accessToken);
                            } catch (IOException e) {
                                e.printStackTrace();
                                exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                                exception.setMessage(e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                                exception.setMessage(e.getMessage());
                            }

                        }

                        @Override
                        public void postexecuteTask() {

                            if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                                // The token is stored only when checkPublishPermission returns
                                // true; false shows an alert and leaves the user unchanged.
                                if (status) {
                                    UserSingleton.getInstance().getUser().setFb_token(accessToken);
                                    UserSingleton.getInstance().getUser().setPublishPremission(true);

                                    ((ApplicationVelnedex) getActivity().getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
                                    sharePost(fbPost);
                                } else
                                    CommonDialog.showAlertWithMessages(getActivity(), "No publish permission get");
                            } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                                DialogUtil.showToast(getActivity(), "Network error!");
                            } else
                                CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());

                        }
                    };

                    BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
                }

                @Override
                public void onCancel(String error) {
                    CommonDialog.showAlertWithMessages(getActivity(), error);
                }
            };

            // getActivity() must be an FActivityHome, or the cast to read its callback throws.
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(getActivity(), Arrays.asList("publish_actions"));
            newPermissionsRequest.setCallback(((FActivityHome) getActivity()).callback);
            Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);

        }
    }

    /**
     * Toggles the like on the post at arr index position: asks for the opposite of its current
     * liked state and, on success, flips the local flag, redraws the list and adds 15 to the
     * page's auto-sort index. Without publish permission it makes the same permission round trip
     * as sharePost and calls itself again with the same position.
     */
    private void likePost(final int position) {
        if (UserSingleton.getInstance().getUser().isPublishPremission()) {
            // Taken now: a refresh may move or clear the list while the request runs.
            final FbPost fbPost = arr.get(position);
            BijRunnable runnable = new BijRunnable() {

                boolean status;
                MyException exception = new MyException();

                @Override
                public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                    try {
                        status = Facebook.postFacebookLike(fbPost.getId(), !fbPost.isLike_isLiked(), UserSingleton.getInstance().getUser().getFb_token());
                    } catch (IOException e) {
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                        exception.setMessage(e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                        exception.setMessage(e.getMessage());
                    }
                }

                @Override
                public void postexecuteTask() {
                    if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                        if (status) {
                            // The local flag flips only when the call reports success, so a
                            // refused request leaves the row unchanged.
                            fbPost.setLike_isLiked(!fbPost.isLike_isLiked());
                            facebookFeedAdapter.notifyDataSetChanged();

                            addAutoSortIndexValue(15);
                        }
                    } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                        DialogUtil.showToast(getActivity(), "Network error!");
                    } else
                        CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());

                }
            };
            BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
        } else {

            FActivityHome.isSessionOpeningForPublish = true;
            FActivityHome.publishActionListner = new PublishActionListner() {
                @Override
                public void onPermissionGranted(final String accessToken) {
                    BijRunnable runnable = new BijRunnable() {
                        boolean status;
                        MyException exception = new MyException();

                        @Override
                        public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                            try {
                                status = Facebook.checkPublishPermission(accessToken);
                            } catch (IOException e) {
                                e.printStackTrace();
                                exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                                exception.setMessage(e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                                exception.setMessage(e.getMessage());
                            }

                        }

                        @Override
                        public void postexecuteTask() {

                            if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                                if (status) {
                                    UserSingleton.getInstance().getUser().setFb_token(accessToken);
                                    UserSingleton.getInstance().getUser().setPublishPremission(true);

                                    ((ApplicationVelnedex) getActivity().getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
                                    // The position is resolved against arr only on this second
                                    // call, after the permission round trip.
                                    likePost(position);
                                } else
                                    CommonDialog.showAlertWithMessages(getActivity(), "No publish permission get");
                            } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                                DialogUtil.showToast(getActivity(), "Network error!");
                            } else
                                CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());

                        }
                    };

                    BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
                }

                @Override
                public void onCancel(String error) {
                    CommonDialog.showAlertWithMessages(getActivity(), error);
                }
            };

            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(getActivity(), Arrays.asList("publish_actions"));
            newPermissionsRequest.setCallback(((FActivityHome) getActivity()).callback);
            Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
        }

    }

    /**
     * Opens the v1 post details screen for commenting, passing the whole list, the page, the
     * loader and the position through newBundle. Without publish permission it makes the same
     * round trip as sharePost and calls itself again with the same position.
     */
    private void commentPost(final int position) {
        if (UserSingleton.getInstance().getUser().isPublishPremission()) {
            Intent intent = new Intent(getActivity(), co.velnedex.page.v1.FActivityPostDetails.class);
            Bundle bundle = co.velnedex.page.v1.FActivityPostDetails.newBundle(arr, fbPage, false, facebookPage, position);

            intent.putExtras(bundle);
            startActivityForResult(intent, 108);
        } else {

            FActivityHome.isSessionOpeningForPublish = true;
            FActivityHome.publishActionListner = new PublishActionListner() {
                @Override
                public void onPermissionGranted(final String accessToken) {
                    BijRunnable runnable = new BijRunnable() {
                        boolean status;
                        MyException exception = new MyException();

                        @Override
                        public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                            try {
                                status = Facebook.checkPublishPermission(accessToken);
                            } catch (IOException e) {
                                e.printStackTrace();
                                exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                                exception.setMessage(e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                                exception.setMessage(e.getMessage());
                            }

                        }

                        @Override
                        public void postexecuteTask() {

                            if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                                if (status) {
                                    UserSingleton.getInstance().getUser().setFb_token(accessToken);
                                    UserSingleton.getInstance().getUser().setPublishPremission(true);

                                    ((ApplicationVelnedex) getActivity().getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
                                    commentPost(position);
                                } else
                                    CommonDialog.showAlertWithMessages(getActivity(), "No publish permission get");
                            } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                                DialogUtil.showToast(getActivity(), "Network error!");
                            } else
                                CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());

                        }
                    };

                    BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
                }

                @Override
                public void onCancel(String error) {
                    CommonDialog.showAlertWithMessages(getActivity(), error);
                }
            };

            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(getActivity(), Arrays.asList("publish_actions"));
            newPermissionsRequest.setCallback(((FActivityHome) getActivity()).callback);
            Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
        }
    }

    /**
     * Adds value to the auto-sort index kept for this page id and its user_fbid.
     */
    public void addAutoSortIndexValue(int value) {
        ApplicationVelnedex.getInstance().dbManager.autosortController.addIndexValue(value, fbPage.getId(), fbPage.getUser_fbid());
    }

    /**
     * Loads url into imageView through the shared ImageLoader, with a solid color placeholder and
     * the optional progress bar shown while loading.
     */
    private void loadImage(final String url, final ImageView imageView, final ProgressBar imageProgressBar) {
        SimpleImageLoadingListener listner = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // imageProgressBar may be null, in which case no progress is shown.
                if (imageProgressBar != null)
                    imageProgressBar.setVisibility(View.VISIBLE);

                imageView.setImageDrawable(new ColorDrawable(0xFFE4E4E4));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (imageProgressBar != null)
                    imageProgressBar.setVisibility(View.GONE);

                // After a failure the image becomes tappable, and each tap retries the same load
                // with the same views.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadImage(url, imageView, imageProgressBar);
                    }
                });
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (imageProgressBar != null)
                    imageProgressBar.setVisibility(View.GONE);

                // Replaces the retry handler with one that does nothing, so after a successful
                // load a tap no longer reloads.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        };

        ImageLoader.getInstance().displayImage(url, imageView, listner);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every screen opened with request code 108, whatever its result code, and always
        // redraws the list first.
        if (requestCode == 108) {
            facebookFeedAdapter.notifyDataSetChanged();
            UserSingleton.getInstance().cleararray();
            // Only the v1 post details screen hands a FacebookPage back, through UserSingleton,
            // and its result comes to the tab that opened it. It is taken once, so other screens'
            // results and other tabs keep their own.
            if (UserSingleton.getInstance().getFacebookPage() != null)
                facebookPage = UserSingleton.getInstance().getFacebookPage();
            UserSingleton.getInstance().setCurrentFacebookPage(null);
        }
    }

}
