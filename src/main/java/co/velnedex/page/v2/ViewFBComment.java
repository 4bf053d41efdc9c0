/*
 * Shows one comment: the author's small round picture, name, creation time parsed and reformatted
 * by CommonClass, like count and message text. setComment fills every field on each call, so a
 * reused view keeps nothing from before except the picture's click handler, which loadProfileImage
 * sets. If the picture fails to load, a tap on it starts the same load again; once a load
 * succeeds, a tap does nothing.
 */
package co.velnedex.page.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.models.CommonClass;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ViewFBComment extends LinearLayout {
    private ImageView imgProfilePic;
    private TextView txtProfileName, txtFeedTimestamp, txtFeedLikes, txtMessage;


    public ViewFBComment(Context context) {
        super(context);
        initView(context);
    }

    public ViewFBComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_fb_comment, null);
        addView(view);

        this.imgProfilePic = view.findViewById(R.id.img_profile_pic);
        this.txtProfileName = view.findViewById(R.id.txt_profile_name1);
        this.txtFeedTimestamp = view.findViewById(R.id.txt_feed_timestamp);
        this.txtFeedLikes = view.findViewById(R.id.txtPageFeedLikes);
        this.txtMessage = view.findViewById(R.id.txtCmtFeedMessage);
    }

    public void setComment(FbComment comment) {
        String url = Facebook.getProfileUrlSmall(comment.getFrom_id());
        loadProfileImage(url, imgProfilePic);
        this.txtProfileName.setText(comment.getFrom_name());
        // The stored creation string is parsed into a date first and then formatted for display.
        this.txtFeedTimestamp.setText(CommonClass.getFormatedDateString(CommonClass.getDateFromString(comment.getCreated_at())));
        // The count is joined as it is, so for example 12 becomes 12 Likes.
        this.txtFeedLikes.setText(comment.getLike_count() + " Likes");
        txtMessage.setText(comment.getMessage());
    }

    final void loadProfileImage(final String url, final ImageView imageView) {
        // One listener is built per call, and each retry builds a new one for the same url and
        // view.
        SimpleImageLoadingListener imglListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // tapping the image retries the load
                imageView.setOnClickListener(v -> loadProfileImage(url, imageView));
            }

            // A successful load replaces any retry handler with one that does nothing, so a later
            // tap cannot start another load.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setOnClickListener(v -> {
                });
            }
        };
        ImageLoader.getInstance().displayImage(url, imageView, ApplicationVelnedex.getRoundedImageOption(), imglListener);


    }
}
