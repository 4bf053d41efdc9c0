/*
 * Keeps the favourites list for the screen in step with the local database and with online page
 * details. loadData reads bookmarks on a computation thread, then on the main thread clears and
 * refills arrBookmarks in place and tells any attached view to refresh. Passing true also starts
 * checkPageChanges, which refreshes each stored page online in the background. On success it calls
 * loadData(false), so the check does not repeat. swapPages and deletePage change the list and
 * storage directly and then refresh the view.
 */
package co.velnedex.page.V3.Home;

import android.content.Intent;
import android.os.AsyncTask;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavouritesPresenter extends BasePresenter<FavouritesView> {

    /**
     * Public so the fragment's adapter and the details pager can read it. This class only changes
     * its contents and never reassigns it.
     */
    public List<BookmarkEntity> arrBookmarks;

    public FavouritesPresenter() {
        arrBookmarks = new ArrayList<>();
        // Loading starts before any view is attached, so the first result may arrive with no view;
        // attachView shows it later.
        loadData(true);
    }

    @Override
    public void attachView(FavouritesView mvpView) {
        super.attachView(mvpView);
        // Shows bookmarks that finished loading before the view attached.
        if (arrBookmarks.size() > 0)
            mvpView.refreshAdapter();
    }

    public void loadData(boolean isCheckPageChange) {
        // subscribeOn moves the database read to a computation thread, and observeOn delivers the
        // results on the main thread.
        DatabaseManager.getInstance().getMyBookmarks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(bookmarkEntities -> {
                    arrBookmarks.clear();
                    arrBookmarks.addAll(bookmarkEntities);
                    if (isViewAttached())
                        getMvpView().refreshAdapter();
                    // The broadcast receiver and postexecuteTask pass false, so a finished online
                    // check does not start another one.
                    if (isCheckPageChange)
                        checkPageChanges();
                });
    }


    public void swapPages(int from, int to) {
        // Equal or negative indexes leave the list untouched.
        if (from == to || from < 0 || to < 0)
            return;
        // Remove, then insert: moving from 0 to 2 in [A,B,C,D] gives [B,C,A,D], because the insert
        // index applies to the shortened list.
        BookmarkEntity page = arrBookmarks.get(from);
        arrBookmarks.remove(from);
        arrBookmarks.add(to, page);

        // Every entry gets its list index as its order and is saved, so the stored order matches
        // the list after any move.
        for (int i = 0; i < arrBookmarks.size(); i++) {
            arrBookmarks.get(i).order = i;
            arrBookmarks.get(i).save();
        }

        if (isViewAttached())
            getMvpView().refreshAdapter();
    }


    public void deletePage(int index) {
        // remove returns the entity, which is then deleted from storage.
        arrBookmarks.remove(index).delete();

        if (isViewAttached())
            getMvpView().refreshAdapter();
        // Other screens that show these pages are told to reload; this screen refreshes through
        // refreshAdapter instead.
        sendBroadCast("RELOAD_MyVelnedex");
        sendBroadCast("RELOAD_Popular");
    }


    private void checkPageChanges() {
        BijRunnable runnable = new BijRunnable() {
            FbPage temp;

            MyException exception = new MyException();
            // Taken on the main thread: the list itself may change there while this task runs.
            List<BookmarkEntity> arr = new ArrayList<>(arrBookmarks);

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                try {
                    for (BookmarkEntity bookmark : arr) {
                        try {
                            // Guests fetch with a null token; signed-in users send their stored
                            // fbToken.
                            if (DatabaseManager.getInstance().getUser().isGuest) {
                                temp = FacebookPage.getPageDetails(bookmark.page.pageId, null);
                            } else {
                                temp = FacebookPage.getPageDetails(bookmark.page.pageId, DatabaseManager.getInstance().getUser().fbToken);
                            }
                            bookmark.page.update(temp);

                            // matches tests the whole id against the pattern, so only an id equal
                            // to facepageonline is stored as the static page.
                            if (temp.getId().matches("facepageonline"))
                                PreferenceManager.getInstance().setStaticPage(temp);
                        } catch (FileNotFoundException e) {
                            CommonDialog.showLog(e);
                            bookmark.delete();
                        }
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
                try {
                    // NONE reloads without another check, picking up updated and deleted
                    // bookmarks. Network errors are dropped silently; every other type shows an
                    // alert.
                    if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                        loadData(false);
                    } else if (exception.getExceptionType() != PlatformEnum.ExceptionType.NETWORK) {
                        CommonDialog.showAlertWithMessages(ApplicationVelnedex.getInstance(), exception.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        BijBackgroundTask taskStatus = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);
        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of on the
        // serial default executor.
        taskStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
    }


    /**
     * Sends an app-wide implicit broadcast that carries only the action.
     */
    private void sendBroadCast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        ApplicationVelnedex.getInstance().sendBroadcast(intent);
    }

}
