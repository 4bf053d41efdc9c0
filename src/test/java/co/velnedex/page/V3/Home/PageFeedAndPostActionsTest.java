/*
 * Robolectric tests that drive the page feed and the post pager through their real activities,
 * against a backend reached through TestSupport helpers such as get, postAsPage and pull. The
 * helpers chain together: feedOf stores a page and blocks until its posts are loaded, indexOf
 * finds one post's position, openPost starts the pager at that position and waits for that page's
 * fragment view, and bar reaches the screen-level action buttons. Tests that act as a signed-in
 * user call signIn first, which opens a Session and writes the fetched profile into the database's
 * user. Every test pauses each controller it started before it ends.
 */
package co.velnedex.page.V3.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static co.velnedex.page.TestSupport.get;
import static co.velnedex.page.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.velnedex.page.R;
import co.velnedex.page.TestSupport;
import co.velnedex.page.V3.Home.pages.PagesPagerActivity;
import co.velnedex.page.V3.Home.posts.PostsPagerActivity;
import co.velnedex.page.V3.Home.posts.WebViewActivity;
import co.velnedex.page.V3.Home.posts.share.SharePostActivity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.models.User;

import com.facebook.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The page feed, the post screen and the like, comment and share actions, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class PageFeedAndPostActionsTest extends TestSupport {

    /**
     * Application context, used here only to build start intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pageFeedShowsPostsLoadsOlderAtTheEndAndNewerOnPull() throws Exception {
        // 20 new posts fill the first window of the feed; the seeded one is older
        for (int i = 1; i <= 20; i++)
            TestSupport.postAsPage("hilltrails", "Trail note " + i);
        PageEntity page = storedPage("hilltrails", "Hill Trails");
        ActivityController<PagesPagerActivity> controller = Robolectric.buildActivity(PagesPagerActivity.class,
                PagesPagerActivity.getStartIntent(context, page)).setup();
        PagesPagerActivity activity = controller.get();
        // rows counts one adapter item fewer than the adapter holds, so 20 means the 20 new posts
        // with the older seeded post not yet loaded.
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && rows((RecyclerView) activity.findViewById(R.id.recycler_view)) == 20);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // scrolled down to the end: the older post is loaded below
        list.scrollBy(0, 100000);
        // Scrolling 100000 pixels passes the end of any 20-row list, and the count of 21 shows the
        // seeded post was appended.
        waitFor(() -> rows(list) == 21);

        // pulled down: the newer post is found
        TestSupport.postAsPage("hilltrails", "Snow on the upper trail");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        // The list goes back to its top first, because a SwipeRefreshLayout does not start a
        // refresh while its child can still scroll up.
        list.scrollToPosition(0);
        TestSupport.pull(refresh);
        // The newest post is expected at adapter position 1, not 0; 22 rows is 20 new, 1 seeded
        // and 1 pulled post, and the view holder must exist before its text is read.
        waitFor(() -> rows(list) == 22 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Snow on the upper trail", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txt_feed_status_msg)).getText().toString());
        controller.pause();
    }

    /** The stored page with its posts as the feed loads them, and the index of one of them. */
    static PageEntity feedOf(String pageId, String name) {
        // Reuses the page if the database already holds it, so repeated calls for the same id do
        // not store it twice.
        PageEntity page = DatabaseManager.getInstance().getPage(pageId);
        page = page == null ? storedPage(pageId, name) : page;
        // toBlocking().first() waits for the first emission of the load, so the posts are in place
        // before indexOf or openPost reads them.
        DataManager.getInstance().loadPosts(page, false).toBlocking().first();
        return page;
    }

    /**
     * Linear search by postId. A missing post raises an AssertionError carrying its id, instead of
     * returning an index that would open the wrong page of the pager.
     */
    static int indexOf(PageEntity page, String postId) {
        List<PostEntity> posts = page.getPosts();
        for (int i = 0; i < posts.size(); i++)
            if (posts.get(i).postId.equals(postId))
                return i;
        throw new AssertionError(postId);
    }

    static View postView(PostsPagerActivity activity, int index) {
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<item id>", so this
        // finds the fragment at that position; it yields null until the fragment exists or while
        // it has no view.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        return fragment == null ? null : fragment.getView();
    }

    /** The screen's own like, comment and share bar (each post page holds a hidden one too). */
    private static View bar(PostsPagerActivity activity, int id) {
        // Only the direct children of the pager's parent are checked, so the hidden bar nested
        // inside each post page is never matched; if none of them has the container id, the test
        // fails.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.viewpager).getParent();
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i).getId() == R.id.like_comment_share_container)
                return root.getChildAt(i).findViewById(id);
        throw new AssertionError();
    }

    static ActivityController<PostsPagerActivity> openPost(PageEntity page, int index) throws Exception {
        ActivityController<PostsPagerActivity> controller = Robolectric.buildActivity(PostsPagerActivity.class,
                PostsPagerActivity.getStartIntent(RuntimeEnvironment.getApplication(), page, index, false)).setup();
        // Waiting for the fragment's view lets callers use postView straight after this returns.
        waitFor(() -> postView(controller.get(), index) != null);
        return controller;
    }

    /** Signs in as the sign-in stand-in's user, as the base screen does once the session opens. */
    private static void signIn(boolean publish) throws Exception {
        Session session = new Session(RuntimeEnvironment.getApplication());
        Session.setActiveSession(session);
        // With publish the session asks for publish_actions; otherwise it opens with an empty
        // permission list.
        session.openForRead(new Session.OpenRequest(null).setPermissions(publish ? Arrays.asList("publish_actions") : new ArrayList<>()));
        waitFor(session::isOpened);
        User user = Facebook.getProfile(session.getAccessToken());
        // The stored user's flag follows the publish argument, so screens that check
        // isPublishPremission see the same state the session was opened with.
        user.setPublishPremission(publish);
        DatabaseManager.getInstance().resetUser(user);
    }

    @Test
    public void postScreenShowsThePostWithItsImageAndCountsAndSharesAScreenshot() throws Exception {
        PageEntity page = feedOf("velnedexnews", "Velnedex News");
        int index = indexOf(page, "velnedexnews_1001");
        // The expected comment count is read from the backend at test time, while the like count
        // is checked against a fixed 230.
        int comments = get("/v2.7/velnedexnews_1001?access_token=" + Facebook.getAppAccessToken())
                .getJSONObject("comments").getJSONObject("summary").getInt("total_count");
        ActivityController<PostsPagerActivity> controller = openPost(page, index);
        PostsPagerActivity activity = controller.get();
        View post = postView(activity, index);

        assertEquals("Velnedex News", activity.getTitle().toString());
        assertEquals("Scenes from the monsoon festival.", ((TextView) post.findViewById(R.id.txt_feed_status_msg)).getText().toString());
        assertEquals("230 Likes", ((TextView) post.findViewById(R.id.pllTxtLilkes)).getText().toString());
        assertEquals(comments + " Comments", ((TextView) post.findViewById(R.id.pllTxtComments)).getText().toString());
        // two pictures: the first one shown, marked as one of more
        assertEquals(View.VISIBLE, post.findViewById(R.id.feed_img_more_images).getVisibility());
        waitFor(() -> ((ImageView) post.findViewById(R.id.feed_img_view)).getDrawable() != null);

        shadowOf(activity).clickMenuItem(R.id.action_fbpager_sharepage);
        // A chooser carries the real share intent in EXTRA_INTENT, so the text, type and stream
        // are read from that inner intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with a newline followed by the post's link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://www.facebook.com/velnedexnews_1001"));
        assertEquals("image/*", share.getType());
        // A non-empty file behind EXTRA_STREAM shows that the screenshot was written before
        // sharing.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        controller.pause();
    }

    @Test
    public void guestLikeCommentAndShareOpenThePostInTheWebViewWithItsTitle() throws Exception {
        PageEntity page = feedOf("cricketdaily", "Cricket Daily");
        int index = indexOf(page, "cricketdaily_2001");
        ActivityController<PostsPagerActivity> controller = openPost(page, index);
        PostsPagerActivity activity = controller.get();

        // No signIn here, so each of the three buttons opens the WebView screen;
        // getNextStartedActivity removes the intent it returns, so each check below sees the next
        // start.
        bar(activity, R.id.feed_btn_share).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shared.getComponent().getClassName());
        bar(activity, R.id.feed_btn_comment).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bar(activity, R.id.feed_btn_like).performClick();
        Intent liked = shadowOf(activity).getNextStartedActivity();
        controller.pause();

        // The WebView screen is built from the like button's intent, which must carry both the
        // page name for the title and the post's link.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, liked).setup();
        assertEquals("Cricket Daily", web.get().getSupportActionBar().getTitle());
        assertEquals("https://www.facebook.com/cricketdaily_2001",
                shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
        web.pause();
    }

    @Test
    public void commentAsksForPublishPermissionThenPostsTheTypedText() throws Exception {
        // Signed in without publish permission, so the comment flow has to obtain it before
        // posting.
        signIn(false);
        PageEntity page = feedOf("cricketdaily", "Cricket Daily");
        int index = indexOf(page, "cricketdaily_2002");
        ActivityController<PostsPagerActivity> controller = openPost(page, index);
        PostsPagerActivity activity = controller.get();

        bar(activity, R.id.feed_btn_comment).performClick();
        // The typed text goes into the first child of the dialog's custom view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("Tomorrow, surely.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Comment posted successfully"));
        // The flag, false after signIn(false), is now true, showing the comment flow obtained
        // publish permission before posting.
        assertTrue(DatabaseManager.getInstance().getUser().isPublishPremission);
        controller.pause();

        // the post opened again lists it
        ActivityController<PostsPagerActivity> again = openPost(page, index);
        ListView list = (ListView) postView(again.get(), index).findViewById(R.id.feed_listview_comments);
        // The new comment is expected second from last, so the adapter must hold more than two
        // items before that index is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2
                && "Tomorrow, surely.".equals(((FbComment) list.getItemAtPosition(list.getAdapter().getCount() - 2)).getMessage()));
        again.pause();
    }

    @Test
    public void shareWithPublishPermissionPostsTheLinkWithTheTypedMessage() throws Exception {
        // With publish permission the share button is expected to start SharePostActivity, unlike
        // the WebView screen that the guest test gets.
        signIn(true);
        PageEntity page = feedOf("cricketdaily", "Cricket Daily");
        int index = indexOf(page, "cricketdaily_2001");
        ActivityController<PostsPagerActivity> controller = openPost(page, index);
        bar(controller.get(), R.id.feed_btn_share).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause();

        ActivityController<SharePostActivity> share = Robolectric.buildActivity(SharePostActivity.class, intent).setup();
        SharePostActivity activity = share.get();
        assertEquals("Match report: a last-ball finish.", ((TextView) activity.findViewById(R.id.txt_feed_status_msg)).getText().toString());
        ((EditText) activity.findViewById(R.id.etxt_status_message)).setText("What a finish!");
        shadowOf(activity).clickMenuItem(R.id.action_post_share);
        // The share screen finishing is taken as the sign that the post request has completed.
        waitFor(activity::isFinishing);
        share.pause();

        // The first entry of the user's feed is expected to be the share just posted, with the
        // typed message and the post's link.
        JSONObject shared = get("/v2.7/me/feed?access_token=" + Session.getActiveSession().getAccessToken()).getJSONArray("data").getJSONObject(0);
        assertEquals("What a finish!", shared.getString("message"));
        assertEquals("https://cricket.velnedex.example/report", shared.getString("link"));
    }

    private static int rows(RecyclerView list) {
        // Returns 0 before an adapter is attached, so the waits above keep polling instead of
        // failing on null.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
    }
}
