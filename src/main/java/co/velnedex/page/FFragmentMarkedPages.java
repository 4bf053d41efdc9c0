/*
 * Shows the current user's bookmarked pages in a list and reloads them from the local database
 * when the user swipes down. The adapter is built over the bookmark list held by UserSingleton. A
 * reload therefore clears and refills that same list and notifies the adapter, rather than giving
 * it a new list. The database query runs inside a BijRunnable on the AsyncTask thread pool, and
 * its postexecuteTask step stops the spinner and publishes the rows. Tapping a row marks it as the
 * adapter's selection and redraws the list.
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

import co.velnedex.page.adapter.FBookmarksAdapter;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.BookmarkListListner;
import co.velnedex.page.models.UserSingleton;

import java.util.ArrayList;
import java.util.List;

public class FFragmentMarkedPages extends Fragment{

    ListView listView;
    TextView txtEmptyView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FBookmarksAdapter bookmarksAdapter;
    BookmarkListListner bookmarkListListner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg= (ViewGroup) inflater.inflate(R.layout.fragment_fb_pages,container,false);
        initViews(vg);
        return vg;
    }

    private void initViews(ViewGroup vg){
        listView= (ListView) vg.findViewById(R.id.listviewFacebookFeed);
        txtEmptyView= (TextView) vg.findViewById(R.id.textViewFeedListEmpty);
        // The ListView shows this text in place of the rows whenever the adapter reports no items,
        // such as before any page is bookmarked.
        txtEmptyView.setText("No bookmarked items to display");
        listView.setEmptyView(txtEmptyView);
        // Gets the singleton's bookmark list; getBookMarks clears and refills that list, so this
        // adapter sees each reload without being replaced.
        bookmarksAdapter=new FBookmarksAdapter(getActivity(), UserSingleton.getInstance().getBookmarks(),bookmarkListListner);
        listView.setAdapter(bookmarksAdapter);
        mSwipeRefreshLayout= (SwipeRefreshLayout) vg.findViewById(R.id.swipe_listviewFacebookFeed);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0472c6"));
        listView.setOnItemClickListener(onListViewItemClick);
        mSwipeRefreshLayout.setOnRefreshListener(onListViewRefresh);
    }

    private AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selection is stored by item id, looked up from the tapped position, and
            // notifyDataSetChanged redraws the rows so the new selection shows.
            bookmarksAdapter.setSelection(bookmarksAdapter.getItemId(position));
            bookmarksAdapter.notifyDataSetChanged();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onListViewRefresh = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The spinner stops when the load ends.
            getBookMarks();
        }
    };

    private void getBookMarks(){

        BijRunnable bijRunnable=new BijRunnable() {
            List<FbPage> arrTemp;

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                try {
                    // Any exception here, including a missing activity or user, leaves an empty
                    // list, so postexecuteTask then empties the shown bookmarks instead of keeping
                    // the old ones.
                    arrTemp=((ApplicationVelnedex)getActivity().getApplication()).dbManager.bookmarkController.getAll(UserSingleton.getInstance().getUser().getFb_id());
                } catch (Exception e) {
                    e.printStackTrace();
                    arrTemp=new ArrayList<FbPage>();
                }

            }

            @Override
            public void postexecuteTask() {
                mSwipeRefreshLayout.setRefreshing(false);
                // The null check keeps the current list only when getAll itself returned null,
                // since the catch above always sets a list.
                if (arrTemp!=null){
                    // Refilled in place: the adapter holds this list.
                    UserSingleton.getInstance().getBookmarks().clear();
                    UserSingleton.getInstance().getBookmarks().addAll(arrTemp);
                    bookmarksAdapter.notifyDataSetChanged();
                }
            }
        };

        // Turned on before the task starts so the spinner covers the whole load; postexecuteTask
        // turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // No progress bar is passed, so the swipe spinner is the only load indicator on this page.
        BijBackgroundTask bijBackgroundTask=new BijBackgroundTask(getActivity(),null);
        bijBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,bijRunnable);

    }
}
