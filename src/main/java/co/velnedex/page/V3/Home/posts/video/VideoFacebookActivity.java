/*
 * Plays a Facebook video with its like and comment counts and caption, and lets the user start or
 * cancel a download of it. It builds a VideoFacebookPresenter from the intent extras and attaches
 * itself. The presenter then calls back setData, preparePlayer and updateView. The download
 * buttons forward to the presenter, which switches the visible button through updateView. The
 * current orientation is tracked so the info container shows only in portrait.
 */
package co.velnedex.page.V3.Home.posts.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;

import co.velnedex.page.R;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.databinding.ActivityVideoFacebookBinding;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;

public class VideoFacebookActivity extends Activity implements VideoFacebookView {

    MediaController mediacontroller;
    /**
     * Read from the configuration at creation and updated on configuration changes. The media
     * controller's show() and the end of preparePlayer use it.
     */
    int orientation;
    private ActivityVideoFacebookBinding binding;
    private VideoFacebookPresenter presenter;

    /**
     * Convenience overload that unpacks the page and post. The post's source is the video URL.
     */
    public static Intent getStartIntent(Context context, PageEntity page, FbPost post) {
        return getStartIntent(context, page.getFbPage(), post.getSource(), post.getId(), post.getLikes(), post.getComments(), post.getCaption(), post.getCreated_time());
    }

    /**
     * These keys must match the ones the presenter's constructor reads.
     */
    public static Intent getStartIntent(Context context, FbPage fbPage, String videoUrl, String postId,
                                        int likes, int comments, String caption, String date) {
        Intent intent = new Intent(context, VideoFacebookActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("videourl", videoUrl);
        bundle.putString("postid", postId);
        bundle.putInt("likes", likes);
        bundle.putInt("comments", comments);
        bundle.putString("caption", caption);
        bundle.putSerializable("FbPage", fbPage);
        bundle.putString("date", date);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_facebook);

        Bundle b = getIntent().getExtras();

        // The presenter cannot be built without extras, so the activity stops here instead.
        if (b == null)
            throw new ClassCastException("Must pass data as bundle");

        presenter = new VideoFacebookPresenter(b);
        // Must be read before attachView, because attachView calls preparePlayer, which uses the
        // orientation.
        orientation = getResources().getConfiguration().orientation;
        presenter.attachView(this);

        binding.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.downloadViedo(VideoFacebookActivity.this);
            }
        });

        binding.btnDownloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.cancelDownload(VideoFacebookActivity.this);
            }
        });

        binding.progressBar.getIndeterminateDrawable().setColorFilter(0xFF2196F3, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.videoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(int comments, int likes, String caption) {
        binding.txtComments.setText(CommonClass.getFormatedNumber(comments) + " Comments");
        binding.txtLikes.setText(CommonClass.getFormatedNumber(likes) + " Likes");
        binding.txtMessage.setText(caption);
    }

    /**
     * Exactly one of the two buttons is visible, so the user can either start or cancel, never
     * both.
     */
    @Override
    public void updateView(boolean isDownloading) {
        if (isDownloading) {
            binding.btnDownload.setVisibility(View.GONE);
            binding.btnDownloadCancel.setVisibility(View.VISIBLE);
        } else {
            binding.btnDownload.setVisibility(View.VISIBLE);
            binding.btnDownloadCancel.setVisibility(View.GONE);
        }

    }

    @Override
    public void preparePlayer(Uri uri) {
        try {
            // Ties the info container to the controller: it hides when the controller hides, and
            // shows with it only in portrait.
            mediacontroller = new MediaController(this) {
                @Override
                public void hide() {
                    super.hide();
                    binding.videoContainer.setVisibility(View.GONE);
                }

                @Override
                public void show() {
                    super.show();

                    binding.videoContainer.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
                }
            };
            // On large screens the controller gets 40dp of bottom padding; elsewhere it gets none.
            if (presenter.isTablet(VideoFacebookActivity.this))
                mediacontroller.setPadding(0, 0, 0, CommonDialog.dpToPx(40, this));
            else
                mediacontroller.setPadding(0, 0, 0, 0);
            mediacontroller.setAnchorView(binding.videoView);
            binding.videoView.setMediaController(mediacontroller);
            binding.videoView.setVideoURI(uri);
            binding.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    CommonDialog.showLog("video error=" + Integer.toString(what) + extra);
                    // Returning false leaves VideoView's own error handling in place after
                    // logging.
                    return false;
                }
            });

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        binding.videoView.requestFocus();
        // Playback starts only once the player is prepared, and the spinner is hidden at that
        // point.
        binding.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                binding.videoView.start();
                binding.progressBar.setVisibility(View.GONE);

                // Re-attaches the controller when the video size changes, so its anchor follows
                // the new layout.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                        binding.videoView.setMediaController(mediacontroller);
                        mediacontroller.setAnchorView(binding.videoView);
                    }
                });

            }
        });

        // Sets the first visibility of the container from the orientation read in onCreate.
        binding.videoContainer.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
    }
}
