package co.velnedex.page;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.velnedex.page.V3.Home.HomeActivity;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the server replacement on loopback, then the app from its launcher activity as a tap
 * on its icon starts it, followed to Home; prints what each screen shows. Run it with
 * {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Server replacement on " + TestSupport.server());
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's permissions, granted at install as for targetSdkVersion 22
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        // what the launcher sends for the MAIN/LAUNCHER activity of the manifest
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(splash);

        // a first launch waits for Quick Setup or Jump Start; a later one moves on by itself
        if (PreferenceManager.getInstance().isFirstLaunch()) {
            System.out.println("tap: Jump Start");
            splash.findViewById(R.id.btn_jump_start).performClick();
        }
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        show(home);
        TestSupport.waitWithServices(() -> PreferenceManager.getInstance().isHomePageSettup());
        show(home);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("  tab: " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (selected)" : ""));
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // hidden, or outside the window (the pager's other pages)
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i));
    }
}
