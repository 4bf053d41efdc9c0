/*
 * Drives the old home screen and its post screens under Robolectric against the test server, using
 * the helpers of LegacyTestBase and TestSupport. Each test sets up a guest or a signed-in user
 * with a set of bookmarked pages and opens the home. It then taps rows, drawer entries and
 * buttons, waits for background loads with waitFor, and asserts on the fragments' lists, the
 * stored bookmarks or the started activity. Robolectric only records the activities a screen
 * starts, so a test that needs the next screen takes the recorded intent and opens it itself,
 * after the tap that started it.
 */
package co.velnedex.page;

import static co.velnedex.page.TestSupport.get;
import static co.velnedex.page.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import co.velnedex.page.V3.Home.posts.share.SharePostActivity;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.v2.ActivityFileChooser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The old home: its page tabs, the My Velnedex timeline, the page feeds and the post screens. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomeTest extends LegacyTestBase {

    /**
     * Reads the "FbPage" argument of the fragment at pager position i. The timeline tab holds a
     * List of pages there and each page tab a single FbPage, so callers cast according to the
     * position.
     */
    private static Object tab(FActivityHome home, int i) {
        return home.arrPagerModels.get(i).getFragment().getArguments().getSerializable("FbPage");
    }

    @Test
    public void homeHasATabPerBookmarkAfterTheTimelineAndADrawerToEachScreen() throws Exception {
        // Two bookmarks give three tabs. The timeline is at 0 and its argument lists both pages,
        // then there is one tab per bookmark in order, so the second bookmark, Cricket Daily, is
        // at index 2.
        guest("velnedexnews", "cricketdaily");
        FActivityHome home = open(FActivityHome.class, null);
        assertEquals(3, home.pagerAdapterFbPages.getCount());
        assertEquals(2, ((List<?>) tab(home, 0)).size());
        assertEquals("Cricket Daily", ((FbPage) tab(home, 2)).getName());

        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        Class<?>[] screens = {FActivityBookmark.class, FActivitySettings.class, ActivityFileChooser.class, ActivityFileChooser.class};
        int[] codes = {105, 107, 106, 106};
        // Adding 1 to i gives drawer positions 1 to 4: bookmarks, settings, then the file chooser
        // twice. Each is started for a result with its own request code.
        for (int i = 0; i < 4; i++) {
            drawer.performItemClick(null, i + 1, 0);
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(codes[i], next.requestCode);
            // Only the two chooser entries carry a choosetype, WRITE at position 3 for backup and
            // READ at position 4 for restore, so the check starts at i = 2.
            if (i >= 2)
                assertEquals(i == 2 ? PlatformEnum.FileOperationType.WRITE : PlatformEnum.FileOperationType.READ,
                        next.intent.getSerializableExtra("choosetype"));
        }
        // Position 5 opens the about screen; only its class name is compared.
        drawer.performItemClick(null, 5, 0);
        assertEquals(FActivityAboutus.class.getName(), started(home));
    }

    @Test
    public void withoutBookmarksTheStaticPageIsTheOnlyTab() throws Exception {
        // With no bookmarks the pager holds a single tab. That tab's argument is one FbPage with
        // id facepageonline rather than the timeline's list.
        guest();
        FActivityHome home = open(FActivityHome.class, null);
        assertEquals(1, home.pagerAdapterFbPages.getCount());
        assertEquals("facepageonline", ((FbPage) tab(home, 0)).getId());
    }

    @Test
    public void theSignInFragmentLogsTheGuestInWithItsBookmarksAndOutAgain() throws Exception {
        // The guest's id is kept so that the logout check below can compare the new guest's id
        // with it.
        String device = guest("velnedexnews").getFb_id();
        // Logging in finishes the old home and starts a new one. The signed-in user's first
        // bookmark is then the one the guest had, read under the user id 100001.
        assertEquals(FActivityHome.class.getName(), started(signInOrOut("Log In")));
        assertEquals("Asha Verma", UserSingleton.getInstance().getUser().getFb_name());
        assertEquals("velnedexnews", bookmarks("100001").get(0));

        signInOrOut("Log Out");
        assertTrue(UserSingleton.getInstance().getUser().isGuest());
        // a new guest starts with the static bookmarks
        assertEquals(device, UserSingleton.getInstance().getUser().getFb_id());
        // The count is read under the reused device id, not under the signed-in user's id.
        assertEquals(2, db().bookmarkController.getCount(device));
    }

    /** Taps the drawer's last entry and the sign-in fragment's button; the home starts again. */
    private static FActivityHome signInOrOut(String title) throws Exception {
        FActivityHome home = open(FActivityHome.class, null);
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 6, 0);
        // Idling the main looper runs what the drawer tap posted, such as a fragment change,
        // before the title and the fragment are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The title tells which state the fragment is in, Log In for a guest and Log Out for a
        // signed-in user, and the same first child of the fragment performs either action.
        assertEquals(title, home.getSupportActionBar().getTitle());
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.userSettingsFragment);
        ((ViewGroup) fragment.getView()).getChildAt(0).performClick();
        // Either action ends by finishing this home, which may come after a server round trip, so
        // the helper polls isFinishing instead of asserting at once.
        waitFor(home::isFinishing);
        return home;
    }

    @Test
    public void pageTabShowsPostsUnderItsHeaderPagesBothWaysAndItsPostsOpenToLikeCommentAndShare() throws Exception {
        // Twenty new posts are added to the page. A load takes 10 posts, newest first, so Walk 20
        // heads the list after the first load.
        for (int i = 1; i <= 20; i++)
            TestSupport.postAsPage("oldtownwalks", "Walk " + i);
        member("oldtownwalks");
        // With the timeline off, tab 0 is the page's own feed fragment rather than the merged
        // timeline, which the FFragmentFbPages cast relies on.
        UserSingleton.getInstance().getSettings().setIs_timeline(false);
        FActivityHome home = open(FActivityHome.class, null);
        FFragmentFbPages page = (FFragmentFbPages) home.arrPagerModels.get(0).getFragment();
        waitFor(() -> page.arr.size() == 10);
        assertEquals("Walk 20", page.arr.get(0).getMessage());
        assertEquals("640 Likes", page.txtPageLikes.getText().toString());
        scrollToEnd(page.listView);
        // the loading row at the end opens no post
        tap(page.listView, page.listView.getCount() - 1);
        // Reaching the end of the list loads the next 10 posts, so the list grows to 20.
        waitFor(() -> page.arr.size() == 20);
        TestSupport.postAsPage("oldtownwalks", "Walk 21");
        // A post made after both loads only appears through the pull to refresh, which puts it at
        // index 0.
        TestSupport.pull(page.mSwipeRefreshLayout);
        waitFor(() -> "Walk 21".equals(page.arr.get(0).getMessage()));

        // List rows are offset by one from arr because a header row sits above the posts, so row 2
        // is arr index 1.
        View second = row(page.listView, 2);
        second.findViewById(R.id.linearFbFeedLike).performClick();
        waitFor(() -> page.arr.get(1).isLike_isLiked());
        second.findViewById(R.id.linearFbFeedShare).performClick();
        assertEquals(SharePostActivity.class.getName(), started(home));
        // Comment on row 1, the newest post, starts the v1 post pager. The pager is opened below
        // from the home's recorded intent.
        row(page.listView, 1).findViewById(R.id.linearFbFeedComment).performClick();

        // the post pager that the comment button opens: comment, then like after a permission request, share, page on
        co.velnedex.page.v1.FActivityPostDetails details = open(co.velnedex.page.v1.FActivityPostDetails.class,
                shadowOf(home).getNextStartedActivity());
        // The views of the pager's first fragment hold the comment, like and share controls used
        // below.
        View post = details.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) post.findViewById(R.id.etxtComment)).setText("See you at the gate");
        post.findViewById(R.id.btnCommentSend).performClick();
        ListView comments = (ListView) post.findViewById(R.id.listViewComments);
        // The wait retries until the reload after sending shows 3 rows with the new comment at
        // position 1.
        waitFor(() -> comments.getCount() == 3 && ((FbComment) comments.getItemAtPosition(1)).getMessage().equals("See you at the gate"));
        // With publish permission cleared, the like first goes through a permission request. The
        // wait ends once the like icon is drawn from the thumb-up-true resource.
        UserSingleton.getInstance().getUser().setPublishPremission(false);
        post.findViewById(R.id.linearFbFeedLike).performClick();
        waitFor(() -> shadowOf(((ImageView) post.findViewById(R.id.img_fb_feed_like)).getDrawable()).getCreatedFromResId() == R.drawable.ic_action_thumb_up_true);
        post.findViewById(R.id.linearFbFeedShare).performClick();
        assertEquals(SharePostActivity.class.getName(), started(details));
        ViewPager pager = (ViewPager) details.findViewById(R.id.viewPagerPostDetails);
        // Moving the pager to item 20 goes to the end of what it holds. The wait passes only after
        // its count grows beyond 21, that is, once more posts have been fetched.
        pager.setCurrentItem(20);
        waitFor(() -> pager.getAdapter().getCount() > 21);
    }

    @Test
    public void thePostPagerStartedAnewWithoutItsPostsCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), co.velnedex.page.v1.FActivityPostDetails.class)
                .putExtras(co.velnedex.page.v1.FActivityPostDetails.newBundle(new ArrayList<FbPost>(),
                        FacebookPage.getPageDetails("velnedexnews", null), false, new FacebookPage("velnedexnews"), 0));
        // the system killed the process behind the pager and now restores the pager from its intent
        UserSingleton.userSingleton = null;
        // Only create runs here. With the singleton cleared and an empty post list, the screen
        // must already be finishing after onCreate.
        assertTrue(Robolectric.buildActivity(co.velnedex.page.v1.FActivityPostDetails.class, intent).create().get().isFinishing());
    }

    @Test
    public void aPageTabKeepsItsOwnFeedAfterPostsAreOpenedFromItAndFromAnotherTab() throws Exception {
        member("velnedexnews", "oldtownwalks");
        UserSingleton.getInstance().getSettings().setIs_timeline(false);
        FActivityHome home = open(FActivityHome.class, null);
        // With two bookmarks and the timeline off, each bookmark gets its own feed tab, at
        // positions 0 and 1.
        FFragmentFbPages news = (FFragmentFbPages) home.arrPagerModels.get(0).getFragment();
        FFragmentFbPages walks = (FFragmentFbPages) home.arrPagerModels.get(1).getFragment();
        waitFor(() -> news.arr.size() > 0 && walks.arr.size() > 0);
        // the comment's post pager (v1) on the news tab, then a walk's post screen, each back to its tab
        row(news.listView, 1).findViewById(R.id.linearFbFeedComment).performClick();
        // Each post screen is answered with RESULT_CANCELED at once, as a back press would answer
        // it, before the next tab is used.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // List position 1 is the first post below the header. Tapping it opens that post's screen
        // for a result.
        walks.listView.performItemClick(null, 1, 0);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        TestSupport.postAsPage("oldtownwalks", "Evening walk by the river");
        TestSupport.pull(walks.mSwipeRefreshLayout);
        // The new post heading the walks list shows that the tab still loads its own page after
        // both round trips.
        waitFor(() -> "Evening walk by the river".equals(walks.arr.get(0).getMessage()));
    }

    @Test
    public void timelineMergesTheBookmarkedFeedsAndItsPostTakesCommentsPagedLikesAndShares() throws Exception {
        // This post exists before the member's feeds load, so the first timeline load includes it
        // and the test can later find it by its message.
        TestSupport.postAsPage("oldtownwalks", "Night walk tonight");
        member("oldtownwalks", "cricketdaily");
        // a reload while the first load's page requests are out shows each post once
        List<Runnable> loads = new ArrayList<>();
        // Page loads are queued instead of run, so the reload below starts while the first load's
        // requests are still pending. Running the queue afterwards lets both sets of results
        // arrive.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        FActivityHome home = open(FActivityHome.class, null);
        FFragmentFbPagesMixed timeline = (FFragmentFbPagesMixed) home.arrPagerModels.get(0).getFragment();
        timeline.clearAndReload();
        // Resetting before the queue runs sends later tasks, such as the paging loads, back to the
        // default executor.
        ShadowPausedAsyncTask.reset();
        loads.forEach(Runnable::run);
        waitFor(() -> timeline.listView.getCount() > 2 && timeline.arr.stream().anyMatch(post -> post.getFrom().getId().equals("cricketdaily")));
        // No post id may appear twice, even though two loads delivered results.
        assertEquals(timeline.arr.size(), timeline.arr.stream().map(FbPost::getId).distinct().count());
        // The last row is the loading row. The refresh after tapping it must still put the newest
        // post first.
        tap(timeline.listView, timeline.listView.getCount() - 1);
        TestSupport.postAsPage("oldtownwalks", "Lanterns at dusk");
        TestSupport.pull(timeline.mSwipeRefreshLayout);
        waitFor(() -> "Lanterns at dusk".equals(timeline.arr.get(0).getMessage()));
        // the timeline tab took a copy of the static page
        assertEquals("facepageonline", PreferenceManager.getInstance().getStaticPage().getId());
        FbPost walk = timeline.arr.stream().filter(post -> "Night walk tonight".equals(post.getMessage())).findFirst().get();
        // Sixteen comments are more than the post screen shows at first: it lists 15 and shows the
        // 16th only after a scroll.
        for (int i = 1; i <= 16; i++)
            Facebook.postFacebookComment(walk.getId(), "Coming " + i, TestSupport.pageToken("oldtownwalks"));

        // Adding 1 to the index skips the header row above the timeline's posts.
        row(timeline.listView, timeline.arr.indexOf(walk) + 1)
                .findViewById(R.id.linearFbFeedComment).performClick();
        // the screen asks for publish permission itself
        UserSingleton.getInstance().getUser().setPublishPremission(false);
        // The timeline opens the non-v1 post screen, whose post is kept in the static fbPost that
        // the like check reads.
        FActivityPostDetails details = open(FActivityPostDetails.class, shadowOf(home).getNextStartedActivity());
        ListView comments = (ListView) details.findViewById(R.id.listViewComments);
        // The list has two rows besides the comments, so 15 comments show as 17 rows and 16
        // comments as 18.
        waitFor(() -> comments.getCount() == 15 + 2);
        scrollToEnd(comments);
        waitFor(() -> comments.getCount() == 16 + 2);

        details.findViewById(R.id.linearFbFeedLike).performClick();
        waitFor(() -> FActivityPostDetails.fbPost.isLike_isLiked());
        EditText comment = (EditText) details.findViewById(R.id.etxtComment);
        comment.setText("Count me in");
        details.findViewById(R.id.btnCommentSend).performClick();
        // An emptied comment field marks the end of the send. The stored comments are then read
        // back from the server.
        waitFor(() -> comment.length() == 0);
        // A limit of 20 fetches all 17 comments. Index 16, the 17th, is the one just sent, after
        // the 16 made above.
        JSONArray stored = get("/v2.7/" + walk.getId() + "/comments?limit=20&access_token=" + Facebook.getAppAccessToken()).getJSONArray("data");
        assertEquals("Count me in", stored.getJSONObject(16).getString("message"));
        details.findViewById(R.id.linearFbFeedShare).performClick();
        assertEquals(SharePostActivity.class.getName(), started(details));
    }
}
