/*
 * Shows a preview of a Facebook post under the signed-in user's name, avatar and a message box,
 * then shares the post's link to the user's timeline with that message. getStartIntent puts the
 * post in a static field and the page in the intent extras. onCreate reads the page back and
 * renders the post through setData. The share menu item runs the network call on a background
 * executor, records any failure in a MyException, and on completion shows a toast or an alert,
 * adds 10 to the page's auto-sort index and closes.
 */
package co.velnedex.page.V3.Home.posts.share;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.common.BImageLoadingListner;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.databinding.ActivitySharePostBinding;
import co.velnedex.page.facebook.Attachment;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

public class SharePostActivity extends FPBaseActivity {

    /**
     * Holds the post that getStartIntent hands over. onCreate reads it from here and not from the
     * extras, so it must be set in this process before the activity starts.
     */
    public static FbPost fbPost;
    private ActivitySharePostBinding binding;

    private FbPage fbPage;

    /**
     * Only the page goes into the extras, as a Serializable under "FbPage". The post travels
     * through the static field.
     */
    public static Intent getStartIntent(Context context, FbPage fbPage, FbPost post) {
        SharePostActivity.fbPost = post;
        Intent intent = new Intent(context, SharePostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FbPage", fbPage);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_post);

        setActionBar(binding.toolbar);

        getSupportActionBar().setSubtitle("Will be shared on your timeline");

        // The page is not needed for rendering; it is read here for addAutoSortIndexValue after a
        // successful share.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            fbPage = (FbPage) b.getSerializable("FbPage");
        }

        setData(fbPost);
    }

    @Override
    protected void onFBUserLoggedIn(String fbToken) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    /**
     * Fills two blocks. The top block shows the current user, with an avatar from fbId, the name
     * and the current time. The card below shows the shared post, and each optional text view in
     * it is hidden when its field is null.
     */
    private void setData(FbPost fbPost) {
        //set user data.
        String url = Facebook.getProfileUrl(DatabaseManager.getInstance().getUser().fbId);
        ImageLoader.getInstance().displayImage(url, binding.imgProfile, ApplicationVelnedex.getRoundedImageOption());
        binding.txtProfileName.setText(DatabaseManager.getInstance().getUser().fbName);
        // The current time is turned into a string and parsed back, so it goes through the same
        // formatter as the post's created_time.
        binding.txtDateTime.setText(CommonClass.getFormatedDateString(CommonClass.getDateFromString(CommonClass.getCurrentDateString())));
        // Starts the message empty. onOptionsItemSelected treats an empty box as nothing to
        // discard.
        binding.etxtStatusMessage.setText("");

        //set page data.
        url = Facebook.getProfileUrl(fbPost.getFrom().getId());
        ImageLoader.getInstance().displayImage(url, binding.imgProfilePic, ApplicationVelnedex.getRoundedImageOption());
        binding.txtProfileName1.setText(fbPost.getFrom().getName());
        binding.txtFeedTimestamp.setText(CommonClass.getFormatedDateString(CommonClass.getDateFromString(fbPost.getCreated_time())));
        if (fbPost.getMessage() == null) {
            binding.txtFeedStatusMsg.setVisibility(View.GONE);
        } else {
            binding.txtFeedStatusMsg.setText(fbPost.getMessage());
            binding.txtFeedStatusMsg.setVisibility(View.VISIBLE);
        }

        if (fbPost.getStory() == null) {
            binding.txtFeedStatusStory.setVisibility(View.GONE);
        } else {
            binding.txtFeedStatusStory.setText(fbPost.getStory());
            binding.txtFeedStatusStory.setVisibility(View.VISIBLE);
        }

        if (fbPost.getLink() == null) {
            binding.txtFeedUrl.setVisibility(View.GONE);
        } else {
            binding.txtFeedUrl.setVisibility(View.GONE);
        }

        // The list is used without a null check, so the post is expected to carry a non-null,
        // possibly empty list.
        List<Attachment> arr = fbPost.getAttachments();

        // With no attachments, the post's picture field is the fallback, and both views are hidden
        // when that is null too. With attachments, only the first one's image is shown.
        if (arr.size() == 0) {
            if (fbPost.getPicture() == null) {
                binding.imgFeedImage1.setVisibility(View.GONE);
                binding.fbFeedImageContainer.setVisibility(View.GONE);
            } else {
                binding.imgFeedImage1.setVisibility(View.VISIBLE);
                binding.fbFeedImageContainer.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(fbPost.getPicture(), binding.imgFeedImage1, new BImageLoadingListner(binding.progressBar));
            }

        } else {
            ImageLoader.getInstance().displayImage(arr.get(0).getImage(), binding.imgFeedImage1, new BImageLoadingListner(binding.progressBar));
            binding.imgFeedImage1.setVisibility(View.VISIBLE);
            binding.fbFeedImageContainer.setVisibility(View.VISIBLE);
        }
        // The overlay marks video posts only; every other type hides it.
        if (fbPost.getType() == PlatformEnum.FacebookPostType.video) {
            binding.imgFeedVideoOverlay.setVisibility(View.VISIBLE);
        } else {
            binding.imgFeedVideoOverlay.setVisibility(View.GONE);
        }
        // The counts line needs both numbers above zero. For example, 12 likes and 0 comments
        // hides it.
        if (fbPost.getComments() > 0 && fbPost.getLikes() > 0) {
            binding.txtFeedCounts.setVisibility(View.VISIBLE);
            binding.txtFeedCounts.setText(CommonClass.getFormatedNumber(fbPost.getLikes()) + " Likes, " + CommonClass.getFormatedNumber(fbPost.getComments()) + " Comments");
        } else {
            binding.txtFeedCounts.setVisibility(View.GONE);
        }
        binding.txtFeedStatusMsg.setFocusable(false);

        // Picks the filled or plain thumb icon from the post's liked flag; the icon is display
        // only here.
        binding.imgFbFeedLike.setImageResource(fbPost.isLike_isLiked() ? R.drawable.ic_action_thumb_up_true : R.drawable.ic_action_thumb_up);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sharepost, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                // matches("") is true only for the empty string, so a message of only spaces still
                // asks before discarding.
                if (binding.etxtStatusMessage.getText().toString().matches(""))
                    finish();
                else
                    DialogUtil.showAlertWithMessages(this, "No", "Yes", "Discard message?", null, new CommonDialog.AlertDelegate() {
                        @Override
                        public void onAction() {
                            finish();
                        }
                    });
                return true;
            case R.id.action_post_share:
                // Passes the box's current text, which may be empty; the post's link is what gets
                // shared.
                sharePost(fbPost, binding.etxtStatusMessage.getText().toString());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress dialog, then runs executeTask on a background thread and postexecuteTask
     * afterwards to handle the result.
     */
    private void sharePost(final FbPost fbPost, final String message) {
        progressDialog.setMessage("Sharing post on your timeline...");
        progressDialog.show();
        BijRunnable runnable = new BijRunnable() {

            // Shared between the two callbacks. Only the catch blocks change its type and message,
            // and postexecuteTask branches on that type.
            MyException exception = new MyException();

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
                try {
                    Facebook.postFacebookShare(fbPost.getLink(), message, DatabaseManager.getInstance().getUser().fbToken);
                } catch (IOException e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                    exception.setMessage(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                    exception.setMessage(e.getMessage());
                }
            }

            @Override
            public void postexecuteTask() {
                if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                    DialogUtil.showToast(SharePostActivity.this, "Post shared successfully");
                    // Success adds 10 to the page's auto-sort index before the screen closes.
                    addAutoSortIndexValue(10);
                    finish();
                } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                    DialogUtil.showToast(SharePostActivity.this, "Network error!");
                } else
                    CommonDialog.showAlertWithMessages(SharePostActivity.this, exception.getMessage());

                // The dialog is dismissed in every branch. On failure the activity stays open with
                // the message, so the user can try again.
                progressDialog.dismiss();
            }
        };
        BijBackgroundTask task = new BijBackgroundTask(this, null);
        // THREAD_POOL_EXECUTOR lets the task run in parallel, so it does not queue behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
    }


    /**
     * Keys the increment by the page id and the page owner's Facebook id, so it needs fbPage from
     * the extras.
     */
    public void addAutoSortIndexValue(int value) {
        ApplicationVelnedex.getInstance().dbManager.autosortController.addIndexValue(value, fbPage.getId(), fbPage.getUser_fbid());
    }
}
