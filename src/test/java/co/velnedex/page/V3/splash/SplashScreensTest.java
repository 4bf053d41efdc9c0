/*
 * Tests that launch the splash screen the way the launcher does, then follow its paths. On a first
 * launch: a network alert, then Jump Start or a quick setup through a paged list of regions and
 * categories. On a later launch: a passcode, then a timed start. After each path the tests check
 * which screen was started next and what was saved. startedActivity pops the next start the shadow
 * recorded, so each call sees only starts made after the previous one.
 */
package co.velnedex.page.V3.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static co.velnedex.page.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import co.velnedex.page.R;
import co.velnedex.page.TestSupport;
import co.velnedex.page.V3.Home.HomeActivity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's start: network check, passcode, quick setup, Jump Start and the timed start. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest extends TestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<SplashActivity> launch() {
        // The package's launch intent, so the splash is built as the launcher would start it.
        return Robolectric.buildActivity(SplashActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
    }

    private static String startedActivity(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Null when nothing was started, which lets tests check that the timer has not fired yet.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchChecksTheNetworkThenJumpStartGoesHome() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before Retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the first launch shows the alert at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // back on line, Retry goes on
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry checks again and now finds a network; idle runs the work it posts, after which
        // Jump Start is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.findViewById(R.id.btn_jump_start).isShown());

        splash.findViewById(R.id.btn_jump_start).performClick();
        assertEquals(HomeActivity.class.getName(), startedActivity(splash));
        // Going home through Jump Start clears the first-launch flag.
        assertFalse(PreferenceManager.getInstance().isFirstLaunch());
        controller.pause();
    }

    @Test
    public void quickSetupSavesTheTickedRegionsAndCategoriesOnTheUser() throws Exception {
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        splash.findViewById(R.id.btn_quick_setup).performClick();
        // Lets the pager create its pages before their lists are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // One button moves through all pages; its text changes on the last page.
        View next = splash.findViewById(R.id.btn_naxt);

        // page 1: the backend's regions; page 2: its categories
        ListView regions = list(splash, 0);
        // Page 0 shows the backend's two regions.
        waitFor(() -> regions.getCount() == 2);
        shadowOf(regions).performItemClick(1);
        next.performClick();
        ListView brands = list(splash, 1);
        // Page 1 shows its three categories; rows 0 and 2 are ids 1 and 3.
        waitFor(() -> brands.getCount() == 3);
        shadowOf(brands).performItemClick(0);
        shadowOf(brands).performItemClick(2);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The user is looked up again by its fbId, so the check sees what was saved.
        UserEntity user = UserEntity.getUser(DatabaseManager.getInstance().getUser().fbId);
        assertEquals(Arrays.asList(2), user.getRegionIds());
        assertEquals(Arrays.asList(1, 3), user.getBrandIds());
        // the last page's CONTINUE goes home
        waitFor(() -> ((Button) next).getText().toString().equals("CONTINUE"));
        next.performClick();
        assertEquals(HomeActivity.class.getName(), startedActivity(splash));
        controller.pause();
    }

    private static ListView list(SplashActivity splash, int page) {
        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager_get_start);
        // instantiateItem returns the pager's fragment for that page; its view must already exist,
        // or getView() is null.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return (ListView) fragment.getView().findViewById(R.id.list_view);
    }

    @Test
    public void laterLaunchAsksThePasscodeThenTheTimerOpensHome() throws Exception {
        // Not a first launch, so the splash asks for the passcode instead of showing setup.
        PreferenceManager.getInstance().setIsFirstLaunch(false);
        UserEntity user = DatabaseManager.getInstance().getUser();
        // A code saved on the user is what makes the passcode panel appear.
        user.password = "2468";
        user.save();
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        assertTrue(splash.findViewById(R.id.passcode_container).isShown());

        type(splash, "1357");
        assertTrue(splash.findViewById(R.id.txt_wrong_passcode).isShown());
        // Three seconds after a wrong code nothing has started, so a wrong code never starts the
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, startedActivity(splash));

        type(splash, "2468");
        assertFalse(splash.findViewById(R.id.passcode_container).isShown());
        // Home is not started at 1.9 s but is at 2.1 s, so the timer fires between the two after
        // the right code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, startedActivity(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), startedActivity(splash));
        controller.pause();
    }

    private static void type(SplashActivity splash, String digits) {
        int[] boxes = {R.id.etxtPasscode1, R.id.etxtPasscode2, R.id.etxtPasscode3, R.id.etxtPasscode4};
        for (int i = 0; i < 4; i++)
            ((EditText) splash.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
        // Runs the main-thread work the typed text posts, so the check happens after the splash
        // has reacted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
