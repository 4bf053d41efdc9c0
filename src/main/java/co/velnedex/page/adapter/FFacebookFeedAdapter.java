/*
 * Feeds an Android list view with FbPost items. getView reuses the recycled row when the list view
 * supplies one and otherwise builds a RowFBFeed. It then hands that row the post, the click
 * listener, the stored width and height, and the row position to render. The list is held by
 * reference, so notifyArray swaps in a new list and asks the list view to redraw. A private image
 * path shows a URL through the shared ImageLoader in a holder's image view, with a progress bar
 * while loading, tap-to-retry on failure, and a tap that reports an image or video click on
 * success.
 */
package co.velnedex.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.FacebookFeedListner;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.v2.RowFBFeed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class FFacebookFeedAdapter extends BaseAdapter {

    Context context;
    List<FbPost> arr;
    /**
     * Public, so callers may swap it after construction; it receives each row's video and image
     * taps.
     */
    public FacebookFeedListner listner;
    /**
     * Width and height passed unchanged to every row's setFbPost.
     */
    int Vw, Vh;

    public FFacebookFeedAdapter(Context context, List<FbPost> arr, FacebookFeedListner listner, int w, int h) {
        super();
        this.context = context;
        this.arr = arr;
        this.listner = listner;
        Vw = w;
        Vh = h;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    /**
     * Replaces the backing list reference and tells observers to re-query the count and rows.
     */
    public void notifyArray(List<FbPost> arr) {
        this.arr = arr;
        notifyDataSetChanged();
    }

    @Override
    public FbPost getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the index, not the post, when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This adapter only ever creates RowFBFeed rows, which is what makes the cast below hold
        // for recycled views.
        if (null == convertView) {
            convertView = new RowFBFeed(context);
        }
        FbPost fbPost = getItem(position);
        ((RowFBFeed) convertView).setFbPost(fbPost, listner, Vw, Vh, position);
        return convertView;
    }

    private Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap = null;
        try {
            // Takes the first memory-cached bitmap for the URL; when none is cached, get(0) throws
            // and the catch leaves the result null.
            bitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0);
        } catch (Exception e) {
        }
        return bitmap;
    }

    private void loadImage(final String url, final ViewHolder viewHolder, final int position) {

        SimpleImageLoadingListener listner = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Shows progress and a flat grey placeholder while the image loads.
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.imgFeedImage1.setImageDrawable(new ColorDrawable(Color.parseColor("#E4E4E4")));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                viewHolder.progressBar.setVisibility(View.GONE);

                // After a failure the image becomes a retry button, and a tap restarts loadImage
                // with the same URL, holder and position.
                viewHolder.imgFeedImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadImage(url, viewHolder, position);
                    }
                });
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                viewHolder.progressBar.setVisibility(View.GONE);

                // On success the tap re-reads the post at the captured position, routing video
                // posts to onVideoCllick and all others to onImageClick. A tap after the list
                // changes reports whatever post then sits at that index.
                viewHolder.imgFeedImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItem(position).getType() == PlatformEnum.FacebookPostType.video) {
                            FFacebookFeedAdapter.this.listner.onVideoCllick(getItem(position), position);
                        } else {
                            FFacebookFeedAdapter.this.listner.onImageClick(getItem(position), position);
                        }
                    }
                });
            }

        };

        ImageLoader.getInstance().displayImage(url, viewHolder.imgFeedImage1, listner);

    }

    /**
     * Holds one row's child views so they are looked up once; loadImage uses the image view and
     * the progress bar.
     */
    private class ViewHolder {
        TextView txtProfileName, txtFeedTimestamp, txtFeedStatusMsg, txtFeedStatusStory, txtFeedUrl, txtFeedCounts;
        ImageView imgFbFeedLike;
        RelativeLayout fbFeedImageContainer;
        ImageView imgProfilePic, imgFeedImage1, imgFeedVideoOverlay;
        ProgressBar progressBar;
        LinearLayout btnLike, btnComment, btnShare;
    }

}
