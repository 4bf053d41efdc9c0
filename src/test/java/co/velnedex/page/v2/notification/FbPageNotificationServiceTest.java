/*
 * Tests that notifications report posts newer than the last one the user saw on each bookmarked
 * page. Every bookmarked page is loaded and marked as read first, so only posts made afterwards
 * count. The service is driven once by its fetch-and-handle methods and then through startCommand.
 * It shows one summary notification with id 12345 unless the user has turned on one notification
 * per page; each page notification then uses the page's database id and opens Home with the page
 * in its intent.
 */
package co.velnedex.page.v2.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static co.velnedex.page.TestSupport.get;
import static co.velnedex.page.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.velnedex.page.TestSupport;
import co.velnedex.page.V3.Home.HomeActivity;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.facebook.FbPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** New posts of bookmarked pages, found through their stored paging and shown as notifications. */
@RunWith(RobolectricTestRunner.class)
public class FbPageNotificationServiceTest extends TestSupport {

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null", so a comparison fails instead of
        // throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void newerPostsOfBookmarkedPagesGiveOneSummaryOrOneNotificationPerPage() throws Exception {
        PreferenceManager.getInstance().setIsHomePageSettup(true);
        // the app's own page bookmarked too (other tests count the seeded pages' posts); the user
        // has read the bookmarked pages so far
        PageEntity velnedex = DatabaseManager.getInstance().getMyVelnedex();
        DatabaseManager.getInstance().addOrDeleteBookmarkPage(new FbPage(velnedex));
        for (BookmarkEntity bookmark : DatabaseManager.getInstance().getUser().getBookmarks()) {
            PageEntity page = bookmark.page;
            // Loads each bookmarked page's posts; toBlocking().first() waits for the result, which
            // must be true.
            assertTrue(DataManager.getInstance().loadPosts(page, false).toBlocking().first());
            // Records the newest loaded post as seen, so only later posts count as new.
            DatabaseManager.getInstance().updateLastVisitPost(page);
        }
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        // nothing newer yet: nothing shown (the service's fetch and handling, run in turn)
        Robolectric.buildService(FbPageNotificationService.class).create().get()
                .handleNewUpdates(DataManager.getInstance().loadNewPostForNotification().toBlocking().first());
        assertEquals(0, notifications.size());

        TestSupport.postAsPage("facepageonline", "Version 2 is out.");
        Robolectric.buildService(FbPageNotificationService.class).create().startCommand(0, 1);
        waitFor(() -> notifications.size() == 1);
        // The one new post gives the summary notification with id 12345.
        assertEquals("1 updates from Velnedex\n", text(notifications.getNotification(12345)));

        // one notification a page, as the user's setting now says
        DatabaseManager.getInstance().getUser().isPageWisePush = true;
        // The flag is saved on the user, so the next run reads per-page mode.
        DatabaseManager.getInstance().getUser().save();
        TestSupport.postAsPage("facepageonline", "Tip: swipe to refresh.");
        Robolectric.buildService(FbPageNotificationService.class).create().startCommand(0, 2);
        // The summary stays, and the page's own notification makes two.
        waitFor(() -> notifications.size() == 2);
        Notification page = notifications.getNotification(velnedex.getId().intValue());
        assertEquals("Velnedex", String.valueOf(page.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Both posts since the last visit count, because the visit mark was not moved after the
        // first notification.
        assertEquals("2 updates from Velnedex", text(page));
        // a tap opens the page on Home
        Intent open = shadowOf(page.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("facepageonline", open.getStringExtra("param2"));
    }
}
