/*
 * Runs the app's network code against the local ReplacementServer, which TestSupport restarts or
 * reseeds before each test. The calls covered are DataManager's post paging and page details, the
 * older FacebookPage, Facebook and FacebookComment helpers, and FBServices' popular pages. User
 * tokens come from the server's oauth path, fetched with TestSupport.get. Results are checked in
 * both the returned objects and the stored PageEntity rows. Failures are set up with
 * ReplacementServer.failNext, which affects only the next request to the given path.
 */
package co.velnedex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static co.velnedex.page.TestSupport.get;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookComment;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.PlatformEnum.FbFeedLoadType;
import co.velnedex.page.v2.FBServices;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ReplacementServer;


/** The calls to the Graph API and the backend, run against the replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends TestSupport {


    /**
     * Reads the "access_token" field of the JSON that the oauth path returns for the requested
     * comma-free permission name.
     */
    private static String userToken(String permissions) throws Exception {
        return get("/dialog/oauth?permissions=" + permissions).getString("access_token");
    }

    @Test
    public void pagePostsAreStoredThenNewerOnesFoundThroughPaging() throws Exception {
        // a page that a new guest starts with
        PageEntity page = DatabaseManager.getInstance().getPage("velnedexnews");
        // With false, loadPosts pages toward older posts and emits true while it stores new ones;
        // one call leaves the page with 4 posts.
        assertTrue(DataManager.getInstance().loadPosts(page, false).toBlocking().first());
        int stored = page.getPosts().size();
        assertEquals(4, stored);
        // the older end is reached: the last page links to no next one
        assertFalse(DataManager.getInstance().loadPosts(page, false).toBlocking().first());

        // Goes through TestSupport, which first fetches a manage_pages token and then the page's
        // own token.
        TestSupport.postAsPage("velnedexnews", "Schools reopen on Monday.");

        // With true, loadPosts asks for posts newer than the stored ones; exactly one more is
        // expected.
        assertTrue(DataManager.getInstance().loadPosts(page, true).toBlocking().first());
        assertEquals(stored + 1, page.getPosts().size());
        // getFirstPost must be the newest post, so new posts go to the front.
        assertEquals("Schools reopen on Monday.", page.getFirstPost().getPost().getMessage());
    }

    @Test
    public void pageDetailsRefreshAStoredPage() throws Exception {
        // Saved with only an id and an outdated name, so every later field must come from the
        // update.
        FbPage stale = new FbPage();
        stale.setId("cricketdaily");
        stale.setName("Cricket");
        PageEntity page = new PageEntity(stale);
        page.save();

        // The row is read back with PageEntity.getPage so the check covers the database, not only
        // the object in hand.
        page.update(FacebookPage.getPageDetails("cricketdaily", null));
        PageEntity stored = PageEntity.getPage("cricketdaily");
        assertEquals("Cricket Daily", stored.name);
        assertEquals(8800, stored.likes);
        // The cover URL is built on base because the server hands out image links on its own
        // address.
        assertEquals(base + "/img/cover-cricket-320x120.png", stored.coverSource);

        // a stored page: the copy stands while the Graph fails, and goes once the Graph reports it removed
        FbPage gone = new FbPage();
        gone.setId("gonepage");
        gone.setName("Kept");
        new PageEntity(gone).save();
        // The body is HTML, so the client gets both an error status and an answer that is not
        // JSON.
        ReplacementServer.failNext("/v2.7/gonepage", 500, "<html><body>Internal Server Error</body></html>");
        // This first call meets the 500 and emits the stored copy.
        assertEquals("Kept", DataManager.getInstance().getPageDetails("gonepage").toBlocking().first().getName());
        // The second call reaches the server normally, and its removal answer makes the result
        // null.
        assertNull(DataManager.getInstance().getPageDetails("gonepage").toBlocking().first());
        // the Graph's error tells the old screens that the page was removed too
        try {
            // The older path raises FileNotFoundException for the same page instead of returning
            // null.
            FacebookPage.getPageDetails("gonepage", null);
            fail("a removed page");
        } catch (FileNotFoundException expected) {
            assertEquals("The page was removed from facebook", expected.getMessage());
        }
    }

    @Test
    public void postedCommentShowsInTheNextRead() throws Exception {
        FacebookComment comments = new FacebookComment("velnedexnews_1001");
        // FRESH reads from the start; only the count is kept to compare after posting.
        int before = comments.getComments(Facebook.getAppAccessToken(), FbFeedLoadType.FRESH).size();

        // Posting needs a user token carrying publish_actions.
        Facebook.postFacebookComment("velnedexnews_1001", "Great pictures!", userToken("publish_actions"));

        List<FbComment> after = comments.getComments(Facebook.getAppAccessToken(), FbFeedLoadType.FRESH);
        assertEquals(before + 1, after.size());
        // The new comment is expected last, so comments come back oldest first.
        assertEquals("Great pictures!", after.get(after.size() - 1).getMessage());
        try {
            Facebook.postFacebookComment("velnedexnews_1001", "As the app", Facebook.getAppAccessToken());
            fail("the app token may not publish");
        } catch (Exception expected) {
            // The failure's message must name the missing permission.
            assertTrue(expected.getMessage().contains("publish_actions"));
        }
    }

    @Test
    public void popularPagesOfARegionAndBrand() throws Exception {
        // Final locals and a one-slot array let the anonymous delegate write results the test can
        // read.
        final List<FbPage> result = new ArrayList<>();
        final String[] message = {null};
        FBServices.getInstance().getPopularPages(Collections.singletonList(1), Arrays.asList(2, 3),
                new FBServices.FBServiceSearchDelegate() {
                    @Override
                    public void FBServiceCompleted(List<FbPage> pages) {
                        result.addAll(pages);
                        // "done" marks success apart from any toast or alert text, which would
                        // otherwise fill the same slot.
                        message[0] = "done";
                    }

                    @Override
                    public void FBServiceOnToast(String msg) {
                        message[0] = msg;
                    }

                    @Override
                    public void FBServiceOnAlert(String msg) {
                        message[0] = msg;
                    }
                });
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper so callbacks posted there
        // can run.
        for (int i = 0; i < 500 && message[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If a toast or alert came instead, this failure shows its text.
        assertEquals("done", message[0]);
        assertEquals(2, result.size());
        assertEquals("cricketdaily", result.get(0).getId());
        assertEquals("City Cooking", result.get(1).getName());
        assertEquals(4300, result.get(1).getLikes());
    }
}
