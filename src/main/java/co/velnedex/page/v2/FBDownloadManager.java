/*
 * Caches Facebook posts for up to four recently requested pages, plus one combined feed built from
 * the current user's bookmarked pages. Callers read posts with getDataSource and request more with
 * loadFacebookPosts. Each load fetches on a thread-pool background task, then merges into the
 * cached list in postexecuteTask and calls the delegate. A null page selects the combined feed.
 * Failures are recorded in a MyException and shown as a toast afterwards, and in that case nothing
 * is merged.
 */
package co.velnedex.page.v2;

import android.os.AsyncTask;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.util.DialogUtil;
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

public class FBDownloadManager
{
	/**
	 * Cap on cached pages: getQueue drops the last entry once the list grows past this.
	 */
	private final static int QUEUE_SIZE = 4;
	/**
	 * Created on the first getInastance call; every later call returns the same instance.
	 */
	public static FBDownloadManager manager;

	/**
	 * Created with the manager, and its constructor reads the current user's bookmarks at once.
	 */
	private FBQueueMyVelnedex queueMyVelnedex;
	/**
	 * Most recently requested page first, so index 0 is always the entry getQueue last returned.
	 */
	private List<FBQueue> queue;

	public static FBDownloadManager getInastance()
	{
		if (manager == null)
		{
			manager = new FBDownloadManager();
		}
		return manager;
	}

	private FBDownloadManager()
	{
		queue = new ArrayList<FBQueue>();
		queueMyVelnedex = new FBQueueMyVelnedex();

	}

	/**
	 * Linear search by page id, giving -1 when absent; String.matches applies the argument's id as
	 * a regular expression, which equals plain equality for ids without regex metacharacters.
	 */
	private int findPosition(FbPage page)
	{
		int index = -1;
		for (int i = 0; i < queue.size(); i++)
		{
			if (queue.get(i).getPage().getId().matches(page.getId()))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	private FBQueue getQueue(FbPage fbPage)
			
	{
		// Example: with [A,B,C,D], getQueue(E) gives [E,A,B,C,D] and then drops D, leaving
		// [E,A,B,C]; a later getQueue(B) gives [B,E,A,C].
		int index = findPosition(fbPage);
		if (index >= 0)
		{
			//page already there. move to top
			FBQueue list = queue.remove(index);
			queue.add(0,list);
		}
		else
		{
			// page not exists
			queue.add(0, new FBQueue(fbPage));
		}
		//check the size of list, if its more than QUEUE_SIZE
		if(queue.size() > QUEUE_SIZE){
			// The dropped page loses its cached posts; a later request builds a new entry with an
			// empty list.
			queue.remove(queue.size()-1);
		}
		
		return queue.get(0);
	}

	/**
	 * Read-only: it neither reorders nor creates entries, so an uncached page gets an empty list
	 * that is not stored; otherwise the live cached list is returned and changes with later loads.
	 */
	public List<FbPost> getDataSource(FbPage fbPage)
	{
		List<FbPost> list;
		if(fbPage != null){
		// find in queue
			int index = findPosition(fbPage);
			if (index < 0)
			{
				//if not found, return blank list
				list = new ArrayList<FbPost>();
			}
			else{
				list = queue.get(index).getArr();
			}
		}else{
			list = queueMyVelnedex.getArr();
		}
		return list;
	}
	
	/**
	 * Clears the combined posts, re-reads the bookmarks and clears isLoading.
	 */
	public void resetMyVelnedex(){
		queueMyVelnedex.resetPages();
	}

	/**
	 * The queue is only touched on the calling (UI) thread: the page's FacebookPage is taken
	 * before the task, and the posts are merged in postexecuteTask, where getQueue(fbPage) still
	 * reaches this page's entry if other loads have reordered the queue.
	 */
	public void loadFacebookPosts(final FbPage fbPage,final PlatformEnum.FbFeedLoadType type,
			final FBDownloadManagerDelegate delegate)
	{
		// Registers the page and moves it to the front before the fetch; the background step then
		// uses only this captured FacebookPage.
		final FacebookPage facebookPage = getQueue(fbPage).getFacebookPage();
		BijBackgroundTask task = new BijBackgroundTask(
				ApplicationVelnedex.getInstance(), null);
		task.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new BijRunnable()
				{
					// Only the catch blocks change this; postexecuteTask treats NONE as success.
					MyException	exception	= new MyException();
					List<FbPost>	arrTemp		= new ArrayList<FbPost>();
					
					@Override
					public void executeTask(BijBackgroundTask.ProgressUpdate listner)
					{
						try
						{
							arrTemp = facebookPage.getFacebookFeeds(
									UserSingleton.getInstance()
											.getAppToken(), type,false);
						}catch (IOException e) {
							
							e.printStackTrace();
							exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
							exception.setMessage("Network error!");
							
						} catch (JSONException e) {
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
					public void postexecuteTask()
					{
						if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
							switch (type)
							{
								case FRESH:
									// If four other pages were requested meanwhile, the entry was
									// evicted and getQueue makes a new one, so the posts land in a
									// fresh list.
									getQueue(fbPage).addFresh(arrTemp);
									break;
								case NEXT:
									getQueue(fbPage).addNext(arrTemp);
									break;
								case PREVIOUS:
									getQueue(fbPage).addPrevious(arrTemp);
									break;
							}
						}
						// Runs on success and on failure alike, before any toast.
						delegate.onComplete();
						if(exception.getExceptionType() != PlatformEnum.ExceptionType.NONE){
							DialogUtil.showToast(ApplicationVelnedex.getInstance(), exception.getMessage());
						}
					}
				});
	}
	
	public void loadFacebookPosts(final PlatformEnum.FbFeedLoadType type,
			final FBDownloadManagerDelegate delegate)
	{
		// While a combined load runs, further calls return at once and their delegate is never
		// called.
		if(queueMyVelnedex.isLoading == false){
			queueMyVelnedex.isLoading = true;
			BijBackgroundTask task = new BijBackgroundTask(
					ApplicationVelnedex.getInstance(), null);
			task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new BijRunnable()
					{
						MyException	exception	= new MyException();
						List<FbPost>	arrTemp		= new ArrayList<FbPost>();
						@Override
						public void executeTask(BijBackgroundTask.ProgressUpdate listner)
						{
							try
							{
								// Pages are fetched one after another; an exception on any page
								// ends the loop, and postexecuteTask then discards the partial
								// batch.
								for (FacebookPage page : queueMyVelnedex.getFacebookPages())
								{
									arrTemp.addAll(page.getFacebookFeeds(
											UserSingleton.getInstance()
													.getAppToken(), type,false));
								}
							}catch (IOException e) {
								
								e.printStackTrace();
								exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
								exception.setMessage("Network error!");
								
							} catch (JSONException e) {
								e.printStackTrace();
								exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
								exception.setMessage(e.getMessage());
							}
							catch (Exception e) {
								e.printStackTrace();
								exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
								exception.setMessage(e.getLocalizedMessage());
							}
						}
	
						@Override
						public void postexecuteTask()
						{
							// Cleared first, so a failed load does not block the next one.
							queueMyVelnedex.isLoading = false;
							if(exception.getExceptionType() != PlatformEnum.ExceptionType.NONE){
								DialogUtil.showToast(ApplicationVelnedex.getInstance(), exception.getMessage());
							}else{
								switch (type)
								{
									case FRESH:
										// Clear-then-append has the same effect as addFresh.
										queueMyVelnedex.getArr().clear();
										queueMyVelnedex.addNext(arrTemp);
										break;
									case NEXT:
										queueMyVelnedex.addNext(arrTemp);
										break;
									case PREVIOUS:
										queueMyVelnedex.addPrevious(arrTemp);
										break;
								}
							}
							delegate.onComplete();
						}
					});
		}
		
	}

	/**
	 * One cached page: the page, the FacebookPage that fetches its feed, and the posts in display
	 * order.
	 */
	private class FBQueue
	{
		private FbPage					page			= null;
		private FacebookPage			facebookPage;
		protected List<FbPost>	arr;
		
		/**
		 * Leaves page and facebookPage null; only the combined feed uses it.
		 */
		public FBQueue(){
			arr = new ArrayList<FbPost>();
		}
		
		public FBQueue(FbPage fbPage)
		{
			arr = new ArrayList<FbPost>();
			this.page = fbPage;
			this.facebookPage = new FacebookPage(page.getId());
		}

		public FbPage getPage()
		{
			return page;
		}

		public List<FbPost> getArr()
		{
			return arr;
		}

		public FacebookPage getFacebookPage()
		{
			return facebookPage;
		}

		public void addFresh(List<FbPost> arr)
		{
			this.arr.clear();
			this.arr.addAll(arr);
		}

		public void addNext(List<FbPost> arr)
		{
			this.arr.addAll(arr);
		}

		public void addPrevious(List<FbPost> arr)
		{
			// Prepends the whole batch, keeping its internal order.
			this.arr.addAll(0, arr);
		}
	}

	private class FBQueueMyVelnedex extends FBQueue
	{
		private List<FacebookPage> arrFacebookPages;
		public boolean isLoading;
		public FBQueueMyVelnedex(){
			arrFacebookPages = new ArrayList<FacebookPage>();
			resetPages();
		}
		
		public void resetPages(){
			arr.clear();
			arrFacebookPages.clear();
			List<FbPage> arrPages = ApplicationVelnedex.getInstance().dbManager.bookmarkController.getAll(UserSingleton.getInstance().getUser().getFb_id());
			for(FbPage page : arrPages){
				// Each bookmarked page gets its own fetcher, seeded with that page's stored last
				// post id.
				arrFacebookPages.add(new FacebookPage(page.getId(),4,page.getLastPostId()));
			}
			isLoading = false;
		}

		public List<FacebookPage> getFacebookPages()
		{
			return arrFacebookPages;
		}

	}

	/**
	 * Called once for each load that actually starts, after the merge or failure.
	 */
	public interface FBDownloadManagerDelegate
	{
		abstract void onComplete();
	}
}
