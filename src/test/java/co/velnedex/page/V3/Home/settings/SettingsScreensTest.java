/*
 * Robolectric tests that drive the settings screen through its views and check two things: what
 * ends up stored on the current user, and what result Home receives. settings() starts the screen
 * fully. open() clicks a settings row and builds the screen that click asked for, from the very
 * intent it sent. back() hands that screen's result to the settings screen. Each flow therefore
 * runs in the order open, act on the child screen, pause it, then back. The user record is the
 * shared state, read again after each step. The list sizes waited for (two regions, three
 * categories) are what the backend serves in these tests.
 */
package co.velnedex.page.V3.Home.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import co.velnedex.page.R;
import co.velnedex.page.TestSupport;
import co.velnedex.page.V3.Home.settings.passcode.PasscodeActivity;
import co.velnedex.page.V3.data.entity.RegionEntity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.v2.model.Region;
import co.velnedex.page.v2.notification.FbPageNotificationService;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupMenu;

/** The settings screen, the region and category choice, and the passcode screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends TestSupport {

    /**
     * The Robolectric application, also used below to look up the alarm and notification managers
     * that the started service works with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The settings screen, opened as Home's drawer opens it. */
    private ActivityController<SettingsActivity> settings() {
        // setup() runs create, start and resume, so the views are laid out and clickable as soon
        // as this returns.
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup();
    }

    private static UserEntity storedUser() {
        // Looks the user up by the id the preferences hold as current, so each check sees the user
        // as the screen left it.
        return UserEntity.getUser(PreferenceManager.getInstance().getCurrentUserId());
    }

    private static String text(Activity activity, int id) {
        // Any view with this id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesAreSavedAndTheNotificationModeRunsTheServiceAtItsInterval() throws Exception {
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity activity = controller.get();
        // With nothing chosen yet, the mode label shows the default mode.
        assertEquals("Balanced Poll", text(activity, R.id.txt_notification_mode));

        activity.findViewById(R.id.sw_auto_sort).performClick();
        activity.findViewById(R.id.sw_band_width_awair).performClick();
        activity.findViewById(R.id.sw_notification_page_wise).performClick();
        UserEntity user = storedUser();
        // One click on each switch must leave all three stored flags true.
        assertTrue(user.isAutoSort && user.bandWidthAwarness && user.isPageWisePush);

        activity.findViewById(R.id.txt_notification_mode).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem batterySaver = popup.getMenu().getItem(2);
        // Item 2 is the third entry; checking its title first makes a reordered menu fail here
        // rather than pick another mode.
        assertEquals("Battery Saver", batterySaver.getTitle().toString());
        // Calls the popup's item listener directly, as a tap on that entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(batterySaver);
        // The interval is stored as text; 180 is in minutes, as the alarm check below shows.
        assertEquals("180", storedUser().pushInterval);
        assertEquals("Battery Saver", text(activity, R.id.txt_notification_mode));
        // Runs the main-thread work the choice posted, after which the service start has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FbPageNotificationService.class.getName(), service.getComponent().getClassName());

        // its run shows the favourites' news and sets the next one at the mode's interval
        PreferenceManager.getInstance().setIsHomePageSettup(true);
        // With auto-schedule on, the shadow alarm manager fires an alarm as soon as the looper's
        // clock passes its time, so idleFor below triggers the next run.
        ShadowAlarmManager.setAutoSchedule(true);
        // Builds the service from the intent that was actually started; startCommand(0, 1) passes
        // no flags and start id 1.
        Robolectric.buildService(FbPageNotificationService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // Exact equality holds because Robolectric's clock does not move by itself: the next run
        // is now plus 180 × 60 × 1000 = 10,800,000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 180 * 60 * 1000, next.triggerAtTime);
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // The page notification's id is that page's database id, taken as an int.
        int news = DatabaseManager.getInstance().getPage("velnedexnews").getId().intValue();
        waitFor(() -> notifications.getNotification(news) != null);
        // The first run reports three new posts for the page.
        assertEquals("3 updates from Velnedex News", String.valueOf(notifications.getNotification(news).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // a post in between: the run that comes due shows it
        TestSupport.postAsPage("velnedexnews", "Roads reopen today.");
        // Moving the clock 180 minutes brings the scheduled alarm due, so one more service run
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(180));
        // That run also counts the post made in between, so the text goes from 3 to 4 updates.
        waitWithServices(() -> "4 updates from Velnedex News".equals(notifications.getNotification(news).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // auto-sort changed: Home is told to reload
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The result is RESULT_OK because auto-sort changed in this visit.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause();
    }

    /** Opens the screen that a click in the settings starts, returns it with the request. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int clicked, Class<T> type) {
        // The click must start an activity for a result; peek leaves that record in place for
        // back() to consume.
        from.findViewById(clicked).performClick();
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Fails early if the row opened a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The child is built from the very intent sent, so any extras the settings put on it reach
        // it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Sends the finished screen's result back to the settings screen. */
    private static void back(Activity settings, Activity finished) {
        // back() is valid only after the child screen has called finish.
        assertTrue(finished.isFinishing());
        // startActivityForResult is recorded in both of the shadow's started lists; this pops the
        // plain record, so a later peekNextStartedActivity sees only starts made after this
        // result.
        shadowOf(settings).getNextStartedActivity();
        // Pops the for-result record and delivers the child's result code and data to the settings
        // screen's onActivityResult for that request.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void regionsAndCategoriesFromTheBackendAreSavedAndCounted() throws Exception {
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity settings = controller.get();
        // With no region chosen, the row reads Not Set.
        assertEquals("Not Set", text(settings, R.id.txt_region_ids));
        // stored from an earlier visit: the backend's two regions, then one it has since dropped,
        // which the user had chosen
        for (String region : new String[]{"{id: 1, name: India}", "{id: 2, name: 'United States'}", "{id: 9, name: Atlantis}"})
            new RegionEntity(new Region(new JSONObject(region).put("search_key", ""))).save();
        // The user's choice so far is only region 9.
        DatabaseManager.getInstance().getUser().setRegionIds(Arrays.asList(9));

        ActivityController<SelectIntrestsActivity> regions = open(settings, R.id.set_region_holder, SelectIntrestsActivity.class);
        ListView list = (ListView) regions.get().findViewById(R.id.list_view);
        // The list shows the backend's two regions, not the three stored, so region 9 is not
        // offered.
        TestSupport.waitFor(() -> list.getCount() == 2);
        // Makes the ListView create its child rows so getChildAt below returns views.
        shadowOf(list).populateItems();
        assertEquals("United States", ((TextView) list.getChildAt(1).findViewById(R.id.v2_row_selectionText)).getText().toString());
        // Selects the row with id 2; leaving by back saves the selection.
        shadowOf(list).performItemClick(1);
        regions.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        regions.pause();
        back(settings, regions.get());
        // Only 2 remains: the earlier choice of 9, no longer offered, is not kept.
        assertEquals(Arrays.asList(2), storedUser().getRegionIds());
        // The row shows the count of chosen regions.
        assertEquals("1 Regions set", text(settings, R.id.txt_region_ids));

        // The same screen class serves categories, opened from the other row.
        ActivityController<SelectIntrestsActivity> categories = open(settings, R.id.set_category_holder, SelectIntrestsActivity.class);
        ListView brands = (ListView) categories.get().findViewById(R.id.list_view);
        TestSupport.waitFor(() -> brands.getCount() == 3);
        // Rows 0 and 2 correspond to category ids 1 and 3, as the stored list below shows.
        shadowOf(brands).performItemClick(0);
        shadowOf(brands).performItemClick(2);
        // The toolbar's up button saves and finishes the same way back does.
        shadowOf(categories.get()).clickMenuItem(android.R.id.home);
        categories.pause();
        back(settings, categories.get());
        assertEquals(Arrays.asList(1, 3), storedUser().getBrandIds());
        assertEquals("2 Categories set", text(settings, R.id.txt_category_ids));

        // a region change tells Home to reload
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // The region change makes the settings screen return RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        controller.pause();
    }

    private static void type(View passcodeView, String code) {
        // The four single-digit boxes of a passcode view, filled in order.
        int[] boxes = {R.id.etxtPasscode1, R.id.etxtPasscode2, R.id.etxtPasscode3, R.id.etxtPasscode4};
        // Each box gets one character; the code needs at least four characters or substring
        // throws.
        for (int i = 0; i < 4; i++)
            ((EditText) passcodeView.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }

    @Test
    public void passcodeIsTurnedOnWhenRetypedAndOffWithTheRightCode() throws Exception {
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity settings = controller.get();
        Switch passcode = (Switch) settings.findViewById(R.id.sw_passcode);
        assertFalse(passcode.isChecked());
        // Auto-sort is changed before the passcode steps, so the final check shows the result is
        // still RESULT_OK.
        settings.findViewById(R.id.sw_auto_sort).performClick();

        // left without a code: the switch goes back off and no second passcode screen opens
        ActivityController<PasscodeActivity> cancelled = open(settings, R.id.sw_passcode, PasscodeActivity.class);
        shadowOf(cancelled.get()).clickMenuItem(android.R.id.home);
        cancelled.pause();
        back(settings, cancelled.get());
        // With no code set, the switch is back off.
        assertFalse(passcode.isChecked());
        // Nothing else was started after the cancelled screen returned.
        assertNull(shadowOf(settings).peekNextStartedActivity());

        ActivityController<PasscodeActivity> on = open(settings, R.id.sw_passcode, PasscodeActivity.class);
        PasscodeActivity enable = on.get();
        type(enable.findViewById(R.id.passcode_view_enable), "1234");
        // Four digits in the first view reveal the retype panel.
        assertEquals(View.VISIBLE, enable.findViewById(R.id.rl_passcode_retype).getVisibility());
        type(enable.findViewById(R.id.passcode_view_retype), "1243");
        // A retyped code that differs shows the mismatch text and keeps the screen open.
        assertEquals(View.VISIBLE, enable.findViewById(R.id.txt_passcode_not_match).getVisibility());
        assertFalse(enable.isFinishing());
        // Typing both codes again so they match is what finishes the screen.
        type(enable.findViewById(R.id.passcode_view_enable), "1234");
        type(enable.findViewById(R.id.passcode_view_retype), "1234");
        on.pause();
        back(settings, enable);
        // The code is stored on the user as typed.
        assertEquals("1234", storedUser().password);
        assertTrue(passcode.isChecked());

        ActivityController<PasscodeActivity> off = open(settings, R.id.sw_passcode, PasscodeActivity.class);
        PasscodeActivity disable = off.get();
        type(disable.findViewById(R.id.passcode_view_disable), "4321");
        type(disable.findViewById(R.id.passcode_view_disable), "1111");
        // Each wrong code in the disable view counts up: two wrong entries read 2.
        assertEquals("2 Passcode Faild Attempts", text(disable, R.id.txt_passcode_faild_for_disable));
        assertFalse(disable.isFinishing());
        // The right code finishes the screen and clears the stored code, leaving it empty.
        type(disable.findViewById(R.id.passcode_view_disable), "1234");
        off.pause();
        back(settings, disable);
        assertEquals("", storedUser().password);
        assertFalse(passcode.isChecked());

        // auto-sort was changed before: Home is still told to reload
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        controller.pause();
    }
}
