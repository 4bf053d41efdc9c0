/*
 * Keeps the list of popular pages for the home screen in step with the server and with current
 * page details. The constructor loads stored populars and also asks the server for the user's
 * popular pages by region and brand. When the server answers, the local table is made to match it
 * and is reloaded with a check flag. That flag starts a background refresh of each page's details,
 * which ends in a plain reload, so the chain stops there. Views are told to redraw through
 * refreshAdapter whenever arrPopulars is refilled, and also at attach time.
 */
package co.velnedex.page.V3.Home;

import android.content.Intent;
import android.os.AsyncTask;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PopularEntity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.v2.FBServices;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PopularPresenter extends BasePresenter<PopularView> {

    public PopularPresenter() {
        // Both loads start before any view is attached, so results that arrive early are held in
        // arrPopulars and shown by attachView.
        loadData(false);
        loadPopularFromVelnedexServer();
    }

	@Override
	public void attachView(PopularView mvpView) {
	    super.attachView(mvpView);
		if(arrPopulars.size() > 0) {
			mvpView.refreshAdapter();
		}
	}

    public void sendBroadCast(String intentAction) {
        Intent intent = new Intent();
        intent.setAction(intentAction);
        ApplicationVelnedex.getInstance().sendBroadcast(intent);
    }

    /**
     * Returns a page only if it is stored and bookmarked by the current user, and null otherwise,
     * so callers can use it as an is-bookmarked test.
     */
    public FbPage searchBookmark(String pageId) {
        FbPage page = null;
        PageEntity pageEntity = PageEntity.getPage(pageId);
        if (pageEntity != null) {
            BookmarkEntity bookmarkEntity = BookmarkEntity.getBookmark(DatabaseManager.getInstance().getUser(), pageEntity);
            if (bookmarkEntity != null) {
               page = new FbPage(pageEntity);
            }
        }
        return page;
    }

    /**
     * Refilled on the main thread by onPopularsLoaded; work on other threads should copy it first,
     * as checkPageChanges does.
     */
    public List<PopularEntity> arrPopulars = new ArrayList<>();
    public void loadData(boolean isCheckPageChange) {
    	DatabaseManager.getInstance().getPopulars()
			    .subscribeOn(Schedulers.computation())
			    .observeOn(AndroidSchedulers.mainThread())
			    .subscribe(popularEntities -> {
				    onPopularsLoaded(isCheckPageChange, popularEntities);
			    });
    }

    void onPopularsLoaded(boolean isCheckPageChange, List<PopularEntity> popularEntities) {
	    // Clearing and refilling keeps the same list instance rather than assigning a new one.
	    arrPopulars.clear();
	    arrPopulars.addAll(popularEntities);
	    if (isViewAttached()) {
		    getMvpView().refreshAdapter();
	    }
	    // Only the server-sync path passes true here; the refresh it starts reloads with false,
	    // which prevents an endless cycle.
	    if (isCheckPageChange) {
		    checkPageChanges();
	    }
    }

    public void loadPopularFromVelnedexServer() {
	    UserEntity user = DatabaseManager.getInstance().getUser();
        // Reads the stored user's region and brand ids, which select the popular pages the server
        // returns.
        FBServices.getInstance().getPopularPages(user.getRegionIds(), user.getBrandIds(), new FBServices.FBServiceSearchDelegate() {
            @Override
            public void FBServiceCompleted(List<FbPage> pages) {
                DatabaseManager.getInstance().getPopulars()
		                .subscribeOn(Schedulers.computation())
		                .observeOn(AndroidSchedulers.mainThread())
		                .subscribe(popularEntities -> {
			                updatePopulars(pages, popularEntities);
		                });
            }

	        void updatePopulars(List<FbPage> pages, List<PopularEntity> popularEntities) {
		        // First pass: every server page gets a stored page entity and a popular row for
		        // the user if it lacks one, so repeated syncs add no duplicates.
		        for (FbPage temp : pages) {
			        PageEntity pageEntity = PageEntity.getPage(temp.getId());
			        if (pageEntity ==  null) {
				        pageEntity = new PageEntity(temp);
				        pageEntity.save();
			        }
			        PopularEntity popularEntity =  PopularEntity.getPopular(DatabaseManager.getInstance().getUser(), pageEntity);
			        if (popularEntity ==  null) {
				        PopularEntity.addPopular(DatabaseManager.getInstance().getUser(), pageEntity);
			        }
		        }
		        // Second pass: stored populars whose page id is not in the server list are
		        // deleted. For example, stored A and B with server B and C leaves B and C.
		        for (PopularEntity popularEntity : popularEntities) {
			        boolean isFound = false;
			        inner : for (FbPage page : pages) {
				        // matches treats the stored id as a regular expression; for ids made only
				        // of digits and letters this is an exact equality test.
				        if (page.getId().matches(popularEntity.page.pageId)) {
					        isFound = true;
					        break inner;
				        }
			        }
			        if (!isFound) {
				        popularEntity.delete();
			        }
		        }
                // Reloads with the check flag so the freshly synced list gets its page details
                // refreshed.
                loadData(true);
	        }

	        @Override
            public void FBServiceOnAlert(String message) {
                // Messages are shown only while a view is attached.
                if(isViewAttached()) {
                    DialogUtil.showToast(ApplicationVelnedex.getInstance(), message);
                }
            }

            @Override
            public void FBServiceOnToast(String message) {
                if(isViewAttached()) {
                    DialogUtil.showToast(ApplicationVelnedex.getInstance(), message);
                }
            }
        });
    }

	/* -- Start check page changes -- */
	private void checkPageChanges() {
		BijRunnable runnable = new BijRunnable() {
			FbPage temp;
			MyException exception = new MyException();
			// Taken on the main thread: a reload there refills arrPopulars while this task runs.
			List<PopularEntity> arr = new ArrayList<>(arrPopulars);

			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try {
					for (PopularEntity popular : arr) {
						try {
                            if (DatabaseManager.getInstance().getUser().isGuest) {
                                temp = FacebookPage.getPageDetails(popular.page.pageId, null);
                            } else {
                                temp = FacebookPage.getPageDetails(popular.page.pageId, DatabaseManager.getInstance().getUser().fbToken);
                            }
							// Each stored page is overwritten with the freshly fetched details.
							popular.page.update(temp);
							if (temp.getId().matches("facepageonline")) {
								PreferenceManager.getInstance().setStaticPage(temp);
							}
						} catch (FileNotFoundException e) {
							// A page the API reports as missing is dropped from populars, and the
							// loop moves on to the next page.
							CommonDialog.showLog(e);
							popular.delete();
						}
					}
				}
				catch (IOException e) {
					// Any other failure escapes the inner try and stops the whole loop, leaving
					// later pages unrefreshed; the error type is recorded for postexecuteTask.
					CommonDialog.showLog(e);
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getMessage());
				}
				catch (JSONException e) {
					CommonDialog.showLog(e);
					exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
					exception.setMessage(e.getMessage());
				}
				catch (Exception e) {
					CommonDialog.showLog(e);
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getMessage());
				}
			}

			public void postexecuteTask() {
				try {
					// The list is reloaded only while the type is NONE; network errors stay silent
					// and other errors raise an alert.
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
		// Runs on the shared thread pool, so this refresh can overlap other AsyncTasks.
		taskStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}
	/* -- End check page changes -- */
    //returns true if bookmarked else false
    public boolean addOrDeleteBookmark(FbPage page) {
	    // Toggles the user's bookmark. An unknown page is saved and bookmarked (true), a stored
	    // page without a bookmark gets one (true), and an existing bookmark is deleted (false).
	    boolean isBookmarked = true;
        PageEntity pageEntity = PageEntity.getPage(page.getId());
        if (pageEntity == null) {
	        //Page does not exists in database
            pageEntity = new PageEntity(page);
            pageEntity.save();
            BookmarkEntity.addBookmark(DatabaseManager.getInstance().getUser(), pageEntity);
        } else {
            BookmarkEntity bookmarkEntity = BookmarkEntity.getBookmark(DatabaseManager.getInstance().getUser(), pageEntity);
	        //Page Exists In Database
            if (bookmarkEntity == null) {
	            //Bookmark does not exists in database
                BookmarkEntity.addBookmark(DatabaseManager.getInstance().getUser(), pageEntity);
            } else {
                bookmarkEntity.delete();
	            isBookmarked = false;
            }
        }
	    return isBookmarked;
    }
}
