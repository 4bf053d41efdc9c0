/*
 * Shows one post of a page in a detail screen: a list header holds the post itself, and the list
 * rows below it hold the post's comments. The post and its page are passed in as arguments and
 * rebuilt in onCreate. onCreateView builds the views, and setData fills the header and starts the
 * first comment load. Each network call runs as a BijRunnable on a BijBackgroundTask: executeTask
 * does the work off the UI thread, and postexecuteTask updates the views and reports errors by the
 * recorded exception type. Liking, commenting and sharing need a publish permission; without one,
 * the host activity is asked for a token through FragmentPostDetailsDelegate, the token is
 * checked, and the same action is retried.
 */
package co.velnedex.page.v1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.Home.posts.photo.PhotoViewerActivity;
import co.velnedex.page.V3.Home.posts.share.SharePostActivity;
import co.velnedex.page.V3.Home.posts.video.VideoFacebookActivity;
import co.velnedex.page.V3.Home.posts.video.VideoYoutubeActivity;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.common.BProgressBar;
import co.velnedex.page.common.BViewPager;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.common.TouchImageView;
import co.velnedex.page.facebook.Attachment;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookComment;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.PublishActionListner;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the comment list's scroll listener, so that stopping at the bottom of the list
 * fetches the next page of comments.
 */
public class FFragmentPostDetails extends Fragment implements AbsListView.OnScrollListener {

	/**
	 * Bundle keys for the arguments written by newInstance and read back in onCreate; both sides
	 * must use the same keys.
	 */
	private static final String ARG_POST_JSON = "param1";
	private static final String ARG_PAGE_JSON = "param2";
	private static final String ARG_VIEW_WIDTH = "param3";
	private static final String ARG_VIEW_HEIGHT = "param4";
	private static final String ARG_ATTACHMENTS = "param5";

	private FbPost fbPost;
	private FbPage fbPage;

	/**
	 * Width and height available for images, in pixels, used to size single attachments and the
	 * image pager.
	 */
	int Vw, Vh;

	FragmentPostDetailsDelegate delegate;
	ProgressDialog progressDialog;

	private BProgressBar progressBar;

	private ViewGroup header;
	private ListView listViewComments;
	/**
	 * Backing list for PostDetailsAdapter; it is replaced by a fresh load, extended by a next-page
	 * load, and emptied by pull-to-refresh.
	 */
	private List<FbComment> arr;
	private PostDetailsAdapter postDetailsAdapter;

	private EditText etxtComment;
	private ImageButton btnSendComment;
	private FacebookComment facebookComment;

	/**
	 * Holds the header views that show the post, filled by initView and updated by setData and
	 * likePost.
	 */
	private ViewHolder postHolder;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param post
	 *            The post to show.
	 * @param fbPage
	 *            The page the post belongs to.
	 * @param Vw
	 *            Available view width.
	 * @param Vh
	 *            Available view height.
	 * @return A new instance of fragment FFragmentPostDetails.
	 */
	public static FFragmentPostDetails newInstance(FbPost post, FbPage fbPage,
			int Vw, int Vh) {
		FFragmentPostDetails fragment = new FFragmentPostDetails();
		Bundle args = new Bundle();
		// The post and the page travel as Gson JSON strings, so both types must round-trip through
		// Gson.
		args.putString(ARG_POST_JSON, new Gson().toJson(post));
		args.putString(ARG_PAGE_JSON, new Gson().toJson(fbPage));
		args.putInt(ARG_VIEW_WIDTH, Vw);
		args.putInt(ARG_VIEW_HEIGHT, Vh);
		// Attachments are sent as a separate string, and only when the post has them, so onCreate
		// restores them only when the key is present.
		if (post.getAttachments() != null)
			args.putString(ARG_ATTACHMENTS, post.getAttachments().toString());
		fragment.setArguments(args);
		return fragment;
	}

	public FFragmentPostDetails() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			try {
				// Gson rebuilds the post and page from the JSON written in newInstance.
				fbPost = new Gson().fromJson(getArguments().getString(ARG_POST_JSON), FbPost.class);
				fbPage = new Gson().fromJson(getArguments().getString(ARG_PAGE_JSON), FbPage.class);
				Vw = getArguments().getInt(ARG_VIEW_WIDTH);
				Vh = getArguments().getInt(ARG_VIEW_HEIGHT);
				// A missing attachments key gives null, so the post keeps whatever Gson produced;
				// a string that fails to parse as a JSONObject is only printed.
				String temp = getArguments().getString(ARG_ATTACHMENTS, null);
				if (temp != null)
					fbPost.setAttachments(new JSONObject(temp));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(
				R.layout.fragment_ffragment_post_details, container, false);
		initView(viewGroup);
		// Shown while a comment is being posted and dismissed in that task's postexecuteTask.
		progressDialog = new ProgressDialog(getActivity());
		facebookComment = new FacebookComment(fbPost.getId());
		setData(fbPost);
		return viewGroup;
	}

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement FragmentPostDetailsDelegate; otherwise attaching
			// fails with a ClassCastException naming the activity.
			delegate = (FragmentPostDetailsDelegate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentPostDetailsDelegate");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the reference so that a detached fragment does not keep the activity alive.
		delegate = null;
	}

	private void initView(ViewGroup v) {
		listViewComments = (ListView) v.findViewById(R.id.listViewComments);
		progressBar = CommonDialog.createMedium(getActivity());
		header = (ViewGroup) getActivity().getLayoutInflater().inflate(
				R.layout.view_post_details_header, listViewComments, false);
		// The footer spinner is also handed to the comment load tasks as their progress view.
		listViewComments.addFooterView(progressBar);
		// The header is passed as not selectable, so tapping the post area does not count as a
		// list item click.
		listViewComments.addHeaderView(header, null, false);
		listViewComments.setOnScrollListener(this);

		etxtComment = (EditText) v.findViewById(R.id.etxtComment);
		btnSendComment = (ImageButton) v.findViewById(R.id.btnCommentSend);

		// The pull-to-refresh spinner is given a fixed color, and its refresh listener reloads the
		// comments from scratch.
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_listviewComments);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0472c6"));

		postHolder = new ViewHolder();
		postHolder.imgProfilePic = (ImageView) header.findViewById(R.id.img_profile_pic);
		postHolder.imgFeedImage1 = (ImageView) header.findViewById(R.id.img_feed_image1);
		postHolder.imgFeedImageThumbnail = (ImageView) header.findViewById(R.id.imgFeedImageThumbnail);
		postHolder.txtProfileName = (TextView) header.findViewById(R.id.txt_profile_name1);
		postHolder.txtFeedTimestamp = (TextView) header.findViewById(R.id.txt_feed_timestamp);
		postHolder.txtFeedStatusMsg = (TextView) header.findViewById(R.id.txt_feed_status_msg);
		postHolder.fbFeedImageContainer = (RelativeLayout) header.findViewById(R.id.fb_feed_image_container);
		postHolder.txtFeedUrl = (TextView) header.findViewById(R.id.txt_feed_url);
		postHolder.txtFeedStatusStory = (TextView) header.findViewById(R.id.txt_feed_status_story);
		postHolder.progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		postHolder.btnLike = (LinearLayout) header.findViewById(R.id.linearFbFeedLike);
		postHolder.btnComment = (LinearLayout) header.findViewById(R.id.linearFbFeedComment);
		postHolder.btnShare = (LinearLayout) header.findViewById(R.id.linearFbFeedShare);
		postHolder.imgFeedVideoOverlay = (ImageView) header.findViewById(R.id.img_feed_video_overlay);
		postHolder.txtFeedCounts = (TextView) header.findViewById(R.id.txt_feed_counts);
		postHolder.imgFbFeedLike = (ImageView) header.findViewById(R.id.img_fb_feed_like);
		postHolder.imagePager = (BViewPager) header.findViewById(R.id.imgFeedPager);
		// The header spinner starts hidden; loadFeedImage shows it only while an image is loading.
		postHolder.progressBar.setVisibility(View.GONE);
		postHolder.txtComment = (TextView) header.findViewById(R.id.txtPostdetailsComment);
		postHolder.txtLikes = (TextView) header.findViewById(R.id.txtPostdetailsLike);

		// The list must exist before the adapter is set, because getCount reads its size straight
		// away.
		arr = new ArrayList<FbComment>();
		postDetailsAdapter = new PostDetailsAdapter(getActivity());
		listViewComments.setAdapter(postDetailsAdapter);

		postHolder.btnComment.setOnClickListener(onFacebbokFeedClick);
		postHolder.btnLike.setOnClickListener(onFacebbokFeedClick);
		postHolder.btnShare.setOnClickListener(onFacebbokFeedClick);
		postHolder.imgFeedImage1.setOnClickListener(onFacebbokFeedClick);
		postHolder.imgFeedVideoOverlay.setOnClickListener(onFacebbokFeedClick);
		postHolder.imagePager.setOnClickListener(onFacebbokFeedClick);

		btnSendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Guests are stopped before any text check, so they see the sign-in alert even
				// when the box is empty.
				if (UserSingleton.getInstance().getUser().isGuest()) {
					CommonDialog
							.showAlertWithMessages(
									getActivity(),
									"Please sign in using your Facebook account to Comment, Like and Share.");
				} else {
					// matches("") is true only for a completely empty box; text made of spaces is
					// still posted.
					if (etxtComment.getText().toString().matches("")) {
						CommonDialog.showAlertWithMessages(getActivity(),
								"Enter your comment?");
					} else {
						postComment(etxtComment.getText().toString());
					}
				}
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(onListviewCommentRefresh);

	}

	/**
	 * Fills the header from the post and then starts the first comment load; it rebuilds the
	 * comment loader for this post's id, so paging starts over on each call.
	 */
	private void setData(FbPost fbPost) {
		facebookComment = new FacebookComment(fbPost.getId());
		String url = Facebook.getProfileUrl(fbPost.getFrom().getId());
		ImageLoader.getInstance().displayImage(url, postHolder.imgProfilePic,
				ApplicationVelnedex.getRoundedImageOption());
		postHolder.txtProfileName.setText(fbPost.getFrom().getName());
		postHolder.txtFeedTimestamp.setText(CommonClass
				.getFormatedDateString(CommonClass.getDateFromString(fbPost
						.getCreated_time())));

		// Message and story rows are hidden when the post has none, so empty rows take no space.
		if (fbPost.getMessage() == null) {
			postHolder.txtFeedStatusMsg.setVisibility(View.GONE);
		} else {
			postHolder.txtFeedStatusMsg.setText(fbPost.getMessage());
			postHolder.txtFeedStatusMsg.setVisibility(View.VISIBLE);
		}
		if (fbPost.getStory() == null) {
			postHolder.txtFeedStatusStory.setVisibility(View.GONE);
		} else {
			postHolder.txtFeedStatusStory.setText(fbPost.getStory());
			postHolder.txtFeedStatusStory.setVisibility(View.VISIBLE);
		}
		if (fbPost.getLink() == null) {
			postHolder.txtFeedUrl.setVisibility(View.GONE);
		} else {
			postHolder.txtFeedUrl.setVisibility(View.GONE);
		}

		// The play overlay is shown only for video posts; tapping it opens a video player in
		// onFacebbokFeedClick.
		if (fbPost.getType() == PlatformEnum.FacebookPostType.video) {
			postHolder.imgFeedVideoOverlay.setVisibility(View.VISIBLE);
		} else {
			postHolder.imgFeedVideoOverlay.setVisibility(View.GONE);
		}
		postHolder.txtFeedCounts.setVisibility(View.GONE);

		// This local list shadows the comment list field of the same name inside this method.
		List<Attachment> arr = fbPost.getAttachments();
		// With no attachments the post's own picture is used, if it has one, and otherwise the
		// image area is hidden.
		if (arr.size() == 0) { // without attachments
			if (fbPost.getPicture() == null) {
				postHolder.imgFeedImage1.setVisibility(View.GONE);
				postHolder.fbFeedImageContainer.setVisibility(View.GONE);
			} else {
				postHolder.imgFeedImage1.setVisibility(View.VISIBLE);
				postHolder.fbFeedImageContainer.setVisibility(View.VISIBLE);
				loadFeedImage(fbPost.getPicture(), postHolder.imgFeedImage1,
						postHolder.progressBar);
			}
		} else { // with attachments
			postHolder.fbFeedImageContainer.setVisibility(View.VISIBLE);
			// A single attachment is shown in one ImageView, and two or more go to the swipeable
			// pager.
			if (arr.size() == 1) { // only 1 attachment
				postHolder.imgFeedImage1.setVisibility(View.VISIBLE);
				postHolder.imagePager.setVisibility(View.GONE);
				// A cached bitmap of the post picture, if any, is shown as a thumbnail while the
				// full attachment image loads.
				Bitmap bmp = getBitmapFromCache(fbPost.getPicture());
				if (bmp != null) {
					postHolder.imgFeedImageThumbnail.setImageBitmap(bmp);
					postHolder.imgFeedImageThumbnail.setVisibility(View.VISIBLE);
				}
				loadFeedImage(arr.get(0).getImage(), postHolder.imgFeedImage1,
						postHolder.progressBar);

				// The image is scaled to the full view width, keeping its aspect ratio; Ih works
				// out to Vw * height / width. For example, with Vw 1000 and an attachment 500 wide
				// and 1000 high, r1 is 2, r2 is 2, Ih is 2000 and Iw is 1000.
				float r1 =((float) Vw/(float) arr.get(0).getWidth());
				float r2 =((float) arr.get(0).getHeight()/(float) arr.get(0).getWidth());
				int Ih = (int) ((float) arr.get(0).getWidth()*(r1*r2));
				int Iw = Vw;

				// If the scaled image is taller than the view, both sides shrink by the same
				// factor. Continuing the example with Vh 1500, r3 is 0.75, so Ih becomes 1500 and
				// Iw 750.
				if(Vh<Ih)
				{
					float r3 = (float)Vh/(float)Ih;
					Ih = Vh;
					Iw = (int)((float)Iw*r3);
				}

				// The full image and its thumbnail get the same size and are centred, so the
				// thumbnail lies exactly under the image while it loads.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Iw, Ih);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				postHolder.imgFeedImage1.setLayoutParams(param);
				postHolder.imgFeedImageThumbnail.setLayoutParams(param);
			} else {
				// Several attachments are paged by ImageAdapter, which also sizes the pager.
				postHolder.imgFeedImage1.setVisibility(View.GONE);
				postHolder.imagePager.setVisibility(View.VISIBLE);
				ImageAdapter imageAdapter = new ImageAdapter(getActivity(), arr);
				postHolder.imagePager.setAdapter(imageAdapter);
			}
		}

		// The like icon reflects the post's current liked state; likePost swaps it after a
		// successful toggle.
		if (fbPost.isLike_isLiked()) {
			postHolder.imgFbFeedLike
					.setImageResource(R.drawable.ic_action_thumb_up_true);
		} else {
			postHolder.imgFbFeedLike
					.setImageResource(R.drawable.ic_action_thumb_up);
		}

		// Counts come from the post as passed in and are not updated after a new comment or like.
		postHolder.txtComment.setText(CommonClass.getFormatedNumber(fbPost
				.getComments()) + " Comments");
		postHolder.txtLikes.setText(CommonClass.getFormatedNumber(fbPost
				.getLikes()) + " Likes");

		// Comments load only after the header is filled, because setData has just created the
		// loader they use.
		loadComments();
	}

	/**
	 * Passes the given value to the autosort controller for this page's id and owner id; posting a
	 * comment, liking and opening a link each pass their own value.
	 */
	public void addAutoSortIndexValue(int value) {
		ApplicationVelnedex
				.getInstance()
				.dbManager
				.autosortController
				.addIndexValue(value, fbPage.getId(), fbPage.getUser_fbid());
	}

	// Loading
	private void loadComments() {
		// The background step fills arrTemp and records any failure in exception; postexecuteTask
		// reads both on the UI thread.
		BijRunnable runnable = new BijRunnable() {
			MyException exception = new MyException();
			List<FbComment> arrTemp = new ArrayList<FbComment>();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate update) {
				try {
					arrTemp = facebookComment.getComments(UserSingleton
							.getInstance().getAppToken(), PlatformEnum.FbFeedLoadType.FRESH);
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
				// postexecuteTask treats the exception type still being NONE as success, so each
				// catch block must set a type.
				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					// A fresh load replaces the list instead of adding to it, so reloading after a
					// new comment does not show duplicates.
					arr.clear();
					arr.addAll(arrTemp);
					postDetailsAdapter.notifyDataSetChanged();
				} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK)
					DialogUtil.showToast(getActivity(), "Network error!");
				else {
					CommonDialog.showAlertWithMessages(getActivity(),
							exception.getMessage());
				}
				// Stops the pull-to-refresh spinner whether the load worked or not.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		};
		// The footer spinner is given to the task as its progress view.
		BijBackgroundTask task = new BijBackgroundTask(getActivity(),
				progressBar);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}

	/**
	 * True when the last row, counting header and footer, was visible at the last scroll callback;
	 * onScrollStateChanged reads it.
	 */
	boolean isListCommentEnd;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is fetched only once scrolling stops at the end, not on every scroll
		// callback at the bottom.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (isListCommentEnd) {
				loadMoreComments();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The counts include the header and the footer spinner. For example, with 5 comments there
		// are 7 items, so first visible 2 and 5 visible gives 7, which marks the end.
		int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount) {
			isListCommentEnd = true;
		} else {
			isListCommentEnd = false;
		}
	}

	/**
	 * Uses the NEXT load type on the same loader as loadComments and appends the results, so it
	 * relies on a fresh load having run first for this post.
	 */
	private void loadMoreComments() {
		BijRunnable runnable = new BijRunnable() {
			MyException exception = new MyException();
			List<FbComment> arrTemp = new ArrayList<FbComment>();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate update) {
				try {
					arrTemp = facebookComment.getComments(UserSingleton
							.getInstance().getAppToken(), PlatformEnum.FbFeedLoadType.NEXT);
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
				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					// Appends rather than replaces, so the rows already shown stay in place.
					arr.addAll(arrTemp);
					postDetailsAdapter.notifyDataSetChanged();
				} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK)
					DialogUtil.showToast(getActivity(), "Network error!");
				else {
					CommonDialog.showAlertWithMessages(getActivity(),
							exception.getMessage());
				}
			}
		};
		BijBackgroundTask task = new BijBackgroundTask(getActivity(),
				progressBar);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}

	// Posting
	private void checkPublishPermission(final String accessToken,
			final PublishDelegate delegate) {
		// Checks in the background that the given token can publish; only then does it store the
		// token and the permission flag on the user, save the user, and call back so the blocked
		// action can run again.
		BijRunnable runnable = new BijRunnable() {
			boolean status;
			MyException exception = new MyException();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate update) {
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
					// A call that works but reports no permission leaves the stored user unchanged
					// and shows an alert instead of calling back.
					if (status) {
						UserSingleton.getInstance().getUser()
								.setFb_token(accessToken);
						UserSingleton.getInstance().getUser()
								.setPublishPremission(true);
						ApplicationVelnedex.getInstance().saveUser(
								UserSingleton.getInstance().getUser(), true);
						delegate.PublishDelegate_Success();
					} else {
						CommonDialog.showAlertWithMessages(getActivity(),
								"No publish permission get");
					}
				} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK)
					DialogUtil.showToast(getActivity(), "Network error!");
				else {
					CommonDialog.showAlertWithMessages(getActivity(),
							exception.getMessage());
				}
			}
		};
		// No progress view is passed, so this check shows no spinner.
		BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}

	/**
	 * Callback used only after checkPublishPermission confirms the permission; each one re-runs
	 * the action that asked for it.
	 */
	private interface PublishDelegate {
		void PublishDelegate_Success();
	}

	private void postComment(final String comment) {
		// Posting goes ahead only once the stored user has publish permission; otherwise the host
		// is asked for a new token first.
		if (UserSingleton.getInstance().getUser().isPublishPremission()) {
			progressDialog.setMessage("Posting your comment...");
			progressDialog.show();
			BijRunnable runnable = new BijRunnable() {
				MyException exception = new MyException();

				@Override
				public void executeTask(BijBackgroundTask.ProgressUpdate update) {
					try {
						Facebook.postFacebookComment(fbPost.getId(), comment,
								UserSingleton.getInstance().getUser()
										.getFb_token());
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
					// On success the comments reload from the first page, so the new comment
					// appears; the text box is cleared only on success, so failed text is kept.
					if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
						loadComments();
						etxtComment.setText("");
						DialogUtil.showToast(getActivity(),
								"Comment posted successfully");
						addAutoSortIndexValue(30);
					} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK)
						DialogUtil.showToast(getActivity(), "Network error!");
					else {
						CommonDialog.showAlertWithMessages(getActivity(),
								exception.getMessage());
					}
					// The dialog is dismissed on every outcome, including failures.
					progressDialog.dismiss();
				}
			};
			BijBackgroundTask task = new BijBackgroundTask(getActivity(),
					progressBar);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
			// Hides the keyboard as soon as the post starts, without waiting for the result.
			ApplicationVelnedex.getInstance().showKeyboard(etxtComment, false);
		} else {
			// After the token is granted and checked, postComment is called again with the same
			// text and this time takes the permitted branch.
			delegate.FPDDelegate_requestNewPublishPermission(new PublishActionListner() {

				@Override
				public void onPermissionGranted(final String accessToken) {
					checkPublishPermission(accessToken, new PublishDelegate() {

						@Override
						public void PublishDelegate_Success() {
							postComment(comment);
						}
					});
				}

				@Override
				public void onCancel(final String error) {
					CommonDialog.showAlertWithMessages(getActivity(), error);
				}

			});
		}
	}

	private void sharePost() {
		if (UserSingleton.getInstance().getUser().isPublishPremission()) {
			// The post is handed over through a static field on SharePostActivity, and only the
			// page goes in the intent extras.
			SharePostActivity.fbPost = fbPost;
			Intent intent = new Intent(getActivity(), SharePostActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("FbPage", fbPage);
			intent.putExtras(b);
			startActivity(intent);
		} else {
			delegate.FPDDelegate_requestNewPublishPermission(new PublishActionListner() {

				@Override
				public void onPermissionGranted(final String accessToken) {
					checkPublishPermission(accessToken, new PublishDelegate() {

						@Override
						public void PublishDelegate_Success() {
							sharePost();
						}
					});
				}

				@Override
				public void onCancel(final String error) {
					CommonDialog.showAlertWithMessages(getActivity(), error);
				}
			});
		}
	}

	private void likePost() {
		if (UserSingleton.getInstance().getUser().isPublishPremission()) {
			BijRunnable runnable = new BijRunnable() {
				boolean status;
				MyException exception = new MyException();

				@Override
				public void executeTask(BijBackgroundTask.ProgressUpdate update) {
					try {
						// Sends the opposite of the current liked state, so each call toggles the
						// like.
						status = Facebook.postFacebookLike(fbPost.getId(),
								!fbPost.isLike_isLiked(), UserSingleton
										.getInstance().getUser().getFb_token());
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
							// The local state flips only when the call returns true; on false
							// nothing changes and no message is shown.
							fbPost.setLike_isLiked(!fbPost.isLike_isLiked());
							if (fbPost.isLike_isLiked()) {
								postHolder.imgFbFeedLike
										.setImageResource(R.drawable.ic_action_thumb_up_true);
							} else {
								postHolder.imgFbFeedLike
										.setImageResource(R.drawable.ic_action_thumb_up);
							}

							addAutoSortIndexValue(15);
						}
					} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK)
						DialogUtil.showToast(getActivity(), "Network error!");
					else {
						CommonDialog.showAlertWithMessages(getActivity(),
								exception.getMessage());
					}
				}
			};
			// Runs without a progress view; the only visible result is the icon change.
			BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
		} else {
			delegate.FPDDelegate_requestNewPublishPermission(new PublishActionListner() {
				@Override
				public void onPermissionGranted(final String accessToken) {
					checkPublishPermission(accessToken, new PublishDelegate() {
						@Override
						public void PublishDelegate_Success() {
							likePost();
						}
					});
				}

				@Override
				public void onCancel(final String error) {
					CommonDialog.showAlertWithMessages(getActivity(), error);
				}
			});
		}
	}

	
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Empties the list and redraws before loading, so old comments do not stay on screen during
	 * the reload.
	 */
	private SwipeRefreshLayout.OnRefreshListener onListviewCommentRefresh = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			arr.clear();
			postDetailsAdapter.notifyDataSetChanged();
			loadComments();
		}
	};

	private View.OnClickListener onFacebbokFeedClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the id of the tapped view; views with any other id fall through to
			// default and do nothing.
			switch (v.getId()) {
			case R.id.img_feed_video_overlay:
				final String videoId = Facebook.getYoutubeVideoIdFromUrl(fbPost
						.getSource());
				// An empty id from getYoutubeVideoIdFromUrl means the source is played as a
				// Facebook video with the post details; otherwise only the YouTube id and page are
				// passed.
				if (videoId.matches("")) {
					Intent intent = new Intent(getActivity(),
							VideoFacebookActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("videourl", fbPost.getSource());
					bundle.putString("postid", fbPost.getId());
					bundle.putInt("likes", fbPost.getLikes());
					bundle.putInt("comments", fbPost.getComments());
					bundle.putString("caption", fbPost.getMessage());
					bundle.putSerializable("FbPage", fbPage);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							VideoYoutubeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("videourl", videoId);
					bundle.putSerializable("FbPage", fbPage);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			// The pager, the single image and any pager image share one path: video posts open a
			// player, link posts open the link, and the rest open the photo viewer.
			case R.id.imgFeedPager:
			case R.id.img_feed_image1:
			case R.id.imageViewpostDetails:
				if (fbPost.getType() == PlatformEnum.FacebookPostType.video) {
					final String videoId1 = Facebook.getYoutubeVideoIdFromUrl(fbPost
							.getSource());
					if (videoId1.matches("")) {
						Intent intent = new Intent(getActivity(),
								VideoFacebookActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("videourl", fbPost.getSource());
						bundle.putString("postid", fbPost.getId());
						bundle.putInt("likes", fbPost.getLikes());
						bundle.putInt("comments", fbPost.getComments());
						bundle.putString("caption", fbPost.getMessage());
						bundle.putSerializable("FbPage", fbPage);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								VideoYoutubeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("videourl", videoId1);
						bundle.putSerializable("FbPage", fbPage);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else if (fbPost.getType() == PlatformEnum.FacebookPostType.link) {
					// Opens the link with ACTION_VIEW, leaving it to whatever app handles the URL.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(fbPost.getLink()));
					addAutoSortIndexValue(1);
					startActivity(i);
				} else {
					List<Attachment> arr = fbPost.getAttachments();
					ArrayList<String> imageUrls = new ArrayList<String>();
					// The viewer gets the attachment images in order, or else the post picture;
					// the list can be empty if the post has neither.
					if (arr.size() == 0) { // without images
						if (fbPost.getPicture() != null) {
							imageUrls.add(fbPost.getPicture());
						}

					} else { // with images
						for (int i = 0; i < arr.size(); i++) {
							imageUrls.add(arr.get(i).getImage());
						}
					}

					Intent intent = new Intent(getActivity(),
							PhotoViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("imageurl", imageUrls);
					bundle.putString("postid", fbPost.getId());
					bundle.putInt("likes", fbPost.getLikes());
					bundle.putInt("comments", fbPost.getComments());
					bundle.putString("caption", fbPost.getMessage());
					bundle.putSerializable("FbPage", fbPage);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.linearFbFeedLike:
				// Like, comment and share all show the same sign-in alert for guests before doing
				// anything.
				if (UserSingleton.getInstance().getUser().isGuest()) {
					CommonDialog
							.showAlertWithMessages(
									getActivity(),
									"Please sign in using your Facebook account to Comment, Like and Share.");
				} else {
					likePost();
				}
				break;
			case R.id.linearFbFeedComment:
				if (UserSingleton.getInstance().getUser().isGuest()) {
					CommonDialog
							.showAlertWithMessages(
									getActivity(),
									"Please sign in using your Facebook account to Comment, Like and Share.");
				} else {
					((ApplicationVelnedex) getActivity().getApplication())
							.showKeyboard(etxtComment, true);
				}
				break;
			case R.id.linearFbFeedShare:
				if (UserSingleton.getInstance().getUser().isGuest()) {
					CommonDialog
							.showAlertWithMessages(
									getActivity(),
									"Please sign in using your Facebook account to Comment, Like and Share.");
				} else {
					sharePost();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * List adapter for the comment rows; it reads the fragment's comment list directly, so every
	 * change to that list must be followed by notifyDataSetChanged.
	 */
	private class PostDetailsAdapter extends BaseAdapter {
		Context context;

		public PostDetailsAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public FbComment getItem(int position) {
			return arr.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, since comments have no stable numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a row and caches its views in a tag only when the list gives no view to
			// reuse; reused rows take their holder from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row_comment_feed,
						parent, false);
				holder = new ViewHolder();
				holder.imgProfilePic = (ImageView) convertView
						.findViewById(R.id.img_profile_pic);
				holder.txtProfileName = (TextView) convertView
						.findViewById(R.id.txt_profile_name1);
				holder.txtFeedTimestamp = (TextView) convertView
						.findViewById(R.id.txt_feed_timestamp);
				holder.txtFeedLikes = (TextView) convertView
						.findViewById(R.id.txtPageFeedLikes);
				holder.txtMessage = (TextView) convertView
						.findViewById(R.id.txtCmtFeedMessage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FbComment fbComment = getItem(position);

			// Every field is set on each call, because a reused row still shows the previous
			// comment.
			String url = Facebook.getProfileUrlSmall(fbComment.getFrom_id());
			loadProfileImage(url, holder.imgProfilePic);
			holder.txtProfileName.setText(fbComment.getFrom_name());
			holder.txtFeedTimestamp
					.setText(CommonClass.getFormatedDateString(CommonClass
							.getDateFromString(fbComment.getCreated_at())));
			holder.txtFeedLikes.setText(fbComment.getLike_count() + " Likes");
			holder.txtMessage.setText(fbComment.getMessage());

			return convertView;
		}

		private void loadProfileImage(final String url,
				final ImageView imageView) {
			// A failed load makes the picture tappable to retry; a successful load replaces any
			// retry listener left from an earlier failure with one that does nothing.
			SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadProfileImage(url, imageView);
						}
					});
				}
			};
			ImageLoader.getInstance().displayImage(url, imageView,
					ApplicationVelnedex.getRoundedImageOption(), listener);
		}

		/**
		 * Views of one comment row, cached on the row through setTag.
		 */
		private class ViewHolder {
			ImageView imgProfilePic;
			TextView txtProfileName;
			TextView txtFeedTimestamp;
			TextView txtFeedLikes;
			TextView txtMessage;
		}
	}

	/**
	 * Views of the post header, filled once in initView.
	 */
	private class ViewHolder {
		RelativeLayout fbFeedImageContainer;
		ImageView imgProfilePic;
		ImageView imgFeedImage1;
		ImageView imgFeedImageThumbnail;
		TextView txtProfileName;
		TextView txtFeedTimestamp;
		TextView txtFeedStatusMsg;
		TextView txtFeedUrl;
		TextView txtFeedStatusStory;
		TextView txtFeedCounts;
		ProgressBar progressBar;
		ImageView imgFeedVideoOverlay;
		LinearLayout btnLike;
		LinearLayout btnComment;
		LinearLayout btnShare;
		ImageView imgFbFeedLike;
		TextView txtComment;
		TextView txtLikes;
		BViewPager imagePager;
	}

	/**
	 * Pager adapter that shows each attachment image full size in the multi-image case.
	 */
	class ImageAdapter extends PagerAdapter {
		Context mContext;
		List<Attachment> arr;
		LayoutInflater mLayoutInflater;

		public ImageAdapter(Context context, List<Attachment> arr) {
			mContext = context;
			this.arr = arr;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page view itself, so identity is the right
			// match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.row_image_pager,
					container, false);
			// The image view in the page layout is cast to TouchImageView, so that layout must use
			// that class.
			ImageView imageView = (TouchImageView) itemView
					.findViewById(R.id.imageViewpostDetails);
			BProgressBar progressBar = (BProgressBar) itemView
					.findViewById(R.id.progressBarImageView);
			// Tints the page spinner with a fixed ARGB color.
			progressBar.getIndeterminateDrawable().setColorFilter(
					0xFF2196F3, PorterDuff.Mode.MULTIPLY);
			loadFeedImage(arr.get(position).getImage(), imageView, progressBar);
			imageView.setBackgroundColor(Color.WHITE);

			container.addView(itemView);

			// Same sizing as the single attachment in setData: fit the width, then shrink both
			// sides to fit Vh if the image is too tall.
			float r1 =((float) Vw/(float) arr.get(position).getWidth());
			float r2 =((float) arr.get(position).getHeight()/(float) arr.get(position).getWidth());
			int Ih = (int) ((float) arr.get(position).getWidth()*(r1*r2));
			int Iw = Vw;

			if(Vh<Ih)
			{
				float r3 = (float)Vh/(float)Ih;
				Ih = Vh;
				Iw = (int)((float)Iw*r3);
			}

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Iw, Ih);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The size is applied to the whole pager, not the page, so the page created last sets
			// the pager's size.
			postHolder.imagePager.setLayoutParams(param);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires the root of row_image_pager to be a RelativeLayout.
			container.removeView((RelativeLayout) object);
		}
	}

	/**
	 * Loads an image into a view while showing the given spinner; on failure the spinner hides and
	 * tapping the image retries the same URL.
	 */
	private void loadFeedImage(final String url, final ImageView imageView,
			final ProgressBar progressBar) {
		SimpleImageLoadingListener listner = new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadFeedImage(url, imageView, progressBar);
					}
				});
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				progressBar.setVisibility(View.GONE);
			}
		};

		ImageLoader.getInstance().displayImage(url, imageView, listner);
	}

	/**
	 * Returns the first bitmap that the image loader's memory cache holds for the URL, or null
	 * when there is none; an empty result makes get(0) throw, and the catch turns that into null.
	 */
	private Bitmap getBitmapFromCache(final String url) {
		Bitmap bitmap = null;
		try {
			List<Bitmap> bmp = MemoryCacheUtils.findCachedBitmapsForImageUri(
					url, ImageLoader.getInstance().getMemoryCache());
			bitmap = bmp.get(0);
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Must be implemented by the host activity; it gets a new publish token and reports the result
	 * through the listener.
	 */
	public interface FragmentPostDetailsDelegate {
		void FPDDelegate_requestNewPublishPermission(PublishActionListner listner);
	}

}
