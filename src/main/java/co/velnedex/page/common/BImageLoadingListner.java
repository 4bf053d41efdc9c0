/*
 * Image-loading callback that drives an optional progress bar and fades an image in only the first
 * time its URI is shown. The bar appears as soon as the listener is built and is hidden on
 * completion, failure or cancel. The record of shown URIs is static and synchronized, so all
 * instances share it across threads.
 */
package co.velnedex.page.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BImageLoadingListner extends SimpleImageLoadingListener {


    /**
     * contains() scans this linked list, so each lookup costs more as more URIs are recorded.
     */
    static final List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());
    private ProgressBar progressBar;

    public BImageLoadingListner(ProgressBar progressBar) {
        this.progressBar = progressBar;
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            // The 500 ms fade runs only on the first successful load of a URI; later loads of the
            // same URI, such as in a recycled row, appear at once.
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
        }

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        try {
            // Blanks the image on failure; the catch absorbs a view that is not an ImageView.
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(null);
        } catch (Exception e) {
        }

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

}
