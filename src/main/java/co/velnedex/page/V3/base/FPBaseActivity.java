/*
 * Base activity that forwards its lifecycle to a Facebook UiLifecycleHelper and keeps an app-wide
 * network speed flag updated from connectivity broadcasts. It also stores the screen size.
 * Facebook session changes arrive through callback. While a publish permission request is pending,
 * they go to its listener; otherwise an opened session loads and saves the user profile and then
 * calls onFBUserLoggedIn, and a closed one clears the stored user and calls onFBUserLoggedOut.
 * Like, comment and share open the post on the web for guests, act directly for users with publish
 * permission, and otherwise request that permission first.
 */
package co.velnedex.page.V3.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.Home.posts.WebViewActivity;
import co.velnedex.page.V3.Home.posts.share.SharePostActivity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.common.BNetwork;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.PublishActionListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.User;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.v2.FBServices;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.Arrays;

public abstract class FPBaseActivity extends AppCompatActivity {

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two must stay paired, or
	 * unregistering fails or the receiver leaks.
	 */
	BroadcastReceiver receiverForNetworkChange;
	public UiLifecycleHelper uiHelper;
	public ProgressDialog progressDialog;
	/**
	 * Filled during onCreate, so subclasses can read them after calling super.onCreate.
	 */
	protected int sWidth, sHeight;
	private PublishActionListner publishActionListner;
	/**
	 * Set by requestPublishPermission. The next opened, token-updated or closed state then goes to
	 * publishActionListner instead of login or logout handling, and the flag is cleared there.
	 */
	private boolean isSessionOpeningForPublish;

	/**
	 * One callback serves both uiHelper and publish permission requests, so all session changes
	 * come through onSessionStateChange.
	 */
	public Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// uiHelper must exist before any lifecycle method below forwards to it, which is why it is
		// created first in onCreate.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		getScreenDimension();

		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		receiverForNetworkChange = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ApplicationVelnedex.getInstance().isNetWorkIsFast = BNetwork.isConnectedFast(getApplicationContext());
			}
		};
		registerReceiver(receiverForNetworkChange, intentFilter);
		// Read once here so the flag has a value before any connectivity broadcast arrives.
		ApplicationVelnedex.getInstance().isNetWorkIsFast = BNetwork.isConnectedFast(getApplicationContext());
	}

	abstract protected void onFBUserLoggedIn(String accessToken);

	abstract protected void onFBUserLoggedOut();

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		AppEventsLogger.activateApp(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiverForNetworkChange);
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		// Preferences are saved each time state is saved, which also happens before the activity
		// may be destroyed.
		PreferenceManager.getInstance().save();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is the up arrow that setActionBar enables, and here it closes the
		// activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	protected void setActionBar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
		// Non-null here because setSupportActionBar has just installed the toolbar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void getScreenDimension() {

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		sWidth = size.x;
		sHeight = size.y;
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// OPENED and OPENED_TOKEN_UPDATED are handled the same way: a pending publish request gets
		// the token, otherwise the user profile is reloaded.
		if (state.equals(SessionState.OPENED)) {
			if (isSessionOpeningForPublish) {
				isSessionOpeningForPublish = false;
				publishActionListner.onPermissionGranted(session.getAccessToken());
			}
			else {
				loadUserDetails(session.getAccessToken());
			}
		}
		else if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			if (isSessionOpeningForPublish) {
				isSessionOpeningForPublish = false;
				publishActionListner.onPermissionGranted(session.getAccessToken());
			}
			else {
				loadUserDetails(session.getAccessToken());
			}
		}
		else if (state.isClosed()) {
			// A closed session during a publish request is reported as a cancel, using the
			// exception's message or a fixed text. Otherwise it counts as a logout to guest.
			if (isSessionOpeningForPublish) {
				isSessionOpeningForPublish = false;
				if (exception != null) {
					publishActionListner.onCancel(exception.getLocalizedMessage());
				}
				else {
					publishActionListner.onCancel("An error occured");
				}
			}
			else {
				sessionClosedLoginGuest();
			}
		}
	}

	private void loadUserDetails(String accessToken) {
		CommonDialog.showLog("loadUserDetails");
		BijRunnable runnable = new BijRunnable() {

			// postexecuteTask treats type NONE as success, so the catch below must set another
			// type on any failure.
			MyException exception = new MyException();
			User user;

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try {
					user = Facebook.getProfile(accessToken);
					// Publish permission is set on the user before resetUser, so the stored record
					// holds both the profile and the permission.
					user.setPublishPremission(Facebook.checkPublishPermission(accessToken));
					DatabaseManager.getInstance().resetUser(user);
				}
				catch (Exception e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getLocalizedMessage());
				}

			}

			@Override
			public void postexecuteTask() {
				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					// The user is saved in the singleton and the application before the subclass
					// hook runs, so onFBUserLoggedIn can read it.
					UserSingleton.getInstance().setUser(user);
					((ApplicationVelnedex) getApplication()).saveUser(user, true);
					onFBUserLoggedIn(accessToken);
				}
				else {
					showAlert(exception.getMessage());
				}
			}
		};
		// onFBUserLoggedIn runs from postexecuteTask, once the fetched profile is stored.
		BijBackgroundTask task = new BijBackgroundTask(this, null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}

	private void sessionClosedLoginGuest() {
		ApplicationVelnedex.getDeviceId(getApplicationContext());
		BijRunnable runnable = new BijRunnable() {
			MyException exception = new MyException();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try {
					// Passing null resets the stored user for guest mode; onFBUserLoggedOut runs
					// only if this succeeds.
					DatabaseManager.getInstance().resetUser(null);
				}
				catch (Exception e) {
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getLocalizedMessage());
				}

			}

			@Override
			public void postexecuteTask() {
				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					onFBUserLoggedOut();
				}
				else {
					showAlert(exception.getMessage());
				}
			}
		};

		BijBackgroundTask task = new BijBackgroundTask(this, null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}

	protected void showToast(String msg) {
		DialogUtil.showToast(this, msg);
	}

	protected void showAlert(String msg) {
		CommonDialog.showAlertWithMessages(this, msg);
	}

	protected void showLoginFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// Looks up the fragment with id userSettingsFragment in the activity layout. Adding the
		// show to the back stack makes Back hide it again.
		Fragment fragment = fm.findFragmentById(R.id.userSettingsFragment);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.show(fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected void hideLoginFragment() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.userSettingsFragment);
		// Hides it only when it is visible, so no transaction is committed when there is nothing
		// to hide.
		if (fragment.isVisible()) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.hide(fragment);
			transaction.commit();
		}
	}

	protected void requestPublishPermission(PublishActionListner completion) {
		isSessionOpeningForPublish = true;
		publishActionListner = completion;
		// Asks the active session for publish_actions. The outcome arrives through callback in
		// onSessionStateChange and reaches completion there.
		Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions"));
		newPermissionsRequest.setCallback(callback);
		Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
	}

	public interface FbActionDelegate {

		void onCompleted();
	}

	/**
	 * Whatever isLike is, it only opens the post's Facebook page in WebViewActivity under the
	 * given title.
	 */
	protected void performLike(String postId, boolean isLike, FbActionDelegate delegate, String title) {
		startActivity(WebViewActivity.getStartIntent(this, "https://www.facebook.com/" + postId, title));
	}

	protected void performComment(String postId, String message, FbActionDelegate delegate) {

		// Guests get the post page with the message as title. Users with publish permission post
		// directly. Everyone else must grant permission first.
		if (DatabaseManager.getInstance().getUser().isGuest) {
			startActivity(WebViewActivity.getStartIntent(this, "https://www.facebook.com/" + postId, message));
		}
		else if (DatabaseManager.getInstance().getUser().isPublishPremission) {
			progressDialog.setMessage("Posting your comment...");
			progressDialog.show();
			FBServices.getInstance().performComment(postId, message, new FBServices.FBServiceLikeDelegate() {
				@Override
				public void FBServiceCompleted(boolean isValue) {

					// Each FBServices outcome dismisses the progress dialog first, so it never
					// stays open after a reply.
					progressDialog.dismiss();
					delegate.onCompleted();
				}

				@Override
				public void FBServiceOnAlert(String message) {

					progressDialog.dismiss();
					CommonDialog.showAlertWithMessages(FPBaseActivity.this, message);
				}

				@Override
				public void FBServiceOnToast(String message) {
					progressDialog.dismiss();
					showToast(message);
				}
			});
		}
		else {
			requestPublishPermission(new PublishActionListner() {

				@Override
				public void onPermissionGranted(String accessToken) {

					FBServices.getInstance().checkPublishPermission(accessToken, new FBServices.FBServiceCheckPermissionDellegate() {

						@Override
						public void FBServiceCompleted() {

							// After the permission check succeeds, performComment runs again;
							// which branch it takes then depends on the user record
							// DatabaseManager returns.
							performComment(postId, message, delegate);
						}

						@Override
						public void FBServiceOnAlert(String message) {
							CommonDialog.showAlertWithMessages(FPBaseActivity.this, message);
						}

						@Override
						public void FBServiceOnToast(String message) {
							showToast(message);
						}

					});
				}

				@Override
				public void onCancel(String error) {
					CommonDialog.showAlertWithMessages(FPBaseActivity.this, error);
				}
			});
		}
	}

	/**
	 * Uses the same three-way choice as performComment, but users with publish permission open
	 * SharePostActivity instead of posting.
	 */
	protected void performShare(FbPage fbPage, FbPost fbPost) {

		if (DatabaseManager.getInstance().getUser().isGuest) {
			startActivity(WebViewActivity.getStartIntent(this, "https://www.facebook.com/" + fbPost.getId(), fbPage.getName()));
		}
		else if (DatabaseManager.getInstance().getUser().isPublishPremission) {
			startActivity(SharePostActivity.getStartIntent(this, fbPage, fbPost));
		}
		else {
			requestPublishPermission(new PublishActionListner() {

				@Override
				public void onPermissionGranted(String accessToken) {

					FBServices.getInstance().checkPublishPermission(accessToken, new FBServices.FBServiceCheckPermissionDellegate() {

						@Override
						public void FBServiceCompleted() {

							// Runs the whole choice again once permission is confirmed, as
							// performComment does.
							performShare(fbPage, fbPost);
						}

						@Override
						public void FBServiceOnAlert(String message) {
							CommonDialog.showAlertWithMessages(FPBaseActivity.this, message);
						}

						@Override
						public void FBServiceOnToast(String message) {
							showToast(message);
						}

					});
				}

				@Override
				public void onCancel(String error) {
					CommonDialog.showAlertWithMessages(FPBaseActivity.this, error);
				}
			});
		}
	}

}
