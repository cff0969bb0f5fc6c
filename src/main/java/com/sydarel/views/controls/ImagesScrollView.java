package com.sydarel.views.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal pager: each page is one view width wide, and touch handling snaps to whole pages.
 */
public class ImagesScrollView extends HorizontalScrollView {

	private float mDownX;
	private int mDownScrollX;

	private int mPosition;

	public void setPosition(int position) {
		mPosition = position;
	}

	public ImagesScrollView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ImagesScrollView(Context context) {
		super(context);
	}

	public ImagesScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Every layout pass re-applies mPosition, e.g. position 2 at width 480 gives scrollX 960.
		scrollTo(mPosition * getWidth(), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int left = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When the user presses check the startposition of the scroll
			mDownScrollX = this.getScrollX();
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Calculate in which direction the user must scroll
			if (ev.getX() > mDownX) {
				// A swipe counts only past 10% of the width, e.g. 48 px on a 480 px view.
				if (ev.getX() - mDownX > getWidth() * 0.1F) {
					left = 1;
				}
			} else if (ev.getX() < mDownX) {
				if (ev.getX() - mDownX < -getWidth() * 0.1F) {
					left = -1;
				}
			}
			// Smooth scroll to the wanted position, which the next layout keeps
			mPosition = (mDownScrollX - left * getWidth()) / getWidth();
			this.smoothScrollTo(mDownScrollX - left * getWidth(), 0);
			break;
		case MotionEvent.ACTION_MOVE:
			// Move the scrollview with the finger
			this.scrollTo(mDownScrollX - (int) (ev.getX() - mDownX), 0);
			break;
		}
		// Always consumes the event, so the parent's own scroll and fling handling never runs.
		return true;
	}

}
