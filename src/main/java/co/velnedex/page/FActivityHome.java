/*
 * Runs the main screen: a horizontally scrolling strip of tabs kept in step with a ViewPager of
 * page fragments (one per bookmarked page, plus an optional mixed timeline tab first), and a
 * navigation drawer for bookmarks, settings, backup, restore, about and login or logout. Facebook
 * session changes arrive through the UiLifecycleHelper callback and run loadUserDetails or
 * sessionClosedLoginGuest on a background task. Each of these writes the user, bookmarks and
 * settings to the database, puts them in UserSingleton, then restarts the activity with finish
 * plus startActivity(getIntent()). Results from the bookmark, settings, login and file chooser
 * screens come back to onActivityResult under request codes 104 to 107. UserSingleton must hold a
 * user and settings before onCreate, because initView and setDrawer read them at once.
 */
package co.velnedex.page;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import co.velnedex.page.V3.Home.HomeActivity;
import co.velnedex.page.V3.Home.posts.video.VideoFacebookActivity;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.adapter.FDrawerMenuAdapter;
import co.velnedex.page.adapter.FragmentPagerAdapterFbPages;
import co.velnedex.page.adapter.TabFactory;
import co.velnedex.page.common.BNetwork;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.db.BackUp;
import co.velnedex.page.db.DBManager;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.AlertDialogListner;
import co.velnedex.page.listner.NetworkErrorDialogListner;
import co.velnedex.page.listner.PublishActionListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Constants;
import co.velnedex.page.models.DrawerMenuItem;
import co.velnedex.page.models.PagerModel;
import co.velnedex.page.models.Parse;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.Settings;
import co.velnedex.page.models.User;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.v2.ActivityFileChooser;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FActivityHome extends ActionBarActivity {
	/**
	 * Tab strip whose tab index matches the ViewPager page index, because initView builds both
	 * from arrPagerModels in the same order.
	 */
	private TabHost                    mTabHost;
	ViewPager                          viewPagerFbPages;
	FragmentPagerAdapterFbPages        pagerAdapterFbPages;
	/**
	 * One entry per tab in tab order; when the timeline setting is on and bookmarks exist, index 0
	 * is the mixed timeline tab and the bookmarks follow from index 1.
	 */
	List<PagerModel>                   arrPagerModels;

     /**
      * Scroll container around the tab widget; scrollTabsAt and the delayed runnable in
      * restoreValues move it so the current tab is in view.
      */
     HorizontalScrollView mTabScrollView;
	ListView drawerList;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle actionBarDrawerToggle;
	
	/**
	 * Forwards activity lifecycle events and results to the Facebook SDK; it is built in onCreate
	 * with callback, which already exists as a field initializer by then.
	 */
	public UiLifecycleHelper uiHelper;
	
	/**
	 * Static so other screens can set it before opening a session for publishing;
	 * onSessionStateChange passes the new access token to it once.
	 */
	public static PublishActionListner publishActionListner;
	/**
	 * Read and cleared by onSessionStateChange; while true, an opened session goes to
	 * publishActionListner instead of loading the user's profile.
	 */
	public static boolean isSessionOpeningForPublish;
	
	/**
	 * Shared by the login and logout tasks: shown before the background work starts and dismissed
	 * in postexecuteTask on the main thread.
	 */
	ProgressDialog progressDialog;

	/**
	 * Replaced in onCreate by half the screen width (a 1080 px wide display gives 540) before any
	 * tab is created, so createTab always sizes tabs from the measured value.
	 */
	int tabWidth = 250;
	
	/**
	 * True while the user settings fragment is shown from the drawer; the back key, the home
	 * button and the toggle then hide that fragment instead of their usual action.
	 */
	boolean isLoginFragment;
	
	/**
	 * Built in a fixed order by setDrawer with the login or logout item last, which is why later
	 * code renames the entry at size()-1.
	 */
	ArrayList<DrawerMenuItem> arrDrawerMenus = new ArrayList<DrawerMenuItem>();
	MenuItem itemPost;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so each activity instance owns exactly
	 * one registration.
	 */
	BroadcastReceiver receiverForNetworkChange;
	@Override
	public void onResume() {
		// Both the Facebook helper and the app event logger must see every resume and pause for
		// session handling and app activation tracking.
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
        // Undoes the registration from onCreate; the receiver must not outlive this activity.
        unregisterReceiver(receiverForNetworkChange);
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		
		CommonDialog.showLog("save state");
		
		// Persists the preference store too, so it survives process death along with the bundle.
		PreferenceManager.getInstance().save();
	    outState.putInt("parse_id", UserSingleton.getInstance().getSettings().getParse_id());
	    outState.putInt("user_id", UserSingleton.getInstance().getSettings().getUser_id());
	    outState.putString("user_fbid", UserSingleton.getInstance().getSettings().getUser_fbid());
	    outState.putBoolean("is_actionbar",UserSingleton.getInstance().getSettings().isIs_actionbar());
	    outState.putBoolean("is_bookmark",UserSingleton.getInstance().getSettings().isIs_bookmark());
	    outState.putBoolean("is_timeline",UserSingleton.getInstance().getSettings().isIs_timeline());
	    outState.putBoolean("is_timlineduration",UserSingleton.getInstance().getSettings().isIs_timelineduration());
	    outState.putBoolean("is_actionbar_pagechange",UserSingleton.getInstance().getSettings().isIs_actionbar_pagechange());
	    outState.putBoolean("is_bandwidth", UserSingleton.getInstance().getSettings().isIs_bandwidth());
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		CommonDialog.showLog("restore state");
	}
	
	/**
	 * Copies the saved settings back into UserSingleton, then scrolls the tab strip after 2
	 * seconds, once layout has given the tabs a width. Any exception, including one from a missing
	 * tab view in the delayed runnable, is swallowed so onCreate continues.
	 */
	private void restoreValues(Bundle savedInstanceState){
		try{
			UserSingleton.getInstance().getSettings().setParse_id(savedInstanceState.getInt("parse_id"));
			UserSingleton.getInstance().getSettings().setUser_id(savedInstanceState.getInt("user_id"));
			UserSingleton.getInstance().getSettings().setUser_fbid(savedInstanceState.getString("user_fbid"));
			UserSingleton.getInstance().getSettings().setIs_actionbar(savedInstanceState.getBoolean("is_actionbar"));
			UserSingleton.getInstance().getSettings().setIs_bookmark(savedInstanceState.getBoolean("is_bookmark"));
			UserSingleton.getInstance().getSettings().setIs_timeline(savedInstanceState.getBoolean("is_timeline"));
			UserSingleton.getInstance().getSettings().setIs_timelineduration(savedInstanceState.getBoolean("is_timlineduration"));
			UserSingleton.getInstance().getSettings().setIs_actionbar_pagechange(savedInstanceState.getBoolean("is_actionbar_pagechange"));
			UserSingleton.getInstance().getSettings().setIs_bandwidth(savedInstanceState.getBoolean("is_bandwidth"));
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int position = mTabHost.getCurrentTab();
					View tabView = mTabHost.getTabWidget().getChildAt(position);
					int tabwidth = tabView.getWidth();
					// Scrolls by half a tab less than the current tab's left edge: with a tab
					// width of 540 and position 2, the strip scrolls to 540 * 2 - 270 = 810.
					int scrollPos = tabwidth * position - tabwidth /2;
					mTabScrollView.scrollTo(scrollPos, 0);
				}
			}, 2000);
		}catch(Exception e){
			
		}
	}

	/**
	 * Field initializer so the callback exists before onCreate hands it to UiLifecycleHelper;
	 * every session state change runs onSessionStateChange first and only then logs it.
	 */
	public Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
			CommonDialog.showLog("session changed "+state.toString());
		}
	};
	
	/*
	 * Reacts to Facebook session state changes: an opened session either hands the token to the pending
	 * publish request or loads the user's details; a closed session falls back to the guest user.
	 */
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		
	       // OPENED and OPENED_TOKEN_UPDATED take the same path; the publish flag is cleared
	       // before calling the listener, so a later state change loads the user details instead
	       // of publishing again.
	       if(state.equals(SessionState.OPENED)){
	    	   if(isSessionOpeningForPublish){
	    		   isSessionOpeningForPublish=false;
	    		   publishActionListner.onPermissionGranted(session.getAccessToken());
		  		}else{
			    	   loadUserDetails(session.getAccessToken());
		  		}
	       }else if(state.equals(SessionState.OPENED_TOKEN_UPDATED)){
	    	   if(isSessionOpeningForPublish){
		    		  isSessionOpeningForPublish=false;
		    		  publishActionListner.onPermissionGranted(session.getAccessToken());
		    	}else{
		    		loadUserDetails(session.getAccessToken());
		    	}
	       }else if( state.isClosed() ){
	    	   sessionClosedLoginGuest();
	       }
		
	}
	
	/**
	 * Finds the guest user stored under this device id or creates one, seeding a new guest with
	 * the static bookmarks for the current country code. Database and network work runs in
	 * executeTask on a background thread; postexecuteTask applies the result on the main thread
	 * and restarts the activity.
	 */
	private void sessionClosedLoginGuest(){
		// The dialog is shown before the task starts so the user sees progress during the whole
		// database and network work.
		progressDialog.show();
		progressDialog.setMessage("Velnedex: Logging out...");
		final String deviceId = ApplicationVelnedex.getDeviceId(getApplicationContext());
		BijRunnable runnable = new BijRunnable() {
			User user;
			MyException exception= new MyException();
			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try{
					// try to get guest user with Device Id
					user = ApplicationVelnedex.getInstance().dbManager.userController.searchOne(deviceId);
					if( user == null ){
						user = new User();
						user.setFb_cover_url(PreferenceManager.getInstance().getStaticPage().getCover_source());
						user.setFb_id(deviceId);
						user.setGuest(true);
						user.setFb_name("Guest");
						// postOne returns the new row id, kept as parse_id so the bookmark rows
						// below can point at this user.
						int id = ApplicationVelnedex.getInstance().dbManager.userController.postOne(user);
						user.setParse_id(id);
						 // Only seeds defaults when this fb_id owns no bookmarks, so existing rows
						 // are never duplicated.
						 if(ApplicationVelnedex.getInstance().dbManager.bookmarkController.getCount(user.getFb_id())==0){
							ApplicationVelnedex.country = Facebook.getCountryCode();
							List<FbPage> arrPages = Constants.getStaticBookmarks(getApplicationContext(),ApplicationVelnedex.country);
							
							for(int i=0;i< arrPages.size();i++){
								 arrPages.get(i).setUser_id(user.getParse_id());
								 arrPages.get(i).setUser_fbid(user.getFb_id());
								 ApplicationVelnedex.getInstance().dbManager.bookmarkController.postOne(arrPages.get(i));
							}
						 }
					}
				}catch(Exception e){
					// Marks the result as failed; postexecuteTask then shows the message and
					// leaves the current user in place.
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getLocalizedMessage());
				}
			}
			
			@Override
			public void postexecuteTask() {
				progressDialog.dismiss();
				if(exception.getExceptionType()== PlatformEnum.ExceptionType.NONE){
					UserSingleton.getInstance().setUser(user);
					// The guest gets its own settings row (found or created) before the user is
					// saved and the activity restarts.
					checkAndCreateOrUpdateSettings( ApplicationVelnedex.getInstance().dbManager, user.getParse_id(), user.getFb_id());
					((ApplicationVelnedex)getApplication()).saveUser(user, true);
					// Empties the in-memory bookmark list; the restarted activity refills it from
					// the database in initView.
					UserSingleton.getInstance().getBookmarks().clear();
					((ApplicationVelnedex)getApplication()).resetVelnedexMixedLoadTimeDiferance();
					arrDrawerMenus.get(arrDrawerMenus.size()-1).setStrName("Log Out");
					// Restarting with the same intent rebuilds tabs and drawer for the new user,
					// since initView and setDrawer only run in onCreate.
					finish();
					startActivity(getIntent());
				}else{
					CommonDialog.showAlertWithMessages(FActivityHome.this, exception.getMessage());
				}
			}
		};
		
		// The thread pool executor lets this task run in parallel with other AsyncTasks instead of
		// waiting in the default serial queue.
		BijBackgroundTask task = new BijBackgroundTask(this, null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,runnable);
	}
	
	/*
	 * Loads the Facebook profile for the given access token, stores the user, moves or creates the
	 * bookmarks for it and then restarts this activity.
	 */
	
	private void loadUserDetails(final String accessToken){
		progressDialog.show();
		progressDialog.setMessage("Velnedex: Logging in...");
		BijRunnable runnable = new BijRunnable() {
			User user ;
			boolean isSuccess;
			MyException exception= new MyException();
			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try{
					// Network call; any failure in this block is reported as a NETWORK error and
					// the login is abandoned.
					user = Facebook.getProfile(accessToken);
					if(Facebook.checkPublishPermission(accessToken)) isSuccess=true; else isSuccess=false;
					user.setPublishPremission(isSuccess); 
					User tempGues = UserSingleton.getInstance().getUser();
					// The logged-in user takes over the current guest's row id, so putOne updates
					// that row rather than inserting a new one.
					user.setParse_id(tempGues.getParse_id());
					ApplicationVelnedex.getInstance().dbManager.userController.putOne(user);
					// Only when the account has no bookmarks of its own: the guest's bookmarks and
					// settings are re-keyed to the account's fb_id, or, if the guest has none
					// either, the static defaults are inserted. An account that already has
					// bookmarks keeps them, and the guest's stay under the device id.
					if(ApplicationVelnedex.getInstance().dbManager.bookmarkController.getCount(user.getFb_id()) <=0){
						if(ApplicationVelnedex.getInstance().dbManager.bookmarkController.getCount(tempGues.getFb_id())>0){
							ApplicationVelnedex.getInstance().dbManager.bookmarkController.updateUserFbId(tempGues.getFb_id(), user.getFb_id());
							ApplicationVelnedex.getInstance().dbManager.settingsController.updateUserFbId(tempGues.getFb_id(), user.getFb_id());
						}else{
							ApplicationVelnedex.country=Facebook.getCountryCode();
							List<FbPage> arrPages = Constants.getStaticBookmarks(getApplicationContext(),ApplicationVelnedex.country);
							for(int i=0;i<arrPages.size();i++){
								arrPages.get(i).setUser_id(user.getParse_id());
								arrPages.get(i).setUser_fbid(user.getFb_id());
								ApplicationVelnedex.getInstance().dbManager.bookmarkController.postOne(arrPages.get(i));
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getLocalizedMessage());
				}
			}
			
			@Override
			public void postexecuteTask() {
				progressDialog.dismiss();
				if(exception.getExceptionType()== PlatformEnum.ExceptionType.NONE){
					UserSingleton.getInstance().setUser(user);
					// Settings are looked up by the account's fb_id, so a row re-keyed from the
					// guest above is reused instead of a new one being created.
					checkAndCreateOrUpdateSettings( ApplicationVelnedex.getInstance().dbManager, user.getParse_id(), user.getFb_id());
					((ApplicationVelnedex)getApplication()).saveUser(user, true);
					((ApplicationVelnedex)getApplication()).resetVelnedexMixedLoadTimeDiferance();
					UserSingleton.getInstance().getBookmarks().clear();
					arrDrawerMenus.get(arrDrawerMenus.size()-1).setStrName("Log Out");
					finish();
					startActivity(getIntent());
				}else{
					CommonDialog.showAlertWithMessages(FActivityHome.this, exception.getMessage());
				}
			}
		};
		
		BijBackgroundTask task = new BijBackgroundTask(this, null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,runnable);
	}
	
	/**
	 * Finds the settings row for fbId and updates its user id, or inserts a new row and stores the
	 * returned id as parse_id; either way the object becomes the current settings in
	 * UserSingleton. Runs on the main thread from postexecuteTask.
	 */
	private void checkAndCreateOrUpdateSettings(DBManager dbManager, int idUser, String fbId){
		Settings settings = dbManager.settingsController.searchOne(fbId);
		if( settings != null){
			settings.setUser_fbid(fbId);
			settings.setUser_id(idUser);
			dbManager.settingsController.putOne(settings);
			UserSingleton.getInstance().setSettings(settings);
		}else{
			settings = new Settings();
			settings.setUser_id(idUser);
			settings.setUser_fbid(fbId);
			int tempId = dbManager.settingsController.postOne(settings);
			settings.setParse_id(tempId);
			UserSingleton.getInstance().setSettings(settings);
		}
	}

	/*
	 * onCreate
	 * 
	 * Restores saved settings, sets up the Facebook lifecycle helper, the tabs, the drawer and the network change receiver.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonDialog.showLog("onCreate state");
		
		 // Settings are restored before setContentView and initView, because initView reads the
		 // bookmark and timeline flags from them.
		 if (savedInstanceState != null ) {
				restoreValues(savedInstanceState);
		}
		
		getSupportActionBar().setElevation(0);
		// Created before any session callback can arrive; the callbacks use progressDialog, which
		// is built just below on the same main-thread pass.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_old);
		
		progressDialog = new ProgressDialog(this);
		// each tab takes half of the screen width
		Display display = getWindowManager().getDefaultDisplay(); 
 	   Point size = new Point();
 	   display.getSize(size);
 	   int width = size.x;
 	   // Integer math: a 720 px wide display gives 720 * 50 / 100 = 360 px per tab.
 	   tabWidth = width*50/100;
		initView();
		setDrawer();
		
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 
		// Recomputes the shared fast-network flag on each connectivity broadcast.
		receiverForNetworkChange = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ApplicationVelnedex.getInstance().isNetWorkIsFast = BNetwork.isConnectedFast(getApplicationContext());
			}
		};
		registerReceiver(receiverForNetworkChange, intentFilter);
		
		// Sets the flag once now as well, independent of when the first broadcast arrives.
		ApplicationVelnedex.getInstance().isNetWorkIsFast = BNetwork.isConnectedFast(getApplicationContext());
	}

	/*
	 * onCreateOptionsMenu
	 * 
	 * Inflates the main menu; the new post item is kept hidden.
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
			getMenuInflater().inflate(R.menu.main, menu);
			// Kept in a field so other code can show the item later; it starts hidden.
			itemPost = menu.findItem(R.id.action_main_newpost);
			itemPost.setVisible(false);

		return true;
	}

	/*
	 * onOptionsItemSelected
	 * 
	 * Handles the drawer toggle, the home button and the new post item.
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// The toggle returns true only while the drawer indicator is enabled; it has then toggled
		// the drawer, and this branch also starts HomeActivity unless the login fragment is
		// showing. With the indicator disabled by showDrawerIcon(false), the tap falls through to
		// the android.R.id.home branch.
		if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
			if (isLoginFragment) {
				hideLoginFragment();
				showDrawerIcon(true);
			}else{
				 Intent intent = new Intent(this, HomeActivity.class);
				 startActivity(intent);
			}
			return true;
		}else{
			int id = item.getItemId();
			// Home taps are reported as handled even when the login fragment is not showing.
			if (id == android.R.id.home){
				if (isLoginFragment) {
					hideLoginFragment();
					showDrawerIcon(true);
				}				
			}else if( id == R.id.action_main_newpost){
				 Intent intent = new Intent(this, VideoFacebookActivity.class);
				 startActivity(intent);
			}else{
				// Items not handled here fall back to the default handling, whose result is
				// returned.
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}

	/*
	 * onPostCreate
	 * 
	 * Syncs the ActionBarDrawerToggle state after onRestoreInstanceState has occurred.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after restore so the indicator matches whether the drawer is open.
		actionBarDrawerToggle.syncState();
	}

	/*
	 * onConfigurationChanged
	 * 
	 * Passes configuration changes on to the drawer toggle.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}


	/*
	 * setDrawer
	 * 
	 * Builds the drawer menu items, the drawer header with the user's name and picture, and the drawer toggle.
	 */
	
	private void setDrawer() {
		/** set drawer layout and drawer list */
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_home);
		drawerList = (ListView) findViewById(R.id.drawer_list);
		
		/** load drawer menu items */
		DrawerMenuItem drawerMenuItem = new DrawerMenuItem("Bookmarks",getResources().getDrawable(R.drawable.ic_drawer_bookmark),PlatformEnum
				.DrawerMenuType.BOOKMARKS);
		arrDrawerMenus.add(drawerMenuItem);

		DrawerMenuItem drawerMenuItem1 = new DrawerMenuItem("Settings",getResources().getDrawable(R.drawable.ic_drawer_settings),PlatformEnum
				.DrawerMenuType.SETTINGS);		
		arrDrawerMenus.add(drawerMenuItem1);
		
		DrawerMenuItem drawerMenuItem2 = new DrawerMenuItem("Backup",getResources().getDrawable(R.drawable.ic_drawer_backup),PlatformEnum
				.DrawerMenuType.BACKUP);		
		arrDrawerMenus.add(drawerMenuItem2);
		
		DrawerMenuItem drawerMenuItem3 = new DrawerMenuItem("Restore",getResources().getDrawable(R.drawable.ic_drawer_restore),PlatformEnum
				.DrawerMenuType.RESTORE);		
		arrDrawerMenus.add(drawerMenuItem3);
		
		DrawerMenuItem drawerMenuItem4 = new DrawerMenuItem("About Us",getResources().getDrawable(R.drawable.ic_drawer_aboutus),PlatformEnum
				.DrawerMenuType.ABOUT);		
		arrDrawerMenus.add(drawerMenuItem4);
		
		
		DrawerMenuItem drawerMenuItem5;
		// Both variants share the LOGINOROUT type; only the label depends on whether the current
		// user is a guest.
		if(UserSingleton.getInstance().getUser().isGuest()){
			drawerMenuItem5 = new DrawerMenuItem("Log In",getResources().getDrawable(R.drawable.ic_drawer_login),PlatformEnum
					.DrawerMenuType.LOGINOROUT);
			arrDrawerMenus.add(drawerMenuItem5);
		}else{
			drawerMenuItem5 = new DrawerMenuItem("Log Out",getResources().getDrawable(R.drawable.ic_drawer_login),PlatformEnum
					.DrawerMenuType.LOGINOROUT);
			arrDrawerMenus.add(drawerMenuItem5);
		}
		
		/** set drawer header */
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.drawer_header, null);
		
		/** set drawer details view */
		TextView txtDrawerUserName = (TextView) header.findViewById(R.id.txt_user_name);
		
		// A guest shows a placeholder name and icon; a logged-in user shows the account name and
		// profile picture.
		if(UserSingleton.getInstance().getUser().isGuest()){
			txtDrawerUserName.setText("(Not logged in)");
		}else{
			txtDrawerUserName.setText(UserSingleton.getInstance().getUser().getFb_name());
		}
		ImageView imgUser = (ImageView) header.findViewById(R.id.img_profile);
		if(UserSingleton.getInstance().getUser().isGuest()){
			imgUser.setImageResource(R.drawable.ic_person);
		}else{
			// The cached profile picture is dropped from memory and disk so the drawer always
			// fetches the current image.
			MemoryCacheUtils.removeFromCache(Facebook.getProfileUrl(UserSingleton.getInstance().getUser().getFb_id()), ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache(Facebook.getProfileUrl(UserSingleton.getInstance().getUser().getFb_id()), ImageLoader.getInstance().getDiskCache());
			ImageLoader.getInstance().displayImage(Facebook.getProfileUrl(UserSingleton.getInstance().getUser().getFb_id()), imgUser,ApplicationVelnedex.getRoundedImageOption());
		}

		/** add click listner */
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		/** add header to drawer list */
		drawerList.addHeaderView(header);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		/** set up drawer toggling */
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {

			@Override
			public void onDrawerClosed(View view) {
				/* sync state */
				getSupportActionBar().setTitle("Velnedex");
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				/* sync state */
				getSupportActionBar().setTitle("Velnedex");
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
				supportInvalidateOptionsMenu();
			}
		};

		// The toggle is set as the drawer's listener; the listener added further down runs
		// alongside it.
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		
		// Starts in drawer mode, the state showDrawerIcon(true) also restores after the login
		// fragment closes.
		showDrawerIcon(true);
		
		/* set list adapter */
		FDrawerMenuAdapter drawerMenuAdapter = new FDrawerMenuAdapter(this, R.layout.row_drawer_menu, arrDrawerMenus);
		drawerList.setAdapter(drawerMenuAdapter);
		
		// Menu clicks go to onDrawerMenuItemClicked, which closes the drawer and opens the chosen
		// screen.
		drawerList.setOnItemClickListener(onDrawerMenuItemClicked);
		
		/*DrawerListener to bring the drawer view to the front, beside the toggle*/
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Keeps the drawer drawn above the content while it slides, then lays out again.
				drawerLayout.bringChildToFront(drawerView);
				drawerLayout.requestLayout();
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				drawerLayout.bringChildToFront(drawerView);
				// An auto-hidden action bar is shown again whenever the drawer opens.
				showActionbar(true);
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				
			}
		});
		
	}
	
	/**
	 * With the auto-hide setting on, the bar follows isShow: showing and isShow false hides it,
	 * hidden and isShow true shows it. With the setting off, the bar is always shown whatever
	 * isShow is.
	 */
	public void showActionbar(boolean isShow){
		if( UserSingleton.getInstance().getSettings().isIs_actionbar()){
			if(getSupportActionBar().isShowing()){
				if(!isShow ){
					getSupportActionBar().hide();
				}
			}else if(!getSupportActionBar().isShowing()){
				if(isShow){
					getSupportActionBar().show();
				}
			}
		}else if(!getSupportActionBar().isShowing()){
			getSupportActionBar().show();
		}
	}
	
	/**
	 * Drawer mode shows the drawer indicator and app title; otherwise a back arrow replaces it and
	 * the title reads Log In for a guest or Log Out for a logged-in user. syncState is called in
	 * both branches so the new indicator is drawn at once.
	 */
	private void showDrawerIcon(boolean isShow){
		if( isShow ){
			actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer);
			getSupportActionBar().setTitle("Velnedex");
			actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
			actionBarDrawerToggle.syncState();
		}else{
			actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_action_back);
			actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
			actionBarDrawerToggle.syncState();
			if(UserSingleton.getInstance().getUser().isGuest()){
				getSupportActionBar().setTitle("Log In");
			}else{
				getSupportActionBar().setTitle("Log Out");
			}
		}
	}
	
	private void hideLoginFragment(){
		FragmentManager fm=getSupportFragmentManager();
		android.support.v4.app.Fragment fragment = fm.findFragmentById(R.id.userSettingsFragment);
		// Hides the fragment only if visible, but always resets the title and clears
		// isLoginFragment.
		if (fragment.isVisible()){
			FragmentTransaction transaction= fm.beginTransaction();
			transaction.hide(fragment);
			transaction.commit();
		}
		getSupportActionBar().setTitle("Velnedex");
		isLoginFragment = false;
	}
	
	/**
	 * Hides the user settings fragment, then builds tabs and pages from one list so index i means
	 * the same page in both. Each side's listener sets the other's position; setting the position
	 * it already holds does not fire again, so one change leads to exactly one round trip.
	 */
	private void initView(){
		
		FragmentManager fm=getSupportFragmentManager();
		android.support.v4.app.Fragment fragment = fm.findFragmentById(R.id.userSettingsFragment);
	
		FragmentTransaction transaction= fm.beginTransaction();
		transaction.hide(fragment);
		transaction.commit();
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabScrollView = (HorizontalScrollView)findViewById(R.id.scrollview_fbpages_tab);

	    
		
		mTabHost.setup();
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				int  position = mTabHost.getCurrentTab();
				
				viewPagerFbPages.setCurrentItem(position);
				
				scrollTabsAt(position);	
			}
		});

		
		viewPagerFbPages = (ViewPager) findViewById(R.id.pager_fbpages);
        
		arrPagerModels = new ArrayList<PagerModel>();
		 
		List<FbPage> arrTemp;
	    // With the bookmark setting on, the stored bookmarks are reordered by the autosort
	    // controller before the tabs are built.
	    if(UserSingleton.getInstance().getSettings().isIs_bookmark()){
	    	arrTemp = ApplicationVelnedex.getInstance().dbManager.autosortController.autoSortBookmarks(ApplicationVelnedex.getInstance().dbManager.bookmarkController.getAll(UserSingleton.getInstance().getUser().getFb_id()));
		} else {
			arrTemp = ApplicationVelnedex.getInstance().dbManager.bookmarkController.getAll(UserSingleton.getInstance().getUser().getFb_id());
		}
	    
	    // No bookmarks means exactly one tab, for the static page.
	    if(arrTemp.size()==0){
    		arrPagerModels.add(createTab(PreferenceManager.getInstance().getStaticPage()));
	    } else {
	    	if(UserSingleton.getInstance().getSettings().isIs_timeline()){
	    		// A copy: PreferenceManager keeps the static page itself, which must keep its name and id.
	    		FbPage fbPage = new Gson().fromJson(new Gson().toJson(PreferenceManager.getInstance().getStaticPage()), FbPage.class);
	    		fbPage.setName("My Velnedex");
	    		// The tab subtitle shows the account name for a logged-in user, otherwise the app
	    		// name.
	    		fbPage.setCategory(UserSingleton.getInstance().getUser().isGuest()? "Velnedex" : UserSingleton.getInstance().getUser().getFb_name());
	    		if(!UserSingleton.getInstance().getUser().isGuest()){
	    			// createTab loads the tab icon from this id, so a logged-in user's own profile
	    			// picture marks the mixed tab; a guest keeps the static page's id.
	    			fbPage.setId(UserSingleton.getInstance().getUser().getFb_id());
	    		}
	    		PagerModel model = createTab(fbPage);
	    		Bundle bundle = new Bundle();
	    		ArrayList<String> arrMixed = new ArrayList<String>();
	    		for(int i=0;i<arrTemp.size();i++){
	    			arrMixed.add(arrTemp.get(i).getId());
	    		}
	    		// The mixed fragment receives the whole bookmark list under the same key single
	    		// tabs use for one page.
	    		bundle.putSerializable("FbPage", (Serializable) arrTemp);
	    		FFragmentFbPagesMixed fragmentMixed = new FFragmentFbPagesMixed();
	    		fragmentMixed.setArguments(bundle);
	    		// Replaces the single-page fragment createTab made with the mixed fragment, while
	    		// keeping the tab it added.
	    		model.setFragment(fragmentMixed);
	    		arrPagerModels.add(model);
	    	}
	    	
		    // Shared with other screens through UserSingleton; the sign-in and sign-out paths
		    // clear it before restarting.
		    UserSingleton.getInstance().setBookmarks(arrTemp);
		    for(int i=0;i<arrTemp.size();i++){
		    	arrPagerModels.add(createTab(arrTemp.get(i)));
		    }
		    if( arrPagerModels.size() > 1){
		    	// Only the neighbouring page on each side is kept alive off screen.
		    	viewPagerFbPages.setOffscreenPageLimit(1);
		    }else{
		    	viewPagerFbPages.setOffscreenPageLimit(arrPagerModels.size()-1);
		    }
	    }
	    	
		pagerAdapterFbPages = new FragmentPagerAdapterFbPages(getSupportFragmentManager(), arrPagerModels);  
		viewPagerFbPages.setAdapter(pagerAdapterFbPages);
		
		viewPagerFbPages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab strip in step with swipes; scrollTabsAt then centres the new tab.
				mTabHost.setCurrentTab(position);
				scrollTabsAt(position);
			}
		});
	}
	
	@Override 
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // The Facebook helper sees every result first so login results reach the session callback.
	    // Request codes: 104 token login, 105 bookmarks screen, 106 file chooser, 107 settings
	    // screen.
	    uiHelper.onActivityResult(requestCode, resultCode, data);
		 if(requestCode==104 && resultCode==RESULT_OK){	
		 // The current user already holds the logged-in account; this finds its row by fb_id.
		 User user = ApplicationVelnedex.getInstance().dbManager.userController.searchOne(UserSingleton.getInstance().getUser().getFb_id());
		 if(user==null){
			// No row for the account: the device's guest row is adopted if one exists, otherwise a
			// new row is inserted with the static default bookmarks.
			User tempGues = ApplicationVelnedex.getInstance().dbManager.userController.searchOne(ApplicationVelnedex.getDeviceId(getApplicationContext()));
			if( tempGues==null ){
				int id = ApplicationVelnedex.getInstance().dbManager.userController.postOne(UserSingleton.getInstance().getUser());
				UserSingleton.getInstance().getUser().setParse_id(id);
				List<FbPage> arrPages = Constants.getStaticBookmarks();
				for(int i=0;i<arrPages.size();i++){
					arrPages.get(i).setUser_id(UserSingleton.getInstance().getUser().getParse_id());
					arrPages.get(i).setUser_fbid(UserSingleton.getInstance().getUser().getFb_id());
					ApplicationVelnedex.getInstance().dbManager.bookmarkController.postOne(arrPages.get(i));
				}
			}else{
				// The guest row's id and password move to the account and the guest's bookmarks
				// are re-keyed to the account's fb_id.
				UserSingleton.getInstance().getUser().setParse_id(tempGues.getParse_id());
				UserSingleton.getInstance().getUser().setPassword(tempGues.getPassword());
				ApplicationVelnedex.getInstance().dbManager.userController.putOne(UserSingleton.getInstance().getUser());
				 ApplicationVelnedex.getInstance().dbManager.bookmarkController.updateUserFbId(tempGues.getFb_id(),UserSingleton.getInstance().getUser().getFb_id());
			}
		}else{
			// A known account keeps its stored row id and password.
			UserSingleton.getInstance().getUser().setParse_id(user.getParse_id());
			UserSingleton.getInstance().getUser().setPassword(user.getPassword());
			ApplicationVelnedex.getInstance().dbManager.userController.putOne(UserSingleton.getInstance().getUser());
		}
		 ((ApplicationVelnedex) getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
		 UserSingleton.getInstance().getBookmarks().clear();
		 // The last drawer item is renamed and the activity restarts so the drawer is rebuilt for
		 // the logged-in account.
		 arrDrawerMenus.get(arrDrawerMenus.size()-1).setStrName("Log Out");
		 finish();
		 startActivity(getIntent());
	 } else if( requestCode == 105 || requestCode == 106 && data.getBooleanExtra("isUpdated", false)){
		 // The reload prompt also appears when FActivityBookmark flagged an add, even if the
		 // result was not OK, and when the file chooser's cloud restore changed the bookmarks.
		 if( resultCode == RESULT_OK || FActivityBookmark.isCahngedOnAdd || requestCode == 106){
			 CommonDialog.showAlertWithMessages(this, "No", "Yes", "Bookmarks changed. do you want to reload?", new AlertDialogListner() {
				
				@Override
				public void onSubmit() {
					((ApplicationVelnedex)getApplication()).resetVelnedexMixedLoadTimeDiferance();
					finish();
					startActivity(getIntent());
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		 }
	 }
	 // A separate if, so for code 106 it runs in addition to the reload prompt above; the
	 // chooser's returned choosetype decides restore (READ) or backup (anything else).
	 if( requestCode == 106 && resultCode==RESULT_OK){
			 Bundle b = data.getExtras();
			if(b!=null){
				String path = b.getString("filepath");
				PlatformEnum.FileOperationType type = (PlatformEnum.FileOperationType)b.getSerializable("choosetype");
				if(type==PlatformEnum.FileOperationType.READ){
					reStoreBookMarks(path);
				}else{
					backUpBookmarks(path);
				}
			}
	 }else if(requestCode==104 && resultCode==RESULT_CANCELED){
		 CommonDialog.showAlertWithMessages(this, "An error occured while getting token");
	 } else if(requestCode==107 && resultCode == RESULT_OK){
		 CommonDialog.showAlertWithMessages(this, "No", "Yes", "Tab items changed. Do you want to reload?", new AlertDialogListner() {
			
			@Override
			public void onSubmit() {
				((ApplicationVelnedex)getApplication()).resetVelnedexMixedLoadTimeDiferance();
				finish();
				startActivity(getIntent());
			}
			
			@Override
			public void onCancel() {
			}
		});
	 }
	
	 
	}
	
	/**
	 * Writes the current user's bookmarks as JSON to path; success shows the path, a false return
	 * from write shows nothing, and any exception shows its message.
	 */
	private void backUpBookmarks(String path){
		 try{
			 List<FbPage> arr = ApplicationVelnedex.getInstance().dbManager.bookmarkController.getAll(UserSingleton.getInstance().getUser().getFb_id());
		     JSONObject obj = BackUp.createJson(arr);
		     if(BackUp.write(path, obj)){
		    	 CommonDialog.showAlertWithMessages(this, "Bookmarks saved to : "+path);
		     }
		 }catch(Exception e){
			 e.printStackTrace();
			 CommonDialog.showAlertWithMessages(this,"Error: "+e.getLocalizedMessage());
		 }
	}
	
	/**
	 * Asks for confirmation, then reads and parses the file. Only a file with at least one page
	 * replaces the bookmarks: each current row is deleted, then each restored page is inserted
	 * under the current user's ids (3 current rows and 5 in the file give 3 deletes and 5
	 * inserts). An empty file leaves the bookmarks untouched.
	 */
	private void reStoreBookMarks(final String path){
		CommonDialog.showAlertWithMessages(this, "Cancel", "Restore", "Restore will delete your current bookmarks", new AlertDialogListner() {
			
			@Override
			public void onSubmit() {
				try{
					((ApplicationVelnedex)getApplication()).resetVelnedexMixedLoadTimeDiferance();
					 JSONObject object = BackUp.read(path);
					 List<FbPage> arrRestore = BackUp.parseJson(object);
					 if(arrRestore.size()>0){
						 List<FbPage> arr = ApplicationVelnedex.getInstance().dbManager.bookmarkController.getAll(UserSingleton.getInstance().getUser().getFb_id());
					     for(int i=0;i<arr.size();i++){
					    	 ApplicationVelnedex.getInstance().dbManager.bookmarkController.deleteOne(arr.get(i).getParse_id()); 
					     }
					     for(int j=0;j<arrRestore.size();j++){
					    	 FbPage page = arrRestore.get(j);
					    	 page.setUser_id(UserSingleton.getInstance().getUser().getParse_id());
					    	 page.setUser_fbid(UserSingleton.getInstance().getUser().getFb_id());
					    	 ApplicationVelnedex.getInstance().dbManager.bookmarkController.postOne(page);
					     }
					     // Restarts only after a successful restore, so the tabs show the new
					     // bookmarks.
					     finish();
						 startActivity(getIntent());
					 }else{
						 CommonDialog.showAlertWithMessages(FActivityHome.this, "This file deos't contain any bookmarks");
					 }
				 }catch(Exception e){
					 e.printStackTrace();
					 CommonDialog.showAlertWithMessages(FActivityHome.this,"Error: "+e.getLocalizedMessage());
				 }
			}
			
			@Override
			public void onCancel() {
			}
		});
		
	}
	
	/**
	 * Shows the user settings fragment and adds the change to the back stack; logOut shows the
	 * same fragment.
	 */
	private void login(){
		FragmentManager fm=getSupportFragmentManager();
	    android.support.v4.app.Fragment fragment = fm.findFragmentById(R.id.userSettingsFragment);
	    FragmentTransaction transaction= fm.beginTransaction();
	    transaction.show(fragment);
	    transaction.addToBackStack(null);
	    transaction.commit(); 
	}
	
	private void logOut(){
		FragmentManager fm=getSupportFragmentManager();
	    android.support.v4.app.Fragment fragment = fm.findFragmentById(R.id.userSettingsFragment);
	    FragmentTransaction transaction= fm.beginTransaction();
	    transaction.show(fragment);
	    transaction.addToBackStack(null);
	    transaction.commit(); 
	}
	
	
	/**
	 * Builds the page fragment and its tab indicator, adds the tab to mTabHost, and returns the
	 * pair for the pager adapter; calls must follow page order because tab index and page index
	 * must match.
	 */
	private PagerModel createTab(FbPage fbPage){
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("FbPage", fbPage);
		FFragmentFbPages fragment = new FFragmentFbPages();
		fragment.setArguments(bundle);
		
		// The tab tag is built from the page name.
		TabHost.TabSpec spec = mTabHost.newTabSpec("tab_" + fbPage.getName());
		
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator_page,mTabHost.getTabWidget(), false);

		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(fbPage.getName());
		// Reserves 45 dp of the tab width for the icon: with a tabWidth of 540 and dpToPx
		// returning 90, the title is at most 450 px wide.
		title.setMaxWidth(tabWidth - CommonDialog.dpToPx(45,this));
		tabIndicator.getLayoutParams().width = tabWidth;
		
		TextView subtitle = (TextView) tabIndicator.findViewById(R.id.subtitle);
		subtitle.setText(fbPage.getCategory());
		
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		loadTabImage(Facebook.getProfileUrl(fbPage.getId()),icon);
		
		spec.setIndicator(tabIndicator);
		// The page itself lives in the ViewPager fragment returned in the PagerModel.
		spec.setContent(new TabFactory(this));
		mTabHost.addTab(spec);

	    // Reapplied after each added tab so every tab in the widget gets the same styling.
	    CommonDialog.customizeTabwidget(mTabHost.getTabWidget(), this);
	    return new PagerModel(fragment, fbPage);
	}
	
	// loads the tab icon; if loading fails, a tap on the icon retries it
	private void loadTabImage(final String url,final ImageView imageView){
		// A successful load replaces any earlier retry listener with one that does nothing, so
		// later taps no longer reload.
		SimpleImageLoadingListener listener = new SimpleImageLoadingListener(){
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							loadTabImage(url, imageView);
					}
				});
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
					}
				});
			}
		};
		ImageLoader.getInstance().displayImage(url, imageView,ApplicationVelnedex.getRoundedImageOption(),listener);
	}
	
	
	/**
	 * Centres the tab in the strip: a strip 1080 px wide and a tab at left 1080 with width 540
	 * scroll to 1080 - (1080 - 540) / 2 = 810. Then a visible single-page fragment at that
	 * position is asked to check whether it must reload; position 0 is skipped while the timeline
	 * setting is on. A missing tab view scrolls back to the start.
	 */
	private void scrollTabsAt(int position) { 
		View tabView = mTabHost.getTabWidget().getChildAt(position); 
        if(tabView!=null){
        	int width = mTabScrollView.getWidth(); 
	        int scrollPos = tabView.getLeft() - (width - tabView.getWidth()) / 2;
	        mTabScrollView.scrollTo(scrollPos, 0);
	        
	        if((!UserSingleton.getInstance().getSettings().isIs_timeline() || position != 0) && arrPagerModels.size()>0 && pagerAdapterFbPages.getItem(position) instanceof FFragmentFbPages && pagerAdapterFbPages.getItem(position).isVisible()){
	        	((FFragmentFbPages)pagerAdapterFbPages.getItem(position)).checkReloadingRequired();
	        }
        }else{
        	mTabScrollView.scrollTo(0, 0);
        }
        // With the page-change setting on, each tab change brings back a hidden action bar.
        if(UserSingleton.getInstance().getSettings().isIs_actionbar_pagechange()){
        	showActionbar(true);
        }
	}
	
	
	
     @Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	   if (keyCode == KeyEvent.KEYCODE_BACK){ 
	   
// If back key is pressed, then to prevent the app to go back to previous state, we now start a HOME intent here, which starts the home screen, and the app comes to background state again.
		   if (isLoginFragment) {
			    // The login fragment closes first; returning true consumes the key.
			    hideLoginFragment();
			    showDrawerIcon(true);
				return true;
			} else {
				// Returning true after starting the home screen keeps the system from finishing
				// this activity.
				Intent startMain = new Intent(Intent.ACTION_MAIN); 
				startMain.addCategory(Intent.CATEGORY_HOME); 
				startMain.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY); 
				startActivity(startMain); 
				return true; 
			}
	   }
	   return super.onKeyDown(keyCode, event); 
   }

     
 	private AdapterView.OnItemClickListener onDrawerMenuItemClicked = new AdapterView.OnItemClickListener() {

 		@Override	
 		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 			// The drawer closes before the chosen screen opens.
 			drawerLayout.closeDrawer(parent);
 			
 			// position 0 is the drawer header
 			DrawerMenuItem item = arrDrawerMenus.get(position - 1);
 			Intent intent;
 			switch (item.getType()) {
 				case BOOKMARKS:
 					 intent = new Intent(FActivityHome.this, FActivityBookmark.class);
 					 // Code 105 brings the bookmarks screen's result back to the reload prompt in
 					 // onActivityResult.
 					 startActivityForResult(intent, 105);
 					break;
 	
 				case ABOUT:
 					 intent = new Intent(FActivityHome.this, FActivityAboutus.class);
 					 startActivity(intent);
 					break;
 					
 				case SETTINGS:
 					 intent = new Intent(FActivityHome.this, FActivitySettings.class);
 					 // Code 107 brings the settings screen's result back to the tab reload prompt.
 					 startActivityForResult(intent, 107);
 					break;
 					
 				case BACKUP:
 				    intent = new Intent(FActivityHome.this, ActivityFileChooser.class);
 					Bundle b = new Bundle();
 					// Backup and restore share code 106, so the chooser's returned choosetype
 					// tells onActivityResult which one to run.
 					b.putSerializable("choosetype", PlatformEnum.FileOperationType.WRITE);
 					intent.putExtras(b); 
 					startActivityForResult(intent, 106);
 					break;
 	
 				case RESTORE:
 				   intent = new Intent(FActivityHome.this, ActivityFileChooser.class);
 					Bundle b1 = new Bundle();
 					b1.putSerializable("choosetype", PlatformEnum.FileOperationType.READ);
 					intent.putExtras(b1); 
 					startActivityForResult(intent, 106);
 					break;
 	
 				case LOGINOROUT:
 					if(UserSingleton.getInstance().getUser().isGuest()){
 						login();
 					}else{
 					    logOut();
 					}
 					// Set after the fragment is shown; showDrawerIcon(false) switches to the back
 					// arrow so the next home tap closes the fragment.
 					isLoginFragment = true;
 					showDrawerIcon(false);
 					
 					break;
 				default:
 					break;
 			}
 		}
 	};
	
	/**
	 * Checks in the background whether this device id and model are authorised. A denial or error
	 * shows a dialog whose retry runs the whole check again as a new task and whose cancel or back
	 * ends the process with System.exit(0).
	 */
	private void checkAutherization(){
		BijRunnable runnable = new BijRunnable() {
			boolean isAutherised =false;
			MyException exception = new MyException();
			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try{
					 isAutherised = Parse.isAutherised(ApplicationVelnedex.getDeviceId(FActivityHome.this), ApplicationVelnedex.getDiviceModel());
				}catch(IOException e){
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getLocalizedMessage());
				}catch(Exception e){
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getLocalizedMessage());
				}
			}
			
			@Override
			public void postexecuteTask() {
				if( exception.getExceptionType() == PlatformEnum.ExceptionType.NONE){
					if( !isAutherised ){
						CommonDialog.showAlertWithMessages(FActivityHome.this, "Cancel", "Retry", "Autherization Denied: Please contact administrator.", new AlertDialogListner() {
							
							@Override
							public void onSubmit() {
								checkAutherization();
							}
							
							@Override
							public void onCancel() {
								System.exit(0);
							}
						});
					}
				}else{
					CommonDialog.showNetworkErrorDialog(FActivityHome.this, exception, new NetworkErrorDialogListner() {
						
						@Override
						public void onRetry() {
							checkAutherization();
						}
						
						@Override
						public void onBack() {
							System.exit(0);
						}
					});
				}
			}
		};
		
		BijBackgroundTask task = new BijBackgroundTask(this, null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,runnable);
	}
    
}
