/*
 * Runs a Facebook SDK login for a caller that starts this activity for a result. onCreate forwards
 * lifecycle calls to a UiLifecycleHelper and opens a session with email and public_profile read
 * permissions. Every session change returns through statusCallback into onSessionStateChange. An
 * opened session without publish_actions triggers one publish-permission request, counted in
 * requestType, and a second miss cancels. With the permission present, loadUserDetails fetches the
 * profile on AsyncTask's thread pool, stores the user in UserSingleton and finishes with RESULT_OK
 * through moveBack.
 */
package co.velnedex.page;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.User;
import co.velnedex.page.models.UserSingleton;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.util.Arrays;
import java.util.List;

public class ActivityLogin extends FragmentActivity {
	private UiLifecycleHelper uiHelper;
	private Button loginButton;
	/**
	 * Counts publish-permission requests in the current attempt: 0 means none yet, 1 means one was
	 * made. openActiveSession resets it to 0.
	 */
	int requestType = 0;
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			ActivityLogin.this.onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * An opened session with publish_actions goes on to loadUserDetails. An opened session without
	 * it asks once, then logs out and cancels. A session that is not opened but has an exception
	 * shows the message and cancels. A session that is not opened and has no exception is ignored,
	 * so the activity waits for a later callback.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {

		if (session.isOpened()) {

			List<String> permissions = session.getPermissions();
			int index = -1;

			for (int i = 0; i < permissions.size(); i++) {
				// matches tests a regular expression against the whole string. This pattern has no
				// special characters, so it matches only a permission exactly equal to
				// publish_actions.
				if (permissions.get(i).matches("publish_actions")) {
					index = i;
					break;
				}
			}

			if (index == -1) {
				// Ask for publish permission once; a second miss gives up
				if (requestType == 0) {
					Toast.makeText(this, "Requesting publish permission ", Toast.LENGTH_SHORT).show();
					// Trace: the first callback without the permission moves requestType from 0 to
					// 1 and sends the request. If the next callback still lacks publish_actions,
					// it sees 1 and takes the else branch instead of asking again.
					requestType++;
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions"));
					session.requestNewPublishPermissions(newPermissionsRequest);
				} else {
					Toast.makeText(this, "Error getting publish permission ", Toast.LENGTH_SHORT).show();
					Facebook.callFacebookLogout(getApplicationContext());
					moveBack(false);
				}

			} else {
				loadUserDetails(session.getAccessToken());
			}
		} else {
			if (exception != null) {
				Toast.makeText(this, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				moveBack(false);
			}
		}

	}

	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			Log.d("HelloFacebook", "Success!");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		setCustomNavigationBar(getActionBar());

		initView();

		// The helper must exist before openActiveSession and must receive each lifecycle callback
		// below. The SDK delivers the login result through onActivityResult to the active session.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);
		Facebook.callFacebookLogout(getApplicationContext());
		openActiveSession();

	}

	private void initView() {
		loginButton = (Button) findViewById(R.id.login_button);
		// Hidden at start because onCreate opens the session itself. If the button is ever shown,
		// its click restarts the flow through openActiveSession.
		loginButton.setVisibility(View.GONE);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActiveSession();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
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
		uiHelper.onDestroy();
	}

	/**
	 * With no active session, a new one opens with login UI allowed. A session neither opened nor
	 * closed, such as one just created, is opened for read with the same permissions. An opened or
	 * closed session goes through openActiveSession again. All three branches attach
	 * statusCallback.
	 */
	private void openActiveSession() {
		requestType = 0;
		Session session = Session.getActiveSession();
		if (session == null) {
			Session.openActiveSession(this, true, Arrays.asList("email", "public_profile"), statusCallback);

		} else if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList("email", "public_profile")).setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, Arrays.asList("email", "public_profile"), statusCallback);

		}
	}

	public void login() {
		final String CLIENT_ID = "YOUR_FACEBOOK_APP_ID";
		final String SCOPE = "public_profile,email,publish_actions";
		final String REDIRECT_URL = "http://www.facebook.com/connect/login_success.html";
		final String API_BASE_URL = "https://graph.facebook.com";

		final String AUTH_URL = API_BASE_URL + "/oauth/authorize?client_id=" + CLIENT_ID + "&redirect_uri=" + REDIRECT_URL + "&scope=" + SCOPE + "&type=user_agent&display=touch";

		CommonDialog.showLog(AUTH_URL);

	}

	public void logout() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	public class MyWebViewClient extends WebViewClient {

		boolean authComplete = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			checkForAccessToken(url);
			checkLoginRequired(url);
			return false;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	private void checkForAccessToken(String url) {
		// The regex swaps the token value, up to the next &, for *** before logging.
		CommonDialog.showLog("Fb redirect url=" + url.replaceAll("access_token=[^&]*", "access_token=***"));

		String ACCESS_TOKEN = "access_token=";

		String strAccessToken = "";

		// Example: for "...#access_token=abc&expires_in=60" the remainder after the key is
		// "abc&expires_in=60", and cutting at the first & leaves "abc". With no & after the key,
		// the whole remainder is kept.
		if (url.indexOf(ACCESS_TOKEN) != -1) {
			strAccessToken = url.substring(url.indexOf(ACCESS_TOKEN) + ACCESS_TOKEN.length(), url.length());

			if (strAccessToken.indexOf("&") != -1) {
				strAccessToken = strAccessToken.substring(0, strAccessToken.indexOf("&"));
				if (strAccessToken.length() > 0) {

				}

			}
		}

	}

	private void checkLoginRequired(String url) {
		String USER_LOGIN = "login.php";
		if (url.indexOf(USER_LOGIN) == -1) {

		}
	}

	private void setCustomNavigationBar(ActionBar actionBar) {

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Finds the platform's own action bar title view by resource name in order to style it:
		// white, bold, 16 sp text on a #0472c6 bar.
		final int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView actionbartitle = (TextView) findViewById(actionBarTitleId);
		actionbartitle.setTextColor(Color.WHITE);
		actionbartitle.setTextSize(16);
		actionbartitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0472c6")));

	}

	private void loadUserDetails(final String accessToken) {

		BijRunnable runnabl = new BijRunnable() {
			MyException exception = new MyException();
			User user;
			boolean isSuccess;

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {

				try {
					user = Facebook.getProfile(accessToken);
					// A profile fetched without publish permission leaves isSuccess false, and the
					// caller then gets RESULT_CANCELED.
					if (Facebook.checkPublishPermission(accessToken)) {
						isSuccess = true;
					} else
						isSuccess = false;

				} catch (Exception e) {
					e.printStackTrace();
					// An exception from either call is reported as a network error carrying its
					// message, which postexecuteTask then shows.
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getLocalizedMessage());
				}

			}

			@Override
			public void postexecuteTask() {

				// The success path runs only while the type is NONE. The catch block sets NETWORK,
				// so a failed call never updates UserSingleton.
				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					if (isSuccess) {
						UserSingleton.getInstance().setUser(user);
						moveBack(true);
					} else {
						DialogUtil.showToast(ActivityLogin.this, "Error reading publish permission");
						moveBack(false);

					}
				} else {
					// On error the alert is shown but moveBack is not called, so the activity
					// stays open.
					CommonDialog.showAlertWithMessages(ActivityLogin.this, exception.getMessage());
				}
			}
		};
		BijBackgroundTask backgroundTask = new BijBackgroundTask(this, null);
		backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnabl);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			moveBack(false);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Finishes with RESULT_OK or RESULT_CANCELED and an empty Intent, so callers can read only the
	 * result code.
	 */
	public void moveBack(boolean isOk) {
		if (isOk) {
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
		} else {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	}
}
