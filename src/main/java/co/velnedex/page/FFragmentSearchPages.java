/*
 * Runs a text search for Facebook pages on a background task and shows the results in a list with
 * an empty-view message. searchFacebookPages is the entry point: it cancels any search still
 * running, clears the list, shows "Searching...", and starts a BijBackgroundTask kept in the task
 * field. When the task completes, it either fills arr and refreshes FBookmarksSearchAdapter, or
 * reports an empty result, a network error or another error. Pulling to refresh only stops the
 * spinner and does not run the search again.
 */
package co.velnedex.page;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.adapter.FBookmarksSearchAdapter;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.BookmarkListListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FFragmentSearchPages extends Fragment {
	ListView listView;
	FBookmarksSearchAdapter bookmarksSearchAdapter;
	List<FbPage> arr;
	TextView txtEmptyView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	BookmarkListListner bookmarkListListner;
	BijBackgroundTask task;

	
	private AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		}
	};
	
	private SwipeRefreshLayout.OnRefreshListener onListViewRefresh = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 ViewGroup viewGroup =  (ViewGroup) inflater.inflate(R.layout.fragment_fb_pages, container, false);
		 initViews(viewGroup);
		return viewGroup;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void cancelSearch() {
		// Cancels only a task that is pending or running; cancel(true) also interrupts its thread.
		// Before the first search, task is null and this step is skipped.
		if (task != null && (task.getStatus().equals(AsyncTask.Status.RUNNING) || task.getStatus().equals(AsyncTask.Status.PENDING))) {
			task.cancel(true);
		}
		// The null check lets this be called before onCreateView has created the views.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
	
	private void initViews(ViewGroup viewGroup) {
		listView = (ListView) viewGroup.findViewById(R.id.listviewFacebookFeed);
		txtEmptyView = (TextView) viewGroup.findViewById(R.id.textViewFeedListEmpty);
		listView.setEmptyView(txtEmptyView);
		txtEmptyView.setText("No search results to display");
		arr = new ArrayList<>();
		bookmarksSearchAdapter = new FBookmarksSearchAdapter(getActivity(), arr,bookmarkListListner);		
		listView.setAdapter(bookmarksSearchAdapter);
		mSwipeRefreshLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.swipe_listviewFacebookFeed);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0472c6"));
		listView.setOnItemClickListener(onListViewItemClick);
		mSwipeRefreshLayout.setOnRefreshListener(onListViewRefresh);
	}

	public void searchFacebookPages(final String searchString){
		// A search still running is cancelled, so its results cannot replace the new ones.
		cancelSearch();
		arr.clear();
		bookmarksSearchAdapter.notifyDataSetChanged();
		txtEmptyView.setTextColor(Color.parseColor("#757575"));
		txtEmptyView.setText("Searching...");
		mSwipeRefreshLayout.setRefreshing(true);

		BijRunnable runnable = new BijRunnable() {
			// Success is judged later by the type still being NONE, so every catch below marks the
			// search as failed.
			MyException exception = new MyException();
			List<FbPage> arrPages = new ArrayList<>();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try {
					// The search uses the app token from UserSingleton, not a user token.
					arrPages = Facebook.searchFacebookPages(UserSingleton.getInstance().getAppToken(),searchString);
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
				mSwipeRefreshLayout.setRefreshing(false);
				if (exception.getExceptionType()== PlatformEnum.ExceptionType.NONE){
					// The list was already cleared when the search started, so an empty result
					// leaves the empty view showing, with its text turned red and a toast.
					if (arrPages.size()==0 ){
						txtEmptyView.setTextColor(Color.RED);
						DialogUtil.showToast(getActivity(), "No result found");
					}else {
						arr.clear();
						arr.addAll(arrPages);
						bookmarksSearchAdapter.notifyDataSetChanged();
					}
				}else if (exception.getExceptionType()== PlatformEnum.ExceptionType.NETWORK){
					DialogUtil.showToast(getActivity(), "Network error!");
				}else {
					CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());
				}
				// Runs for every outcome, replacing the "Searching..." text set when the search
				// began.
				txtEmptyView.setText("No search results to display");
			}
		};
		mSwipeRefreshLayout.setRefreshing(true);
		// Kept in a field so cancelSearch can reach it, as the next search does.
		task = new BijBackgroundTask(getActivity(), null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,runnable);
	}
}
