package co.velnedex.page.V3.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image loading for the generated Binding classes. Both load through the app's Universal Image
 * Loader, with its default options.
 */
public class DatabindingAdapter {

    public static void loadImageUsingUIM(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void loadImageUsingGlide(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
