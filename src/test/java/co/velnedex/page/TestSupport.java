package co.velnedex.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.db.DraftPost;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.UserSingleton;

import com.facebook.Session;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServer;

/**
 * What the screen and server tests share: the replacement on loopback and a fresh app state, both
 * started anew for each test, waiting.
 */
public abstract class TestSupport {

    protected static String base;

    @Before
    public void freshState() throws Exception {
        server();
        fresh();
    }

    /** Starts the server replacement, or puts its data back to the seed, and returns its base URL. */
    public static String server() throws Exception {
        return base = ReplacementServer.start();
    }

    /**
     * Forgets the app's singletons, the signed-in session and an alert left open by an earlier
     * test, which would hold back the next one.
     */
    public static void fresh() {
        ReflectionHelpers.setStaticField(DialogUtil.class, "isErrorDialogShowing", false);
        UserSingleton.userSingleton = null;
        // the preferences of this test's app, with the static page its start seeded
        FbPage staticPage = PreferenceManager.getInstance().getStaticPage();
        PreferenceManager.preferenceManager = null;
        PreferenceManager.getInstance().setStaticPage(staticPage);
        DatabaseManager.databaseManager = null;
        DataManager.dataManager = null;
        Session.setActiveSession(null);
    }

    /**
     * The file screens start at "/sdcard/", the device's external storage, which the test JVM does
     * not have: the screen is shown Robolectric's external storage folder in its place.
     */
    public static File atStorage(Object fileScreen) {
        File storage = Environment.getExternalStorageDirectory();
        ReflectionHelpers.setField(fileScreen, "currentDir", storage);
        ReflectionHelpers.callInstanceMethod(fileScreen, "fill", ReflectionHelpers.ClassParameter.from(File.class, storage));
        return storage;
    }

    public static JSONObject get(String path) throws Exception {
        return new JSONObject(CommonClass.getResponsFromInputStream(new URL(base + path).openStream()));
    }

    /** A page stored in the app's database, as a bookmark or search brings it. */
    public static PageEntity storedPage(String id, String name) {
        DatabaseManager.getInstance();
        FbPage fbPage = new FbPage();
        fbPage.setId(id);
        fbPage.setName(name);
        PageEntity page = new PageEntity(fbPage);
        page.save();
        return page;
    }

    /** The token of a page that the seed's user 100001 manages. */
    public static String pageToken(String pageId) throws Exception {
        return get("/v2.7/" + pageId + "?fields=access_token&access_token="
                + get("/dialog/oauth?permissions=manage_pages").getString("access_token")).getString("access_token");
    }

    /** Writes statuses on the page's feed as the page, through the app's Graph client. */
    public static void postAsPage(String pageId, String... messages) throws Exception {
        DraftPost draft = new DraftPost();
        draft.setBookmark_fbid(pageId);
        for (String message : messages) {
            draft.setStatus_message(message);
            Facebook.uploadStatus(pageToken(pageId), draft);
        }
    }

    /** A pull on the list, as SwipeRefreshLayout reports it: its spinner's animation does not run here. */
    public static void pull(View layout) {
        ((SwipeRefreshLayout) layout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Runs the main looper, with the clock moving, until the condition holds (at most ~20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** As {@link #waitFor}, for up to a minute of the clock, running each started service as the system would. */
    public static void waitWithServices(BooleanSupplier condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 240 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                        .create().startCommand(0, 1);
        }
        assertTrue(condition.getAsBoolean());
    }
}
