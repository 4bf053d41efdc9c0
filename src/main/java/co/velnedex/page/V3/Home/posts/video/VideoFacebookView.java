/*
 * Callbacks the presenter uses to fill counts and caption, toggle the download buttons and start
 * playback.
 */
package co.velnedex.page.V3.Home.posts.video;

import android.net.Uri;

import co.velnedex.page.V3.base.MvpView;

public interface VideoFacebookView extends MvpView {

    void setData(int comments, int likes, String caption);

    void updateView(boolean isDownloading);

    void preparePlayer(Uri uri);
}
