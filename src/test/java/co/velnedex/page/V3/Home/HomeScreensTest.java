/*
 * Robolectric tests that drive HomeActivity and the screens it starts through their own views,
 * then check both what is shown and what DatabaseManager has stored. Each test opens Home through
 * home(), which sets the preference that decides whether first-time preparation still runs, then
 * builds the screen with open(). open() stops whatever screen the shared controller held, so only
 * the newest tracked screen is resumed, and leave() stops the last one after each test. The
 * helpers tap tabs, scroll rows into view, find views by their shown text, slide the drawer open
 * frame by frame and replay a finger drag. After each of these steps they idle the main looper so
 * the layout has settled before anything is read. Work that reaches the Graph finishes on its own
 * threads, so tests wait on conditions with waitFor instead of expecting results at once.
 */
package co.velnedex.page.V3.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static co.velnedex.page.TestSupport.get;
import static co.velnedex.page.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.velnedex.page.FActivityAboutus;
import co.velnedex.page.R;
import co.velnedex.page.TestSupport;
import co.velnedex.page.V3.Home.Login.FacebookLoginActivity;
import co.velnedex.page.V3.Home.pages.PagesPagerActivity;
import co.velnedex.page.V3.Home.posts.MFPostsPagerActivity;
import co.velnedex.page.V3.Home.posts.video.VideoFacebookActivity;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.events.PagesEntityEvents;
import co.velnedex.page.databinding.FragmentMyVelnedexBinding;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.Constants;

import com.facebook.widget.LoginButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServer;

/** Home: its first-time preparation, its tabs, the toolbar's page search and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends TestSupport {

    /**
     * The Robolectric application, used to build start intents and to reach the package manager,
     * the content resolver and system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The screen opened last through open(). Each test here opens Home through home(), so this is
     * set by the time leave() runs.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void leave() {
        // Pause, then stop, in lifecycle order. The screen is not destroyed.
        controller.pause().stop();
    }

    /**
     * Stops the tracked screen, then builds the new one and takes it through create, start and
     * resume with setup(). The controller then tracks the new screen.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The previous screen must be paused and stopped before the new one resumes, so at most
        // one tracked screen is resumed at a time.
        if (controller != null)
            controller.pause().stop();
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        controller = next;
        return next.get();
    }

    /** Home as the splash opens it, its preparation done or not. */
    private HomeActivity home(boolean prepared) {
        // With false, Home first shows its preparation status and hides the pager (see the first
        // test). With true, it goes straight to its tabs.
        PreferenceManager.getInstance().setIsHomePageSettup(prepared);
        return open(HomeActivity.class, HomeActivity.getStartIntent(context));
    }

    /** The tab at index, tapped; its fragment. */
    private static Fragment tab(HomeActivity home, int index) {
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(index).select();
        // The tab change is handled through the main looper. Idling runs it, so the pager has
        // attached that page's fragment before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Callers read getView() on the result, so this relies on the adapter handing back the
        // fragment the pager already holds for that index, not a fresh one.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    @Test
    public void firstTimePreparationEndsOnceTheSeedBookmarksHavePosts() throws Exception {
        // Not prepared, so Home starts its first-time preparation.
        HomeActivity home = home(false);
        // While preparing, the status text is visible and the tabs' pager is not.
        assertTrue(home.findViewById(R.id.txt_status).isShown());
        assertFalse(home.findViewById(R.id.viewpager).isShown());

        // Waits, with TestSupport's services running, until the preparation ends and the pager
        // shows.
        TestSupport.waitWithServices(() -> home.findViewById(R.id.viewpager).isShown());
        assertFalse(home.findViewById(R.id.txt_status).isShown());
        // Every seed bookmark's page must have stored at least one post. The page id is the
        // failure message, so a failure names the empty page.
        for (FbPage seed : Constants.getStaticBookmarks())
            assertFalse(seed.getId(), DatabaseManager.getInstance().getPage(seed.getId()).getPosts().isEmpty());
    }

    @Test
    public void myVelnedexListsUnreadPostsFirstAndRefreshBringsNewerOnes() throws Exception {
        // the seed bookmarks' posts, as the notification service loads them
        DataManager.getInstance().loadNewPostForNotification().toBlocking().first();
        // The notification load above has already stored the seed pages' posts, so Home opens as a
        // returning user with content.
        HomeActivity home = home(true);
        MyVelnedexFragment tab = (MyVelnedexFragment) tab(home, 0);
        // the news page's posts but its oldest are new; City Cooking's one post was seen
        PageEntity news = DatabaseManager.getInstance().getPage("velnedexnews");
        // All news posts but the oldest are unread. For example, 4 stored news posts give fresh =
        // 3, and the rows are then those 3, the section label, the cooking post and the oldest
        // news post: 6 = fresh + 3.
        int fresh = news.getPosts().size() - 1;
        // The presenter's live list, read in place, so the waits below see it grow as loading
        // proceeds.
        List<String> rows = tab.presenter.arr;
        waitFor(() -> rows.size() == fresh + 3);
        // The newest unread post heads the list.
        assertEquals(news.getFirstPost().postId, rows.get(0));
        assertEquals(Arrays.asList("Previously seen updates", "citycooking_3001", "velnedexnews_1004"), rows.subList(fresh, fresh + 3));
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);

        // a row's read more, image and video (row 0 is the page header)
        int photo = rows.indexOf("velnedexnews_1001") + 1;
        row(list, photo).findViewById(R.id.btnFeedStatusMsgReadMore).performClick();
        // Read more shows the post's full message in an AlertDialog.
        assertEquals("Scenes from the monsoon festival.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        row(list, photo).findViewById(R.id.img_feed_image1).performClick();
        // started() consumes the queued intent. Each click's intent is therefore checked before
        // the next click queues its own.
        assertEquals(MFPostsPagerActivity.class.getName(), started(home));
        row(list, rows.indexOf("velnedexnews_1002") + 1).findViewById(R.id.img_feed_video_overlay).performClick();
        assertEquals(VideoFacebookActivity.class.getName(), started(home));

        // a newer post on a page, then a pull on the list
        TestSupport.postAsPage("citycooking", "Mango season is here.");
        // Pulling the refresh layout starts a reload of newer posts.
        TestSupport.pull(tab.getView().findViewById(R.id.refresh_layout));
        // One more row, with the label now at index 1: only the new cooking post counts as unread,
        // and the news posts that were unread are now listed under the label.
        waitFor(() -> rows.size() == fresh + 4 && rows.get(1).equals("Previously seen updates"));
        PageEntity cooking = DatabaseManager.getInstance().getPage("citycooking");
        assertEquals(cooking.getFirstPost().postId, rows.get(0));
        // The newest stored cooking post is the one just posted, and it heads the list.
        assertEquals("Mango season is here.", cooking.getFirstPost().getPost().getMessage());
    }

    @Test
    public void myVelnedexAndItsPostPagerAtTheirEndListOlderPostsAndAPullThenBringsANewOne() throws Exception {
        // a feed page holds 20 posts: the seed's City Cooking post is then on the second
        String[] recipes = new String[20];
        // Twenty identical posts, all newer than the seed's cooking post.
        Arrays.fill(recipes, "Recipe of the day.");
        // Posted before the load below, so the seed cooking post falls outside the first feed
        // page.
        TestSupport.postAsPage("citycooking", recipes);
        DataManager.getInstance().loadNewPostForNotification().toBlocking().first();
        HomeActivity home = home(true);
        MyVelnedexFragment tab = (MyVelnedexFragment) tab(home, 0);
        List<String> rows = tab.presenter.arr;
        // Waits until the first load has finished, with the oldest news post listed.
        waitFor(() -> rows.contains("velnedexnews_1004") && !tab.presenter.isLoading);
        // The older cooking post is not loaded yet. It only comes with the next page.
        assertFalse(rows.contains("citycooking_3001"));

        // the post pager opened from a row and swiped to its end brings the older post
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        row(list, rows.indexOf("velnedexnews_1001") + 1).findViewById(R.id.img_feed_image1).performClick();
        // Built from the intent Home started, outside open(), so the shared controller still
        // tracks Home and this screen is paused by hand below.
        ActivityController<MFPostsPagerActivity> pagerScreen = Robolectric.buildActivity(MFPostsPagerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MFPostsPagerActivity pager = pagerScreen.get();
        ViewPager posts = (ViewPager) pager.findViewById(R.id.viewpager);
        // the pager holds the same posts as the rows, less their one header
        waitFor(() -> posts.getAdapter().getCount() == rows.size() - 1);
        // Moving to the last page (count − 1 = rows.size() − 2) makes the pager fetch older posts.
        posts.setCurrentItem(rows.size() - 2);
        // One more page than before: the older cooking post was added.
        waitFor(() -> posts.getAdapter().getCount() == rows.size());
        // back to Home: the sign-in stand-in hears resumed screens only
        pagerScreen.pause();

        // My Velnedex scrolled to its end lists it
        list.scrollBy(0, 100000);
        // the footer's: rows hold spinners under the same id
        View spinner = ((FragmentMyVelnedexBinding) ReflectionHelpers.getField(tab, "binding")).progressBar;
        // The footer spinner is already visible right after the scroll, before the load ends.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The load adds the older cooking post and then hides the footer spinner.
        waitFor(() -> rows.contains("citycooking_3001") && spinner.getVisibility() == View.GONE);

        // A new post on the news page. The pull must bring it in even after paging older posts.
        TestSupport.postAsPage("velnedexnews", "Schools reopen on Monday.");
        TestSupport.pull(tab.getView().findViewById(R.id.refresh_layout));
        // Passes once the newest stored news post is the one just posted and it heads the list.
        waitFor(() -> {
            PostEntity newest = DatabaseManager.getInstance().getPage("velnedexnews").getFirstPost();
            return newest.getPost().getMessage().equals("Schools reopen on Monday.") && rows.get(0).equals(newest.postId);
        });
    }

    @Test
    public void aFavouriteOpenedWithNothingNewStillBringsItsNextPostToAMyVelnedexPull() throws Exception {
        // Seed posts stored first, so both favourite pages already hold posts.
        DataManager.getInstance().loadNewPostForNotification().toBlocking().first();
        HomeActivity home = home(true);
        RecyclerView favourites = (RecyclerView) tab(home, 1).getView().findViewById(R.id.recycler_view);
        // The two seed bookmarks.
        waitFor(() -> favourites.getAdapter().getItemCount() == 2);
        // Row 1 is City Cooking, the second favourite, which opens its page screen.
        row(favourites, 1).findViewById(R.id.rlPageContainer).performClick();
        // City Cooking's page looks for newer posts and finds none
        ActivityController<PagesPagerActivity> opened = Robolectric.buildActivity(PagesPagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ViewPager pages = (ViewPager) opened.get().findViewById(R.id.viewpager);
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.recycler_view);
        // Header plus the one seed post, and its refresh has finished: the page was checked for
        // newer posts and none were found.
        waitFor(() -> posts.getAdapter().getItemCount() == 2 && !((SwipeRefreshLayout) page.findViewById(R.id.refresh_layout)).isRefreshing());
        // Taken fully down before going back to Home.
        opened.pause().stop().destroy();

        // A post newer than the one the page screen just checked.
        TestSupport.postAsPage("citycooking", "Saffron kheer tonight");
        MyVelnedexFragment tab = (MyVelnedexFragment) tab(home, 0);
        // The My Velnedex pull must pick this post up even though the favourite was opened in
        // between with nothing new.
        TestSupport.pull(tab.getView().findViewById(R.id.refresh_layout));
        waitFor(() -> {
            PostEntity newest = DatabaseManager.getInstance().getPage("citycooking").getFirstPost();
            // Both stored as the page's newest post and listed by the tab.
            return newest.getPost().getMessage().equals("Saffron kheer tonight") && tab.presenter.arr.contains(newest.postId);
        });
    }

    @Test
    public void favouritesOpenReorderDeleteAndRefreshFromTheGraph() throws Exception {
        HomeActivity home = home(true);
        View tab = tab(home, 1).getView();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        // Two favourites, with Velnedex News first in stored order.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && name(row(list, 0)).equals("Velnedex News"));

        row(list, 1).findViewById(R.id.rlPageContainer).performClick();
        // peekNextStartedActivity leaves the intent queued, so started() on the next line can
        // still consume it.
        Intent open = shadowOf(home).peekNextStartedActivity();
        assertEquals(PagesPagerActivity.class.getName(), started(home));
        // The event passed to the page pager carries the tapped row's index.
        assertEquals(1, ((PagesEntityEvents) open.getSerializableExtra("param")).selectedIndex);

        // edit mode: City Cooking dragged by its handle above Velnedex News, then Velnedex News deleted
        tab.findViewById(R.id.edit_floating_button).performClick();
        // Runs the switch into edit mode, so the swap and delete buttons are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // A drag up by one row height moves City Cooking into the first slot.
        drag(list, row(list, 1).findViewById(R.id.v2_btnPagesSwap), -row(list, 1).getHeight());
        // Read from the database, so the new order has been saved and not only drawn.
        assertEquals(Arrays.asList("citycooking", "velnedexnews"), bookmarks());
        assertEquals("City Cooking", name(row(list, 0)));
        row(list, 1).findViewById(R.id.v2_btnPagesDelete).performClick();
        // Delete only takes effect after its confirm button.
        row(list, 1).findViewById(R.id.v2_btnPagesDeleteConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only City Cooking is still bookmarked, and the list shrinks to one row.
        assertEquals(Arrays.asList("citycooking"), bookmarks());
        assertEquals(1, list.getAdapter().getItemCount());

        // a stale copy of the page, then a pull: the Graph's details come back
        PageEntity cooking = DatabaseManager.getInstance().getPage("citycooking");
        // Stale name and likes saved locally, for the pull to replace.
        cooking.name = "Cooking";
        cooking.likes = 1;
        cooking.save();
        TestSupport.pull(tab.findViewById(R.id.refresh_layout));
        // The refresh fetches the page from the Graph again, restoring 4300 likes and the full
        // name, and redraws the row.
        waitFor(() -> DatabaseManager.getInstance().getPage("citycooking").likes == 4300 && name(row(list, 0)).equals("City Cooking"));
    }

    @Test
    public void popularListsThePagesOfTheUsersRegionsAndCategoriesAndBookmarksOne() throws Exception {
        // Region 1 with categories 2 and 3.
        interests(2, 3);
        RecyclerView list = (RecyclerView) tab(home(true), 2).getView().findViewById(R.id.recycler_view);
        // Two pages match these interests.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Cricket Daily", name(row(list, 0)));
        assertEquals("City Cooking", name(row(list, 1)));
        // Listed in Popular but not bookmarked yet.
        assertNull(DatabaseManager.getInstance().searchBookmark("cricketdaily"));

        // The bookmark button on the row stores the page as a bookmark under its name.
        row(list, 0).findViewById(R.id.v2_btnPagesBookmark).performClick();
        assertEquals("Cricket Daily", DatabaseManager.getInstance().searchBookmark("cricketdaily").getName());
    }

    /** The user's region 1 and these categories, as the settings store them. */
    private static void interests(Integer... brands) {
        UserEntity user = DatabaseManager.getInstance().getUser();
        user.setRegionIds(Arrays.asList(1));
        user.setBrandIds(Arrays.asList(brands));
        user.save();
    }

    @Test
    public void favouritesAndPopularEndTheirPageCheckWhenTheirListChangesDuringIt() throws Exception {
        interests(1, 2);
        HomeActivity home = home(true);
        // Each tab's presenter is read from its fragment's private field.
        FavouritesPresenter favourites = ReflectionHelpers.getField(tab(home, 1), "presenter");
        PopularPresenter popular = ReflectionHelpers.getField(tab(home, 2), "presenter");
        // Both lists are loaded with two pages each.
        waitFor(() -> favourites.arrBookmarks.size() == 2 && popular.arrPopulars.size() == 2);
        // Cricket Daily is the second popular page.
        assertEquals("cricketdaily", popular.arrPopulars.get(1).page.pageId);

        // each list's second page is stale; the Graph holds its answer on the first page while
        // the user reorders the favourites and a reload of the populars arrives
        Object graph = ReflectionHelpers.getStaticField(ReplacementServer.class, "started");
        PageEntity cooking = DatabaseManager.getInstance().getPage("citycooking"), cricket = DatabaseManager.getInstance().getPage("cricketdaily");
        synchronized (graph) {
            // The favourites pull starts that list's page check against the Graph.
            TestSupport.pull(tab(home, 1).getView().findViewById(R.id.refresh_layout));
            // A populars reload, which starts that list's page check.
            popular.loadData(true);
            // Both checks must be blocked inside getPageDetails before anything changes, or the
            // changes below would not fall during them.
            checking(FavouritesPresenter.class);
            checking(PopularPresenter.class);
            // Local likes overwritten while both checks are in flight, so the final values show
            // whether each check still saved the Graph's copy.
            cooking.likes = 1;
            cooking.save();
            cricket.likes = 1;
            cricket.save();
            // The favourites list is reordered during its check.
            favourites.swapPages(1, 0);
            // A populars result arrives during that list's check.
            popular.onPopularsLoaded(false, DatabaseManager.getInstance().getPopulars().toBlocking().first());
        }
        // read once both checks have ended: a read meanwhile reloads the page a check is saving
        waitFor(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .noneMatch(stack -> stack.contains(FavouritesPresenter.class.getName() + "$") || stack.contains(PopularPresenter.class.getName() + "$")));
        // Each check still saved its page with the Graph's likes, even though its list changed in
        // the meantime.
        assertEquals(4300, DatabaseManager.getInstance().getPage("citycooking").likes);
        assertEquals(8800, DatabaseManager.getInstance().getPage("cricketdaily").likes);
    }

    /** Waits until the presenter's page check is asking the Graph for a page. */
    private static void checking(Class<?> presenter) throws InterruptedException {
        waitFor(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .anyMatch(stack -> stack.contains("getPageDetails") && stack.contains(presenter.getName() + "$")));
    }

    @Test
    public void searchPagesByNameAndBookmarkAResult() throws Exception {
        HomeActivity home = home(true);
        // The toolbar's search item opens the search as a dialog.
        shadowOf(home).clickMenuItem(R.id.action_search);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edt_tool_search)).setText("cricket");
        ListView results = (ListView) search.findViewById(R.id.list_search);
        waitFor(() -> results.getCount() == 1);
        // Builds a fresh row from the adapter (null convertView) instead of reading the list's
        // child. Its button still goes to the adapter's listener.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Cricket Daily", ((TextView) row.findViewById(R.id.txt_profile_name1)).getText().toString());
        assertNull(DatabaseManager.getInstance().searchBookmark("cricketdaily"));

        // Bookmarking from a result stores the page under its name.
        row.findViewById(R.id.btnBookmarkNow).performClick();
        assertEquals("Cricket Daily", DatabaseManager.getInstance().searchBookmark("cricketdaily").getName());
    }

    @Test
    public void logInAndOutFromTheDrawer() throws Exception {
        HomeActivity home = home(true);
        // The drawer header shows this text for a guest.
        assertEquals("(Not logged in)", header(home));

        // Login restarts Home, so later checks use the returned instance.
        home = loginScreen(home, "Log In");
        assertEquals("Asha Verma", header(home));
        assertFalse(DatabaseManager.getInstance().getUser().isGuest);
        // find() only matches shown views, so the Log In item is hidden once logged in.
        assertNull(find(home.findViewById(R.id.navigation_view), "Log In"));
        // The account's favourite page names, kept for the comparison after logging in again.
        List<String> favourites = favourites();
        assertTrue(favourites.contains("City Cooking"));

        home = loginScreen(home, "Log Out");
        assertEquals("(Not logged in)", header(home));
        // Logging out makes the stored user a guest again.
        assertTrue(DatabaseManager.getInstance().getUser().isGuest);

        // the new guest's seed bookmarks leave the account's favourites as they were
        loginScreen(home, "Log In");
        // Logging back in restores the account's favourites exactly, in the same order, unaffected
        // by the seed bookmarks the new guest received.
        assertEquals(favourites, favourites());
    }

    /**
     * Page names of the stored user's bookmarks, in the order getBookmarks returns them.
     */
    private static List<String> favourites() {
        List<String> names = new ArrayList<>();
        for (BookmarkEntity bookmark : DatabaseManager.getInstance().getUser().getBookmarks())
            names.add(bookmark.page.name);
        return names;
    }

    /** The drawer's item, a tap on the login screen's button, then Home as it starts again. */
    private HomeActivity loginScreen(HomeActivity home, String item) throws Exception {
        drawer(home, item);
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(104, login.requestCode);
        // Opening it through open() pauses and stops Home, as the real switch between screens
        // would.
        FacebookLoginActivity screen = open(FacebookLoginActivity.class, login.intent);
        ((LoginButton) find(screen.getWindow().getDecorView(), item)).performClick();
        waitFor(screen::isFinishing);
        // The login screen's result code and intent are delivered back to Home.
        shadowOf(home).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // On that result, Home finishes itself and starts a new Home, which is opened next.
        assertTrue(home.isFinishing());
        return open(HomeActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void drawerAboutUsSharesSendsFeedbackAndPromotesThenRateAndShareApp() throws Exception {
        HomeActivity home = home(true);
        // Rate App opens the store's market link for the app's package.
        drawer(home, "Rate App");
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=co.velnedex.page"), rate.getData());
        drawer(home, "Share App");
        // Share App starts a chooser for the app image.
        assertSharesTheAppImage(shadowOf(home).getNextStartedActivity());

        drawer(home, "About Us");
        // About Us opened through open(), so Home is stopped and this screen is tracked.
        FActivityAboutus about = open(FActivityAboutus.class, shadowOf(home).getNextStartedActivity());
        // share goes straight to the Facebook app's share screen
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.applicationInfo = new ApplicationInfo();
        facebook.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.ShareAlias";
        facebook.activityInfo.targetActivity = "com.facebook.Share";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        about.findViewById(R.id.linearAboutFeedShare).performClick();
        Intent share = shadowOf(about).getNextStartedActivity();
        // The share intent is aimed straight at the alias name, not at the target activity or a
        // chooser.
        assertEquals(new ComponentName("com.facebook.katana", "com.facebook.ShareAlias"), share.getComponent());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hello there!"));

        about.findViewById(R.id.linearAboutFeedFeedback).performClick();
        // Feedback starts a chooser whose wrapped intent is the email.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@pageapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        about.findViewById(R.id.linearAboutFeedPromote).performClick();
        // Promote shares the same app image as Share App.
        assertSharesTheAppImage(shadowOf(about).getNextStartedActivity());
    }

    /** A chooser for the app's image with its text; the image is served to the receiving app. */
    private void assertSharesTheAppImage(Intent chooser) throws Exception {
        // The send intent wrapped inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Velnedex App"));
        // left open: closing a descriptor here needs java.io opened to Robolectric
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must decode as a bitmap 200 pixels wide, read through the resolver as
        // a receiving app would.
        assertEquals(200, BitmapFactory.decodeStream(context.getContentResolver().openInputStream(image)).getWidth());
    }

    /**
     * Consumes the next started intent and returns its target class name. It fails if nothing was
     * started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.v2_txtProfileName)).getText().toString();
    }

    private static String header(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.txt_user_name)).getText().toString();
    }

    /**
     * Page ids of the stored bookmarks, in stored order, read by waiting on the first emission.
     */
    private static List<String> bookmarks() {
        List<String> ids = new ArrayList<>();
        for (BookmarkEntity bookmark : DatabaseManager.getInstance().getMyBookmarks().toBlocking().first())
            ids.add(bookmark.page.pageId);
        return ids;
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given text. Hidden
     * views are skipped, so a hidden duplicate never matches. Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The drawer opened from the toolbar, then a tap on one of its items. */
    private static void drawer(HomeActivity home, String item) {
        // The toolbar's home button opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        // The navigation view's parent is the DrawerLayout.
        DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.navigation_view).getParent();
        // the frames of the drawer's slide
        for (int i = 0; i < 40 && !layout.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        View view = find(layout, item);
        // The matched text view may not be clickable itself, so the click goes to its nearest
        // clickable ancestor, the item row.
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on the handle and moved by dy within the list. */
    private static void drag(RecyclerView list, View handle, int dy) {
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Handle centre relative to the list. For example, a 40×40 handle at window (300, 500) in
        // a list at (0, 200) gives x = 320, y = 320.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down, then ten moves 20 ms apart, each a tenth further along dy, then up at 220 ms at
        // the full offset.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++)
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Runs the work the drop posted, such as saving the new order.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
