package co.velnedex.page.models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.widget.TextView;

import co.velnedex.page.V3.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: dates, numbers, sizes, files and streams.
 */
public class CommonClass {

	/**
	 * The screen density, set by the splash screen.
	 */
	public static float displayDensity = 1;

	/**
	 * For example, 45 dp at density 2 gives 90 px.
	 */
	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The image loader's memory-cached bitmap for url, or null.
	 */
	public static Bitmap getBitmapFromCache(String url) {
		if (url == null)
			return null;
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}

	public static String getCurrentDateString() {
		return DateUtil.getCurrentDateString();
	}

	public static Date getDateFromString(String date) {
		return DateUtil.getDateFromString(date);
	}

	public static String getFormatedDateString(Date date) {
		return DateUtil.getFormatedDateString(date);
	}

	/**
	 * With thousands separators, e.g. 12345 gives "12,345".
	 */
	public static String getFormatedNumber(int number) {
		return String.format(Locale.US, "%,d", number);
	}

	/**
	 * Short form for small spaces: 999 stays "999", 1500 gives "1.5K", 2300000 gives "2.3M".
	 */
	public static String getFormatedNumberShort(int number) {
		if (number < 1000)
			return String.valueOf(number);
		if (number < 1000000)
			return shortNumber(number / 1000.0) + "K";
		return shortNumber(number / 1000000.0) + "M";
	}

	private static String shortNumber(double value) {
		String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}

	/**
	 * A new file in the app's media folder on external storage (Velnedex/Images or
	 * Velnedex/Videos), named by the current time. The folder is created when missing; the file
	 * is not.
	 */
	public static File getOutputMediaFile(PlatformEnum.MediaType type) {
		boolean isImage = type == PlatformEnum.MediaType.IMAGE;
		File dir = new File(Environment.getExternalStorageDirectory(), isImage ? "Velnedex/Images" : "Velnedex/Videos");
		if (!dir.exists())
			dir.mkdirs();
		return new File(dir, "FP_" + System.currentTimeMillis() + (isImage ? ".jpg" : ".mp4"));
	}

	/**
	 * The file path of a media content Uri; a file Uri, or one the media store does not know,
	 * gives its own path.
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path != null ? path : uri.getPath();
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it.
	 */
	public static String getResponsFromInputStream(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1)
				out.write(buffer, 0, count);
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	/**
	 * True when the text view, laid out with its max lines, cut text off (its last line is
	 * ellipsized). False before layout or for no text.
	 */
	public static boolean isTextTruncated(String text, TextView textView) {
		Layout layout = textView.getLayout();
		if (text == null || layout == null || layout.getLineCount() == 0)
			return false;
		return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
	}
}
