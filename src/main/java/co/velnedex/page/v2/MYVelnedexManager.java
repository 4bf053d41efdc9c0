/*
 * Keeps a process-wide list of posts gathered from the user's bookmarked Facebook pages. The
 * single instance is built on first use from the bookmark table for the current user's Facebook
 * id, or from the static page when there are no bookmarks, with one FacebookPage per page.
 * loadFacebookFeed fetches the pages in turn on a background task and merges the results into the
 * shared list by load type, reporting through a delegate; getArr returns that same list.
 */
package co.velnedex.page.v2;

import android.os.AsyncTask;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MYVelnedexManager {
	/**
	 * Callbacks for loadFacebookFeed. onCompleted(true) follows a successful merge and
	 * onCompleted(false) follows a call made while a load is running; failures get only showToast
	 * or showAlert.
	 */
	public interface MYVelnedexDelegate {
		void showAlert(String msg);

		void showToast(String msg);

		void onCompleted(boolean status);
	}

	private List<FacebookPage> arrPages;
	private List<FbPost> arrPosts;
	private boolean isLoading;
	public static MYVelnedexManager instance = null;

	public static MYVelnedexManager getInstance() {
		if (instance == null) {
			instance = new MYVelnedexManager();
		}
		return instance;
	}

	public List<FbPost> getArr() {
		return arrPosts;
	}

	/**
	 * Needs the user in UserSingleton to be set, since the bookmark lookup reads its Facebook id.
	 */
	private MYVelnedexManager() {
		List<FbPage> arr;
		arr = ApplicationVelnedex.getInstance().dbManager.bookmarkController
				.getAll(UserSingleton.getInstance().getUser().getFb_id());

		// no bookmarks: fall back to the static page
		if (arr.size() == 0) {
			FbPage page = PreferenceManager.getInstance().getStaticPage();
			arr.add(page);
		}
		isLoading = false;
		arrPosts = new ArrayList<>();
		arrPages = new ArrayList<>();
		for (FbPage page : arr) {
			arrPages.add(new FacebookPage(page.getId(), 4, page.getLastPostId()));
		}
	}

	public void loadFacebookFeed(PlatformEnum.FbFeedLoadType loadType, MYVelnedexDelegate listner) {
		if (isLoading)
			listner.onCompleted(false);
		else {
			isLoading = true;
			BijRunnable runnable = new BijRunnable() {
				MyException exception = new MyException();
				List<FbPost> arrTemp = new ArrayList<>();

				@Override
				public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
					try {
						// Pages are fetched in order, and an exception on any page ends the loop.
						// Any partial results are dropped, because postexecuteTask merges only
						// when no failure was recorded.
						for (FacebookPage page : arrPages) {
							arrTemp.addAll(page.getFacebookFeeds(UserSingleton.getInstance().getAppToken(), loadType,
									false));
						}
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
						// FRESH replaces the list, PREVIOUS puts the new posts in front, and any
						// other type appends them.
						if (loadType == PlatformEnum.FbFeedLoadType.FRESH) {
							arrPosts.clear();
							arrPosts.addAll(arrTemp);
							if (arrPosts.size() == 0)
								listner.showToast("No updates from Your bookmarks");
						} else if (loadType == PlatformEnum.FbFeedLoadType.PREVIOUS) {
							arrPosts.addAll(0, arrTemp);
							if (arrTemp.size() == 0) {
								listner.showToast("No updates from Your bookmarks");
							}
						} else {
							arrPosts.addAll(arrTemp);
						}
						listner.onCompleted(true);
					} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
						listner.showToast("Network error!");
					} else {
						listner.showAlert(exception.getMessage());
					}
					isLoading = false;
				}
			};
			BijBackgroundTask task = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
		}
	}
}
