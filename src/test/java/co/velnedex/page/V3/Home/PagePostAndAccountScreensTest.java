/*
 * Robolectric tests for the page pager's share action, the post screen's paged comment list and
 * the quick setup's login path. Data comes from the backend through TestSupport helpers (get,
 * pageToken, base, storedPage), and the comment test first adds comments with plain HTTP POSTs.
 * The login test builds the splash and the login activity separately, then passes the login result
 * back to the splash by hand with receiveResult, since the two separately built activities are not
 * linked.
 */
package co.velnedex.page.V3.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static co.velnedex.page.TestSupport.get;
import static co.velnedex.page.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import co.velnedex.page.R;
import co.velnedex.page.TestSupport;
import co.velnedex.page.V3.Home.Login.FacebookLoginActivity;
import co.velnedex.page.V3.Home.pages.PagesPagerActivity;
import co.velnedex.page.V3.Home.posts.PostsPagerActivity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.splash.SplashActivity;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.facebook.FbPost;

import com.facebook.widget.LoginButton;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


/** The page pager, the post screen with its comments and the quick setup's account page. */
@RunWith(RobolectricTestRunner.class)
public class PagePostAndAccountScreensTest extends TestSupport {

    /**
     * Application context, used only to build the pager's start intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pagePagerShowsThePageNameAndSharesItsShortLink() throws Exception {
        PageEntity page = storedPage("cricketdaily", "Cricket Daily");
        ActivityController<PagesPagerActivity> controller = Robolectric.buildActivity(PagesPagerActivity.class,
                PagesPagerActivity.getStartIntent(context, page)).setup();
        PagesPagerActivity activity = controller.get();

        assertEquals("Cricket Daily", activity.getSupportActionBar().getTitle());
        // The profile name view appears only once the pager's fragment is built, so the test waits
        // for it.
        waitFor(() -> activity.findViewById(R.id.v2_txtProfileName) != null);
        assertEquals("Cricket Daily", ((TextView) activity.findViewById(R.id.v2_txtProfileName)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_fbpager_sharepage);
        // The share intent starts some time after the click, so the test waits for it before
        // taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The short link is the last line of the share text, after its final newline.
        String shortUrl = text.substring(text.lastIndexOf('\n') + 1);
        assertTrue(shortUrl, shortUrl.startsWith(base + "/google/"));
        // the pager's screenshot goes with it
        assertEquals("image/*", share.getType());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // the short link leads to the page's own link
        HttpURLConnection connection = (HttpURLConnection) new URL(shortUrl).openConnection();
        // With redirects off, the 302 status and the Location header of the short link itself can
        // be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        // %3D is the URL-encoded '=', so the page's link is carried inside an encoded parameter of
        // the target.
        assertTrue(connection.getHeaderField("Location").contains("page_id%3Dcricketdaily&"));
        // a paused screen no longer hears the sign-in stand-in's session changes
        controller.pause();
    }

    @Test
    public void postScreenLoadsCommentsThenAppendsTheNextPage() throws Exception {
        // 16 more comments than the seed holds, written as a page its admin manages
        String pageToken = TestSupport.pageToken("velnedexnews");
        // Each of the 16 POSTs must return 200, so a failed write stops the test here and not in
        // the later count.
        for (int i = 1; i <= 16; i++) {
            HttpURLConnection post = (HttpURLConnection) new URL(base + "/v2.7/citycooking_3001/comments?message=Comment+"
                    + i + "&access_token=" + pageToken).openConnection();
            post.setRequestMethod("POST");
            assertEquals(200, post.getResponseCode());
        }
        // The post is fetched after the writes, so total includes the 16 new comments.
        JSONObject json = get("/v2.7/citycooking_3001?access_token=" + pageToken);
        int total = json.getJSONObject("comments").getJSONObject("summary").getInt("total_count");

        PageEntity page = storedPage("citycooking", "City Cooking");
        // Saving the post under the page makes it the post at index 0 that the pager below opens.
        new PostEntity(page, new FbPost(json)).save();
        ActivityController<PostsPagerActivity> controller = Robolectric.buildActivity(PostsPagerActivity.class,
                PostsPagerActivity.getStartIntent(context, page, 0, false)).setup();
        PostsPagerActivity activity = controller.get();

        // The first load shows 15 comments; comments excludes header and footer rows from that
        // count.
        waitFor(() -> activity.findViewById(R.id.feed_listview_comments) != null
                && comments((ListView) activity.findViewById(R.id.feed_listview_comments)) == 15);
        ListView list = (ListView) activity.findViewById(R.id.feed_listview_comments);

        // scrolled to the end and stopped: the next page is asked for and added below
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // onScroll with first 0 and visible equal to total reports every row as on screen, i.e.
        // the end reached; the idle state change that follows is what triggers the next page
        // request.
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> comments(list) == total);
        // Positions are offset by the header count; the last comment is expected to be the 16th
        // one written.
        FbComment last = (FbComment) list.getItemAtPosition(list.getHeaderViewsCount() + total - 1);
        assertEquals("Comment 16", last.getMessage());
        controller.pause();
    }

    private static int comments(ListView list) {
        // Returns 0 before an adapter is set, so the waits keep polling.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void accountPageOfTheQuickSetupGoesHomeAfterALogin() throws Exception {
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashController.get();
        splash.findViewById(R.id.btn_quick_setup).performClick();
        // Idling the main looper runs the work posted by the quick setup click before the pager is
        // moved.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v4.view.ViewPager) splash.findViewById(R.id.view_pager_get_start)).setCurrentItem(2, false);
        waitFor(() -> splash.findViewById(R.id.btn_login) != null);

        splash.findViewById(R.id.btn_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(FacebookLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Takes the next entry off the plain started-activity queue, so the getNextStartedActivity
        // after receiveResult returns what the splash starts in response to the result.
        shadowOf(splash).getNextStartedActivity();
        splashController.pause();

        ActivityController<FacebookLoginActivity> loginController = Robolectric.buildActivity(FacebookLoginActivity.class, login.intent).setup();
        FacebookLoginActivity loginActivity = loginController.get();
        // The LoginButton is found by type anywhere under the decor view and clicked; the screen
        // finishing marks the end of the login.
        find(loginActivity.getWindow().getDecorView(), LoginButton.class).performClick();
        waitFor(loginActivity::isFinishing);
        loginController.pause();
        assertFalse(DatabaseManager.getInstance().getUser().isGuest);

        // The login's result code and intent are handed to the splash, which is then expected to
        // start HomeActivity.
        shadowOf(splash).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search that checks the view itself before its children in order, returning the
     * first match or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
