/*
 * A sideways list in which every adapter item becomes a child view whenever the data changes, and
 * all children sit edge to edge in one row. mOffset is the scroll position in pixels. A
 * GestureDetector changes mOffset on drag, starts the Scroller on fling and hit-tests taps.
 * onLayout clamps mOffset and places the children, and computeScroll feeds a running fling back
 * into mOffset. Adapter changes arrive through the DataSetObserver, which marks the children stale
 * for the next measure.
 */
package com.xf.fruit.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * An AdapterView that lays its items out in one row, scrolled and flung sideways; a tap on an item
 * goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by the observer. When it is true, onMeasure rebuilds every child and
	 * then clears it.
	 */
	private boolean mDataChanged;
	/**
	 * Pixels scrolled from the start; a larger value moves the row further left. onLayout clamps
	 * it to 0..getMaxOffset.
	 */
	private int mOffset;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, so the finger takes over at the current
				// position.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left by 30 px adds
				// 30 and the row follows the finger.
				mOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward fling (negative velocityX) must
				// increase the offset. x is bounded to 0..getMaxOffset and y is fixed at 0.
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, getMaxOffset(), 0, 0);
				// Causes a draw, and each draw calls computeScroll, which applies the scroller's
				// position.
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position, because onMeasure adds one
						// child per item in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the beginning of its row.
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			// No recycling here: all old children are removed and each item's view is created with
			// a null convertView, so the adapters' holder reuse never applies.
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without params take their own width and the full height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Passing true keeps this add from requesting another layout while measuring is
				// under way.
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
			// The width is unspecified, so each child takes its natural width; the total may
			// exceed the view, and scrolling covers the rest.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// An exact height wins. Otherwise the height is the tallest child plus vertical padding,
		// so children of 80 and 100 with 10 px top and bottom padding give 120.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			height += getPaddingTop() + getPaddingBottom();
		}
		// The width is always the spec's size, whatever its mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// For example, a drag past the start that leaves -30 becomes 0, and one past the end
		// becomes getMaxOffset.
		mOffset = Math.max(0, Math.min(getMaxOffset(), mOffset));
		// The first child starts at the left padding moved left by the offset; the others follow
		// edge to edge.
		int childLeft = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
	}

	@Override
	public void computeScroll() {
		// True while a fling runs; each step moves the row and lays it out again.
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			requestLayout();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// the row scrolls and takes taps even where an item's own views take the touch
		boolean handled = super.dispatchTouchEvent(event);
		return mGesture.onTouchEvent(event) || handled;
	}

	private int getMaxOffset() {
		int width = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		// For example, children of 200, 200 and 200 px with no padding in a 500 px view give 100.
		// If the children fit, the result is 0 and the row does not scroll.
		return Math.max(0, width - getWidth());
	}
}
