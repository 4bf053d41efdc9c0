/*
 * Signs the user in through a Facebook SDK session and stores the result in the local database,
 * then finishes with RESULT_OK. The status callback set up in onCreate sends OPENED and
 * OPENED_TOKEN_UPDATED states to loadUserDetails. That method fetches the profile and publish
 * permission on a thread-pool task and, on success, replaces the stored user and returns after a
 * delay. A closed session clears the stored user and returns at once, while a failed fetch only
 * shows an alert and leaves the screen open.
 */
package co.velnedex.page.V3.Home.Login;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import co.velnedex.page.R;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.LogUtil;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.databinding.ActivityFacebookLoginBinding;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.User;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

public class FacebookLoginActivity extends FPBaseActivity {

    private ActivityFacebookLoginBinding binding;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, FacebookLoginActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_facebook_login);
        setActionBar(binding.toolbar);
        // The helper is kept in the inherited uiHelper field, with a callback that branches only
        // on the session state. Any other state, and the exception argument, are ignored.
        uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {


                if (state.equals(SessionState.OPENED)) {
                    String accessToken = session.getAccessToken();
                    loadUserDetails(accessToken);
                } else if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
                    String accessToken = session.getAccessToken();
                    loadUserDetails(accessToken);
                } else if (state.isClosed()) {
                    sessionClosedLoginGuest();
                }
            }
        });
    }

    @Override
    protected void onFBUserLoggedIn(String accessToken) {
        showToast("Logged In");

        Handler handler = new Handler();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                moveBack();
            }
        };

        // Login returns to the caller after 5000 ms, while logout returns immediately.
        handler.postDelayed(runnable, 5000);
    }

    @Override
    protected void onFBUserLoggedOut() {
        showToast("Logged Out");
        moveBack();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            moveBack();
        }

        // Returns true for every item, so all menu selections are consumed here, not just Home.
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Every exit path sets RESULT_OK with an empty intent, so the caller cannot tell login, logout
     * and Home apart from the result.
     */
    private void moveBack() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void loadUserDetails(final String accessToken) {
        LogUtil.showLog("loadUserDetails");

        BijRunnable bijRunnable = new BijRunnable() {
            User user;
            // postexecuteTask counts the run as a success only while this object's type is NONE.
            // The catch block is the only place here that changes it.
            MyException exception = new MyException();

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                try {
                    user = Facebook.getProfile(accessToken);
                    // Any exception from either call is reported as a NETWORK error with its
                    // message. That includes a NullPointerException here if getProfile returns
                    // null.
                    user.setPublishPremission(Facebook.checkPublishPermission(accessToken));
                } catch (Exception e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                    exception.setMessage(e.getLocalizedMessage());
                }
            }

            @Override
            public void postexecuteTask() {
                // postexecuteTask reads the user field written by executeTask, so the result is
                // used only after the background work has finished.
                if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                    DatabaseManager.getInstance().resetUser(user);
                    onFBUserLoggedIn(accessToken);
                } else {
                    showAlert(exception.getMessage());
                }
            }
        };
        BijBackgroundTask task = new BijBackgroundTask(this, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bijRunnable);
    }

    /**
     * A closed session reverts to a guest by storing a null user before the logged-out handling
     * runs.
     */
    private void sessionClosedLoginGuest() {
        DatabaseManager.getInstance().resetUser(null);
        onFBUserLoggedOut();
    }
}
