/*
 * Passes each scroll change of a ScrollView, after the view's own handling, to one optional
 * listener, along with the new and previous scroll offsets.
 */
package co.velnedex.page.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its listener.
 */
public class BParallaxScrollView extends ScrollView {

	public interface ScrollViewListener {
		/**
		 * x and y are the new scroll offsets; oldx and oldy are the ones before this change.
		 */
		void onScrollChanged(BParallaxScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener scrollViewListener;

	public BParallaxScrollView(Context context) {
		super(context);
	}

	public BParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept, and a later call replaces it; null stops the reports.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
