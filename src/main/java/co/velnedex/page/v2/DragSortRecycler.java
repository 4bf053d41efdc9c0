package co.velnedex.page.v2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reorders a vertical RecyclerView by dragging a row by its handle view. While a row is dragged,
 * a copy of it follows the finger, the row itself fades, and the list scrolls when the finger
 * nears its top or bottom. On release the listener gets the adapter positions of the dragged row
 * and of the row it was dropped on; moving the data is left to the listener.
 * Add it as both an item decoration and an item touch listener, plus its scroll listener.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

	public interface OnItemMovedListener {
		void onItemMoved(int from, int to);
	}

	private static final float DRAGGED_ROW_ALPHA = 0.3f;

	private int viewHandleId = View.NO_ID;
	private OnItemMovedListener onItemMovedListener;

	/**
	 * The adapter position of the dragged row, or NO_POSITION when nothing is dragged.
	 */
	private int draggedPosition = RecyclerView.NO_POSITION;
	private Bitmap floatingRow;
	private float floatingLeft, floatingTop, touchOffsetY;
	private final Paint floatingPaint = new Paint();

	public DragSortRecycler() {
		floatingPaint.setAlpha(220);
	}

	public void setViewHandleId(int viewHandleId) {
		this.viewHandleId = viewHandleId;
	}

	public void setOnItemMovedListener(OnItemMovedListener onItemMovedListener) {
		this.onItemMovedListener = onItemMovedListener;
	}

	/**
	 * Redraws the floating row while the list scrolls under it.
	 */
	public RecyclerView.OnScrollListener getScrollListener() {
		return new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (draggedPosition != RecyclerView.NO_POSITION)
					recyclerView.invalidate();
			}
		};
	}

	/**
	 * A touch that goes down on a row's handle starts a drag.
	 */
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			View row = rv.findChildViewUnder(e.getX(), e.getY());
			if (row != null && isOnHandle(row, e.getX(), e.getY())) {
				int position = rv.getChildAdapterPosition(row);
				if (position != RecyclerView.NO_POSITION && row.getWidth() > 0 && row.getHeight() > 0) {
					draggedPosition = position;
					floatingRow = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
					row.draw(new Canvas(floatingRow));
					floatingLeft = row.getLeft();
					floatingTop = row.getTop();
					touchOffsetY = e.getY() - row.getTop();
					// Keeps a pull-to-refresh parent from taking the drag.
					if (rv.getParent() != null)
						rv.getParent().requestDisallowInterceptTouchEvent(true);
					rv.invalidate();
				}
			}
		}
		return draggedPosition != RecyclerView.NO_POSITION;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			floatingTop = e.getY() - touchOffsetY;
			int edge = rv.getHeight() / 8;
			if (e.getY() < edge)
				rv.scrollBy(0, -edge / 4);
			else if (e.getY() > rv.getHeight() - edge)
				rv.scrollBy(0, edge / 4);
			rv.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int from = draggedPosition;
			int to = getDropPosition(rv);
			endDrag(rv);
			if (to != RecyclerView.NO_POSITION && to != from && onItemMovedListener != null)
				onItemMovedListener.onItemMoved(from, to);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(rv);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	private boolean isOnHandle(View row, float x, float y) {
		View handle = row.findViewById(viewHandleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE)
			return false;
		// The handle's bounds in the list's coordinates.
		float left = row.getLeft() + row.getTranslationX();
		float top = row.getTop() + row.getTranslationY();
		for (View view = handle; view != row; view = (View) view.getParent()) {
			left += view.getLeft() + view.getTranslationX();
			top += view.getTop() + view.getTranslationY();
		}
		return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
	}

	/**
	 * The row under the centre of the floating row; above the first shown row or below the last
	 * one, that row.
	 */
	private int getDropPosition(RecyclerView rv) {
		int count = rv.getChildCount();
		if (count == 0)
			return RecyclerView.NO_POSITION;
		float centre = floatingTop + floatingRow.getHeight() / 2f;
		View target = centre < rv.getChildAt(0).getTop() ? rv.getChildAt(0) : rv.getChildAt(count - 1);
		for (int i = 0; i < count; i++) {
			View child = rv.getChildAt(i);
			if (centre >= child.getTop() && centre < child.getBottom()) {
				target = child;
				break;
			}
		}
		return rv.getChildAdapterPosition(target);
	}

	private void endDrag(RecyclerView rv) {
		draggedPosition = RecyclerView.NO_POSITION;
		floatingRow = null;
		rv.invalidate();
	}

	/**
	 * Fades the dragged row. A faded view that now shows another row (it was recycled, or the
	 * drag ended while it was off screen) gets its full look back.
	 */
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (draggedPosition != RecyclerView.NO_POSITION && parent.getChildAdapterPosition(child) == draggedPosition)
				child.setAlpha(DRAGGED_ROW_ALPHA);
			else if (child.getAlpha() == DRAGGED_ROW_ALPHA)
				child.setAlpha(1f);
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (floatingRow != null)
			c.drawBitmap(floatingRow, floatingLeft, floatingTop, floatingPaint);
	}
}
