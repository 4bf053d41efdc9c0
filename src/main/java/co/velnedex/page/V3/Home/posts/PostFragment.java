/*
 * Shows one Facebook post as a parallax page: a header image and a content pane float over a list
 * of comments that loads in pages. newInstance packs the post as Gson JSON into the arguments, and
 * onCreate rebuilds it into a PostPresenter. onCreateView builds the views and list header/footer,
 * attaches itself as the presenter's PostView, wires the listeners and starts a fresh comment
 * load. Post data and loading progress come back through setData, beforeLoadingComments and
 * refreshAdapter. While the list scrolls, the two containers are moved to follow a placeholder
 * header, and the host activity, which must implement FragmentFBParallelDelegate, is told when to
 * hide or show its action bar and like/comment/share tab.
 */
package co.velnedex.page.V3.Home.posts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.Home.posts.photo.PhotoViewerActivity;
import co.velnedex.page.V3.Home.posts.video.VideoFacebookActivity;
import co.velnedex.page.V3.Home.posts.video.VideoYoutubeActivity;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.databinding.FragmentPostBinding;
import co.velnedex.page.facebook.Attachment;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.v2.ViewFBComment;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostFragment extends Fragment implements PostView {
    /**
     * Bundle keys written by newInstance; onCreate reads the post, size and index back with the
     * same keys.
     */
    private static final String ARG_POST_JSON = "param1";
    private static final String ARG_VIEW_WIDTH = "param3";
    private static final String ARG_VIEW_HEIGHT = "param4";
    private static final String ARG_FB_PAGE = "param5";
    private static final String ARG_INDEX = "param6";

    /**
     * Reads presenter.arrComments directly, so it only works once onCreate has built the
     * presenter.
     */
    private PostDetailsAdapter adapter;

    /**
     * Passed back with every delegate hide call so the host can tell which fragment is asking.
     */
    private int index;
    /**
     * viewWidth and viewHeight are the sizes setData uses to fit the header image.
     */
    private int viewWidth;
    private int viewHeight;
    private PostPresenter presenter;
    private FeedHolder holder;
    private FragmentPostBinding binding;
    private ProgressBar progressBar;

    /**
     * Set in onAttach and cleared in onDetach; the scroll and click handlers call it without a
     * null check, so they rely on the fragment being attached.
     */
    FragmentFBParallelDelegate delegate;

    /**
     * Placeholders inside the list header that reserve room for the floating image and content
     * containers, so comment rows start below them.
     */
    private PlaceHolder stickyHolder;
    /**
     * Recomputed on every onScroll and read when scrolling goes idle to decide whether to load the
     * next page.
     */
    private boolean isListCommentEnd;
    private int actionbarHeight;
    /**
     * True only when setData finds no attachments and no picture; the image area is then zero high
     * and the content placeholder is grown by actionbarHeight.
     */
    private boolean isImageHeightZero;
    /**
     * When true, the scroll handler hides the message near the top and re-measures the content
     * placeholder on every scroll.
     */
    private boolean shouldResizeContentView;
    /**
     * Content height recorded once setData's posted measurement runs.
     */
    private int originalContentViewHeight;

    /**
     * The post is stored as a JSON String so it can travel in the arguments Bundle without FbPost
     * being Parcelable; the page goes in as a Serializable.
     */
    public static PostFragment newInstance(FbPost post, int viewWidth, int viewHeight, FbPage fbPage, int index) {
        PostFragment fragment = new PostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POST_JSON, new Gson().toJson(post));
        args.putInt(ARG_VIEW_WIDTH, viewWidth);
        args.putInt(ARG_VIEW_HEIGHT, viewHeight);
        args.putSerializable(ARG_FB_PAGE, fbPage);
        args.putInt(ARG_INDEX, index);

        fragment.setArguments(args);
        return fragment;
    }

    public PostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the share item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Any failure while parsing is only printed, which leaves the fields below at their
        // defaults.
        if (getArguments() != null) {
            try {
                // getDimension returns pixels; the value is truncated to int and serves as the top
                // limit in the scroll maths.
                this.actionbarHeight = (int) this.getResources().getDimension(R.dimen.actionbar_height);

                FbPost post = new Gson().fromJson(getArguments().getString(ARG_POST_JSON), FbPost.class);
                presenter = new PostPresenter(post);

                this.viewWidth = getArguments().getInt(ARG_VIEW_WIDTH);
                this.viewHeight = getArguments().getInt(ARG_VIEW_HEIGHT);
                this.index = getArguments().getInt(ARG_INDEX);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Order matters: initView adds the list header and footer before the adapter is set, which
        // older ListView versions require, and setListner needs stickyHolder built by initView.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_post, container, false);
        View fragmentView = binding.getRoot();

        initView((ViewGroup) binding.getRoot());
        presenter.attachView(this);
        setListner();

        adapter = new PostDetailsAdapter(getActivity());
        binding.feedListviewComments.setAdapter(adapter);
        // Starts with the first page; later pages are requested by the scroll listener.
        presenter.loadComments(PlatformEnum.FbFeedLoadType.FRESH);

        return fragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Enforces the host contract at attach time, so a host without the interface fails
            // here with a clear message.
            this.delegate = (FragmentFBParallelDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentFBParallelDelegate");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Screenshots both floating containers; presenter.store combines them into one JPEG, and a
        // null file falls back to a text-only share that still carries the post link.
        if (item.getItemId() == R.id.action_fbpager_sharepage) {
            Bitmap imageshot = presenter.getScreenShot(binding.feedContainerImage);
            Bitmap contentShot = presenter.getScreenShot(binding.feedContainerContent);
            File file = presenter.store(imageshot, contentShot, "velnedex_share_post.jpg", getActivity());

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The link is built from the post id alone.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.page_share_title)
                    + "\nhttps://www.facebook.com/" + presenter.post.getId());
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.page_share_title));

            if (file != null) {
                Uri uri = Uri.fromFile(file);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else
                shareIntent.setType("text/plain");

            try {
                startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
            } catch (ActivityNotFoundException e) {
                DialogUtil.showToast("No App Available");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView(ViewGroup root) {
        // feed data
        holder = new FeedHolder();
        holder.containerProfilePic = (LinearLayout) root.findViewById(R.id.img_profile_container);
        holder.imgProfilePic = (ImageView) root.findViewById(R.id.img_profile_pic);
        holder.txtProfileName = (TextView) root.findViewById(R.id.txt_profile_name1);
        holder.txtFeedTimestamp = (TextView) root.findViewById(R.id.txt_feed_timestamp);
        holder.txtFeedStatusMsg = (TextView) root.findViewById(R.id.txt_feed_status_msg);
        holder.txtFeedStatusStory = (TextView) root.findViewById(R.id.txt_feed_status_story);
        holder.txtFeedUrl = (TextView) root.findViewById(R.id.txt_feed_url);
        holder.txtLike = (TextView) root.findViewById(R.id.pllTxtLilkes);
        holder.txtComment = (TextView) root.findViewById(R.id.pllTxtComments);
        holder.btnReadMore = (Button) root.findViewById(R.id.pllBtnReadMore);

        stickyHolder = new PlaceHolder();
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent so the header keeps its own layout; it holds both placeholders
        // whose sizes setData and the scroll handler keep in step with the real containers.
        stickyHolder.listHeader = mInflater.inflate(R.layout.temp, null);
        stickyHolder.stickyContentHolder = stickyHolder.listHeader.findViewById(R.id.stickyViewPlaceholder);
        stickyHolder.stickyImageHolder = stickyHolder.listHeader.findViewById(R.id.stickyViewPlaceholderImage);
        binding.feedListviewComments.addHeaderView(stickyHolder.listHeader);

        stickyHolder.listHeader.setClickable(true);

        // The progress bar sits as the list footer, so it counts toward totalItemCount in onScroll
        // and shows at the bottom while a page loads.
        progressBar = CommonDialog.createMedium(getActivity());
        binding.feedListviewComments.addFooterView(progressBar);

        // Like, Comment and Share Area
        holder.likeCommentShareContainer = (LinearLayout) root.findViewById(R.id.like_comment_share_container);
        holder.likeCommentShareContainer.setVisibility(View.GONE);
    }

    /**
     * Zero hides a label, one gets a singular, unformatted text, and larger counts go through
     * getFormatedNumber with a plural; for example 1 gives "1 Like" while 2 gives the formatted
     * number plus " Likes".
     */
    private void updateLikeAndComment(int rollsUpLikeCount, int rollsUpCommentCount) {
        if (rollsUpLikeCount == 0)
            holder.txtLike.setVisibility(View.GONE);
        else {
            holder.txtLike.setVisibility(View.VISIBLE);
            holder.txtLike.setText(rollsUpLikeCount == 1
                    ? rollsUpLikeCount + " Like"
                    : CommonClass.getFormatedNumber(rollsUpLikeCount) + " Likes");
        }

        if (rollsUpCommentCount == 0)
            holder.txtComment.setVisibility(View.GONE);
        else {
            holder.txtComment.setVisibility(View.VISIBLE);
            holder.txtComment.setText(rollsUpCommentCount == 1
                    ? rollsUpCommentCount + " Comment"
                    : CommonClass.getFormatedNumber(rollsUpCommentCount) + " Comments");
        }
    }

    private void setListner() {
        binding.feedListviewComments.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when no load is running, scrolling has stopped and the end is
                // visible; an empty list asks for FRESH again instead of NEXT.
                if (!presenter.isLoadingComment && scrollState == SCROLL_STATE_IDLE) {
                    if (isListCommentEnd) {
                        presenter.loadComments(presenter.arrComments.size() == 0
                                ? PlatformEnum.FbFeedLoadType.FRESH
                                : PlatformEnum.FbFeedLoadType.NEXT);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The containers are moved only while the header row is the first visible row;
                // otherwise they keep their last position.
                if (view.getFirstVisiblePosition() == 0) {
                    View firstChild = view.getChildAt(0);

                    int topY = 0;

                    if (firstChild != null)
                        topY = firstChild.getTop();

                    // heroTopY is the placeholder's offset inside the header and topY goes
                    // negative as the header scrolls up, so their sum is where the content should
                    // sit on screen. Example with actionbarHeight 56 and heroTopY 600: topY -300
                    // gives y 300, while topY -580 gives 20, which is clamped to 56 so the content
                    // sticks under the action bar.
                    int heroTopY = stickyHolder.stickyContentHolder.getTop();

                    // With no image the content is pushed down by the action bar height so the bar
                    // does not cover it.
                    if (isImageHeightZero) heroTopY += actionbarHeight;

                    int y = Math.max(actionbarHeight, heroTopY + topY);
                    binding.feedContainerContent.setY(y);
                    // The image moves at half the scroll speed, for example topY -300 puts it at
                    // -150, which creates the parallax.
                    binding.feedContainerImage.setY(topY * 0.5f);

                    // Once the content reaches the action bar line, the host shows its action bar
                    // and hides the tab; otherwise the bar is hidden unless there is no image.
                    if (heroTopY + topY < actionbarHeight) {
                        delegate.FPLL_HideActionbar(false, index);
                        delegate.FPLL_HideLikeComentShareTab(true, index);

                        if (shouldResizeContentView) {
                            // Within 150 px below the stuck point the message is hidden to shrink
                            // the pinned content.
                            if (heroTopY + topY < actionbarHeight + 150)
                                holder.txtFeedStatusMsg.setVisibility(View.GONE);
                            else
                                holder.txtFeedStatusMsg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        delegate.FPLL_HideActionbar(!isImageHeightZero, index);
                        delegate.FPLL_HideLikeComentShareTab(false, index);
                        holder.txtFeedStatusMsg.setVisibility(View.VISIBLE);
                    }

                    if (shouldResizeContentView) {
                        // Posted so the height is read after layout reflects the message
                        // visibility change; the placeholder then matches the content, plus the
                        // action bar when there is no image.
                        binding.feedContainerContent.post(() -> {
                            int contentOriginalHeight = binding.feedContainerContent.getHeight();
                            final ViewGroup.LayoutParams params = stickyHolder.stickyContentHolder.getLayoutParams();
                            params.height = isImageHeightZero ? contentOriginalHeight + actionbarHeight : contentOriginalHeight;
                            stickyHolder.stickyContentHolder.setLayoutParams(params);
                        });
                    }
                }

                // lastItem equals totalItemCount only when the last row, the progress footer, is
                // on screen.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount)
                    isListCommentEnd = true;
                else
                    isListCommentEnd = false;
            }
        });

        // The image is the tap target: videos open a player, links open in an external viewer, and
        // anything else opens the photo viewer.
        stickyHolder.stickyImageHolder.setOnClickListener(v -> {
            if (presenter.post.getType() == PlatformEnum.FacebookPostType.video) {
                String videoID = Facebook.getYoutubeVideoIdFromUrl(presenter.post.getSource());
                // An empty id means the source is not a YouTube URL, so the Facebook player is
                // used.
                if (videoID.matches("")) {
                    Intent intent = VideoFacebookActivity.getStartIntent(getActivity(), presenter.postEntity.page, presenter.post);
                    startActivity(intent);
                } else {
                    Intent intent = VideoYoutubeActivity.getStartIntent(getActivity(), presenter.postEntity.page, videoID);
                    startActivity(intent);
                }
            } else if (presenter.post.getType() == PlatformEnum.FacebookPostType.link) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(presenter.post.getLink()));
                startActivity(i);
            } else {
                // Uses every attachment image, or the single picture when there are none; the list
                // is empty if neither exists.
                List<Attachment> attachmentList = presenter.post.getAttachments();
                ArrayList<String> mediaList = new ArrayList<String>();
                if (attachmentList.size() == 0) {
                    if (presenter.post.getPicture() != null)
                        mediaList.add(presenter.post.getPicture());
                } else {
                    for (int i = 0; i < attachmentList.size(); i++)
                        mediaList.add(attachmentList.get(i).getImage());
                }
                Intent intent = PhotoViewerActivity.getStartIntent(getActivity(), presenter.postEntity.page.getFbPage(),
                        presenter.post, mediaList);
                startActivity(intent);
            }
        });

        // Always sends like=true with a no-op callback.
        binding.feedBtnLike.setOnClickListener(v -> delegate.FPLL_likePost(
                presenter.post.getId(),
                true,
                () -> {},
                presenter.postEntity.page.name));

        binding.feedBtnShare.setOnClickListener(v -> delegate.FPLL_sharePost(presenter.postEntity.page.getFbPage(), presenter.post));

        binding.feedBtnComment.setOnClickListener(v -> {
            // Guests go straight to the delegate with an empty message; signed-in users first
            // enter text in a dialog that passes it on.
            if (presenter.isGuest())
                delegate.FPLL_commentPost(presenter.post.getId(), "",
                        () -> {},
                        presenter.postEntity.page.name);
            else
                CommonDialog.showCommentInputDialog(getActivity(), presenter.post.getMessage(),
                        message -> delegate.FPLL_commentPost(presenter.post.getId(), message,
                                () -> {},
                                presenter.postEntity.page.name));
        });

        holder.btnReadMore.setOnClickListener(v -> {
            CommonDialog.showReadMoreDialog(getActivity(), presenter.post);
        });
    }

    @Override
    public void beforeLoadingComments() {
        // Shows the footer spinner while a page loads; refreshAdapter hides it again.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshAdapter() {
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setData(FbPost post) {
        // The "more images" marker appears only with two or more attachments.
        List<Attachment> attachments = post.getAttachments();
        binding.feedImgMoreImages.setVisibility(attachments.size() > 1 ? View.VISIBLE : View.GONE);

        if (attachments.size() == 0) {
            // With no attachments and no picture, both the image container and its placeholder
            // collapse to zero height at full width.
            if (post.getPicture() == null) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(viewWidth, 0);
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                binding.feedContainerImage.setLayoutParams(param);

                stickyHolder.stickyImageHolder.setLayoutParams(param);

                isImageHeightZero = true;
            } else
                CommonDialog.loadFeedImage(post.getPicture(), binding.feedImgView, binding.feedProgressImage);
        } else {
            // A cached copy of the picture is shown at once while the first attachment image loads
            // over it.
            Bitmap bmp = CommonClass.getBitmapFromCache(post.getPicture());
            if (bmp != null)
                binding.feedImgView.setImageBitmap(bmp);

            CommonDialog.loadFeedImage(attachments.get(0).getImage(), binding.feedImgView, binding.feedProgressImage);

            // expectedHeight works out to viewWidth * height / width, the image scaled to full
            // width. Example: viewWidth 1080 and an 800x600 attachment give ratio1 1.35, ratio2
            // 0.75 and a height of 810; with viewHeight 700 it is rescaled to 700 high and 933
            // wide.
            float ratio1 = (float) viewWidth / (float) attachments.get(0).getWidth();
            float ratio2 = (float) attachments.get(0).getHeight() / (float) attachments.get(0).getWidth();
            int expectedHeight = (int) ((float) attachments.get(0).getWidth() * (ratio1 * ratio2));
            int expectedWidth = viewWidth;

            if (viewHeight < expectedHeight) {
                ratio1 = (float) viewHeight / (float) expectedHeight;
                expectedHeight = viewHeight;
                expectedWidth = (int) ((float) expectedWidth * ratio1);
            }

            // The height is capped at viewHeight minus these two dimensions; for example
            // viewHeight 1600 with a sum of 300 caps it at 1300 without changing the width.
            int differance = (int) this.getResources().getDimension(R.dimen.header_image_differance)
                    + (int) this.getResources().getDimension(R.dimen.actionbar_height);

            if (expectedHeight > viewHeight - differance)
                expectedHeight = viewHeight - differance;

            // The same params go to the container and its placeholder so the list reserves exactly
            // the image's size.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(expectedWidth, expectedHeight);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            binding.feedContainerImage.setLayoutParams(param);

            stickyHolder.stickyImageHolder.setLayoutParams(param);
        }

        // The profile photo comes from the author id and loads with the rounded display option.
        String url = Facebook.getProfileUrl(post.getFrom().getId());
        ImageLoader.getInstance().displayImage(url, holder.imgProfilePic,
                ApplicationVelnedex.getRoundedImageOption());
        holder.txtProfileName.setText(post.getFrom().getName());
        holder.txtFeedTimestamp.setText(CommonClass.getFormatedDateString(CommonClass.getDateFromString(post.getCreated_time())));

        // Null message, story or link hides the matching view.
        if (post.getMessage() == null)
            holder.txtFeedStatusMsg.setVisibility(View.GONE);
        else {
            holder.txtFeedStatusMsg.setText(post.getMessage());
            holder.txtFeedStatusMsg.setVisibility(View.VISIBLE);
        }

        if (post.getStory() == null)
            holder.txtFeedStatusStory.setVisibility(View.GONE);
        else {
            holder.txtFeedStatusStory.setText(post.getStory());
            holder.txtFeedStatusStory.setVisibility(View.VISIBLE);
        }

        if (post.getLink() == null)
            holder.txtFeedUrl.setVisibility(View.GONE);
        else {
            holder.txtFeedUrl.setText(post.getLink());
            holder.txtFeedUrl.setVisibility(View.GONE);
        }

        binding.feedImgVideoOverly.setVisibility(
                post.getType() == PlatformEnum.FacebookPostType.video ? View.VISIBLE : View.GONE);

        // Posted so the content height is measured after layout. Content taller than half of
        // viewHeight, for example over 800 px when viewHeight is 1600, is cut to 5 message lines
        // with Read More shown, then measured again in a second post before the placeholder is
        // sized.
        binding.feedContainerContent.post(new Runnable() {
            @Override
            public void run() {
                final int contentOriginalHeight = binding.feedContainerContent.getHeight();
                if (contentOriginalHeight > viewHeight / 2) {
                    holder.btnReadMore.setVisibility(View.VISIBLE);
                    holder.txtFeedStatusMsg.setMaxLines(5);
                    binding.feedContainerContent.post(() -> {
                        int modifiedContentHeight = binding.feedContainerContent.getHeight();
                        final ViewGroup.LayoutParams params = stickyHolder.stickyContentHolder.getLayoutParams();
                        params.height = isImageHeightZero ? modifiedContentHeight + actionbarHeight : modifiedContentHeight;
                        stickyHolder.stickyContentHolder.setLayoutParams(params);

                        originalContentViewHeight = modifiedContentHeight;
                    });
                } else {
                    final ViewGroup.LayoutParams params = stickyHolder.stickyContentHolder.getLayoutParams();
                    params.height = isImageHeightZero ? contentOriginalHeight + actionbarHeight : contentOriginalHeight;
                    stickyHolder.stickyContentHolder.setLayoutParams(params);

                    originalContentViewHeight = contentOriginalHeight;
                }
            }
        });

        // Passes the liked flag to the layout's data-binding variable.
        binding.setIsLiked(post.isLike_isLiked());

        // The counts come from presenter.post, not from the post parameter.
        updateLikeAndComment(presenter.post.getLikes(), presenter.post.getComments());
    }

    /**
     * Host contract: index tells the host which fragment calls, and each FbActionDelegate given
     * here is an empty callback.
     */
    public interface FragmentFBParallelDelegate {
        void FPLL_HideLikeComentShareTab(boolean shouldHide, int index);

        void FPLL_HideActionbar(boolean shouldHide, int index);

        void FPLL_commentPost(String postId, String msg, FPBaseActivity.FbActionDelegate fbActionDelegate, String pageName);

        void FPLL_likePost(String postId, boolean like, FPBaseActivity.FbActionDelegate delegate, String pageName);

        void FPLL_sharePost(FbPage fbPage, FbPost post);
    }

    /**
     * Views looked up once in initView and reused by setData and the listeners.
     */
    private class FeedHolder {
        LinearLayout containerProfilePic;
        ImageView imgProfilePic;
        TextView txtProfileName;
        TextView txtFeedTimestamp;
        TextView txtFeedStatusMsg;
        TextView txtFeedStatusStory;
        TextView txtFeedUrl;
        TextView txtLike;
        TextView txtComment;
        Button btnReadMore;
        LinearLayout likeCommentShareContainer;
    }

    /**
     * Views inside the list header whose sizes mirror the floating containers.
     */
    private class PlaceHolder {
        View listHeader;
        View stickyContentHolder;
        View stickyImageHolder;
    }

    /**
     * Lists presenter.arrComments live; ListView handles the header and footer, so positions here
     * index comments only.
     */
    private class PostDetailsAdapter extends BaseAdapter {

        Context context;

        public PostDetailsAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return presenter.arrComments.size();
        }

        @Override
        public FbComment getItem(int position) {
            return presenter.arrComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change if comments are inserted ahead of a row.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            FbComment comment = getItem(position);

            // Recycled views are reused by setting the new comment on them; the cast holds because
            // this adapter only creates ViewFBComment rows.
            if (view == null) {
                ViewFBComment viewFBComment = new ViewFBComment(context);
                viewFBComment.setComment(comment);
                view = viewFBComment;
            } else {
                ((ViewFBComment) view).setComment(comment);
            }

            // Set on every bind so recycled rows always come out white.
            view.setBackgroundColor(Color.WHITE);
            return view;
        }
    }
}
