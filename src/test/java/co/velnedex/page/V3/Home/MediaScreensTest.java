/*
 * Robolectric tests for the photo viewer, the Facebook and YouTube video screens, the media tab
 * and the media viewer. Most start from a tap on a news-page post's picture, opened with
 * PageFeedAndPostActionsTest's helpers, then build the screen that tap started. The media-tab test
 * instead seeds finished downloads directly as MediaEntity rows with files on disk. Assertions
 * cover the intents each button starts, the MediaEntity rows and files the screens write or
 * remove, and the DownloadManager requests seen through Robolectric's shadow. Each screen gets its
 * own controller and is paused or destroyed by the test that built it.
 */
package co.velnedex.page.V3.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static co.velnedex.page.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import co.velnedex.page.R;
import co.velnedex.page.TestSupport;
import co.velnedex.page.V3.Home.media.MediaPagerActivity;
import co.velnedex.page.V3.Home.media.MediasFragment;
import co.velnedex.page.V3.Home.pages.PagesPagerActivity;
import co.velnedex.page.V3.Home.posts.PostsPagerActivity;
import co.velnedex.page.V3.Home.posts.photo.PhotoViewerActivity;
import co.velnedex.page.V3.Home.posts.video.VideoFacebookActivity;
import co.velnedex.page.V3.Home.posts.video.VideoYoutubeActivity;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.db.DraftPost;
import co.velnedex.page.facebook.Facebook;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;


/** The photo viewer, the two video players, the media tab and the media viewer. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends TestSupport {

    /**
     * The Robolectric application, used for the cache directory, the content resolver, the
     * download service and broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a tap on the picture of one of the news page's posts starts. */
    private static Intent tapPicture(String postId) throws Exception {
        PageEntity page = PageFeedAndPostActionsTest.feedOf("velnedexnews", "Velnedex News");
        int index = PageFeedAndPostActionsTest.indexOf(page, postId);
        ActivityController<PostsPagerActivity> controller = PageFeedAndPostActionsTest.openPost(page, index);
        PageFeedAndPostActionsTest.postView(controller.get(), index).findViewById(R.id.stickyViewPlaceholderImage).performClick();
        controller.pause();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * True if the image loader's memory cache holds any bitmap for the URL, at whatever size it
     * was cached.
     */
    private static boolean cached(String url) {
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    @Test
    public void photoViewerPagesThePostImagesSharesAndDownloadsOne() throws Exception {
        Intent intent = tapPicture("velnedexnews_1001");
        // The viewer receives all of the post's image URLs.
        List<String> urls = intent.getStringArrayListExtra("imageurl");
        assertEquals(2, urls.size());
        ActivityController<PhotoViewerActivity> controller = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup();
        PhotoViewerActivity activity = controller.get();
        TextView title = (TextView) activity.findViewById(R.id.txt_title);
        // The title counts pages from one.
        assertEquals("1 of 2", title.getText().toString());
        // Both images are loaded into the memory cache, not only the visible one.
        waitFor(() -> cached(urls.get(0)) && cached(urls.get(1)));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        assertEquals("2 of 2", title.getText().toString());
        // the gallery's copy, shared by its content link (no media provider runs here: the
        // resolver hands out the stream the provider would)
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        Uri galleryUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // Writes the app makes to this gallery entry land in the byte buffer.
        shadowOf(context.getContentResolver()).registerOutputStream(galleryUri, gallery);
        activity.findViewById(R.id.btnImageShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(galleryUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The image bytes were written to the gallery copy.
        assertTrue(gallery.size() > 0);
        // the gallery refuses the next copy: there is nothing to share
        activity.findViewById(R.id.btnImageShare).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_download).performClick();
        // The download is of the current page's image, the second URL.
        MediaEntity media = MediaEntity.getDownloadbySource(urls.get(1));
        assertEquals(MediaEntity.MediaType.PHOTO, media.mediaType);
        assertEquals("velnedexnews_1001", media.postId);
        // The downloaded file at the thumbnail path is non-empty.
        assertTrue(new File(Uri.parse(media.getThumbnailUrl()).getPath()).length() > 0);
        // left, the viewer slides no more
        controller.pause().stop().destroy();
        // After destroy, the handler has no slide step left queued.
        assertFalse(((Handler) ReflectionHelpers.getField(activity, "handler"))
                .hasCallbacks((Runnable) ReflectionHelpers.getField(activity, "slideRunnable")));
    }

    @Test
    public void facebookVideoPlaysDownloadsCancelsAndIsMarkedDownloaded() throws Exception {
        Intent intent = tapPicture("velnedexnews_1002");
        String source = intent.getStringExtra("videourl");
        // The video URL is passed on from the post.
        assertTrue(source, source.endsWith("/media/video-1002.mp4"));
        ActivityController<VideoFacebookActivity> controller = Robolectric.buildActivity(VideoFacebookActivity.class, intent).setup();
        VideoFacebookActivity activity = controller.get();
        // The player is already set to the post's video.
        assertEquals(source, shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));

        activity.findViewById(R.id.btn_download).performClick();
        MediaEntity media = MediaEntity.getDownloadbySource(source);
        assertEquals(MediaEntity.MediaType.VIDEO_FB, media.mediaType);
        // The download request fetches the source URL.
        assertEquals(source, shadowOf(downloads.getRequest(media.downloadId)).getUri().toString());
        // to where the media tab looks for it
        assertEquals(Uri.parse(media.getThumbnailUrl()).getPath(), shadowOf(downloads.getRequest(media.downloadId)).getDestination().getPath());
        // While downloading, the cancel button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download_cancel).getVisibility());
        // opened again while it downloads, the screen offers to cancel it
        ActivityController<VideoFacebookActivity> again = Robolectric.buildActivity(VideoFacebookActivity.class, intent).setup();
        // A second screen for the same video reads the stored download and also offers cancel.
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.btn_download_cancel).getVisibility());
        again.pause();

        activity.findViewById(R.id.btn_download_cancel).performClick();
        // Cancelling removes the MediaEntity row and the DownloadManager request.
        assertNull(MediaEntity.getDownloadbySource(source));
        assertEquals(0, downloads.getRequestCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download).getVisibility());

        // downloaded again, to the end: the app's receiver marks it done
        activity.findViewById(R.id.btn_download).performClick();
        long id = MediaEntity.getDownloadbySource(source).downloadId;
        // finished while the app was not running to hear of it: opened again, no cancel is offered
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ActivityController<VideoFacebookActivity> later = Robolectric.buildActivity(VideoFacebookActivity.class, intent).setup();
        // The new screen checks the request's status itself, so it shows no cancel even though the
        // row still holds a download id.
        assertEquals(View.GONE, later.get().findViewById(R.id.btn_download_cancel).getVisibility());
        later.pause();
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // On the completion broadcast, the download id becomes -1, which marks the download as
        // done.
        waitFor(() -> MediaEntity.getDownloadbySource(source).downloadId == -1);
        controller.pause();
    }

    @Test
    public void youtubeVideoPlaysInTheWebView() throws Exception {
        Intent intent = tapPicture("velnedexnews_1003");
        assertEquals(VideoYoutubeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoYoutubeActivity> controller = Robolectric.buildActivity(VideoYoutubeActivity.class, intent).setup();
        assertEquals("Velnedex News", controller.get().getSupportActionBar().getTitle());
        // The watch id is loaded in the YouTube embed page, and the page's name becomes the title.
        assertEquals("https://www.youtube.com/embed/vlnDx0Mayor",
                shadowOf((WebView) controller.get().findViewById(R.id.webview)).getLastLoadedUrl());
        controller.pause();
    }

    @Test
    public void postedYoutubeLinkAndUploadedVideoShowTheirPictureInThePageFeedAndPlay() throws Exception {
        // as the page, through the app's Graph client: a YouTube link, then a video file
        Facebook.postFacebookShare("https://www.youtube.com/watch?v=hTr41lRidge", "Walk the ridge with us.", pageToken("hilltrails"));
        File file = new File(context.getCacheDir(), "ridge.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes are enough for a file to upload.
            out.write(new byte[]{0, 0, 0, 24});
        }
        DraftPost draft = new DraftPost();
        draft.setBookmark_fbid("hilltrails");
        draft.setStatus_message("Sunrise at the ridge.");
        draft.setFile_path(file.getPath());
        Facebook.uploadVideo(pageToken("hilltrails"), draft);
        // The page screen opened for the stored Hill Trails page.
        ActivityController<PagesPagerActivity> controller = Robolectric.buildActivity(PagesPagerActivity.class,
                PagesPagerActivity.getStartIntent(context, storedPage("hilltrails", "Hill Trails"))).setup();
        PagesPagerActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // row 0 is the page header, then the video and the YouTube post: each shows its picture
        // under the play mark, and a tap on the picture plays it
        for (int position : new int[]{1, 2}) {
            list.scrollToPosition(position);
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            ImageView picture = (ImageView) row.findViewById(R.id.img_feed_image1);
            assertTrue(row.findViewById(R.id.img_feed_video_overlay).isShown());
            // Waits until the picture has loaded as a bitmap before tapping.
            waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            picture.performClick();
        }
        // Intents are queued in tap order: the uploaded video first, then the YouTube post.
        Intent uploaded = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFacebookActivity.class.getName(), uploaded.getComponent().getClassName());
        assertTrue(uploaded.getStringExtra("videourl").startsWith(base + "/media/upload-"));
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoYoutubeActivity.class.getName(), youtube.getComponent().getClassName());
        // For YouTube, only the watch id is passed, not a full URL.
        assertEquals("hTr41lRidge", youtube.getStringExtra("videourl"));
        controller.pause();
    }

    /** A finished download as the photo viewer or the download receiver leaves it. */
    private static MediaEntity downloaded(String name, MediaEntity.MediaType type, String title) throws Exception {
        MediaEntity media = new MediaEntity("https://cdn.velnedex.example/" + name, type);
        media.user = DatabaseManager.getInstance().getUser();
        media.filePath = name;
        media.title = title;
        media.downloadId = -1;
        File file = new File(Uri.parse(media.getThumbnailUrl()).getPath());
        // Creates the download directory if it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        media.save();
        return media;
    }

    /**
     * Returns the media tab's list once its fragment has a view, or null before that. The fragment
     * list itself is null until any fragment is added.
     */
    private static RecyclerView mediaList(HomeActivity home) {
        if (home.getSupportFragmentManager().getFragments() != null)
            for (Fragment fragment : home.getSupportFragmentManager().getFragments())
                if (fragment instanceof MediasFragment && fragment.getView() != null)
                    return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        return null;
    }

    @Test
    public void mediaTabListsDownloadsThatTheViewerOpensSharesAndDeletes() throws Exception {
        MediaEntity video = downloaded("FP_1.mp4", MediaEntity.MediaType.VIDEO_FB, "Velnedex News");
        MediaEntity photo = downloaded("FP_2.jpg", MediaEntity.MediaType.PHOTO, "Cricket Daily");
        // a returning user: the home page was prepared on an earlier start
        PreferenceManager.getInstance().setIsHomePageSettup(true);
        // Built outside any shared controller and paused by hand below.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntent(context)).setup();
        ((TabLayout) home.get().findViewById(R.id.tablayout)).getTabAt(3).select();
        // Both seeded downloads are listed.
        waitFor(() -> mediaList(home.get()) != null && mediaList(home.get()).getChildCount() == 2);
        RecyclerView list = mediaList(home.get());

        // the newest first
        list.getChildAt(0).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused before the viewer is set up.
        home.pause();
        ActivityController<MediaPagerActivity> controller = Robolectric.buildActivity(MediaPagerActivity.class, open).setup();
        MediaPagerActivity activity = controller.get();
        // The viewer opens at the tapped item, the photo.
        waitFor(() -> "1 of 2".equals(((TextView) activity.findViewById(R.id.txt_title)).getText().toString()));
        assertEquals("Cricket Daily", ((TextView) activity.findViewById(R.id.txt_sub_title)).getText().toString());

        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // The share stream is the photo's stored file URI.
        assertEquals(photo.getThumbnailUrl(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        File file = new File(Uri.parse(photo.getThumbnailUrl()).getPath());
        activity.findViewById(R.id.btn_delete).performClick();
        // Deletion waits for the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1 of 1".equals(((TextView) activity.findViewById(R.id.txt_title)).getText().toString()));
        assertNull(MediaEntity.getMediaEntity(photo.getId()));
        // Confirming removes both the row and the file.
        assertFalse(file.exists());
        // The viewer moves on to the remaining video.
        assertEquals("Velnedex News", ((TextView) activity.findViewById(R.id.txt_sub_title)).getText().toString());
        // the video left plays in the device's player
        activity.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        // The video plays from its stored file URI, handed to the device's player.
        assertEquals(video.getThumbnailUrl(), play.getDataString());
        // the last one deleted too, there is nothing left to share
        activity.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both downloads are gone.
        waitFor(() -> MediaEntity.getMedias().isEmpty());
        activity.findViewById(R.id.btn_share).performClick();
        // With no media left, share starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause();
    }
}
