package co.velnedex.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.models.CommonClass;

import com.facebook.Session;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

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
}
