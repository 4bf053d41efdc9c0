/*
 * Shows one merged feed of posts from several bookmarked pages in a list with a cover header, a
 * loading footer and pull-to-refresh. onCreate builds one FacebookPage loader per page from the
 * arguments. getFacebookPageFeed starts one background task per loader, and each task's
 * postexecuteTask merges its posts into the shared list arr and counts itself in the static
 * counter and tempArraySize. The last task of a batch hides the loaders and clears
 * isServiceLoadRequestGone so another batch can start. Like, comment and share first check publish
 * permission and, if it is missing, request it and retry the same action once it is granted.
 */
package co.velnedex.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.velnedex.page.V3.Home.posts.photo.PhotoViewerActivity;
import co.velnedex.page.V3.Home.posts.share.SharePostActivity;
import co.velnedex.page.V3.Home.posts.video.VideoFacebookActivity;
import co.velnedex.page.V3.Home.posts.video.VideoYoutubeActivity;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.adapter.FFacebookFeedAdapter;
import co.velnedex.page.common.BProgressBar;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijBackgroundTask.ProgressUpdate;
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
import co.velnedex.page.models.PlatformEnum.ExceptionType;
import co.velnedex.page.models.PlatformEnum.FacebookPostType;
import co.velnedex.page.models.PlatformEnum.FbFeedLoadType;
import co.velnedex.page.models.UserSingleton;

import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FFragmentFbPagesMixed extends Fragment {

	/**
	 * Bound to arr, so every change to arr must be followed by notifyDataSetChanged on the main
	 * thread.
	 */
	FFacebookFeedAdapter facebookFeedAdapter;
	/**
	 * task holds the most recent per-page load; taskStatus holds the most recent page-details
	 * refresh started by checkPageChanges.
	 */
	BijBackgroundTask task,taskStatus;
	List<BijBackgroundTask> arrTasks = new ArrayList<BijBackgroundTask>();
	ListView listView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * isServiceLoadRequestGone is true while a batch of page loads is in flight, and
	 * getFacebookPageFeed starts nothing while it is set; the last finishing task, onPause and
	 * clearAndReload clear it. isListViewEnd is set by onScroll when the visible rows are within
	 * 20 of the end.
	 */
	boolean isServiceLoadRequestGone,isListViewEnd;

	TextView txtEmptyView;
	BProgressBar progressBar;
	ProgressBar progressBarHeader;
	ImageButton btnPosts;
	ImageView coverPhoto;
	/**
	 * Static, so the values are shared by every instance of this fragment. counter is the number
	 * of tasks of the current batch that have finished, and tempArraySize is the number of posts
	 * they brought; both are reset to 0 when a batch starts.
	 */
	static int counter = 0, tempArraySize = 0;
	/**
	 * One loader per page in arrPages, in the same order, so index i of one list matches index i
	 * of the other.
	 */
	List<FacebookPage> arrFacebookPages;
	/**
	 * Posts shown in the list. List position p maps to arr index p-1 because of the header row.
	 */
	List<FbPost> arr;
	List<FbPage> arrPages;
	/**
	 * height first holds half the width for the cover, then the full screen height for row sizing.
	 */
	int width, height;
	/**
	 * Page whose cover fills the header; checkPageChanges refreshes its fields in place.
	 */
	FbPage fbPage;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so the fields survive activity recreation. The check below only builds the
		// loaders and arr when both are still unset, so existing ones are kept.
		setRetainInstance(true);
		// Requires the arguments to hold a serializable List<FbPage> under "FbPage"; the cast is
		// unchecked.
		arrPages = (List<FbPage>) this.getArguments().getSerializable(
				"FbPage");
		fbPage = PreferenceManager.getInstance().getStaticPage();
		if (arr == null && arrFacebookPages == null) {
			arrFacebookPages = new ArrayList<FacebookPage>();
			// Each loader starts from the page id, the value 4 and the page's stored last post id.
			for(int i=0;i<arrPages.size();i++)
			arrFacebookPages.add(new FacebookPage(arrPages.get(i).getId(), 4,
					arrPages.get(i).getLastPostId()));
			arr = new ArrayList<FbPost>();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.fragment_fb_pages, container, false);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		// Gives the cover a 2:1 shape: on a screen 1080 pixels wide the cover is 540 pixels tall.
		height = width / 2;

		// Must run before the next line, because coverPhoto is only assigned inside initViews.
		initViews(v);
		coverPhoto.getLayoutParams().height = height;
		// From here on, height is the full screen height and no longer the cover height.
		height = size.y;
		// Rows are sized as in FFragmentFbPages: the screen width less 20dp, its height less 200dp.
		facebookFeedAdapter = new FFacebookFeedAdapter(getActivity(), arr, facebookFeedListner,
				width - CommonClass.dpToPx(20, getActivity()), height - CommonClass.dpToPx(200, getActivity()));
		listView.setAdapter(facebookFeedAdapter);
		return v;
	}

	public void onPause() {
		super.onPause();

		// Cancels the page loads of the batch while paused. Clearing the flag lets onResume start a
		// new one.
		for (BijBackgroundTask task : arrTasks) {
			if (task.getStatus().equals(Status.RUNNING)
					|| task.getStatus().equals(Status.PENDING)) {
				task.cancel(true);
			}
		}
		isServiceLoadRequestGone = false;
	}

	public void onResume() {
		super.onResume();
		checkReloadingRequired();
		CommonDialog.showLog("Resume mixed fragment");
	}

	
	private void initViews(ViewGroup v) {
		listView = (ListView) v
				.findViewById(R.id.listviewFacebookFeed);
		txtEmptyView=(TextView)v.findViewById(R.id.textViewFeedListEmpty);
		btnPosts = (ImageButton)v.findViewById(R.id.btnPosts);
		// The footer row shown while a FRESH or NEXT batch loads, hidden again by the last task of
		// the batch.
		progressBar = CommonDialog.createMedium(getActivity());
		// Not selectable, as the header below: a tap on the loading row reaches no post.
		listView.addFooterView(progressBar, null, false);
		progressBar.setVisibility(View.GONE);
		// Inflated with the list as parent but not attached, so the header gets list layout params
		// before addHeaderView adds it.
		ViewGroup header = (ViewGroup) getActivity().getLayoutInflater()
	              .inflate(R.layout.view_page_header, listView, false);
			   coverPhoto=(ImageView)header. findViewById(R.id.imageViewPageCover);
			   TextView txtPageLikes=(TextView)header. findViewById(R.id.txtPageLikes);
			   CheckBox chBoxPosts=(CheckBox)header.findViewById(R.id.chBoxPosts);
			   progressBarHeader=(ProgressBar)header.findViewById(R.id.progressBarFbFeedHeader);
			   // The like count and the posts checkbox of the shared header layout are hidden in
			   // this merged feed.
			   txtPageLikes.setVisibility(View.GONE);
			   
			   chBoxPosts.setVisibility(View.GONE);
		listView.addHeaderView(header,  null, false);
		// List Refresh

		mSwipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_listviewFacebookFeed);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0472c6"));
		txtEmptyView.setText("No updates in the pages you bookmarked, since your previous log in!");
		listView.setOnItemClickListener(onListViewItemClick);
		mSwipeRefreshLayout.setOnRefreshListener(onListViewRefresh);
		listView.setOnScrollListener(onListViewScroll);
		// matches("") is true only for the empty string, so an empty cover source leaves the
		// header image unloaded.
		if(!fbPage.getCover_source().matches(""))
		loadImage(fbPage.getCover_source(), coverPhoto, progressBarHeader);

	}

	/**
	 * Chooses between a full reload and a top-up, gated on the application's mixed load-time
	 * difference being above one minute. An empty list gets clearAndReload; a non-empty, visible
	 * list gets a PREVIOUS batch that prepends newer posts. Both also refresh the page details.
	 * Inside the minute nothing is requested and only the footer is hidden; for example, 45
	 * seconds after the last load no request goes out.
	 */
	public void checkReloadingRequired() {
		try {
			if (arr.size() == 0) {
				// DateUtils.MINUTE_IN_MILLIS is 60000, so the difference is compared in
				// milliseconds.
				if (((ApplicationVelnedex) getActivity().getApplication()).getVelnedexMixedLoadTimeDiferance() > DateUtils.MINUTE_IN_MILLIS) {
					clearAndReload();
					checkPageChanges();
				} else {
					progressBar.setVisibility(View.GONE);
				}
			} else if (arr.size() > 0 && isVisible()) {
				if (((ApplicationVelnedex) getActivity().getApplication()).getVelnedexMixedLoadTimeDiferance() > DateUtils.MINUTE_IN_MILLIS) {
					// A false return means a batch is already running, so the spinner is stopped
					// here instead of by a last task.
					if (!getFacebookPageFeed(FbFeedLoadType.PREVIOUS)) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
					checkPageChanges();
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches fresh details of fbPage in the background, using the app token for guests and the
	 * user's token otherwise, and copies five fields onto the same fbPage object so that every
	 * holder of it sees them. On success postexecuteTask reloads or clears the cover and saves the
	 * page: to preferences when its id matches the fixed id literal, otherwise through the
	 * bookmark controller. Network failures toast; other failures show an alert with the message.
	 */
	private void checkPageChanges() {

		BijRunnable r = new BijRunnable() {
			FbPage temp;
			MyException exception = new MyException();

			@Override
			public void executeTask(ProgressUpdate listner) {
				try {
					if (UserSingleton.getInstance().getUser().isGuest()) {
						temp = FacebookPage.getPageDetails(fbPage.getId(),
								UserSingleton.getInstance().getAppToken());
					} else {
						temp = FacebookPage.getPageDetails(fbPage.getId(),
								UserSingleton.getInstance().getUser()
										.getFb_token());
					}
					// Updates the existing object rather than replacing it, so the reference read
					// by the header and by PreferenceManager stays the same.
					fbPage.setCategory(temp.getCategory());
					fbPage.setCover_source(temp.getCover_source());
					fbPage.setId(temp.getId());
					fbPage.setLikes(temp.getLikes());
					fbPage.setName(temp.getName());
				} catch (IOException e) {
					e.printStackTrace();
					exception.setExceptionType(ExceptionType.NETWORK);
					exception.setMessage(e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					exception.setExceptionType(ExceptionType.JSON);
					exception.setMessage(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					exception.setExceptionType(ExceptionType.UNKNOWN);
					exception.setMessage(e.getMessage());
				}
			}

			public void postexecuteTask() {
				try {
					// The success branch runs when no catch block in executeTask set an exception
					// type.
					if (exception.getExceptionType() == ExceptionType.NONE) {
						if(!fbPage.getCover_source().matches(""))
							loadImage(fbPage.getCover_source(), coverPhoto, progressBarHeader);
							else
							coverPhoto.setImageBitmap(null);
						if(fbPage.getId().matches("facepageonline"))
						{
							PreferenceManager.getInstance().setStaticPage(fbPage);
						}
						else
						ApplicationVelnedex.getInstance().dbManager.bookmarkController.putOne(fbPage);
						
					} else if (exception.getExceptionType() == ExceptionType.NETWORK) {
						DialogUtil.showToast(getActivity(),
								"Network error!");
					} else {
						CommonDialog.showAlertWithMessages(getActivity(),
								exception.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		taskStatus = new BijBackgroundTask(getActivity(), null);
		taskStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, r);

	}
	/**
	 * Resolves the bookmark a post belongs to by a linear search of the user's bookmarks: first by
	 * the sender id, then, if no bookmark matched, by the recipient id. The first match wins and
	 * null comes back when neither matches. For example, a post by a user who is not bookmarked,
	 * written on bookmarked page P, resolves to P through the second loop.
	 */
	private FbPage getPageFromPost(FbPost post)
	{
		List<FbPage> arrTemp = UserSingleton.getInstance().getBookmarks();
		FbPage fbPage = null;
		String id=post.getFrom().getId();
		for(int j=0;j<arrTemp.size();j++)
		{
			 fbPage = arrTemp.get(j);
			if (fbPage.getId().matches(id))
			{
				return fbPage;
			}
		}
		id=post.getTo().getId();
		for(int j=0;j<arrTemp.size();j++)
		{
			 fbPage = arrTemp.get(j);
			if (fbPage.getId().matches(id))
			{
				return fbPage;
			}
		}
		return null;
	}
	/**
	 * Empties the list and redraws it first, so no stale rows stay on screen while the new batch
	 * loads. Running and pending page tasks are then cancelled and the in-flight flag cleared, so
	 * the FRESH request below cannot be refused. Any exception is dropped.
	 */
	public void clearAndReload() {
		try {
			
			arr.clear();
			facebookFeedAdapter.notifyDataSetChanged();

			for (BijBackgroundTask task : arrTasks) {
				if (task.getStatus().equals(Status.RUNNING)
						|| task.getStatus().equals(Status.PENDING)) {
					task.cancel(true);
				}
			}
			isServiceLoadRequestGone = false;
			getFacebookPageFeed(FbFeedLoadType.FRESH);
		} catch (Exception e) {

		}
	}

	/**
	 * Starts one load task per page and returns true, or returns false without doing anything
	 * while an earlier batch is still in flight. While arr is empty every page loads FRESH
	 * whatever loadType asks, as there is nothing to prepend to or append after. For example, with
	 * three pages, posts already shown and NEXT requested, three NEXT tasks start.
	 */
	private boolean getFacebookPageFeed(FbFeedLoadType loadType) {
		
		
		
		boolean isfetched = false;
		
		if (!isServiceLoadRequestGone) {
			isServiceLoadRequestGone = true;
			txtEmptyView.setText("Loading...");
			// Counters are reset before any task starts, so the completion check compares only
			// this batch's tasks with the page count.
			counter = 0;
			tempArraySize = 0;
			// Only forgets the old tasks; cancelling them is left to onPause and clearAndReload.
			arrTasks.clear();

			for (int i = 0; i < arrFacebookPages.size(); i++) {
				if (arr.size() == 0) {
					loadFacebokkDataAtIndex(i, FbFeedLoadType.FRESH);
				} else
					loadFacebokkDataAtIndex(i, loadType);
			}
			isfetched = true;
		}
		return isfetched;
	}

	/**
	 * Runs loader i in the background with the app token for every user and merges its result on
	 * the main thread according to loadType. Its postexecuteTask also detects the end of the
	 * batch, once counter reaches the number of pages.
	 */
	private void loadFacebokkDataAtIndex(final int i,
			final FbFeedLoadType loadType) {
		BijRunnable r = new BijRunnable() {
			MyException exception = new MyException();
			List<FbPost> arrTemp = new ArrayList<FbPost>();

			@Override
			public void executeTask(ProgressUpdate listner) {
				try {
					// Reports 10 before the request and 70 after it to the task's progress
					// listener.
					listner.onProgress(10);
				

					arrTemp = arrFacebookPages.get(i).getFacebookFeeds(
							UserSingleton.getInstance().getAppToken(),
							loadType, false);
					listner.onProgress(70);
				} catch (IOException e) {
					e.printStackTrace();
					exception.setExceptionType(ExceptionType.NETWORK);
					exception.setMessage(e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					exception.setExceptionType(ExceptionType.JSON);
					exception.setMessage(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					exception.setExceptionType(ExceptionType.UNKNOWN);
					exception.setMessage(e.getMessage());
				}
			}

			public void postexecuteTask() {
				try {
					// Counted before the success check, so a failed page still counts toward the
					// end of the batch and the last-task steps below still run.
					counter++;
					// On failure arrTemp is still the empty list it started as, so a failed page
					// adds 0.
					tempArraySize += arrTemp.size();

					if (exception.getExceptionType() == ExceptionType.NONE) {

						// FRESH appends, PREVIOUS prepends and every other type appends; tasks
						// merge in the order they finish, not in page order.
						if (loadType == FbFeedLoadType.FRESH) {
							arr.addAll(arrTemp);
							if (counter >= arrFacebookPages.size()
									&& tempArraySize == 0) {
								
								DialogUtil.showToast(getActivity(),
										"No updates from Your bookmarks");

							}
						} else if (loadType == FbFeedLoadType.PREVIOUS) {
							// Each page's newer posts go to the top, so the page that finishes
							// last ends up uppermost.
							arr.addAll(0, arrTemp);
							if (counter >= arrFacebookPages.size()) {
								if (tempArraySize == 0) {
									
									DialogUtil
											.showToast(
													getActivity(),
													"No updates from Your bookmarks");
								} else {
									// After the last PREVIOUS task, if any new posts arrived, the
									// list is cut to its first 10. For example, 6 new posts on top
									// of 25 give 31, and the 21 from index 10 on are removed.
									int maxPosts = 10;
									if (arr.size() > maxPosts) {
										arr.subList(maxPosts, arr.size()).clear();
									}
								}
							}

						} else {
							arr.addAll(arrTemp);
						}
						facebookFeedAdapter.notifyDataSetChanged();
					} else if (exception.getExceptionType() == ExceptionType.NETWORK) {
						// A network failure toasts only when the task that completes the batch
						// failed; earlier failing pages stay silent.
						if (counter >= arrFacebookPages.size()) {
							DialogUtil.showToast(getActivity(),
									"Network error!");
						}
					} else {
						// JSON and unknown errors show an alert for each failing page.
						CommonDialog.showAlertWithMessages(getActivity(),
								exception.getMessage());
					}
					// Batch end: hide the footer, restore the empty text, record the load time
					// that starts the one-minute window checked in checkReloadingRequired, allow
					// new batches and stop the swipe spinner.
					if (counter >= arrFacebookPages.size()) {
						progressBar.setVisibility(View.GONE);
						txtEmptyView.setText("No updates in the pages you bookmarked, since your previous log in!");
						((ApplicationVelnedex) getActivity()
								.getApplication()).updateVelnedexLoadTime();
						isServiceLoadRequestGone = false;
						mSwipeRefreshLayout.setRefreshing(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// The footer spinner only appears for loads that add rows at the bottom; PREVIOUS loads
		// add at the top.
		if (loadType != FbFeedLoadType.PREVIOUS)
		{
			mSwipeRefreshLayout.setRefreshing(false);
			progressBar.setVisibility(View.VISIBLE);
		}
		// arrTasks keeps every page task of the batch, which onPause and clearAndReload cancel.
		task = new BijBackgroundTask(getActivity(), null);
		arrTasks.add(task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, r);
	}


	/**
	 * Pull-to-refresh loads FRESH when the list is empty and PREVIOUS otherwise, stopping the
	 * spinner at once when a batch is already running. It always refreshes the page details too
	 * and shows the action bar; the cast needs the host to be FActivityHome.
	 */
	private OnRefreshListener onListViewRefresh = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (arr.size() == 0) {
				if (!getFacebookPageFeed(FbFeedLoadType.FRESH))
					mSwipeRefreshLayout.setRefreshing(false);
			} else {
				if (!getFacebookPageFeed(FbFeedLoadType.PREVIOUS))
					mSwipeRefreshLayout.setRefreshing(false);
			}
			checkPageChanges();
			((FActivityHome) getActivity()).showActionbar(true);
		}
	};

	private OnItemClickListener onListViewItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// position 0 is the list header
				FbPost fbPost = arr.get(position-1);
				Intent i = new Intent(getActivity(), FActivityPostDetails.class);
				Bundle b = new Bundle();
				// The matching bookmark is passed, or null when getPageFromPost finds none.
				b.putSerializable("FbPage", getPageFromPost(fbPost));
				b.putBoolean("isForComment ",
						false);
				i.putExtras(b);
				// The post goes through a static field rather than the bundle, so it must be set
				// before startActivity.
				FActivityPostDetails.fbPost = arr.get(position-1);
				startActivity(i);
			
		}
	};
	private OnScrollListener onListViewScroll = new OnScrollListener() {
		// First visible position at the previous idle moment, used to tell scrolling down from
		// scrolling up.
		int mLastFirstVisibleItem=0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// On coming to rest near the end, a NEXT batch is requested; it is ignored while
			// another batch is running.
			if (scrollState == SCROLL_STATE_IDLE) {
				if (isListViewEnd ) {
						getFacebookPageFeed(FbFeedLoadType.NEXT);
				}

				if (scrollState == SCROLL_STATE_IDLE) {
					  final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

					  // Scrolling down since the last rest hides the action bar; being back at the
					  // top shows it.
					  if (currentFirstVisibleItem > mLastFirstVisibleItem) {
						((FActivityHome) getActivity()).showActionbar(false);
					  } 
					 
					  if(currentFirstVisibleItem == 0)
					  {
					  ((FActivityHome) getActivity()).showActionbar(true);
					  }

					  mLastFirstVisibleItem = currentFirstVisibleItem;
					 
					  // remember the newest scrolled-past post of each bookmarked page
					  for(int i=0;i<arrPages.size();i++)
						{
							FbPage tempPage=arrPages.get(i);
							// Checks only posts above the first visible position: with first
							// visible position 3, arr[0] to arr[2] are checked. The first post
							// from or to the page is stored as its last post id and the loop stops
							// for that page.
							for(int j=0;j<arr.size() && j<currentFirstVisibleItem;j++)
							{
								try
								{
								if(tempPage.getId().matches(arr.get(j).getFrom().getId()) || tempPage.getId().matches(arr.get(j).getTo().getId()))
								{
									tempPage.setLastPostId(arr.get(j).getId());
									// Each match is written to the database at once, on every rest
									// of the scroll.
									ApplicationVelnedex.getInstance().dbManager.bookmarkController.putOne(tempPage);
									break;
								}
								}catch(Exception e){}
							}
						}
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Counts include the header and footer rows. For example, first 10, visible 5 and
			// total 40 give lastItem 15, which is at least 20 short of 40? No: 15 is below 40 - 20
			// = 20, so isListViewEnd becomes true and the next rest loads more.
			int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem >= totalItemCount - 20) {
				isListViewEnd = true;
			} else {
				isListViewEnd = false;
			}
		}
	};

	// Start code for facebook

	private FacebookFeedListner facebookFeedListner = new FacebookFeedListner() {

		// Guests get a sign-in alert; signed-in users go on to commentPost. Like and share below
		// follow the same rule.
		@Override
		public void onCommentClick(int pos) {
			if (UserSingleton.getInstance().getUser().isGuest()) {
				CommonDialog
						.showAlertWithMessages(
								getActivity(),
								"Please sign in using your Facebook account to Comment, Like and Share.");
			} else {
				commentPost(pos);
			}
		}

		@Override
		public void onLikeCllick(int pos) {
			if (UserSingleton.getInstance().getUser().isGuest()) {
				CommonDialog
						.showAlertWithMessages(
								getActivity(),
								"Please sign in using your Facebook account to Comment, Like and Share.");
			} else {
				likePost(pos);
			}
		}

		@Override
		public void onPostDetails(int pos) {

		}

		@Override
		public void onImageClick(FbPost fbPost, int pos) {

			// Link posts open their link in whatever app handles ACTION_VIEW; every other type
			// opens the photo viewer.
			if (fbPost.getType() == FacebookPostType.link) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(fbPost.getLink()));
				startActivity(i);
			} else {

				List<Attachment> attachments = fbPost.getAttachments();
				ArrayList<String> imageUrls = new ArrayList<String>();
				// Attachments give one image URL each, in order. Without attachments the single
				// picture is used if present, so the viewer may get an empty list.
				if (attachments.size() == 0) {
					if (fbPost.getPicture() != null) {
						imageUrls.add(fbPost.getPicture());
					}
				} else {
					for (int i = 0; i < attachments.size(); i++) {
						imageUrls.add(attachments.get(i).getImage());
					}
				}

				Intent i = new Intent(getActivity(), PhotoViewerActivity.class);
				Bundle b = new Bundle();
				b.putStringArrayList("imageurl", imageUrls);
				b.putString("postid", fbPost.getId());
				b.putInt("likes",
						fbPost.getLikes());
				b.putInt(
						"comments", fbPost.getComments());
				b.putString("caption",
						fbPost.getMessage());
				b.putSerializable("FbPage", getPageFromPost(fbPost));
				i.putExtras(b);
				startActivity(i);
			}

		}

		@Override
		public void onVideoCllick(FbPost fbPost, int pos) {
			// An empty result sends the source URL to the in-app video screen with likes, comments
			// and caption; any other result passes only that id to the YouTube screen.
			String videoId = Facebook.getYoutubeVideoIdFromUrl(fbPost.getSource());
			if (videoId.matches("")) {
				Intent i = new Intent(getActivity(),
						VideoFacebookActivity.class);
				Bundle b = new Bundle();
				b.putString("videourl", fbPost.getSource());
				b.putString("postid", fbPost.getId());
				b.putInt("likes",
						fbPost.getLikes());
				b.putInt(
						"comments", fbPost.getComments());
				b.putString("caption",
						fbPost.getMessage());
				b.putSerializable("FbPage", getPageFromPost(fbPost));
				i.putExtras(b);
				startActivity(i);
			} else {
				Intent i = new Intent(getActivity(), VideoYoutubeActivity.class);
				Bundle b = new Bundle();
				b.putString("videourl", videoId);
				b.putSerializable("FbPage", getPageFromPost(fbPost));
				i.putExtras(b);
				startActivity(i);
			}
		}

		@Override
		public void onReadMore(int pos) {
			// pos indexes arr directly, without the header offset used by the list item click.
			CommonDialog.showReadMoreDialog(getActivity(),
					arr.get(pos));
		}

		@Override
		public void onShareClick(int pos) {
			if (UserSingleton.getInstance().getUser().isGuest()) {
				CommonDialog
						.showAlertWithMessages(
								getActivity(),
								"Please sign in using your Facebook account to Comment, Like and Share.");
			} else {
				sharePost(arr.get(pos));
			}
		}

	};

	/**
	 * With publish permission, the post goes to the share screen through a static field and
	 * request code 108. Without it, a listener is registered on FActivityHome and publish_actions
	 * is requested from the active session. On grant, the token is checked in the background; if
	 * it has permission, the token and flag are stored, the user is saved and sharePost runs
	 * again, now taking the first branch.
	 */
	private void sharePost(final FbPost fbPost) {
		if (UserSingleton.getInstance().getUser().isPublishPremission()) {
			SharePostActivity.fbPost = fbPost;
			Intent intent = new Intent(getActivity(),SharePostActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("FbPage", getPageFromPost(fbPost));
			intent.putExtras(b);
			startActivityForResult(intent, 108);
		} else {
			// The flag and listener are static fields of the home activity, so a later permission
			// request replaces this listener.
			FActivityHome.isSessionOpeningForPublish = true;
			FActivityHome.publishActionListner = new PublishActionListner() {

				@Override
				public void onPermissionGranted(final String accessToken) {
					BijRunnable r = new BijRunnable() {
						MyException exception = new MyException();
						boolean status;

						@Override
						public void executeTask(ProgressUpdate listner) {
							try {
								status = Facebook
										.checkPublishPermission(accessToken);
							} catch (IOException e) {
								e.printStackTrace();
								exception.setExceptionType(ExceptionType.NETWORK);
								exception.setMessage(e.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
								exception.setExceptionType(ExceptionType.UNKNOWN);
								exception.setMessage(e.getMessage());
							}
						}

						public void postexecuteTask() {
							if (exception.getExceptionType() == ExceptionType.NONE) {

								if (status) {
									UserSingleton.getInstance().getUser()
											.setFb_token(accessToken);
									UserSingleton.getInstance().getUser()
											.setPublishPremission(true);
									((ApplicationVelnedex) getActivity()
											.getApplication()).saveUser(
											UserSingleton.getInstance()
													.getUser(), true);
									sharePost(fbPost);

								} else {
									CommonDialog.showAlertWithMessages(
											getActivity(),
											"No publish permission get");
								}

							} else if (exception.getExceptionType() == ExceptionType.NETWORK) {
								DialogUtil.showToast(getActivity(),
										"Network error!");
							} else {
								CommonDialog.showAlertWithMessages(
										getActivity(), exception.getMessage());
							}
						}
					};
					BijBackgroundTask task = new BijBackgroundTask(
							getActivity(), null);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							r);
				}

				@Override
				public void onCancel(String error) {
					CommonDialog.showAlertWithMessages(getActivity(), error);
				}

			};
			NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(
					getActivity(), Arrays.asList("publish_actions"));
			// The callback comes from the host activity, which must be an FActivityHome for this
			// cast.
			newPermissionsRequest.setCallback(((FActivityHome) getActivity()).callback);
			Session.getActiveSession().requestNewPublishPermissions(
					newPermissionsRequest);
		}
	}

	/**
	 * Toggles the like on post pos by sending the opposite of its current liked flag, then flips
	 * the local flag only when the call reports success. For example, a liked post sends false; on
	 * success its flag becomes false and the row is redrawn. Without permission it follows the
	 * same grant-and-retry path as sharePost.
	 */
	private void likePost(final int pos) {
		if (UserSingleton.getInstance().getUser().isPublishPremission()) {
			BijRunnable r = new BijRunnable() {
				MyException exception = new MyException();
				boolean status;

				@Override
				public void executeTask(ProgressUpdate listner) {
					try {
						// arr.get(pos) is read on the background thread when the task runs, not
						// when the click happened.
						status = Facebook.postFacebookLike(arr.get(pos)
								.getId(), !arr.get(pos).isLike_isLiked(),
								UserSingleton.getInstance().getUser().getFb_token());
					} catch (IOException e) {
						e.printStackTrace();
						exception.setExceptionType(ExceptionType.NETWORK);
						exception.setMessage(e.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						exception.setExceptionType(ExceptionType.UNKNOWN);
						exception.setMessage(e.getMessage());
					}
				}

				public void postexecuteTask() {
					if (exception.getExceptionType() == ExceptionType.NONE) {

						if (status) {
							arr.get(pos).setLike_isLiked(
									!arr.get(pos).isLike_isLiked());
							facebookFeedAdapter.notifyDataSetChanged();
						}

					} else if (exception.getExceptionType() == ExceptionType.NETWORK) {
						DialogUtil.showToast(getActivity(), "Network error!");
					} else {
						CommonDialog.showAlertWithMessages(getActivity(),
								exception.getMessage());
					}
				}
			};
			BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, r);

		} else {
			FActivityHome.isSessionOpeningForPublish = true;
			FActivityHome.publishActionListner = new PublishActionListner() {

				@Override
				public void onPermissionGranted(final String accessToken) {
					BijRunnable r = new BijRunnable() {
						MyException exception = new MyException();
						boolean status;

						@Override
						public void executeTask(ProgressUpdate listner) {
							try {
								status = Facebook
										.checkPublishPermission(accessToken);
							} catch (IOException e) {
								e.printStackTrace();
								exception.setExceptionType(ExceptionType.NETWORK);
								exception.setMessage(e.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
								exception.setExceptionType(ExceptionType.UNKNOWN);
								exception.setMessage(e.getMessage());
							}
						}

						public void postexecuteTask() {
							if (exception.getExceptionType() == ExceptionType.NONE) {

								if (status) {
									UserSingleton.getInstance().getUser()
											.setFb_token(accessToken);
									UserSingleton.getInstance().getUser()
											.setPublishPremission(true);
									((ApplicationVelnedex) getActivity()
											.getApplication()).saveUser(
											UserSingleton.getInstance()
													.getUser(), true);
									// Retries the same position now that permission is stored, so
									// the first branch runs.
									likePost(pos);

								} else {
									CommonDialog.showAlertWithMessages(
											getActivity(),
											"No publish permission get");
								}

							} else if (exception.getExceptionType() == ExceptionType.NETWORK) {
								DialogUtil.showToast(getActivity(),
										"Network error!");
							} else {
								CommonDialog.showAlertWithMessages(
										getActivity(), exception.getMessage());
							}
						}
					};
					BijBackgroundTask task = new BijBackgroundTask(
							getActivity(), null);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							r);
				}

				@Override
				public void onCancel(String error) {
					CommonDialog.showAlertWithMessages(getActivity(), error);
				}

			};
			NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(
					getActivity(), Arrays.asList("publish_actions"));
			newPermissionsRequest.setCallback(((FActivityHome) getActivity()).callback);
			Session.getActiveSession().requestNewPublishPermissions(
					newPermissionsRequest);
		}
	}

	/**
	 * Opens the post details screen in comment mode for post pos, passing the post through the
	 * static field and request code 108. Without permission it requests it and calls itself again
	 * once granted.
	 */
	private void commentPost(final int pos) {
		if (UserSingleton.getInstance().getUser().isPublishPremission()) {
			FbPost fbPost = arr.get(pos);
			
			Intent i = new Intent(getActivity(), FActivityPostDetails.class);
			Bundle b = new Bundle();
			b.putSerializable("FbPage", getPageFromPost(fbPost));
			b.putBoolean("isForComment ", true);
			i.putExtras(b);
			FActivityPostDetails.fbPost = fbPost;
			startActivityForResult(i, 108);
		} else {
			FActivityHome.isSessionOpeningForPublish = true;
			FActivityHome.publishActionListner = new PublishActionListner() {

				@Override
				public void onPermissionGranted(final String accessToken) {
					BijRunnable r = new BijRunnable() {
						MyException exception = new MyException();
						boolean status;

						@Override
						public void executeTask(ProgressUpdate listner) {
							try {
								status = Facebook
										.checkPublishPermission(accessToken);
							} catch (IOException e) {
								e.printStackTrace();
								exception.setExceptionType(ExceptionType.NETWORK);
								exception.setMessage(e.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
								exception.setExceptionType(ExceptionType.UNKNOWN);
								exception.setMessage(e.getMessage());
							}
						}

						public void postexecuteTask() {
							if (exception.getExceptionType() == ExceptionType.NONE) {

								if (status) {
									UserSingleton.getInstance().getUser()
											.setFb_token(accessToken);
									UserSingleton.getInstance().getUser()
											.setPublishPremission(true);
									((ApplicationVelnedex) getActivity()
											.getApplication()).saveUser(
											UserSingleton.getInstance()
													.getUser(), true);
									commentPost(pos);

								} else {
									CommonDialog.showAlertWithMessages(
											getActivity(),
											"No publish permission get");
								}

							} else if (exception.getExceptionType() == ExceptionType.NETWORK) {
								DialogUtil.showToast(getActivity(),
										"Network error!");
							} else {
								CommonDialog.showAlertWithMessages(
										getActivity(), exception.getMessage());
							}
						}
					};
					BijBackgroundTask task = new BijBackgroundTask(
							getActivity(), null);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							r);
				}

				@Override
				public void onCancel(String error) {
					CommonDialog.showAlertWithMessages(getActivity(), error);
				}

			};
			NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(
					getActivity(), Arrays.asList("publish_actions"));
			newPermissionsRequest.setCallback(((FActivityHome) getActivity()).callback);
			Session.getActiveSession().requestNewPublishPermissions(
					newPermissionsRequest);
		}
	}

	// End code for facebook

	private void loadImage(final String url, final ImageView imageView,
			final ProgressBar progressBar) {
		// Shows an opaque grey placeholder and the optional spinner while url loads into
		// imageView. On failure a click on the image restarts the same load; on success the click
		// listener is replaced with one that does nothing, so taps after a successful load no
		// longer retry.
		SimpleImageLoadingListener listner = new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(new ColorDrawable(
						0xffe4e4e4));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				// tap to retry
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadImage(url, imageView, progressBar);
					}
				});
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
		};
		// The listener callbacks drive the spinner and the retry handling described above.
		ImageLoader.getInstance().displayImage(url, imageView, listner);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 108 is the request code used by share and comment, so the rows are redrawn on return
		// from either screen.
		if (requestCode == 108) {
			facebookFeedAdapter.notifyDataSetChanged();
		}
	}
}
