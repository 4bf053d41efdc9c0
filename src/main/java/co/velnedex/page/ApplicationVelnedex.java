/*
 * Central application object that sets up process-wide services at start: crash reporting,
 * analytics, the shared image loader, ActiveAndroid, a default static page, the database manager
 * and a receiver for finished downloads. It is reached from anywhere through the static
 * getInstance(), which returns the object stored in onCreate. It also groups small
 * SharedPreferences helpers that keep the welcome flag, the logged-in user, the GCM id and two
 * timestamps in named preference files. Several of these share the "last_time" file under
 * different keys. It also offers device helpers for the id, model, screen width and soft keyboard.
 */
package co.velnedex.page;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.db.DBManager;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.User;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import io.fabric.sdk.android.Fabric;

public class ApplicationVelnedex extends MultiDexApplication {



    public static String country = "DEFAULT";

    /**
     * Set at the start of onCreate, so getInstance() returns null for any code that runs before
     * the application has been created.
     */
    private static ApplicationVelnedex hInstance;
    public boolean isNetWorkIsFast;
    /**
     * Opened in onCreate and closed in onTerminate; callers share this one open instance instead
     * of opening their own.
     */
    public DBManager dbManager;

    /**
     * Static and assigned in onCreate, so getFirebaseAnalytics() returns null until then.
     */
    private static FirebaseAnalytics firebaseAnalytics;


    /**
     * The order matters: hInstance is stored before anything else so later steps can reach
     * getInstance(), and the image loader is configured before any screen calls
     * ImageLoader.getInstance().displayImage. The download receiver is registered last, after
     * ActiveAndroid.initialize, so its MediaEntity lookups run only once that setup has finished.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        hInstance = this;
        Fabric.with(this, new Crashlytics());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

         firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        initImageLoader(getApplicationContext());


        ActiveAndroid.initialize(this);


        // Seed the default static page when none is stored yet
        if (PreferenceManager.getInstance().getStaticPage() == null) {
            // Runs only while no page is stored, so a page saved earlier is never overwritten on
            // later launches.
            FbPage page = new FbPage();
            page.setCategory("App Page");
            page.setId("facepageonline");
            page.setName("Velnedex");
            page.setCover_source("https://cdn.pageapp.example/cover.png");
            PreferenceManager.getInstance().setStaticPage(page);
        }


        // Initialize the database manager
        dbManager = new DBManager(this);
        dbManager.open();

        // Reset last open time for data retriving
        resetLastAppOpenTime();

        // Important: Setup download receiver
        setupDownloadReceiver();



    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded by the code onCreate calls.
        MultiDex.install(this);
    }

    /**
     * Android invokes onTerminate only in emulated processes, so on real devices the database
     * close, loader stop and time reset below are not reached through this path.
     */
    @Override
    public void onTerminate() {
        dbManager.close();
        ImageLoader.getInstance().stop();
        this.resetLastAppOpenTime();
        super.onTerminate();
    }

    /**
     * Clears the disk cache as well as the memory cache, so images must be downloaded again after
     * a low-memory event.
     */
    @Override
    public void onLowMemory() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        super.onLowMemory();
    }


    public static synchronized ApplicationVelnedex getInstance() {
        return hInstance;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * The receiver is registered against the application and stays registered for the life of the
     * process; it listens for every DownloadManager completion, not only the ones this app
     * started.
     */
    private void setupDownloadReceiver() {
        BroadcastReceiver broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the id yields -1, which is looked up like any other id; a
                // null result simply leaves the database unchanged.
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                MediaEntity media = MediaEntity.getDownloadbyDownloadId(referenceId);
                if (media != null) {
                    // -1 marks the media as no longer tied to a running DownloadManager job;
                    // save() writes that back.
                    media.downloadId = -1;
                    media.save();
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(broadcast,filter);
    }

    // Configure the global image loader with default display options
    public static void initImageLoader(Context context) {
        // NONE keeps each bitmap at its decoded size, and a failed load shows ic_error while
        // loading and empty URIs show nothing. The fade-in lasts 500 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .resetViewBeforeLoading(true)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .decodingOptions(new BitmapFactory.Options())
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        // Three seconds to connect and thirty seconds to read; 50 * 1024 * 1024 is 52,428,800
        // bytes for the disk cache. The memory cache takes 13% of the heap, near the library's
        // default eighth, in place of the 50 MB set before it, and leaves the rest to the decoding.
        ImageLoaderConfiguration confi = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.MAX_PRIORITY)
                .defaultDisplayImageOptions(options)
                .imageDownloader(
                        new BaseImageDownloader(context, 3000, 30 * 1000))
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(50 * 1024 * 1024)
                .memoryCacheSize(50 * 1024 * 1024).threadPoolSize(2)
                .memoryCacheSizePercentage(13).build();
        // Must run once before any displayImage call; the LIFO order lets the most recently
        // requested images load first on the two worker threads.
        ImageLoader.getInstance().init(confi);
    }

    // Round icon display option
    public static DisplayImageOptions getRoundedImageOption() {
        // A new options object is built on each call; the displayer rounds corners with an
        // 80-pixel radius and ic_person stands in while loading or for an empty URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(80))
                .showImageOnLoading(R.drawable.ic_person)
                .showImageForEmptyUri(R.drawable.ic_person)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .build();
        return options;
    }


    // Show welcome page
    public void setShowWelcome(boolean isShow) {
        // commit() writes to disk before returning.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Welcome_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOW_WELCOME", isShow);
        editor.commit();
    }

    public boolean isShowWelcome() {
        // Restore preferences
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Welcome_pref", MODE_PRIVATE);
        // Defaults to true, so the welcome page is shown until setShowWelcome(false) has been
        // stored.
        return settings.getBoolean("SHOW_WELCOME", true);
    }


    // Save user information to shared preferences
    public void saveUser(User user, boolean isLogined) {
        // AFTER_FIRST_RUN is always set to true; saving with isLogined false keeps the user fields
        // stored but makes restoreLastLoginedUser() return null.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("first_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("AFTER_FIRST_RUN", true);
        editor.putString("fb_id", user.getFb_id());
        editor.putString("fb_email", user.getFb_email());
        editor.putString("fb_name", user.getFb_name());
        editor.putString("fb_cover_url", user.getFb_cover_url());
        editor.putString("fb_location", user.getFb_location());
        editor.putInt("parse_id", user.getParse_id());
        editor.putString("fb_token", user.getFb_token());
        editor.putBoolean("isGuest", user.isGuest());
        editor.putBoolean("isPublishPremission", user.isPublishPremission());
        editor.putString("password", user.getPassword());
        editor.putBoolean("IS_LOGINED", isLogined);
        editor.commit();
    }

    public User restoreLastLoginedUser() {
        User user = null;
        // Restore preferences
        SharedPreferences settings = getApplicationContext().getSharedPreferences("first_pref", MODE_PRIVATE);
        boolean isAfterFirstRun = settings.getBoolean("AFTER_FIRST_RUN", false);
        boolean isLogin = settings.getBoolean("IS_LOGINED", false);
        // Returns null unless both flags are true; missing strings come back as "", parse_id as 0,
        // isGuest as true and isPublishPremission as false.
        if (isAfterFirstRun && isLogin) {
            user = new User();
            user.setFb_id(settings.getString("fb_id", ""));
            user.setFb_email(settings.getString("fb_email", ""));
            user.setFb_name(settings.getString("fb_name", ""));
            user.setFb_cover_url(settings.getString("fb_cover_url", ""));
            user.setFb_location(settings.getString("fb_location", ""));
            user.setFb_token(settings.getString("fb_token", ""));
            user.setParse_id(settings.getInt("parse_id", 0));
            user.setGuest(settings.getBoolean("isGuest", true));
            user.setPublishPremission(settings.getBoolean("isPublishPremission", false));
            user.setPassword(settings.getString("password",""));
        }
        return user;
    }


    // Reset the last app opening time
    public void resetLastAppOpenTime()
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("last_time", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Called both at start and from onTerminate, so the stored value is the date string of the
        // most recent of those calls.
        editor.putString("app_last_opened_at", CommonClass.getCurrentDateString());
        editor.commit();
    }

    // Get the last app opening time
    public String getLastOpenTime()
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("last_time", MODE_PRIVATE);
        // When nothing has been stored yet, the current date string is returned instead of null.
        return settings.getString("app_last_opened_at", CommonClass.getCurrentDateString());
    }


    // Save or read the GCM registration id
    public void saveGcmRegId(String id){
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Gcm_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("GCM_ID", id);
        editor.commit();
    }

    public String getGcmRegId(){
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Gcm_pref", MODE_PRIVATE);
        // Returns null until saveGcmRegId has been called.
        return settings.getString("GCM_ID", null);
    }

    // Falls back to a pseudo id built from build properties when no device id is available
    public static String getDeviceId(Context context) {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        // getDeviceId() is queried twice; the first call only tests for null and the second
        // supplies the returned value.
        if (mTelephonyMgr.getDeviceId() != null) {
            return mTelephonyMgr.getDeviceId();
        } else {
            // "35" is a String, so each following + appends a single decimal digit instead of
            // adding numbers: thirteen digits, each a Build field length modulo 10. For example, a
            // BOARD length of 12 adds "2" and a MODEL length of 7 adds "7", giving a 15-character
            // string.
            return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                    + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;
        }
    }

    public static String getDiviceModel() {
        return Build.MODEL;
    }



    // Show or hide soft input keyboard
    public void showKeyboard(EditText etxt, boolean isShow) {
        // requestFocus comes first because showSoftInput acts on the focused view; hiding uses the
        // field's window token with no flags.
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        if (isShow) {
            etxt.requestFocus();
            imm.showSoftInput(etxt, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(etxt.getWindowToken(), 0);
        }
    }

    // Get the screen width of the device
    public int getWidth() {
        // Reads the default display's metrics on each call, so the width in pixels follows the
        // current orientation.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }


    // Update the velnedex load time (the initial difference is 10 minutes)
    public void updateVelnedexLoadTime()
    {
        // Stores epoch milliseconds under velnedex_time in the same "last_time" file as the
        // app-open date, which sits under its own key.
        long milis = System.currentTimeMillis();
        SharedPreferences settings = getApplicationContext().getSharedPreferences("last_time", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("velnedex_time", milis);
        editor.commit();
    }

    public long getVelnedexMixedLoadTimeDiferance()
    {
        long milis = System.currentTimeMillis();
        SharedPreferences settings = getApplicationContext().getSharedPreferences("last_time", MODE_PRIVATE);
        // With no stored value the fallback is 600000 ms after the epoch, so the result is the
        // current epoch time minus ten minutes, not ten minutes.
        long previousTime = settings.getLong("velnedex_time", 600000L);
        return milis-previousTime;
    }


    public void resetVelnedexMixedLoadTimeDiferance()
    {
        long milis = System.currentTimeMillis();
        SharedPreferences settings = getApplicationContext().getSharedPreferences("last_time", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Storing a time ten minutes in the past makes the next
        // getVelnedexMixedLoadTimeDiferance() return at least 600000 ms.
        editor.putLong("velnedex_time", milis - 600000L);
        editor.commit();
    }

}
