package com.xf.fruit.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SwipeRefreshLayout that takes a pull only while its list is at the top, so other drags reach
 * the list's rows.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private boolean isTop = true;

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void isTop(boolean isTop) {
		this.isTop = isTop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isTop && super.onInterceptTouchEvent(ev);
	}
}
