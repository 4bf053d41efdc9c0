/*
 * Keeps an in-memory list of one page's posts and refills it from a FacebookPage built from the
 * page id. getFacebookFeed fetches a batch on AsyncTask's thread pool, then merges it into the
 * list by load type and reports through Completion. isLoading lets only one request run at a time,
 * and calls made while it is set are dropped without any callback.
 */
package co.velnedex.page.v1;

import android.os.AsyncTask;

import co.velnedex.page.ApplicationVelnedex;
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

public class FBFeedReader {



    /**
     * onToast is raised only when a PREVIOUS load returns an empty batch, and onSuccess still
     * follows it.
     */
    public interface Completion{
        void onSuccess();
        void onError(MyException exception);
        void onToast(String msg);
    }



    private FbPage fbPage;
    private boolean isLoading;
    private BijBackgroundTask task;
    private List<FbPost> arr;
    private FacebookPage facebookPage;

    public FBFeedReader(FbPage page) {
        this.fbPage = page;
        isLoading = false;
        arr = new ArrayList<>();
        // The FacebookPage is bound to this page's id for the whole life of the reader.
        facebookPage = new FacebookPage(fbPage.getId());
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void getFacebookFeed(final PlatformEnum.FbFeedLoadType loadType, final Completion completion)
    {
        if(!isLoading)
        {
            // Set before the task starts and cleared only after the completion callback returns.
            isLoading = true;
            BijRunnable runnable = new BijRunnable() {

                MyException exception = new MyException();
                List<FbPost> arrTemp = new ArrayList<>();

                @Override
                public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                    try {
                        listner.onProgress(10);
                        arrTemp = facebookPage.getFacebookFeeds(UserSingleton.getInstance().getAppToken(), loadType,
                                fbPage.isShowOthers());
                        listner.onProgress(70);
                    } catch (IOException e) {
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                        exception.setMessage(e.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
                        exception.setMessage(e.getMessage());
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                        exception.setMessage(e.getMessage());
                    }
                }

                @Override
                public void postexecuteTask() {

                    // Each catch sets a type other than NONE, so NONE means the fetch succeeded.
                    if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {

                        // FRESH replaces the list and PREVIOUS inserts the batch at the front in
                        // its own order. Any other type appends, so a list of 10 and a batch of 5
                        // becomes 15 either way.
                        if(loadType == PlatformEnum.FbFeedLoadType.FRESH) {
                            arr.clear();
                            arr.addAll(arrTemp);
                        }
                        else
                        {
                            if(loadType == PlatformEnum.FbFeedLoadType.PREVIOUS)
                            {
                                if(arrTemp.size() == 0)
                                    completion.onToast("No updates from " + fbPage.getName());
                                else
                                    arr.addAll(0, arrTemp);
                            }
                            else
                                arr.addAll(arrTemp);
                        }
                        completion.onSuccess();
                    } else {
                        completion.onError(exception);
                    }
                    isLoading = false;
                }
            };
            // The task is built with the application context rather than with an activity.
            task = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
        }
    }
}
