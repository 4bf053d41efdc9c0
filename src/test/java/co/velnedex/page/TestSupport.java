package co.velnedex.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonClass;

import com.facebook.Session;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** What the screen and server tests share: the replacement on loopback, a fresh app state, waiting. */
public final class TestSupport {

    private TestSupport() {
    }

    private static String base;

    /** Starts the server replacement, or puts its data back to the seed, and returns its base URL. */
    public static String server() throws Exception {
        return base = ReplacementServer.start();
    }

    /** Forgets the app's singletons and the signed-in session of an earlier test. */
    public static void fresh() {
        // the preferences of this test's app, with the static page its start seeded
        FbPage staticPage = PreferenceManager.getInstance().getStaticPage();
        PreferenceManager.preferenceManager = null;
        PreferenceManager.getInstance().setStaticPage(staticPage);
        DatabaseManager.databaseManager = null;
        DataManager.dataManager = null;
        Session.setActiveSession(null);
    }

    public static JSONObject get(String path) throws Exception {
        return new JSONObject(CommonClass.getResponsFromInputStream(new URL(base + path).openStream()));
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
