/*
 * Adds a centred text label to a ProgressBar. setText stores the string and invalidates, and
 * onDraw paints the text over the bar with a paint that init prepares for all three constructors.
 */
package co.velnedex.page.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar that can draw a short text, such as a percentage, at its centre.
 */
public class BProgressBar extends ProgressBar {

	private String text = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BProgressBar(Context context) {
		super(context);
		init();
	}

	public BProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		textPaint.setColor(0xff333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Multiplying by scaledDensity makes the size 12sp, so the label follows the user's font
		// scale.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * An empty or null text draws nothing.
	 */
	public synchronized void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text.length() > 0) {
			// The ascent is negative, so subtracting half of descent plus ascent lowers the
			// baseline until the glyphs are centred vertically; with an ascent of -11 and a
			// descent of 3, y is height/2 + 4.
			float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(text, getWidth() / 2f, y, textPaint);
		}
	}
}
