/*
 * Drives Home and the BackupActivity it opens from its drawer through saving and restoring
 * favourites. The device tab writes and reads a .pgl file in Robolectric's external storage. The
 * cloud tab uploads to and reads from the backend bookmarks path of user 100001. Robolectric does
 * not start activities by itself, so fromDrawer builds BackupActivity from the intent Home asked
 * for. The helpers back and leave then hand the finished screen's result to Home with
 * receiveResult. Work that ends asynchronously is awaited with waitFor and answerAlert. Backend
 * failures are set up with ReplacementServer.failNext. Each test pauses Home at its end.
 */
package co.velnedex.page.V3.Home.Backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static co.velnedex.page.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import co.velnedex.page.R;
import co.velnedex.page.TestSupport;
import co.velnedex.page.V3.Home.FavouritesFragment;
import co.velnedex.page.V3.Home.HomeActivity;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.db.BackUp;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.models.FileItem;

import java.io.File;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ReplacementServer;

/** Backup and restore of the favourites, to a device file and to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class BackupScreensTest extends TestSupport {

    /** Home of a user whose home page was prepared on an earlier start. */
    private static ActivityController<HomeActivity> home() {
        // Set before the build, because setup() runs Home's create, start and resume, which read
        // this flag.
        PreferenceManager.getInstance().setIsHomePageSettup(true);
        return Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup();
    }

    /** Picks a drawer entry on Home and opens the backup screen it starts. */
    private static ActivityController<BackupActivity> fromDrawer(HomeActivity home, String title) {
        NavigationView drawer = (NavigationView) home.findViewById(R.id.navigation_view);
        MenuBuilder menu = (MenuBuilder) drawer.getMenu();
        // The drawer's own item handler runs for each entry whose title matches. If no title
        // matches, nothing is started and the peek below returns null.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(title))
                menu.performItemAction(menu.getItem(i), 0);
        // Peeks rather than takes, leaving the request queued so back can consume it and match its
        // request code.
        Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BackupActivity.class, intent).setup();
    }

    private static void back(Activity home, Activity finished) {
        // The screen must already have called finish; otherwise it has no result to deliver.
        assertTrue(finished.isFinishing());
        // Taking the queued intent here also clears it, so the next fromDrawer peeks only the
        // request made after it.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The tab's fragment of the given type, once the pager has made it. */
    private static <T extends Fragment> T tab(BackupActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        // Fails naming the type when no fragment of it has been added yet.
        throw new AssertionError(type.getSimpleName());
    }

    private static SaveDeviceFragment deviceTabAtStorage(BackupActivity activity) {
        SaveDeviceFragment device = tab(activity, SaveDeviceFragment.class);
        // Points the device tab at Robolectric's external storage and refills its file list there.
        TestSupport.atStorage(device);
        return device;
    }

    @Test
    public void favouritesGoToADeviceFileAndComeBackFromIt() throws Exception {
        ActivityController<HomeActivity> homeController = home();
        HomeActivity home = homeController.get();
        // Counted before the backup so the file and the later restore can be compared with it.
        int bookmarks = DatabaseManager.getInstance().getMyBookmarksCount();
        PageEntity news = DatabaseManager.getInstance().getPage("velnedexnews");

        ActivityController<BackupActivity> backup = fromDrawer(home, "Backup Favorites");
        SaveDeviceFragment device = deviceTabAtStorage(backup.get());
        ((EditText) device.getView().findViewById(R.id.etxt_file_name)).setText("favourites");
        // The file is written in the background, hence the wait for a non-empty file below.
        device.getView().findViewById(R.id.btn_done).performClick();
        backup.pause();
        back(home, backup.get());
        // The screen appends ".pgl" to the typed name "favourites".
        File file = new File(Environment.getExternalStorageDirectory(), "favourites.pgl");
        waitFor(() -> file.length() > 0);
        answerAlert("Bookmarks saved to : " + file.getPath());
        JSONObject json = BackUp.read(file.getPath());
        // The file's "Data" array holds one entry per bookmark, with velnedexnews first.
        assertEquals(bookmarks, json.getJSONArray("Data").length());
        assertEquals("velnedexnews", json.getJSONArray("Data").getJSONObject(0).getString("page_id"));

        // One bookmark is removed first, so the restore has something to bring back; bookmarks - 1
        // rows must remain.
        unbookmark(home, news, bookmarks - 1);
        ActivityController<BackupActivity> restore = fromDrawer(home, "Restore Favorites");
        ListView files = (ListView) deviceTabAtStorage(restore.get()).getView().findViewById(R.id.listview);
        for (int i = 0; i < files.getCount(); i++)
            if (((FileItem) files.getItemAtPosition(i)).getName().equals("favourites.pgl"))
                shadowOf(files).performItemClick(i);
        restore.pause();
        back(home, restore.get());
        // The count is back to what was saved, and the removed page is among the bookmarks again.
        assertEquals(bookmarks, DatabaseManager.getInstance().getMyBookmarksCount());
        assertTrue(BookmarkEntity.getBookmark(DatabaseManager.getInstance().getUser(), news) != null);
        // and Home's favourites list shows it again
        waitFor(() -> favourites(home) == bookmarks);
        homeController.pause();
    }

    /** Rows in Home's favourites tab. */
    private static int favourites(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof FavouritesFragment)
                return ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
        // Home has not added its favourites fragment.
        throw new AssertionError("no favourites tab");
    }

    /** Drops a bookmark and lets Home's favourites tab reload, as after a delete there. */
    private static void unbookmark(HomeActivity home, PageEntity page, int left) throws InterruptedException {
        // The row is deleted straight from the database, so Home learns of it only through the
        // broadcast below.
        BookmarkEntity.getBookmark(DatabaseManager.getInstance().getUser(), page).delete();
        home.sendBroadcast(new Intent("RELOAD_FAVORITES"));
        waitFor(() -> favourites(home) == left);
    }

    @Test
    public void favouritesGoToTheCloudAndComeBackFromItForASignedInUser() throws Exception {
        ActivityController<HomeActivity> homeController = home();
        HomeActivity home = homeController.get();

        // a guest is asked to log in first
        ActivityController<BackupActivity> guest = fromDrawer(home, "Backup Favorites");
        View cloud = tab(guest.get(), SaveCloudFragment.class).getView();
        // While the user is a guest, the cloud tab shows the login prompt and hides the signed-in
        // part.
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.view_need_login).getVisibility());
        assertEquals(View.GONE, cloud.findViewById(R.id.view_login_after).getVisibility());
        leave(home, guest);

        // as the login screen does
        String token = TestSupport.get("/dialog/oauth?permissions=email").getString("access_token");
        // Replacing the stored user with the profile behind an email token makes this user 100001,
        // the owner of BOOKMARKS.
        DatabaseManager.getInstance().resetUser(Facebook.getProfile(token));
        assertEquals("100001", DatabaseManager.getInstance().getUser().fbId);

        ActivityController<BackupActivity> backup = fromDrawer(home, "Backup Favorites");
        cloud = tab(backup.get(), SaveCloudFragment.class).getView();
        ListView list = (ListView) cloud.findViewById(R.id.listview);
        // Waits until the cloud tab's list has two rows, matching the two entries later checked as
        // uploaded.
        waitFor(() -> list.getCount() == 2);
        // the backend failing, with an error status and then with a page in place of its answer
        ReplacementServer.failNext(BOOKMARKS, 503, DOWN);
        cloud.findViewById(R.id.btn_upload).performClick();
        answerAlert("An error occured, Please try again later!");
        // A 200 status with an HTML body fails while being read, and the alert's text then starts
        // with "Exception".
        ReplacementServer.failNext(BOOKMARKS, 200, DOWN);
        cloud.findViewById(R.id.btn_upload).performClick();
        answerAlert(message -> message.startsWith("Exception"));
        // Neither failed attempt stored anything; 0 means the backend answered with an empty list,
        // unlike -1.
        assertEquals(0, uploaded());
        cloud.findViewById(R.id.btn_upload).performClick();
        answerAlert("All bookmarks are successfully saved on our cloud. You can retrive it at any time.");
        assertEquals(2, uploaded());
        assertEquals("velnedexnews", TestSupport.get(BOOKMARKS).getJSONArray("response").getJSONObject(0).getString("page_id"));
        leave(home, backup);

        PageEntity cooking = DatabaseManager.getInstance().getPage("citycooking");
        // Leaves one favourite, so the cloud restore has something to add back.
        unbookmark(home, cooking, 1);
        ActivityController<BackupActivity> restore = fromDrawer(home, "Restore Favorites");
        ViewPager tabs = (ViewPager) restore.get().findViewById(R.id.view_pager);
        ReplacementServer.failNext(BOOKMARKS, 503, DOWN);
        // Turning to the cloud tab starts its load, which meets the queued 503.
        tabs.setCurrentItem(1);
        answerAlert("An error occured, Please try again later!");
        tabs.setCurrentItem(0);
        // Leaving the tab and returning loads it again, this time without a failure queued.
        tabs.setCurrentItem(1);
        ListView pages = (ListView) tab(restore.get(), SaveCloudFragment.class).getView().findViewById(R.id.listview);
        waitFor(() -> pages.getCount() == 2);
        // Makes the ListView create its child rows, so getChildAt can reach them.
        shadowOf(pages).populateItems();
        // The second row's button bookmarks its page, which must be citycooking, as the next line
        // checks.
        pages.getChildAt(1).findViewById(R.id.btnBookmarkNow).performClick();
        assertTrue(BookmarkEntity.getBookmark(DatabaseManager.getInstance().getUser(), cooking) != null);
        leave(home, restore);
        waitFor(() -> favourites(home) == 2);
        homeController.pause();
    }

    private static void answerAlert(String message) throws InterruptedException {
        // Accepts only an exact match of the whole message.
        answerAlert(message::equals);
    }

    /** Waits for the app's alert with a message the test accepts and answers it (the app shows one at a time). */
    private static void answerAlert(Predicate<String> message) throws InterruptedException {
        // The latest dialog may be an older one, so it must also be showing. String.valueOf turns
        // a missing message into "null" rather than failing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.test(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Leaves the backup screen by the back key, handing its result to Home. */
    private static void leave(HomeActivity home, ActivityController<BackupActivity> controller) {
        // The back key makes the backup screen finish with a result, which back then delivers.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause();
        back(home, controller.get());
    }

    private static final String BOOKMARKS = "/backend/v1/user.php/100001/bookmarks";
    /** A web server's page for a backend that is down. */
    private static final String DOWN = "<html><body>Service Unavailable</body></html>";

    /**
     * Counts the entries the backend holds for user 100001.
     */
    private static int uploaded() {
        try {
            return TestSupport.get(BOOKMARKS).getJSONArray("response").length();
        } catch (Exception e) {
            // -1 marks a failed read, so it can never pass for an empty list.
            return -1;
        }
    }
}
