/*
 * Adds an animated vertical snap to a RecyclerView. On finger lift, onTouchEvent records the
 * current vertical offset. The fling listener then replaces the normal fling with a 500 ms
 * Scroller run to offset 0 or to one view height. On each draw, onDraw applies the scroll
 * difference from the previous Scroller value.
 */
package com.caltezo.core.widget.recycler.page;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

public class PageRecyclerView extends RecyclerView {

	Scroller scroller;
	/**
	 * The last vertical position applied; onTouchEvent, the fling listener and onDraw all share
	 * it.
	 */
	int scrollY;
	int lastTouchX;

	public PageRecyclerView(Context context) {
		this(context, null);
	}

	public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnFlingListener(new FlingListener());
		scroller = new Scroller(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scroller.computeScrollOffset()) {
			int scrollX = scroller.getCurrX();
			int scrollY = scroller.getCurrY();
			scrollBy(0, scrollY - this.scrollY);
			this.scrollY = scrollY;
		}
	}

	class FlingListener extends RecyclerView.OnFlingListener {
		@Override
		public boolean onFling(int velocityX, int velocityY) {
			int fy = 0;
			// A negative velocity targets 0 and any other targets the view height; at offset 300
			// in an 800-high view, that scrolls by 500. Returning true stops RecyclerView's own
			// fling.
			if (velocityY<0){
				fy = 0 - scrollY;
			}else{
				fy = getHeight() - scrollY;
			}
			scroller.startScroll(0, scrollY, 0, fy, 500);
			invalidate();

			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// This is recorded before super.onTouchEvent, where a fling on lift is dispatched, so
		// onFling sees the fresh offset.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			lastTouchX = (int) e.getX();
			scrollY = computeVerticalScrollOffset();
		}

		return super.onTouchEvent(e);
	}
}
