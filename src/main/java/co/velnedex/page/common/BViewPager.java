/*
 * Gates the ViewPager's touch handling on one flag. With paging off, both touch methods return
 * false without reaching the pager, so drags never turn the page.
 */
package co.velnedex.page.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages can still be changed in code.
 */
public class BViewPager extends ViewPager {

	private boolean isPagingEnabled = true;

	public BViewPager(Context context) {
		super(context);
	}

	public BViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean isPagingEnabled) {
		this.isPagingEnabled = isPagingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here also leaves every touch with the child views.
		return isPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isPagingEnabled && super.onTouchEvent(event);
	}
}
