/*
 * Holds a video post's details from the bundle and drives both the view and the system
 * DownloadManager. On construction it looks up a saved MediaEntity for the same video URL.
 * attachView fills the view, starts the player and asks DownloadManager whether the stored job is
 * still in progress. downloadViedo starts a new download unless that job is pending or running.
 * cancelDownload removes the job and its record. A downloadId of -1 means no tracked download.
 */
package co.velnedex.page.V3.Home.posts.video;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.DateUtil;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.facebook.FbPage;

import java.util.Random;

public class VideoFacebookPresenter extends BasePresenter<VideoFacebookView> {
    String postId = "";
    FbPage fbPage;
    /**
     * Replaced in the constructor by the bundle's value.
     */
    private String VideoURL = "http://www.androidbegin.com/tutorial/AndroidCommercial.3gp";
    private String caption = "";
    private int likes;
    private int comments;
    private MediaEntity mediaEntity;
    private String date;

    public VideoFacebookPresenter(Bundle b) {
        VideoURL = b.getString("videourl");
        postId = b.getString("postid");
        likes = b.getInt("likes");
        comments = b.getInt("comments");
        caption = b.getString("caption");
        fbPage = (FbPage) b.getSerializable("FbPage");

        // Looked up by source URL, so a download started during an earlier visit is found again.
        mediaEntity = MediaEntity.getDownloadbySource(VideoURL);
        date = b.getString("date");
    }

    @Override
    public void attachView(VideoFacebookView mvpView) {
        super.attachView(mvpView);
        mvpView.setData(comments, likes, caption);
        mvpView.preparePlayer(Uri.parse(VideoURL));
        // A downloadId of -1 marks "no active download". A missing record means the same thing,
        // and so does a job that ended while the app was not running to mark it.
        if (mediaEntity == null )
            mvpView.updateView(false);
        else
            mvpView.updateView(mediaEntity.downloadId != -1 ? isQueued(mediaEntity.downloadId) : false);
    }

    /**
     * Whether DownloadManager still holds the job unfinished: not failed, not finished, not gone.
     */
    private boolean isQueued(long downloadId) {
        // Uses the application context, so the check does not depend on the attached view.
        DownloadManager downloadManager = (DownloadManager) ApplicationVelnedex.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // No row means DownloadManager no longer knows the job, so it counts as not queued.
            if (!cursor.moveToFirst())
                return false;
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Pending, running and paused jobs all count as queued.
            return status != DownloadManager.STATUS_FAILED && status != DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    public void downloadViedo(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Without a tracked job there is nothing to check, so a new download starts at once.
        if (mediaEntity == null || mediaEntity.downloadId == -1) {
            startDownloading(downloadManager);
            return;
        }
        // check current status using download id.
        // start downloading again if it failed or has already finished.
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        downloadQuery.setFilterById(mediaEntity.downloadId);
        Cursor cursor = downloadManager.query(downloadQuery);
        // An empty cursor means the old job is gone, so a fresh download starts.
        if (cursor.moveToFirst()) {
            if (canDownload(cursor, mediaEntity.downloadId)) {
                // Cleared before startDownloading replaces the entity; the old saved record is not
                // deleted here.
                mediaEntity.downloadId = -1;
                startDownloading(downloadManager);
            }
        } else {
            startDownloading(downloadManager);
        }
        // Closed on every path through this method.
        cursor.close();
    }

    private void startDownloading(DownloadManager downloadManager) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(VideoURL));
        request.setTitle(fbPage.getName());
        request.setDescription(caption);
        // The current time in milliseconds keeps repeated downloads of the same video from sharing
        // a name, for example FP_<millis>.mp4 under /Velnedex/Videos.
        String fileName = "FP_" + System.currentTimeMillis() + ".mp4";
        request.setDestinationInExternalPublicDir("/Velnedex/Videos", fileName);

        MediaEntity media = new MediaEntity(VideoURL, MediaEntity.MediaType.VIDEO_FB);
        media.user = DatabaseManager.getInstance().getUser();
        media.filePath = fileName;
        media.title = fbPage.getName();
        media.pageId = fbPage.getId();
        media.postId = postId;
        // The id returned by enqueue is stored, so later status checks and cancels can find the
        // job.
        media.downloadId = downloadManager.enqueue(request);
        // createdAt comes from the post's date string, not from the download time.
        media.createdAt = DateUtil.getDateFromString(date);
        media.save();

        // Replaces the current entity, so the next click checks the new job.
        this.mediaEntity = media;
        if(isViewAttached())
            getMvpView().updateView(mediaEntity.downloadId != -1 ? true : false);
        DialogUtil.showToast("Downloading..");
    }

    /**
     * Builds a string of 0 to 31 characters. nextInt(96)+32 gives codes from 32 to 127.
     */
    public static String random() {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder();
        int randomLength = generator.nextInt(32);
        char tempChar;
        for (int i = 0; i < randomLength; i++) {
            tempChar = (char) (generator.nextInt(96) + 32);
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }

    public boolean isTablet(Context context) {
        // The masked size bits count LARGE and XLARGE screens as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Allows a new download only when the old job failed or finished. Otherwise it tells the user
     * the file is already queued.
     */
    private boolean canDownload(Cursor cursor, long downloadId) {
        boolean flag = false;
        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int status = cursor.getInt(columnIndex);

        switch (status) {
            case DownloadManager.STATUS_FAILED:
            case DownloadManager.STATUS_SUCCESSFUL:
                flag = true;
                break;
            default:
                DialogUtil.showToast("The file is already in the queue");
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * Does nothing without a tracked job. Otherwise it removes the job, deletes the record with
     * that id, and switches the view back to the download button.
     */
    public void cancelDownload(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (mediaEntity != null && mediaEntity.downloadId != -1) {
            downloadManager.remove(mediaEntity.downloadId);
            MediaEntity tempEntity = MediaEntity.getDownloadbyDownloadId(mediaEntity.downloadId);
            if(tempEntity != null)
                tempEntity.delete();
            mediaEntity = null;
            if(isViewAttached())
                getMvpView().updateView(false);
        }
    }
}
