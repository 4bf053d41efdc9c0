package co.velnedex.page.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ScrollView;

import co.velnedex.page.R;
import co.velnedex.page.TestSupport;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.PlatformEnum.FbFeedLoadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The v2 post view: one post's images in the box it is given, and its comments. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFBFeedTest extends TestSupport {

    @Test
    public void imagesFillTheGivenBoxAndCommentsArrivingAfterTheScreenIsLeftAreDropped() throws Exception {
        FbPost post = null;
        for (FbPost p : new FacebookPage("velnedexnews").getFacebookFeeds("", FbFeedLoadType.FRESH, false))
            if (p.getId().equals("velnedexnews_1001"))
                post = p;
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentFBFeed fragment = FragmentFBFeed.newInstance(post, 1080, 720);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // the album's photos, taller than the box once fitted to its width, take its full height
        assertEquals(720, fragment.getView().findViewById(R.id.fb_feed_image_container).getLayoutParams().height);

        // scrolled to the end, the comments load; the user goes back before they arrive
        ScrollView scroll = (ScrollView) fragment.getView().findViewById(R.id.parrallel_feed);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue(ReflectionHelpers.<Boolean>getField(fragment, "isLoadingComment"));
        host.pause().stop().destroy();
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(fragment, "isLoadingComment"));
    }
}
