/*
 * Runs the startup screen. onCreate sets up the layout, a SplashPresenter, the splash buttons and
 * a three-page get-started pager, then goToNetWorkCheck, goToPasscodeCheck and
 * passcodeVerifiedPrepareSplash run in that order. On a repeat launch a timer opens HomeActivity;
 * on first launch the user picks quick setup or jump start. A second path,
 * passcodeLockVerificationCompletedStartTimerToSkipToHome, is entered from the session callback,
 * profile loading, the passcode dialog or the Parse check. It races a timer against a background
 * token refresh, and the shared canMove flag lets whichever of the two finishes last open
 * HomeActivity.
 */
package co.velnedex.page.V3.splash;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.Home.HomeActivity;
import co.velnedex.page.V3.Home.get_start.SetAccountFragment;
import co.velnedex.page.V3.Home.get_start.SetInterestFragment;
import co.velnedex.page.V3.adapter.VelnedexBaseViewPagerAdapter;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.events.ReadInterestEvents;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.V3.util.LogUtil;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.databinding.ActivitySplashBinding;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.listner.AlertDialogInputTextListner;
import co.velnedex.page.listner.NetworkErrorDialogListner;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Parse;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.User;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class SplashActivity extends FPBaseActivity implements SplashView, SetAccountFragment.SetAccountDelegate {

    /**
     * Delay in milliseconds used by both timers: the repeat-launch jump in
     * passcodeVerifiedPrepareSplash and the race in
     * passcodeLockVerificationCompletedStartTimerToSkipToHome.
     */
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Set true once a passcode matches or when no passcode is stored; loadUserDetails does nothing
     * while it is false.
     */
    boolean isAutherized;

    private ActivitySplashBinding binding;
    SplashPresenter presenter;

    /**
     * Shared hand-off flag. In the timed splash it means the jump is still wanted. In the race it
     * means the other side has already finished, so the side that finds it true navigates.
     */
    boolean canMove;
    /**
     * True between onResume and onPause; prepareHomePage shows its error dialog only while this
     * holds.
     */
    boolean isVisibleThisActivity;
    /**
     * Kept as fields so navigateToHomeActivity can remove the pending race callback before
     * finishing.
     */
    Handler handler;
    Runnable runnable;

    @Override public void onResume() {
        super.onResume();
        isVisibleThisActivity = true;
        AppEventsLogger.activateApp(this);
    }

    @Override public void onPause() {
        super.onPause();
        isVisibleThisActivity = false;
        AppEventsLogger.deactivateApp(this);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // A pending timed jump to Home belongs to this instance; a recreated one posts its own.
        canMove = false;
        try {
            // If onCreate returned early because the activity was not task root, presenter is
            // still null and this throws; the catch absorbs that case.
            presenter.detachView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the OPENED and closed states act; any other state is ignored. A closed session clears
     * the stored user by passing null before starting the race toward Home.
     */
    private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
        if (state.equals(SessionState.OPENED)) {
            loadUserDetails(session.getAccessToken());
        } else if (state.isClosed()) {
            DatabaseManager.getInstance().resetUser(null);
            passcodeLockVerificationCompletedStartTimerToSkipToHome();
        }
    }

    /**
     * Fetches the Facebook profile and publish permission off the main thread, using AsyncTask's
     * thread pool so it can run alongside other tasks. Any exception is recorded as a NETWORK
     * error.
     */
    private void loadUserDetails(final String accessToken) {
        if (isAutherized) {
            BijRunnable runnable = new BijRunnable() {
                User user;
                MyException exception = new MyException();

                @Override public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                    try {
                        user = Facebook.getProfile(accessToken);
                        user.setPublishPremission(Facebook.checkPublishPermission(accessToken));
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                        exception.setMessage(e.getLocalizedMessage());
                    }
                }

                // A type still NONE means both Facebook calls succeeded. In that case the user is
                // stored and the race toward Home starts; on failure only a toast is shown and the
                // flow stops here.
                @Override public void postexecuteTask() {
                    if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                        DatabaseManager.getInstance().resetUser(user);
                        passcodeLockVerificationCompletedStartTimerToSkipToHome();
                    } else {
                        DialogUtil.showToast(SplashActivity.this, exception.getMessage());
                    }
                }
            };
            BijBackgroundTask task = new BijBackgroundTask(SplashActivity.this, null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide from activity stack
        try {
            // When launched into an existing task, this instance closes at once so only the task's
            // root shows the splash.
            if (!isTaskRoot()) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Layout
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        // init Presenter
        presenter = new SplashPresenter();
        presenter.attachView(this);

        //init splash
        configureSplash();
        configureGetStarted();
        // Both layout flags start false; the checks below decide later whether the pager or the
        // second-run layout appears.
        binding.setShowGetStart(false);
        binding.setIsSecondRun(false);

        // Screen density is kept in a static field so other code can read it without a Context.
        CommonClass.displayDensity = getResources().getDisplayMetrics().density;
        goToNetWorkCheck();
    }

    @Override protected void onFBUserLoggedIn(String token) {

    }

    @Override protected void onFBUserLoggedOut() {

    }

    private void goToNetWorkCheck() {
        binding.setShowGetStart(false);
        binding.initalPrepareScreen.setVisibility(View.VISIBLE);
        binding.progressBarSplash.setVisibility(View.VISIBLE);
        // Only a first launch needs the network here; repeat launches go on offline to the
        // passcode step.
        if (presenter.isFirstLaunch() && !presenter.isNetConnected()) {
            binding.progressBarSplash.setVisibility(View.GONE);
            // Retry runs this whole check again. Back stops the image loader and ends the process,
            // because startup cannot go on.
            CommonDialog.showNetworkErrorDialog(this, new MyException(PlatformEnum.ExceptionType.NETWORK, ""), new NetworkErrorDialogListner() {
                @Override public void onRetry() {
                    goToNetWorkCheck();
                }

                @Override public void onBack() {
                    ImageLoader.getInstance().stop();
                    System.exit(0);
                }
            });
        } else {
            goToPasscodeCheck();
        }
    }

    private void goToPasscodeCheck() {
        // A null or empty stored passcode skips the lock entirely.
        if (presenter.getPasscode() != null && !presenter.getPasscode().matches("")) {
            binding.passcodeContainer.setVisibility(View.VISIBLE);
            // The keyboard request is delayed 500 ms, giving the passcode container time to become
            // visible before the view asks for focus.
            new Handler().postDelayed(() -> binding.passcodeView.requestToShowKeyboard(), 500);
            binding.passcodeView.setPasscodeEntryListener(passcode -> {
                // String.matches treats the stored passcode as a regex over the whole input; for
                // plain digits, a stored "1234" accepts only "1234".
                if (passcode.matches(presenter.getPasscode())) {
                    isAutherized = true;
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binding.passcodeView.getWindowToken(), 0);
                    binding.passcodeContainer.setVisibility(View.GONE);
                    passcodeVerifiedPrepareSplash();
                } else {
                    // A wrong entry shows the error text and clears the field; the listener stays
                    // set, so the user can try again.
                    binding.txtWrongPasscode.setVisibility(View.VISIBLE);
                    binding.passcodeView.clearText();
                }
            });
        } else {
            isAutherized = true;
            passcodeVerifiedPrepareSplash();
        }
    }

    private void passcodeVerifiedPrepareSplash() {
        binding.initalPrepareScreen.setVisibility(View.GONE);
        // First launch waits for a button press with no timer. Later launches show the second-run
        // layout and jump to Home after 2000 ms, unless quick setup clears canMove first.
        if (presenter.isFirstLaunch()) {
            binding.setIsSecondRun(false);
        } else {
            binding.setIsSecondRun(true);
            canMove = true;
            new Handler().postDelayed(() -> {
                if (canMove) {
                    goToHomePage();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    private void goToHomePage() {
        // Clearing canMove stops a pending splash timer from starting Home a second time.
        canMove = false;
        // Marking first launch done sends the next start through the timed repeat-launch path.
        PreferenceManager.getInstance().setIsFirstLaunch(false);
        ApplicationVelnedex.getInstance().resetVelnedexMixedLoadTimeDiferance();
        startActivity(HomeActivity.getStartIntent(SplashActivity.this));
        finish();
    }

    private void configureSplash() {
        binding.btnQuickSetup.setOnClickListener(view -> {
            // Cancels the pending timed jump so the user can stay in the get-started pager.
            canMove = false;
            binding.setShowGetStart(true);
        });
        binding.btnJumpStart.setOnClickListener(view -> goToHomePage());
    }

    private void configureGetStarted() {
        // Three pages: 0 is interests with true, 1 is interests with false, and any other index is
        // the account page. Every page gets the same title.
        VelnedexBaseViewPagerAdapter adapter = new VelnedexBaseViewPagerAdapter(getSupportFragmentManager(), new VelnedexBaseViewPagerAdapter.Delegate() {
            @Override public CharSequence getFragmentTitle(int position) {
                return "nkjl";
            }

            @Override public Fragment getFragmentAt(int position) {
                if (position == 0) {
                    return SetInterestFragment.newInstance(true);
                } else if (position == 1) {
                    return SetInterestFragment.newInstance(false);
                } else {
                    return SetAccountFragment.newInstance();
                }
            }
        }, 3);

        binding.viewPagerGetStart.setAdapter(adapter);
        binding.viewPagerGetStart.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                if (position == 0) {
                    binding.txtStatus.setText(getResources().getString(R.string.select_regions));
                } else if (position == 1) {
                    binding.txtStatus.setText(getResources().getString(R.string.select_category));
                } else {
                    binding.txtStatus.setText("");
                }
                // change next button text 'CONTINUE' or 'Next'
                binding.btnNaxt.setText((position == 2) ? "CONTINUE" : "Next");
                binding.btnSkip.setVisibility((position == 2) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        binding.indicator.setViewPager(binding.viewPagerGetStart);
        binding.btnNaxt.setOnClickListener(view -> {
            if (binding.viewPagerGetStart.getCurrentItem() == 2) {
                goToHomePage();
            } else {
                // The event carries the index of the page being left and is posted before the
                // pager moves, so subscribers can save that page's choices.
                EventBus.getDefault().post(new ReadInterestEvents(binding.viewPagerGetStart.getCurrentItem()));
                binding.viewPagerGetStart.setCurrentItem(binding.viewPagerGetStart.getCurrentItem() + 1, true);
            }
        });
        // Skip advances without posting ReadInterestEvents, so the skipped page's choices are not
        // read.
        binding.btnSkip.setOnClickListener(view -> binding.viewPagerGetStart.setCurrentItem(binding.viewPagerGetStart.getCurrentItem() + 1, true));
    }

    /**
     * Called by SetAccountFragment when its login finishes; this leaves through the same route as
     * CONTINUE.
     */
    @Override public void onUserLoginCompletedGetStart() {
        goToHomePage();
    }

    @Override public void onBackPressed() {
        // Back on the splash ends the whole process instead of returning to any earlier screen.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Dialog form of the passcode lock: a wrong entry offers Exit or Retry, and Retry reopens this
     * dialog. Cancel exits the process. Without a stored passcode it goes straight to the race.
     */
    final void showPasscodeLockViewIfNeeded() {
        if (presenter.getPasscode() != null && !presenter.getPasscode().matches("")) {
            CommonDialog.showAlertWithInputText(this,
                    "Cancel",
                    "Unlock",
                    "Enter passcode to unlock",
                    "4 Digits",
                    new AlertDialogInputTextListner() {
                        @Override public void onSubmit(String text) {
                            if (text.matches(presenter.getPasscode())) {
                                isAutherized = true;
                                passcodeLockVerificationCompletedStartTimerToSkipToHome();
                            } else {
                                DialogUtil.showAlertWithMessages(SplashActivity.this, "Exit", "Retry", "Wrong passcode. Try again?",
                                        () -> System.exit(0),
                                        () -> showPasscodeLockViewIfNeeded()
                                );
                            }
                        }

                        @Override public void onCancel() {
                            System.exit(0);
                        }
                    });
        } else {
            isAutherized = true;
            passcodeLockVerificationCompletedStartTimerToSkipToHome();
        }
    }

    final void passcodeLockVerificationCompletedStartTimerToSkipToHome() {
        LogUtil.showLog("555555555555555555555555555555555555555555555555555555555555555555555555");
        // Resetting canMove makes the timer and the refresh start on equal terms. For example, if
        // the timer fires at 2000 ms it sets canMove true, and a refresh ending at 3000 ms then
        // navigates. If the refresh ends at 800 ms, it sets the flag and the timer navigates at
        // 2000 ms.
        canMove = false;

        handler = new Handler();
        runnable = () -> {
            if (canMove) {
                navigateToHomeActivity();
            } else {
                canMove = true;
                handler.removeCallbacks(runnable);
            }
        };
        handler.postDelayed(runnable, SPLASH_TIME_OUT);

        prepareHomePage();
    }

    private void prepareHomePage() {
        // Runs the token refresh that races the timer. Its outcome is reported through this
        // MyException, whose type stays NONE unless an error is recorded.
        BijRunnable runnable = new BijRunnable() {
            MyException exception = new MyException();

            @Override public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                // refresh access token
                if (!DatabaseManager.getInstance().getUser().isGuest) {
                    try {
                        DatabaseManager.getInstance().getUser().fbToken = Facebook.getRefreshAccessToken(DatabaseManager.getInstance().getUser().fbToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed refresh counts as an error only on first launch; on later
                        // launches the old token stays and startup continues.
                        if (PreferenceManager.getInstance().isFirstLaunch()) {
                            exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                            exception.setMessage(e.getLocalizedMessage());
                        }
                    }
                } else {
                    // A guest on first launch is always reported as a network error, with its own
                    // message.
                    if (PreferenceManager.getInstance().isFirstLaunch()) {
                        exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                        exception.setMessage("Please connect to internet");
                    }
                }
            }

            @Override public void postexecuteTask() {
                if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                    // A guest takes part in the race only while the application is not showing its
                    // welcome. Otherwise this side never sets canMove, so the timer alone sets the
                    // flag and no navigation follows.
                    if (DatabaseManager.getInstance().getUser().isGuest) {
                        if (!((ApplicationVelnedex) getApplication()).isShowWelcome()) {
                            if (canMove) {
                                navigateToHomeActivity();
                            } else {
                                canMove = true;
                            }
                        }
                    } else {
                        if (canMove) {
                            navigateToHomeActivity();
                        } else {
                            canMove = true;
                        }
                    }
                } else {
                    // The error dialog is shown only while the activity is visible. Retry reruns
                    // the refresh alone and does not repost the timer.
                    if (isVisibleThisActivity) {
                        CommonDialog.showNetworkErrorDialog(SplashActivity.this, exception, new NetworkErrorDialogListner() {
                            @Override public void onRetry() {
                                prepareHomePage();
                            }

                            @Override public void onBack() {
                                ImageLoader.getInstance().stop();
                                System.exit(0);
                            }
                        });
                    }
                }
            }
        };
        BijBackgroundTask task = new BijBackgroundTask(SplashActivity.this, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
    }

    private void navigateToHomeActivity() {
        // Clears the flag and removes the pending race callback so nothing navigates again after
        // finish. Unlike goToHomePage, it leaves the first-launch preference as it is.
        canMove = false;
        if (handler != null) {
            handler.removeCallbacks(this.runnable);
        }
        ApplicationVelnedex.getInstance().resetVelnedexMixedLoadTimeDiferance();
        startActivity(HomeActivity.getStartIntent(SplashActivity.this));
        finish();
    }

    final void checkParseAutherization() {
        // progressDialog comes from the base activity; it stays up until postexecuteTask dismisses
        // it, whatever the outcome.
        progressDialog.setMessage("Checking Autherization..");
        progressDialog.show();
        BijRunnable runnable = new BijRunnable() {
            MyException exception = new MyException();
            boolean isAutherised = false;

            @Override public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                try {
                    isAutherised = Parse.isAutherised(ApplicationVelnedex.getDeviceId(SplashActivity.this), ApplicationVelnedex.getDiviceModel());
                } catch (IOException e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                    exception.setMessage(e.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                    exception.setMessage(e.getLocalizedMessage());
                }
            }

            @Override public void postexecuteTask() {
                progressDialog.dismiss();
                if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                    // Only a positive answer from the Parse check starts the race toward Home. A
                    // denial offers Cancel, which exits, or Retry.
                    if (isAutherised) {
                        passcodeLockVerificationCompletedStartTimerToSkipToHome();
                    } else {
                        DialogUtil.showAlertWithMessages(SplashActivity.this,
                                "Cancel",
                                "Retry",
                                "Autherization Denied: Please contact administrator.",
                                () -> System.exit(0),
                                () -> checkParseAutherization());
                    }
                } else {
                    CommonDialog.showNetworkErrorDialog(SplashActivity.this, exception, new NetworkErrorDialogListner() {
                        @Override public void onRetry() {
                            checkParseAutherization();
                        }

                        @Override public void onBack() {
                            System.exit(0);
                        }
                    });
                }
            }
        };

        BijBackgroundTask task = new BijBackgroundTask(SplashActivity.this, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
    }

}
