/*
 * Builds or edits a draft post for a page: the user types a status message and attaches one camera
 * photo or video. On save, the draft goes to the host's NewPostListner. onCreateView starts a new
 * DraftPost filled with the current user's ids and the ids of the page held by the host
 * FActivityNewpost. editDraft can swap in a saved draft, and setData redraws every view from
 * whichever draft is current. Camera results arrive in onActivityResult, which writes the media
 * path and post type into the draft and calls setData again.
 */
package co.velnedex.page;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.common.BProgressBar;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.db.DraftPost;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.listner.NewPostListner;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;

public class FFragmentNewpostCreate extends Fragment {

    private Holder holder;
    /**
     * For a photo, this is the file the camera was told to write to; for a video, it is the
     * content uri returned by the recorder.
     */
    Uri tempUri;
    /**
     * Must be set by the host before a save, because onSavetoDraftClick calls it directly.
     */
    public NewPostListner newPostListner;
    /**
     * The one draft this page edits; setData and the save handler read from it, and camera results
     * write into it.
     */
    DraftPost draftPost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg= (ViewGroup) inflater.inflate(R.layout.fragment_newpost_image,container,false);
        initViews(vg);
        // The camera may outlive this fragment: the file it writes to comes back with the state.
        if (savedInstanceState != null)
            tempUri = savedInstanceState.getParcelable("tempUri");
        // A new draft is made each time the view is created. The cast means the host activity must
        // be FActivityNewpost for its page ids to be read.
        draftPost=new DraftPost();
        draftPost.setUser_fbid(UserSingleton.getInstance().getUser().getFb_id());
        draftPost.setUser_id(UserSingleton.getInstance().getUser().getParse_id());
        draftPost.setBookmark_id(((FActivityNewpost)getActivity()).fbPage.getParse_id());
        draftPost.setBookmark_fbid(((FActivityNewpost)getActivity()).fbPage.getId());
        setData();
        return vg;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView, so onActivityResult can still find the photo
        // file after the fragment is recreated.
        outState.putParcelable("tempUri", tempUri);
    }

    private void initViews(ViewGroup vg){
        holder=new Holder();
        holder.imgProfile= (ImageView)vg.findViewById(R.id.img_profile);
        holder.lblProfile= (TextView)vg.findViewById(R.id.txt_profile_name);
        holder.lblDate= (TextView)vg.findViewById(R.id.txt_date_time);
        holder.etxtStatusMessage= (EditText)vg.findViewById(R.id.etxt_status_message);
        holder.feedImageContainer= (RelativeLayout)vg.findViewById(R.id.fb_feed_image_container);
        holder.imgFeedImage= (ImageView)vg.findViewById(R.id.img_feed_image1);
        holder.imgFeedImageOverlay= (ImageView)vg.findViewById(R.id.img_feed_video_overlay);
        holder.progressBarFeedImage= (BProgressBar)vg.findViewById(R.id.progress_bar);
        holder.feedTakeImage= (LinearLayout)vg.findViewById(R.id.linearFbFeedTakeimage);
        holder.feedTakeVideo= (LinearLayout)vg.findViewById(R.id.linearFbFeedTakeVideo);
        holder.feedSendNow= (LinearLayout)vg.findViewById(R.id.linearFbFeedSendNow);
        holder.feedSaveToDraft= (LinearLayout)vg.findViewById(R.id.linearFbFeedSavetoDraft);

        holder.feedTakeImage.setOnClickListener(onTakeImageClick);
        holder.feedTakeVideo.setOnClickListener(onTakeVideoClick);
        holder.feedSendNow.setOnClickListener(onSendNowClick);
        holder.feedSaveToDraft.setOnClickListener(onSavetoDraftClick);
    }

    /**
     * Shows a saved draft, opened by the drafts page's Update button, to be changed and saved again.
     */
    void editDraft(DraftPost draft){
        draftPost=draft;
        setData();
    }

    private void setData(){

        // An empty path means nothing is attached, so both capture buttons show. Otherwise the
        // preview replaces both buttons, which limits a draft to one attachment.
        if (draftPost.getFile_path().matches("")){
            holder.feedImageContainer.setVisibility(View.GONE);
            holder.feedTakeImage.setVisibility(View.VISIBLE);
            holder.feedTakeVideo.setVisibility(View.VISIBLE);
        }else {
            holder.feedImageContainer.setVisibility(View.VISIBLE);
            holder.feedTakeImage.setVisibility(View.GONE);
            holder.feedTakeVideo.setVisibility(View.GONE);
            getImage(holder.imgFeedImage,draftPost.getFile_path());
            // post type 2 is a video
            if (draftPost.getPost_type()== 2){
                holder.imgFeedImageOverlay.setVisibility(View.VISIBLE);
            }else {
                holder.imgFeedImageOverlay.setVisibility(View.GONE);
            }
        }
        // Guest users see the app icon and the app name in place of a profile picture and name.
        if (UserSingleton.getInstance().getUser().isGuest()) {
            holder.imgProfile.setImageResource(R.drawable.ic_launcher);
            holder.lblProfile.setText("Velnedex");
        } else {
            String url = Facebook.getProfileUrl(draftPost.getUser_fbid());
            ImageLoader.getInstance().displayImage(url, holder.imgProfile);
            holder.lblProfile.setText(UserSingleton.getInstance().getUser().getFb_name());
        }
        // The date label shows the time at which setData runs, not a time stored in the draft.
        holder.lblDate.setText(CommonClass.getFormatedDateString(new Date()));
        holder.etxtStatusMessage.setText(draftPost.getStatus_message());
    }



    private View.OnClickListener onTakeImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The camera writes the full photo to this file through EXTRA_OUTPUT, and
            // onActivityResult later reads the path back from tempUri rather than from the result
            // intent.
            tempUri=Uri.fromFile(CommonClass.getOutputMediaFile(PlatformEnum.MediaType.IMAGE));
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,tempUri);
            // Asks the camera app for portrait through an extra key.
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // onActivityResult treats request code 101 as a photo and 102, below, as a video.
            startActivityForResult(intent,101);
        }
    };

    private View.OnClickListener onTakeVideoClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No output file is given, so the recorder picks where to save and returns a content
            // uri in the result intent.
            Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startActivityForResult(intent,102);
        }
    };


    private View.OnClickListener onSendNowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Saves, through the host's NewPostListner, when there is a status message or attached media;
     * only when both are empty is the user asked for a message. The text is copied into the draft
     * first, so a saved draft has the current text.
     */
    private View.OnClickListener onSavetoDraftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is copied in first, so even when the alert shows, the draft keeps what was
            // typed.
            draftPost.setStatus_message(holder.etxtStatusMessage.getText().toString());
            if (!holder.etxtStatusMessage.getText().toString().matches("")){
                    newPostListner.onPostDaraft(draftPost);
            }else {
                // With an empty message, a draft that has a photo or video attached is still
                // saved; with no message and no media, only the alert shows.
                if (draftPost.getFile_path().matches("")){
                    CommonDialog.showAlertWithMessages(getActivity(),"Enter your status message");
                }else {
                    newPostListner.onPostDaraft(draftPost);
                }
            }
        }

    };




    /**
     * Holds the view references found once in initViews, so setData and the click handlers reuse
     * them.
     */
    private class Holder{
        ImageView imgProfile;
        TextView lblProfile;
        TextView lblDate;
        EditText etxtStatusMessage;
        RelativeLayout feedImageContainer;
        ImageView imgFeedImage,imgFeedImageOverlay;
        BProgressBar progressBarFeedImage;
        LinearLayout feedTakeImage,feedTakeVideo,feedSendNow,feedSaveToDraft;
    }

    /**
     * Decodes the file off the main thread in executeTask and sets the bitmap in postexecuteTask;
     * the page's progress bar is handed to the task.
     */
    private void getImage(final ImageView imageView,final String localUrl){

        BijRunnable runnable = new BijRunnable() {
            Bitmap bitmap;
            @Override
            public void postexecuteTask() {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                bitmap= BitmapFactory.decodeFile(localUrl);
            }
        };
        BijBackgroundTask bijBackgroundTask=new BijBackgroundTask(getActivity(),holder.progressBarFeedImage);
        // From Honeycomb on, the thread-pool executor lets this decode run alongside other tasks;
        // older versions use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bijBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
        } else {
            bijBackgroundTask.execute(runnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK && requestCode==101){
            // tempUri still names the file given to the camera, restored in onCreateView if the
            // fragment was recreated; post type 1 marks a photo.
            draftPost.setFile_path(tempUri.getPath());
            draftPost.setPost_type(1);
            setData();
        }

        if (resultCode==Activity.RESULT_OK && requestCode==102){
            // The recorder's content uri is resolved to a file path, and that file is then moved
            // into the app's own video output file.
            tempUri=data.getData();
            String recordedPath=CommonClass.getRealPathFromUri(getActivity(),tempUri);
            CommonDialog.showLog("recorde file="+recordedPath);
            File recordedFile=new File(recordedPath);

            File videoFile=CommonClass.getOutputMediaFile(PlatformEnum.MediaType.VIDEO);
            if (recordedFile.exists()){
                recordedFile.renameTo(videoFile);
                // The draft stores the new file's path with post type 2, so setData shows the
                // preview with the video overlay.
                draftPost.setFile_path(Uri.fromFile(videoFile).getPath());
                draftPost.setPost_type(2);
                setData();
            }else {
                // If the resolved file is not found, the draft keeps its previous attachment and
                // the view is not redrawn.
                CommonDialog.showLog("file not exist");
            }

        }
    }

}
