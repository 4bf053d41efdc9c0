/*
 * Presenter for the splash screen. It answers launch questions from PreferenceManager,
 * DatabaseManager and the connectivity service. On construction it also starts a background fetch
 * of a fixed Facebook page on AsyncTask's thread pool through BijBackgroundTask. Errors from the
 * fetch are recorded in a MyException. The fetched page is stored through
 * PreferenceManager.setStaticPage only when the exception type is still NONE.
 */
package co.velnedex.page.V3.splash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.PlatformEnum;

import java.io.IOException;

public class SplashPresenter extends BasePresenter<SplashView> {

    /**
     * Each new presenter starts one page-details request before any view is attached.
     */
    public SplashPresenter(){
        checkStaticPageChanges();
    }

    @Override
    public void attachView(SplashView mvpView) {
        super.attachView(mvpView);

    }

    public boolean isFirstLaunch() {
        return PreferenceManager.getInstance().isFirstLaunch();
    }

    public int getBookmarksCount() {
        return DatabaseManager.getInstance().getMyBookmarksCount();
    }

    @Override
    public boolean isGuest() {
        // This dereferences the stored user directly, so a user must exist before it is called,
        // and the same holds for getPasscode.
        return DatabaseManager.getInstance().getUser().isGuest;
    }

    public UserEntity getUser() {
        return DatabaseManager.getInstance().getUser();
    }

    public String getPasscode() {
        return DatabaseManager.getInstance().getUser().password;
    }

    public boolean isNetConnected(){
        ConnectivityManager ConnectionManager = (ConnectivityManager) ApplicationVelnedex.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        // Returns false when there is no active network as well as when that network is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }


    public void checkStaticPageChanges(){
        BijRunnable runnable = new BijRunnable() {

            // Stays null when the fetch throws, and is read only on the success path.
            FbPage temp;
            // Its type is compared with NONE after the task, so only the catch blocks mark the
            // fetch as failed.
            MyException exception = new MyException();

            @Override
            public void executeTask(final BijBackgroundTask.ProgressUpdate listner) {
                try {
                    // The page id is a fixed literal, and the request always uses the app access
                    // token.
                    temp = FacebookPage.getPageDetails("facepageonline", Facebook.getAppAccessToken());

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
                // A NETWORK or UNKNOWN failure leaves the previously stored static page unchanged.
                if(exception.getExceptionType() == PlatformEnum.ExceptionType.NONE){
                    PreferenceManager.getInstance().setStaticPage(temp);
                }else if(exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK){

                }
            }
        };
        BijBackgroundTask taskStatus = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);
        taskStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
    }
}
