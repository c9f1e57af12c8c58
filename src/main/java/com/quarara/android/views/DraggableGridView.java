/*
 * Places its children in a grid of equal cells, row by row in child order, with the column count
 * worked out from the width. A press that stays within the touch slop for the long-press timeout
 * lifts that child. It is half transparent, drawn above the others and follows the finger until
 * released. A drop reorders the children and tells the rearrange listener. A press released
 * without moving reports a click on the cell's child.
 */
package com.quarara.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Lays its children out in a grid; a long press picks a child up, moving it and letting go
 * puts it in the cell under the finger; a tap is an item click
 */
public class DraggableGridView extends ViewGroup {

	private OnRearrangeListener onRearrangeListener;
	private AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * Recomputed on each measure; the initial values only matter before the first measure.
	 */
	private int colCount = 2, cellWidth, cellHeight;
	/**
	 * dragged is the lifted child's index, or -1 when nothing is lifted.
	 */
	private int dragged = -1, downX, downY, lastX, lastY;
	private boolean moved;

	private final Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			int index = cellAt(downX, downY);
			// A press below the last child lifts nothing.
			if (index < getChildCount()) {
				dragged = index;
				getChildAt(index).setAlpha(0.6f);
				// Stops a scrolling parent from taking over the gesture during the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				place(index);
			}
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		onRearrangeListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// One column per 150 dp, with at least two; e.g. 1600 px at density 2 gives 1600 / 300 = 5
		// columns of 320 × 256 px.
		colCount = Math.max(2, (int) (width / (150 * getResources().getDisplayMetrics().density)));
		cellWidth = width / colCount;
		cellHeight = cellWidth * 4 / 5;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
		// Rounds up to a whole row, so 7 children in 5 columns need 2 rows.
		int rows = (getChildCount() + colCount - 1) / colCount;
		setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			place(i);
		}
	}

	// puts a child in its cell, or the dragged one under the finger
	private void place(int i) {
		// Row-major cell, e.g. child 7 in 5 columns sits at column 2, row 1.
		int x = i % colCount * cellWidth, y = i / colCount * cellHeight;
		if (i == dragged) {
			// Centres the lifted child on the finger.
			x = lastX - cellWidth / 2;
			y = lastY - cellHeight / 2;
		}
		getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
	}

	// index of the cell at a point
	private int cellAt(int x, int y) {
		// x is clamped into the grid but y is not, so points below the last row give indices past
		// the children; callers check or clamp them. E.g. (700, 300) with 320 × 256 cells in 5
		// columns is cell 5 + 2 = 7.
		return Math.max(y, 0) / cellHeight * colCount + Math.min(Math.max(x, 0) / cellWidth, colCount - 1);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (dragged < 0) {
			return i;
		}
		// Draws the dragged child last and shifts the rest down; with 4 children and child 1
		// dragged, the order is 0, 2, 3, 1.
		return i == childCount - 1 ? dragged : i < dragged ? i : i + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		lastX = (int) event.getX();
		lastY = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX;
				downY = lastY;
				moved = false;
				// Lifting waits for the long-press timeout and is cancelled by movement, release
				// or cancel.
				postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragged >= 0) {
					// Lays out only the dragged child again, at the latest finger position.
					place(dragged);
				} else if (Math.abs(lastX - downX) + Math.abs(lastY - downY) > ViewConfiguration.get(getContext())
						.getScaledTouchSlop()) {
					moved = true;
					removeCallbacks(startDrag);
				}
				break;
			case MotionEvent.ACTION_UP:
				removeCallbacks(startDrag);
				if (dragged >= 0) {
					// Clamped so a drop below the grid goes to the last position.
					drop(Math.min(cellAt(lastX, lastY), getChildCount() - 1));
				} else if (!moved && onItemClickListener != null && cellAt(downX, downY) < getChildCount()) {
					int position = cellAt(downX, downY);
					// No AdapterView exists, so the parent argument is null and the id equals the
					// position.
					onItemClickListener.onItemClick(null, getChildAt(position), position, position);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(startDrag);
				if (dragged >= 0) {
					// A cancelled drag puts the child back where it was.
					drop(dragged);
				}
				break;
		}
		// Returning true keeps the following move and up events coming to this view.
		return true;
	}

	// puts the dragged child at the given index
	private void drop(int target) {
		int old = dragged;
		View child = getChildAt(old);
		child.setAlpha(1);
		// Cleared before the layout request so the child is placed back in a cell.
		dragged = -1;
		if (target != old) {
			removeViewAt(old);
			// Insertion happens after removal, so target is the child's final index and the others
			// between shift by one.
			addView(child, target);
			if (onRearrangeListener != null) {
				onRearrangeListener.onRearrange(old, target);
			}
		}
		requestLayout();
	}
}
