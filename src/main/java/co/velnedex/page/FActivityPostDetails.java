/*
 * Shows one Facebook post in a header above a list of its comments, and lets a signed-in user
 * like, share or comment on it. onCreate reads the page from the intent and sizes images from the
 * screen. initView builds the header and list, then setData fills the header from the static post
 * and starts the first comment load. Comments are fetched on background tasks into the shared list
 * arr, which PostDetailsAdapter draws; pull-to-refresh reloads from scratch and stopping at the
 * list's end appends the next batch. Like, share and comment need publish permission: without it
 * they request it through the Facebook session, and onSessionStateChange hands the new token to
 * the pending PublishActionListner, which verifies it, saves the user and retries the action.
 */
package co.velnedex.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import co.velnedex.page.V3.Home.posts.photo.PhotoViewerActivity;
import co.velnedex.page.V3.Home.posts.share.SharePostActivity;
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

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FActivityPostDetails extends ActionBarActivity implements AbsListView.OnScrollListener {

	/**
	 * Static, so it is filled before this activity starts and is never assigned here; setData and
	 * every click handler dereference it, so it must be non-null by onCreate.
	 */
	static FbPost					fbPost;
	/**
	 * Backing list for PostDetailsAdapter: loadComments replaces its contents, loadMoreComments
	 * appends to it and pull-to-refresh clears it.
	 */
	List<FbComment>					arr;
	ListView						listViewComments;
	PostDetailsAdapter				postDetailsAdapter;

	EditText						etxtComment;
	ImageButton						btnSendComment;

	/**
	 * Every lifecycle callback below forwards to this helper so the Facebook session and
	 * permission requests can complete across pauses and restarts.
	 */
	public UiLifecycleHelper		uiHelper;
	FbPage							fbPage;
	BProgressBar					progressBar;
	ProgressDialog					progressDialog;
	/**
	 * Set true just before a publish permission request; onSessionStateChange clears it on the
	 * first OPENED or OPENED_TOKEN_UPDATED state, so the pending listener fires once per request
	 * and later session updates do nothing.
	 */
	boolean							isSessionOpeningForPublish;
	/**
	 * The action to resume once permission arrives; postComment, sharePost and likePost each
	 * overwrite it, so only the most recent request is resumed.
	 */
	PublishActionListner			publishActionListner;
	/**
	 * Created in setData for the current post id and reused by loadComments and loadMoreComments,
	 * so setData must run before either.
	 */
	FacebookComment					facebookComment;

	SwipeRefreshLayout				mSwipeRefreshLayout;

	ViewHolder						postHolder;

	TextView						txtLikes, txtComment;
	ViewGroup						header;
	/**
	 * Screen width and two thirds of the screen height, set in onCreate before initView; setData
	 * and ImageAdapter size post images against these.
	 */
	int								viewWidth, viewHeight;

	/**
	 * Shared by uiHelper and every publish permission request, so all session state changes reach
	 * onSessionStateChange.
	 */
	public Session.StatusCallback	callback	= new Session.StatusCallback() {
													@Override
													public void call(Session session, SessionState state, Exception exception) {
														onSessionStateChange(session, state, exception);
													}
												};

	/**
	 * Empties the list and redraws at once so stale comments vanish, then loadComments fetches a
	 * fresh first batch and stops the spinner when it finishes.
	 */
	private SwipeRefreshLayout.OnRefreshListener	onListviewCommentRefresh	= new SwipeRefreshLayout.OnRefreshListener() {
																					@Override
																					public void onRefresh() {
																						arr.clear();
																						postDetailsAdapter.notifyDataSetChanged();
																						loadComments();
																					}
																				};

	/**
	 * One handler for the header buttons and post images, chosen by view id; loadFeedImage
	 * reattaches it after an image loads, because a failed load replaces it with a retry listener.
	 */
	private View.OnClickListener					onFacebbokFeedClick			= new View.OnClickListener() {

																					public void onClick(View v) {
																						switch (v.getId())
																						{
																						case R.id.linearFbFeedComment:

																							// Guests get an alert instead of any action; the
																							// like and share cases repeat this check.
																							if (UserSingleton.getInstance().getUser().isGuest()) {
																								CommonDialog.showAlertWithMessages(FActivityPostDetails.this, "Please sign in using your Facebook account to Comment, Like and Share.");
																								break;
																							}

																							((ApplicationVelnedex) getApplication()).showKeyboard(etxtComment, true);

																							break;

																						case R.id.linearFbFeedLike:

																							if (UserSingleton.getInstance().getUser().isGuest()) {
																								CommonDialog.showAlertWithMessages(FActivityPostDetails.this, "Please sign in using your Facebook account to Comment, Like and Share.");
																								break;
																							}

																							likePost();
																							break;

																						case R.id.linearFbFeedShare:

																							if (UserSingleton.getInstance().getUser().isGuest()) {
																								CommonDialog.showAlertWithMessages(FActivityPostDetails.this, "Please sign in using your Facebook account to Comment, Like and Share.");
																								break;
																							}

																							sharePost();
																							break;

																						case R.id.img_feed_video_overlay:

																							Facebook.getYoutubeVideoIdFromUrl(fbPost.getSource());
																							break;

																						case R.id.imageViewpostDetails:
																						case R.id.imgFeedPager:
																						case R.id.img_feed_image1:

																							// image clicks on a video post do nothing
																							if (fbPost.getType() == PlatformEnum.FacebookPostType.link) {
																								// Link posts open their link with an ACTION_VIEW
																								// intent, and following it adds 1 to the page's
																								// auto-sort index.
																								Intent i = new Intent(Intent.ACTION_VIEW);
																								i.setData(Uri.parse(fbPost.getLink()));

																								addAutoSortIndexValue(1);
																								startActivity(i);
																							}
																							else if (fbPost.getType() != PlatformEnum.FacebookPostType.video) {
																								// Other non-video posts collect image URLs: each
																								// attachment's image in order, or the single post
																								// picture when there are none. With neither, the
																								// photo viewer still starts, with an empty list.
																								List<Attachment> attachments = fbPost.getAttachments();

																								ArrayList<String> imageUrls = new ArrayList<String>();

																								if (attachments.size() == 0) {
																									if (fbPost.getPicture() != null) {
																										imageUrls.add(fbPost.getPicture());
																									}

																								}
																								else {

																									for (int i = 0; i < attachments.size(); i++) {
																										imageUrls.add(attachments.get(i).getImage());
																									}

																								}

																								Intent intent = PhotoViewerActivity.getStartIntent(FActivityPostDetails.this, fbPage, fbPost, imageUrls);
																								startActivity(intent);
																							}

																							break;

																						default:
																							break;
																						}
																					}
																				};

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		// activateApp here and deactivateApp in onPause are paired so app event logging tracks
		// when this screen is in front.
		AppEventsLogger.activateApp(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook login and permission screens return here; uiHelper passes the result to the
		// session, which then reports through callback.
		super.onActivityResult(requestCode, resultCode, data);
		// A publish permission request completes through the helper.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reacts to session changes from both the lifecycle helper and permission requests. An opened
	 * or token-updated session resumes work only when a publish request is pending, passing the
	 * fresh access token on; a closed session ends the activity.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.equals(SessionState.OPENED)) {
			if (isSessionOpeningForPublish) {
				isSessionOpeningForPublish = false;
				publishActionListner.onPermissionGranted(session.getAccessToken());
			}
		}
		else if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			if (isSessionOpeningForPublish) {
				isSessionOpeningForPublish = false;
				publishActionListner.onPermissionGranted(session.getAccessToken());
			}
		}
		else if (state.isClosed()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created and restored first so the session is ready before any permission
		// request can be made.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		setContentView(R.layout.activity_post_details);

		// The "FbPage" extra is required: setCustomNavigationBar reads its category and name, and
		// addAutoSortIndexValue its ids, so a missing bundle leaves fbPage null.
		Bundle b = getIntent().getExtras();

		boolean isComment = false;

		if (b != null) {
			fbPage = (FbPage) b.getSerializable("FbPage");

			isComment = b.getBoolean("isForComment ");
		}
		setCustomNavigationBar(getSupportActionBar());

		progressDialog = new ProgressDialog(this);

		// Worked example: a 1080x1920 screen gives viewWidth 1080 and viewHeight (1920/3)*2 =
		// 1280. The integer division runs first, so a height of 1000 gives 333*2 = 666.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		viewWidth = size.x;
		viewHeight = (size.y / 3) * 2;

		// initView must come before setData, which writes into the header views and adapter that
		// initView creates.
		initView();
		setData(fbPost);

		// When the intent asks for commenting, the keyboard opens on the comment box straight
		// away.
		if (isComment) {
			((ApplicationVelnedex) getApplication()).showKeyboard(etxtComment, true);
		}

		// Opening a post adds 1 to the page's auto-sort index.
		addAutoSortIndexValue(1);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up button is handled here; every other item goes to the superclass, whose
		// answer is returned.
		boolean handled = true;
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Up navigation is shown without the app icon, and onOptionsItemSelected finishes on it. Title
	 * and subtitle come from the page, though setData replaces the subtitle with the post's
	 * message when it has one.
	 */
	private void setCustomNavigationBar(ActionBar actionBar) {

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setSubtitle(fbPage.getCategory());
		actionBar.setTitle(fbPage.getName());

	}

	private void initView() {

		listViewComments = (ListView) findViewById(R.id.listViewComments);

		progressBar = CommonDialog.createMedium(this);

		// Inflated with the list as parent only for layout params; addHeaderView with isSelectable
		// false keeps the header from acting as a selectable row.
		header = (ViewGroup) getLayoutInflater().inflate(R.layout.view_post_details_header, listViewComments, false);

		// The footer spinner is handed to the comment-loading tasks. Header and footer both count
		// in totalItemCount, which onScroll compares against.
		listViewComments.addFooterView(progressBar);
		listViewComments.addHeaderView(header, null, false);
		// This activity is the scroll listener, and paging is driven from onScrollStateChanged.
		listViewComments.setOnScrollListener(this);

		etxtComment = (EditText) findViewById(R.id.etxtComment);
		btnSendComment = (ImageButton) findViewById(R.id.btnCommentSend);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_listviewComments);

		// Color of the refresh indicator
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0472c6"));

		// postHolder holds the header's views, looked up once; setData, likePost and ImageAdapter
		// all write through it.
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
		// The header image spinner starts hidden; loadFeedImage shows it when a load begins.
		postHolder.progressBar.setVisibility(View.GONE);

		txtComment = (TextView) header.findViewById(R.id.txtPostdetailsComment);
		txtLikes = (TextView) header.findViewById(R.id.txtPostdetailsLike);

		arr = new ArrayList<FbComment>();
		postDetailsAdapter = new PostDetailsAdapter(this);

		listViewComments.setAdapter(postDetailsAdapter);

		postHolder.btnComment.setOnClickListener(onFacebbokFeedClick);
		postHolder.btnLike.setOnClickListener(onFacebbokFeedClick);
		postHolder.btnShare.setOnClickListener(onFacebbokFeedClick);
		postHolder.imgFeedImage1.setOnClickListener(onFacebbokFeedClick);
		postHolder.imgFeedVideoOverlay.setOnClickListener(onFacebbokFeedClick);
		postHolder.imagePager.setOnClickListener(onFacebbokFeedClick);

		btnSendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (UserSingleton.getInstance().getUser().isGuest()) {
					CommonDialog.showAlertWithMessages(FActivityPostDetails.this, "Please sign in using your Facebook account to Comment, Like and Share.");
					return;
				}

				// matches("") is true only for an exactly empty string, so text made only of
				// spaces is still sent.
				if (etxtComment.getText().toString().matches("")) {
					CommonDialog.showAlertWithMessages(FActivityPostDetails.this, "Enter your comment?");
				}
				else {
					postComment(etxtComment.getText().toString());
				}
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(onListviewCommentRefresh);

	}

	/**
	 * Returns the first memory-cached bitmap for the URL, or null when none is cached: get(0) on
	 * an empty result throws and the catch leaves bitmap null. Any other failure also yields null.
	 */
	private Bitmap getBitmapFromCache(String url) {

		Bitmap bitmap = null;

		try {

			List<Bitmap> listBitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			bitmap = listBitmaps.get(0);

		}
		catch (Exception e) {
		}

		return bitmap;
	}

	/**
	 * Fills the header from the post and starts the first comment load; the parameter shadows the
	 * static field but is the same post in the only call, from onCreate.
	 */
	private void setData(FbPost fbPost) {

		// Comment loading for this post needs this object, so it is made before loadComments runs
		// at the end.
		facebookComment = new FacebookComment(fbPost.getId());

		String url = Facebook.getProfileUrl(fbPost.getFrom().getId());
		ImageLoader.getInstance().displayImage(url, postHolder.imgProfilePic, ApplicationVelnedex.getRoundedImageOption());

		postHolder.txtProfileName.setText(fbPost.getFrom().getName());
		postHolder.txtFeedTimestamp.setText(CommonClass.getFormatedDateString(CommonClass.getDateFromString(fbPost.getCreated_time())));

		// message
		if ((fbPost.getMessage()) == null) {
			postHolder.txtFeedStatusMsg.setVisibility(View.GONE);
		}
		else {
			postHolder.txtFeedStatusMsg.setText(fbPost.getMessage());
			postHolder.txtFeedStatusMsg.setVisibility(View.VISIBLE);
			// A message also becomes the action bar subtitle, replacing the page category set
			// earlier.
			getSupportActionBar().setSubtitle(fbPost.getMessage());
		}

		// story
		if ((fbPost.getStory()) == null) {
			postHolder.txtFeedStatusStory.setVisibility(View.GONE);
		}
		else {
			postHolder.txtFeedStatusStory.setText(fbPost.getStory());
			postHolder.txtFeedStatusStory.setVisibility(View.VISIBLE);
		}

		// URL
		if ((fbPost.getLink()) == null) {
			postHolder.txtFeedUrl.setVisibility(View.GONE);
		}
		else {
			postHolder.txtFeedUrl.setVisibility(View.GONE);
		}

		// Only video posts show the play overlay; image taps on them do nothing in the click
		// handler.
		if (fbPost.getType() == PlatformEnum.FacebookPostType.video) {
			postHolder.imgFeedVideoOverlay.setVisibility(View.VISIBLE);
		}
		else {
			postHolder.imgFeedVideoOverlay.setVisibility(View.GONE);
		}

		postHolder.txtFeedCounts.setVisibility(View.GONE);

		// Three layouts: no attachments shows the post picture, or hides the image area when there
		// is none; one attachment shows a single sized image; two or more use the swipeable pager.
		List<Attachment> attachments = fbPost.getAttachments();

		if (attachments.size() == 0) {

			if (fbPost.getPicture() == null) {
				postHolder.imgFeedImage1.setVisibility(View.GONE);
				postHolder.fbFeedImageContainer.setVisibility(View.GONE);
			}
			else {
				postHolder.imgFeedImage1.setVisibility(View.VISIBLE);
				postHolder.fbFeedImageContainer.setVisibility(View.VISIBLE);
				loadFeedImage(fbPost.getPicture(), postHolder.imgFeedImage1, postHolder.progressBar);
			}

		}
		else {

			postHolder.fbFeedImageContainer.setVisibility(View.VISIBLE);

			if (attachments.size() == 1) {
				postHolder.imgFeedImage1.setVisibility(View.VISIBLE);
				postHolder.imagePager.setVisibility(View.GONE);

				// If the post picture is already in the memory cache, it shows as a placeholder
				// under the full-size attachment image while that loads.
				Bitmap bmp = getBitmapFromCache(fbPost.getPicture());
				if (bmp != null) {
					postHolder.imgFeedImageThumbnail.setImageBitmap(bmp);
					postHolder.imgFeedImageThumbnail.setVisibility(View.VISIBLE);
				}

				loadFeedImage(attachments.get(0).getImage(), postHolder.imgFeedImage1, postHolder.progressBar);

				// Scales to full width, then caps the height. Example: an 800x600 attachment with
				// width 1080 and cap 1280 gives widthRatio 1.35, heightRatio 0.75, height
				// 800*1.0125 = 810, under the cap, so 1080x810. The product reduces to
				// viewWidth*height/width.
				float widthRatio = (float) viewWidth / (float) attachments.get(0).getWidth();
				float heightRatio = (float) attachments.get(0).getHeight() / (float) attachments.get(0).getWidth();
				int imageHeight = (int) (attachments.get(0).getWidth() * (widthRatio * heightRatio));
				int imageWidth = viewWidth;

				// Tall image example: 600x1200 gives height 2160, above 1280, so scaleRatio is
				// 1280/2160, about 0.593, and the width shrinks to about 640, keeping the aspect
				// ratio.
				if (viewHeight < imageHeight) {
					float scaleRatio = (float) viewHeight / (float) imageHeight;
					imageHeight = viewHeight;
					imageWidth = (int) (imageWidth * scaleRatio);
				}

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				postHolder.imgFeedImage1.setLayoutParams(param);

				// The placeholder thumbnail takes the same size and centring so it lines up under
				// the full image.
				postHolder.imgFeedImageThumbnail.setLayoutParams(param);

			}
			else {
				postHolder.imgFeedImage1.setVisibility(View.GONE);
				postHolder.imagePager.setVisibility(View.VISIBLE);

				// Each page resizes the pager itself when it is instantiated, so no size is set
				// here.
				ImageAdapter imageAdapter = new ImageAdapter(this, attachments);
				postHolder.imagePager.setAdapter(imageAdapter);
			}
		}

		// The icon reflects the liked state as loaded; likePost flips both once the server
		// confirms.
		if (fbPost.isLike_isLiked()) {
			postHolder.imgFbFeedLike.setImageResource(R.drawable.ic_action_thumb_up_true);
		}
		else {
			postHolder.imgFbFeedLike.setImageResource(R.drawable.ic_action_thumb_up);
		}

		// Counts come from the post as loaded; posting a comment or liking here does not change
		// them.
		txtComment.setText(CommonClass.getFormatedNumber(fbPost.getComments()) + " Comments");
		txtLikes.setText(CommonClass.getFormatedNumber(fbPost.getLikes()) + " Likes");

		loadComments();

	}

	/**
	 * Fetches the first batch of comments, FRESH, with the app token on a background task. Success
	 * replaces arr wholesale, so calling this again after a refresh or a new comment never
	 * duplicates rows. A network failure shows a toast, any other failure an alert with its
	 * message, and the refresh spinner stops in every case.
	 */
	private void loadComments() {

		BijRunnable runnable = new BijRunnable() {
			// postexecuteTask treats type NONE as success, so each catch sets a type to mark
			// failure; arrTemp then stays empty and is ignored.
			MyException			exception	= new MyException();
			List<FbComment>		arrTemp		= new ArrayList<FbComment>();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {

				try {
					arrTemp = facebookComment.getComments(UserSingleton.getInstance().getAppToken(), PlatformEnum.FbFeedLoadType.FRESH);
				}
				catch (IOException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getMessage());
				}
				catch (JSONException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
					exception.setMessage(e.getMessage());
				}
				catch (Exception e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getMessage());
				}

			}

			@Override
			public void postexecuteTask() {

				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					arr.clear();
					arr.addAll(arrTemp);
					postDetailsAdapter.notifyDataSetChanged();
				}
				else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
					DialogUtil.showToast(FActivityPostDetails.this, "Network error!");
				}
				else {
					DialogUtil.showAlertWithMessages(FActivityPostDetails.this, exception.getMessage());
				}

				mSwipeRefreshLayout.setRefreshing(false);

			}
		};

		// The list footer spinner is handed to the task for this load.
		BijBackgroundTask task = new BijBackgroundTask(this, progressBar);

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);

	}

	/**
	 * True while the last adapter row, the footer spinner, is on screen; onScroll sets it and
	 * onScrollStateChanged reads it.
	 */
	private boolean	isListCommentEnd;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Paging runs only when scrolling comes to rest at the end, not on every onScroll frame;
		// each such stop starts another NEXT load.
		if (scrollState == SCROLL_STATE_IDLE && isListCommentEnd) {
			loadMoreComments();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Example: with a header, 13 comments and a footer, totalItemCount is 15; rows 10 to 14
		// visible give 10+5 = 15, so the end is reached.
		int lastItem = firstVisibleItem + visibleItemCount;

		if (lastItem == totalItemCount) {
			isListCommentEnd = true;
		}
		else {
			isListCommentEnd = false;
		}

	}

	/**
	 * Same flow as loadComments, but asks for the NEXT batch and appends to arr instead of
	 * replacing it, and leaves the refresh spinner alone.
	 */
	private void loadMoreComments() {

		BijRunnable runnable = new BijRunnable() {
			MyException			exception	= new MyException();
			List<FbComment>		arrTemp		= new ArrayList<FbComment>();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {

				try {
					arrTemp = facebookComment.getComments(UserSingleton.getInstance().getAppToken(), PlatformEnum.FbFeedLoadType.NEXT);
				}
				catch (IOException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getMessage());
				}
				catch (JSONException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
					exception.setMessage(e.getMessage());
				}
				catch (Exception e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getMessage());
				}

			}

			@Override
			public void postexecuteTask() {
				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					arr.addAll(arrTemp);
					postDetailsAdapter.notifyDataSetChanged();
				}
				else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
					DialogUtil.showToast(FActivityPostDetails.this, "Network error!");
				}
				else {
					CommonDialog.showAlertWithMessages(FActivityPostDetails.this, exception.getMessage());
				}

			}
		};

		BijBackgroundTask task = new BijBackgroundTask(this, progressBar);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}

	/**
	 * With publish permission recorded, posts the text with the user's own token. Without it,
	 * requests the permission and retries this method with the same text once the token is
	 * confirmed.
	 */
	private void postComment(final String comment) {

		if (UserSingleton.getInstance().getUser().isPublishPremission()) {

			progressDialog.setMessage("Posting your comment...");
			// The dialog stays up until postexecuteTask dismisses it, whatever the outcome.
			progressDialog.show();

			BijRunnable runnable = new BijRunnable() {
				MyException	exception	= new MyException();

				@Override
				public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
					try {
						Facebook.postFacebookComment(fbPost.getId(), comment, UserSingleton.getInstance().getUser().getFb_token());
					}
					catch (IOException e) {
						e.printStackTrace();
						exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
						exception.setMessage(e.getMessage());
					}
					catch (Exception e) {
						e.printStackTrace();
						exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
						exception.setMessage(e.getMessage());
					}

				}

				@Override
				public void postexecuteTask() {
					if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
						// On success, reloads comments from scratch so the new one shows, clears
						// the box and adds 30 to the page's auto-sort index.
						loadComments();
						etxtComment.setText("");
						DialogUtil.showToast(FActivityPostDetails.this, "Comment posted successfully");

						addAutoSortIndexValue(30);
					}
					else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
						DialogUtil.showToast(FActivityPostDetails.this, "Network error!");
					}
					else {
						CommonDialog.showAlertWithMessages(FActivityPostDetails.this, exception.getMessage());
					}
					progressDialog.dismiss();

				}
			};

			BijBackgroundTask task = new BijBackgroundTask(this, progressBar);

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);

			((ApplicationVelnedex) getApplication()).showKeyboard(etxtComment, false);
		}
		else {

			// The flag must be set before the request so onSessionStateChange knows to call the
			// listener below.
			isSessionOpeningForPublish = true;

			// Called from onSessionStateChange with the new token; before trusting it, a
			// background task asks Facebook whether the token really carries publish permission.
			publishActionListner = new PublishActionListner() {
				public void onPermissionGranted(final String accessToken) {

					BijRunnable runnable = new BijRunnable() {

						boolean		status;
						MyException	exception	= new MyException();

						@Override
						public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
							try {
								status = Facebook.checkPublishPermission(accessToken);
							}
							catch (IOException e) {
								e.printStackTrace();
								exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
								exception.setMessage(e.getMessage());
							}
							catch (Exception e) {
								e.printStackTrace();
								exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
								exception.setMessage(e.getMessage());
							}
						}

						@Override
						public void postexecuteTask() {
							if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
								if (status) {
									// The token and flag are stored on the user and saved, so the
									// retried postComment takes the permitted branch and later
									// actions skip the request.
									UserSingleton.getInstance().getUser().setFb_token(accessToken);
									UserSingleton.getInstance().getUser().setPublishPremission(true);
									((ApplicationVelnedex) getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
									postComment(comment);
								}
								else {
									CommonDialog.showAlertWithMessages(FActivityPostDetails.this, "No publish permission get");
								}
							}
							else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
								DialogUtil.showToast(FActivityPostDetails.this, "Network error!");
							}
							else {
								CommonDialog.showAlertWithMessages(FActivityPostDetails.this, exception.getMessage());
							}
						}
					};

					BijBackgroundTask task = new BijBackgroundTask(FActivityPostDetails.this, null);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
				}

				public void onCancel(String error) {
					CommonDialog.showAlertWithMessages(FActivityPostDetails.this, error);
				}

			};

			// ask for the publish permission
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions"));
			// The shared callback routes the outcome into onSessionStateChange; the permission
			// screen's result itself comes back through onActivityResult and uiHelper.
			newPermissionsRequest.setCallback(callback);
			Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);

		}
	}

	/**
	 * Hands the post to SharePostActivity through its static field and the page through the
	 * "FbPage" extra. Without publish permission it runs the same request-and-verify steps as
	 * postComment, then calls itself again.
	 */
	private void sharePost() {

		if (UserSingleton.getInstance().getUser().isPublishPremission()) {

			SharePostActivity.fbPost = fbPost;

			Intent intent = new Intent(this, SharePostActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("FbPage", fbPage);
			intent.putExtras(b);
			startActivity(intent);

		}
		else {

			isSessionOpeningForPublish = true;

			publishActionListner = new PublishActionListner() {
				public void onPermissionGranted(final String accessToken) {

					BijRunnable runnable = new BijRunnable() {

						boolean		status;
						MyException	exception	= new MyException();

						@Override
						public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
							try {
								status = Facebook.checkPublishPermission(accessToken);
							}
							catch (IOException e) {
								e.printStackTrace();
								exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
								exception.setMessage(e.getMessage());
							}
							catch (Exception e) {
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
									((ApplicationVelnedex) getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
									sharePost();
								}
								else {
									CommonDialog.showAlertWithMessages(FActivityPostDetails.this, "No publish permission get");
								}
							}
							else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
								DialogUtil.showToast(FActivityPostDetails.this, "Network error!");
							}
							else {
								CommonDialog.showAlertWithMessages(FActivityPostDetails.this, exception.getMessage());
							}
						}
					};

					BijBackgroundTask task = new BijBackgroundTask(FActivityPostDetails.this, null);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
				}

				public void onCancel(String error) {
					CommonDialog.showAlertWithMessages(FActivityPostDetails.this, error);
				}

			};

			// ask for the publish permission
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions"));
			newPermissionsRequest.setCallback(callback);
			Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
		}

	}

	/**
	 * Toggles the like by sending the opposite of the current liked state with the user's token.
	 * Only when the call returns true do the local state and icon flip and 15 go to the auto-sort
	 * index; a false status shows nothing.
	 */
	private void likePost() {

		if (UserSingleton.getInstance().getUser().isPublishPremission()) {

			BijRunnable runnable = new BijRunnable() {

				boolean		status;
				MyException	exception	= new MyException();

				@Override
				public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
					try {
						status = Facebook.postFacebookLike(fbPost.getId(), !fbPost.isLike_isLiked(), UserSingleton.getInstance().getUser().getFb_token());
					}
					catch (IOException e) {
						e.printStackTrace();
						exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
						exception.setMessage(e.getMessage());
					}
					catch (Exception e) {
						e.printStackTrace();
						exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
						exception.setMessage(e.getMessage());
					}

				}

				@Override
				public void postexecuteTask() {
					if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
						if (status) {
							fbPost.setLike_isLiked(!fbPost.isLike_isLiked());
							if (fbPost.isLike_isLiked()) {
								postHolder.imgFbFeedLike.setImageResource(R.drawable.ic_action_thumb_up_true);
							}
							else {
								postHolder.imgFbFeedLike.setImageResource(R.drawable.ic_action_thumb_up);
							}
							addAutoSortIndexValue(15);
						}
					}
					else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
						DialogUtil.showToast(FActivityPostDetails.this, "Network error!");
					}
					else {
						CommonDialog.showAlertWithMessages(FActivityPostDetails.this, exception.getMessage());
					}
				}
			};

			// No progress view is passed, so a like runs without the list footer spinner.
			BijBackgroundTask task = new BijBackgroundTask(this, null);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
		}
		else {

			// Permission path identical to postComment's, ending by calling likePost again so the
			// toggle runs with the new token.
			isSessionOpeningForPublish = true;

			publishActionListner = new PublishActionListner() {
				public void onPermissionGranted(final String accessToken) {

					BijRunnable runnable = new BijRunnable() {

						boolean		status;
						MyException	exception	= new MyException();

						@Override
						public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
							try {
								status = Facebook.checkPublishPermission(accessToken);
							}
							catch (IOException e) {
								e.printStackTrace();
								exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
								exception.setMessage(e.getMessage());
							}
							catch (Exception e) {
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
									((ApplicationVelnedex) getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
									likePost();
								}
								else {
									CommonDialog.showAlertWithMessages(FActivityPostDetails.this, "No publish permission get");
								}
							}
							else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
								DialogUtil.showToast(FActivityPostDetails.this, "Network error!");
							}
							else {
								CommonDialog.showAlertWithMessages(FActivityPostDetails.this, exception.getMessage());
							}
						}
					};

					BijBackgroundTask task = new BijBackgroundTask(FActivityPostDetails.this, null);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
				}

				public void onCancel(String error) {
					CommonDialog.showAlertWithMessages(FActivityPostDetails.this, error);
				}

			};

			// ask for the publish permission
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions"));
			newPermissionsRequest.setCallback(callback);
			Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);

		}
	}

	/**
	 * Draws one row per entry in arr; the item id is just the position.
	 */
	private class PostDetailsAdapter extends BaseAdapter {

		Context	context;

		public PostDetailsAdapter(Context context) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

			// Recycled rows keep their holder in the tag, so only new rows are inflated and
			// searched for views.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.row_comment_feed, parent, false);

				holder = new ViewHolder();
				holder.imgProfilePic = (ImageView) convertView.findViewById(R.id.img_profile_pic);
				holder.txtProfileName = (TextView) convertView.findViewById(R.id.txt_profile_name1);
				holder.txtFeedTimestamp = (TextView) convertView.findViewById(R.id.txt_feed_timestamp);
				holder.txtFeedLikes = (TextView) convertView.findViewById(R.id.txtPageFeedLikes);
				holder.txtMessage = (TextView) convertView.findViewById(R.id.txtCmtFeedMessage);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			FbComment fbComment = getItem(position);
			String url = Facebook.getProfileUrlSmall(fbComment.getFrom_id());
			loadProfileImage(url, holder.imgProfilePic);
			holder.txtProfileName.setText(fbComment.getFrom_name());
			holder.txtFeedTimestamp.setText(CommonClass.getFormatedDateString(CommonClass.getDateFromString(fbComment.getCreated_at())));
			holder.txtFeedLikes.setText(fbComment.getLike_count() + " Likes");
			holder.txtMessage.setText(fbComment.getMessage());
			return convertView;
		}

		/**
		 * A failed avatar load turns the image into a tap-to-retry button. A successful load sets
		 * an empty click listener, which also clears a retry listener left on a recycled view.
		 */
		private void loadProfileImage(final String url, final ImageView imageView) {
			SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadProfileImage(url, imageView);
						}
					});
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}
			};

			ImageLoader.getInstance().displayImage(url, imageView, ApplicationVelnedex.getRoundedImageOption(), listener);

		}

		/**
		 * Row-level holder for one comment, separate from the outer ViewHolder used for the post
		 * header.
		 */
		private class ViewHolder {
			ImageView	imgProfilePic;
			TextView	txtProfileName, txtFeedTimestamp, txtFeedLikes, txtMessage;
		}

	}

	/**
	 * References into the post header, looked up once in initView.
	 */
	private class ViewHolder {
		ImageView		imgProfilePic, imgFeedImage1, imgFbFeedLike;
		RelativeLayout	fbFeedImageContainer;
		ImageView		imgFeedVideoOverlay;
		BViewPager		imagePager;
		ProgressBar		progressBar;
		TextView		txtProfileName, txtFeedTimestamp, txtFeedStatusMsg, txtFeedUrl, txtFeedStatusStory, txtFeedCounts;
		LinearLayout	btnLike, btnComment, btnShare;
		ImageView		imgFeedImageThumbnail;
	}

	/**
	 * Adds value to this page's auto-sort index through the database manager, keyed by the page id
	 * and the user's Facebook id: 1 for opening or following a link, 15 for a like, 30 for a
	 * comment. Needs fbPage set.
	 */
	public void addAutoSortIndexValue(int value) {
		ApplicationVelnedex.getInstance().dbManager.autosortController.addIndexValue(value, fbPage.getId(), fbPage.getUser_fbid());
	}

	/**
	 * Pager adapter over the post's attachments; its own arr shadows the activity's comment list.
	 */
	class ImageAdapter extends PagerAdapter {
		Context			mContext;
		LayoutInflater	mLayoutInflater;
		List<Attachment>	arr;

		public ImageAdapter(Context context, List<Attachment> arr) {

			mContext = context;
			this.arr = arr;

			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the inflated view itself, since instantiateItem returns itemView.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View itemView = mLayoutInflater.inflate(R.layout.row_image_pager, container, false);

			// The image must be a TouchImageView in row_image_pager; taps go to the shared click
			// handler, which opens the photo viewer for non-link, non-video posts.
			ImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageViewpostDetails);

			BProgressBar progressBar = (BProgressBar) itemView.findViewById(R.id.progressBarImageView);
			progressBar.getIndeterminateDrawable().setColorFilter(0xFF2196F3, PorterDuff.Mode.MULTIPLY);

			// Once the load finishes, loadFeedImage sets this view's click listener again: the
			// shared handler on success, a retry on failure.
			loadFeedImage(arr.get(position).getImage(), imageView, progressBar);

			imageView.setBackgroundColor(Color.WHITE);
			imageView.setOnClickListener(onFacebbokFeedClick);

			container.addView(itemView);

			// fit the pager to the image, capped at the available height
			float widthRatio = (float) viewWidth / (float) arr.get(position).getWidth();
			float heightRatio = (float) arr.get(position).getHeight() / (float) arr.get(position).getWidth();
			int imageHeight = (int) (arr.get(position).getWidth() * (widthRatio * heightRatio));
			int imageWidth = viewWidth;

			if (viewHeight < imageHeight) {
				float scaleRatio = (float) viewHeight / (float) imageHeight;
				imageHeight = viewHeight;
				imageWidth = (int) (imageWidth * scaleRatio);
			}
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The whole pager is resized, so its size follows whichever page was instantiated
			// last, which may be a neighbour rather than the page on screen.
			postHolder.imagePager.setLayoutParams(param);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast means row_image_pager's root view must be a RelativeLayout.
			container.removeView((RelativeLayout) object);
		}
	}

	/**
	 * Loads url into imageView, showing progressBar during the load and hiding it on completion,
	 * failure or cancel. On failure a tap retries the same load; on success taps go back to
	 * onFacebbokFeedClick. The loader's default display options apply here, unlike the rounded
	 * avatar option.
	 */
	private void loadFeedImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
		SimpleImageLoadingListener listner = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadFeedImage(url, imageView, progressBar);
					}
				});
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				imageView.setOnClickListener(onFacebbokFeedClick);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				progressBar.setVisibility(View.GONE);
			}
		};
		ImageLoader.getInstance().displayImage(url, imageView, listner);
	}
}
