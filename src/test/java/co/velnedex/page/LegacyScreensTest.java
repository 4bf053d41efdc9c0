/*
 * Drives the old bookmark, settings, new-post, login and file backup screens under Robolectric
 * against the test server, using the helpers of LegacyTestBase and TestSupport. Each test sets up
 * a user, opens a screen and acts on its views, then checks both what the screen shows and what
 * the local database or the server stored. Background work is awaited with waitFor. Where the
 * order of async tasks matters, ShadowPausedAsyncTask queues them so the test can run them in a
 * chosen order. The choose and chosen helpers carry a file chooser's result back to the home,
 * because Robolectric does not run started activities by itself.
 */
package co.velnedex.page;

import static co.velnedex.page.TestSupport.get;
import static co.velnedex.page.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import co.velnedex.page.db.DraftPost;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.FileItem;
import co.velnedex.page.models.Settings;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.services.FbUploadService;
import co.velnedex.page.v2.ActivityFileChooser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

/** The old bookmarks, settings, new post, login and backup screens. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest extends LegacyTestBase {

    @Test
    public void bookmarksMoveUpAndDownASearchAddsOneAndAPullShowsTheStoredOnes() throws Exception {
        // Three bookmarks are stored in this order under the member's id, 100001.
        member("velnedexnews", "cricketdaily", "citycooking");
        FActivityHome home = open(FActivityHome.class, null);
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 1, 0);
        FActivityBookmark screen = open(FActivityBookmark.class, shadowOf(home).getNextStartedActivity());
        ListView marked = screen.fragmentMarkedPages.listView;
        // Row 1 is the second bookmark. Up moves cricketdaily above velnedexnews. Down on the new
        // row 1, velnedexnews, then moves it below citycooking, which gives the order checked
        // next.
        row(marked, 1).findViewById(R.id.btnPageFeedUp).performClick();
        row(marked, 1).findViewById(R.id.btnPageFeedDown).performClick();
        assertEquals(List.of("cricketdaily", "citycooking", "velnedexnews"), bookmarks("100001"));

        // a search overtaken by a newer one leaves the newer one's pages, even when it ends last
        List<Runnable> searches = new ArrayList<>();
        // Both searches are queued before either runs. Reversing the queue runs the older
        // "cricket" search after "old town".
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        for (String text : List.of("cricket", "old town")) {
            shadowOf(screen).clickMenuItem(R.id.action_search);
            confirm(text);
        }
        ShadowPausedAsyncTask.reset();
        Collections.reverse(searches);
        searches.forEach(Runnable::run);
        ListView found = screen.fragmentSearchPages.listView;
        // The spinner stopping marks that both searches are done. Only oldtownwalks, from the
        // newer search, may remain.
        waitFor(() -> !screen.fragmentSearchPages.mSwipeRefreshLayout.isRefreshing());
        assertEquals(List.of("oldtownwalks"), screen.fragmentSearchPages.arr.stream().map(FbPage::getId).collect(Collectors.toList()));
        // Bookmarking the found page appends it as the fourth bookmark, sets RESULT_OK on the
        // screen and sets the static add flag.
        row(found, 0).findViewById(R.id.btnBookmarkNow).performClick();
        assertEquals("oldtownwalks", bookmarks("100001").get(3));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(FActivityBookmark.isCahngedOnAdd);

        // The first stored bookmark is deleted directly in the database. The list only shows the
        // drop from 4 to 3 after a pull.
        db().bookmarkController.deleteOne(db().bookmarkController.getAll("100001").get(0).getParse_id());
        TestSupport.pull(screen.fragmentMarkedPages.mSwipeRefreshLayout);
        waitFor(() -> marked.getAdapter().getCount() == 3);
    }

    @Test
    public void settingsAreSavedAndACountrysPopularPagesLoaded() throws Exception {
        guest();
        Settings settings = new Settings();
        settings.setUser_fbid(UserSingleton.getInstance().getUser().getFb_id());
        // The settings row is stored first and its id kept, so the check box clicks update an
        // existing row that searchOne can read back.
        settings.setParse_id(db().settingsController.postOne(settings));
        UserSingleton.getInstance().setSettings(settings);
        FActivitySettings screen = open(FActivitySettings.class, new Intent(RuntimeEnvironment.getApplication(), FActivitySettings.class));
        screen.chBoxIsTimeline.performClick();
        screen.chBoxIsBookmark.performClick();
        screen.chBoxIsTimelineduration.performClick();
        // The stored row is read right after the clicks, so each change is saved as it is made.
        Settings stored = db().settingsController.searchOne(settings.getUser_fbid());
        assertTrue(stored.isIs_bookmark() && !stored.isIs_timeline() && !stored.isIs_timelineduration());

        screen.findViewById(R.id.btnSetRegion).performClick();
        PopupMenu regions = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the menu item whose id is 0.
        shadowOf(regions).getOnMenuItemClickListener().onMenuItemClick(regions.getMenu().findItem(0));
        // India's pages, by fans
        waitFor(() -> db().popularController.getAll(settings.getUser_fbid()).size() == 3);
        assertEquals("velnedexnews", db().popularController.getAll(settings.getUser_fbid()).get(0).getId());
        // Back is sent as a key event, and the screen answers it with RESULT_OK.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aNewPostIsSavedToDraftsListedUpdatedUploadedByTheServiceAndDeleted() throws Exception {
        member("oldtownwalks");
        // The page to post to is passed as the FbPage extra, taken from the member's stored
        // bookmark.
        FActivityNewpost screen = open(FActivityNewpost.class, new Intent(RuntimeEnvironment.getApplication(), FActivityNewpost.class)
                .putExtra("FbPage", db().bookmarkController.getAll("100001").get(0)));
        View create = screen.fragmentNewpostCreate.getView();
        assertEquals("Asha Verma", ((TextView) create.findViewById(R.id.txt_profile_name)).getText().toString());
        EditText message = (EditText) create.findViewById(R.id.etxt_status_message);
        message.setText("Lantern walk on Thursday");
        create.findViewById(R.id.linearFbFeedSavetoDraft).performClick();
        // Saving a draft shows a confirmation dialog.
        assertEquals("Your Post has been added to draft", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The draft list only shows the new draft after a pull.
        TestSupport.pull(screen.fragmentNewpostDraft.swipeRefreshLayout);
        ListView drafts = screen.fragmentNewpostDraft.listView;
        waitFor(() -> drafts.getAdapter().getCount() == 1);
        // Update opens the draft on the create page, where saving stores it again
        message.setText("");
        row(drafts, 0).findViewById(R.id.linearFbFeedUpdate).performClick();
        assertEquals("Lantern walk on Thursday", message.getText().toString());
        message.setText("Lantern walk on Friday");
        create.findViewById(R.id.linearFbFeedSavetoDraft).performClick();
        // There is still a single draft, now holding the new text. Saving after Update replaced
        // the draft instead of adding a second one.
        assertEquals(List.of("Lantern walk on Friday"), db().draftController.getAll("100001", "oldtownwalks").stream()
                .map(DraftPost::getStatus_message).collect(Collectors.toList()));

        // Resend asks for confirmation before it starts FbUploadService. Robolectric only records
        // the start, so the service is built from that intent and its command is run by hand.
        row(drafts, 0).findViewById(R.id.linearFbFeedResend).performClick();
        confirm(null);
        Robolectric.buildService(FbUploadService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
        // the service's broadcast marks the draft uploaded
        waitFor(() -> screen.fragmentNewpostDraft.arr.get(0).getStatus() == 2);
        // The uploaded status is stored in the database, not only shown in the list.
        assertEquals(2, db().draftController.getAll("100001", "oldtownwalks").get(0).getStatus());
        // The newest post on the page's feed carries the draft's text and comes from the member's
        // id.
        JSONObject posted = get("/v2.7/oldtownwalks/feed?limit=1&access_token=" + Facebook.getAppAccessToken()).getJSONArray("data").getJSONObject(0);
        assertEquals("Lantern walk on Friday", posted.getString("message"));
        assertEquals("100001", posted.getJSONObject("from").getString("id"));

        // Delete also asks for confirmation, then removes the draft from both the list and the
        // database.
        row(drafts, 0).findViewById(R.id.linearFbFeeddelete).performClick();
        confirm(null);
        assertEquals(0, drafts.getAdapter().getCount());
        assertTrue(db().draftController.getAll("100001", "oldtownwalks").isEmpty());

        // a photo taken while the screen was rebuilt reaches the rebuilt create page, which saves it
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        // The camera is started for a result. The screen is rebuilt before that result comes back.
        create.findViewById(R.id.linearFbFeedTakeimage).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // recreate gives a new activity instance, and the camera result is delivered to that
        // instance, not to screen.
        FActivityNewpost rebuilt = (FActivityNewpost) front.recreate().get();
        shadowOf(rebuilt).receiveResult(camera, Activity.RESULT_OK, null);
        View page = rebuilt.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FFragmentNewpostCreate).findFirst().get().getView();
        // A hidden take-image button and the stored post type checked below show that the photo
        // reached the rebuilt page.
        assertEquals(View.GONE, page.findViewById(R.id.linearFbFeedTakeimage).getVisibility());
        page.findViewById(R.id.linearFbFeedSavetoDraft).performClick();
        assertEquals(1, db().draftController.getAll("100001", "oldtownwalks").get(0).getPost_type());
    }

    @Test
    public void loginReturnsTheSignedInUser() throws Exception {
        ActivityLogin login = open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
        // The login screen finishes by itself with RESULT_OK after signing in against the test
        // server, with no taps needed.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Asha Verma", UserSingleton.getInstance().getUser().getFb_name());
        // The token the signed-in user holds must carry publish permission.
        assertTrue(Facebook.checkPublishPermission(UserSingleton.getInstance().getUser().getFb_token()));
    }

    @Test
    public void bookmarksAreBackedUpToADeviceFileAndTheCloudAndRestoredFromThem() throws Exception {
        member("velnedexnews", "cricketdaily");
        FActivityHome home = open(FActivityHome.class, null);
        String name = "walks";
        // Drawer entry 3 opens the chooser for a backup. The file is named from the text field
        // plus the .pgl extension.
        ActivityFileChooser chooser = choose(home, 3);
        File backup = new File(TestSupport.atStorage(chooser), name + ".pgl");
        ((EditText) chooser.findViewById(R.id.etxtFileName)).setText(name);
        chooser.findViewById(R.id.btnFileChooserDone).performClick();
        // The home gets the chooser's result, asks for confirmation and writes the file, which
        // then holds the bookmarked page ids.
        chosen(home, chooser);
        confirm(null);
        assertTrue(CommonClass.getResponsFromInputStream(new FileInputStream(backup)).contains("cricketdaily"));

        // The second bookmark is removed before the restore, so the check below shows that the
        // file brought it back in its old place.
        db().bookmarkController.deleteOne(db().bookmarkController.getAll("100001").get(1).getParse_id());
        chooser = choose(home, 4);
        TestSupport.atStorage(chooser);
        ListView files = (ListView) chooser.findViewById(R.id.listViewFiles);
        // The file list is searched by name because the storage folder may hold other files.
        for (int i = 0; i < files.getCount(); i++)
            if (((FileItem) files.getItemAtPosition(i)).getName().equals(backup.getName()))
                files.performItemClick(null, i, 0);
        chosen(home, chooser);
        confirm(null);
        assertEquals(List.of("velnedexnews", "cricketdaily"), bookmarks("100001"));

        // the cloud keeps the bookmarks; one deleted here is added back from there
        shadowOf(choose(home, 3)).clickMenuItem(R.id.action_cloud_sync);
        confirm(null);
        // The cloud save runs in the background, and the wait ends on its success dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("All bookmarks are successfully saved"));
        db().bookmarkController.deleteOne(db().bookmarkController.getAll("100001").get(1).getParse_id());
        chooser = choose(home, 4);
        shadowOf(chooser).clickMenuItem(R.id.action_cloud_sync);
        confirm(null);
        // Of the dialogs shown so far, the last one that holds a list is the cloud's bookmark
        // list.
        ListView cloud = ShadowAlertDialog.getShownDialogs().stream().map(dialog -> find(dialog.getWindow().getDecorView(), ListView.class))
                .filter(list -> list != null).reduce((first, last) -> last).get();
        // Both cloud bookmarks are listed. Bookmarking row 1 adds back the one just deleted, as
        // the order checked next shows.
        waitFor(() -> cloud.getAdapter().getCount() == 2);
        row(cloud, 1).findViewById(R.id.btnBookmarkNow).performClick();
        assertEquals(List.of("velnedexnews", "cricketdaily"), bookmarks("100001"));
        // going back hands the change to the home, which offers its reload
        chooser.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        chosen(home, chooser);
        assertEquals("Bookmarks changed. do you want to reload?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The media store's scan that SDK 35 asks for a file:// camera target of a target-22 app; Robolectric has none. */
    public static class MediaScan extends ContentProvider {
        /**
         * Returns the given path as a file Uri under EXTRA_STREAM and ignores method and extras.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining provider operations return null or 0 and store nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Opens the chooser from the home's drawer (3 backup, 4 restore). */
    private static ActivityFileChooser choose(FActivityHome home, int entry) {
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, entry, 0);
        // Peeking leaves the intent in the queue, so chosen can take it again with
        // getNextStartedActivityForResult when it delivers the answer.
        return open(ActivityFileChooser.class, shadowOf(home).peekNextStartedActivityForResult().intent);
    }

    /** Hands the chooser's answer back to the home. */
    private static void chosen(FActivityHome home, ActivityFileChooser chooser) {
        // The chooser must have finished, so its result code and intent are final when they are
        // handed to the home.
        assertTrue(chooser.isFinishing());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }
}
