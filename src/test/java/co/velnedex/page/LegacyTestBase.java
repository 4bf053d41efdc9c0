package co.velnedex.page;

import static co.velnedex.page.TestSupport.get;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import co.velnedex.page.db.DBManager;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.User;
import co.velnedex.page.models.UserSingleton;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests of the old screens share: a stored user, the screen in front, page posts, gestures. */
public abstract class LegacyTestBase extends TestSupport {

    @Before
    public void grantPhoneState() {
        // granted at install for target 22: the guest is known by the device id
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The screen in front; the sign-in stand-in hears resumed screens only. */
    static ActivityController<?> front;

    @After
    public void pauseScreen() {
        if (front != null)
            front.pause();
        front = null;
    }

    /** Starts a screen in front of the one there, which pauses, as on a device. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (front != null)
            front.pause();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        front = controller;
        return controller.get();
    }

    static DBManager db() {
        return ApplicationVelnedex.getInstance().dbManager;
    }

    /** The device's guest, as the old home's sign-out stores it, with these pages bookmarked. */
    static User guest(String... pageIds) throws Exception {
        User user = new User();
        user.setFb_id(ApplicationVelnedex.getDeviceId(RuntimeEnvironment.getApplication()));
        user.setGuest(true);
        return store(user, pageIds);
    }

    /** Asha, signed in with publish permission, with these pages bookmarked. */
    static User member(String... pageIds) throws Exception {
        User user = Facebook.getProfile(get("/dialog/oauth?permissions=publish_actions").getString("access_token"));
        user.setPublishPremission(true);
        return store(user, pageIds);
    }

    private static User store(User user, String... pageIds) throws Exception {
        user.setPassword("");
        user.setParse_id(db().userController.postOne(user));
        UserSingleton.getInstance().setUser(user);
        for (String id : pageIds) {
            FbPage page = FacebookPage.getPageDetails(id, null);
            page.setUser_fbid(user.getFb_id());
            page.setUser_id(user.getParse_id());
            db().bookmarkController.postOne(page);
        }
        return user;
    }


    /** The list stops at its end, as a user's scroll leaves it. */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, list.getCount() - 1, 1, list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A tap on a row, which the list hands on only to a row that takes taps. */
    static void tap(ListView list, int position) {
        if (list.getAdapter().isEnabled(position))
            list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    static List<String> bookmarks(String fbId) {
        return db().bookmarkController.getAll(fbId).stream().map(FbPage::getId).collect(Collectors.toList());
    }

    /** Answers the dialog in front with its positive button, after typing the text when it asks for one. */
    static void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null)
            find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }
}
