/*
 * A Handler loop drives the paging: startAutoScroll queues one delayed message, and each delivery
 * pages once through scrollOnce and queues the next. sendScrollMessage removes pending messages
 * first, so at most one is queued. dispatchTouchEvent stops the loop on finger down and, through
 * mStopByTouch, restarts it on up or cancel only when that touch stopped it.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：startAutoScroll后每隔interval翻到下一页。
 * With cycle on, the page after the last one is the first; borderAnimation says whether that jump
 * back slides, animation whether the ordinary steps slide. With stopScrollWhenTouch on, a touch
 * pauses the timer until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_SCROLL = 0;

	private long mInterval = 1500;
	private boolean mCycle = true;
	private boolean mStopScrollWhenTouch = true;
	private boolean mBorderAnimation = true;
	private boolean mAnimation = true;

	/**
	 * True between start and stop; a touch pauses the loop only when this is set.
	 */
	private boolean mAutoScroll = false;
	/**
	 * Marks that the current touch stopped the loop, so lifting the finger restarts it only in
	 * that case.
	 */
	private boolean mStopByTouch = false;

	/**
	 * Bound to the looper of the thread that creates the view, so scrolling runs on that thread.
	 */
	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL) {
				scrollOnce();
				// Re-queued after every step, even when scrollOnce did nothing, so the loop keeps
				// running until stopped.
				sendScrollMessage();
			}
			return true;
		}
	});

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeMessages(MSG_SCROLL);
	}

	private void sendScrollMessage() {
		// Removing first prevents duplicate pending ticks when start is called twice.
		mHandler.removeMessages(MSG_SCROLL);
		mHandler.sendEmptyMessageDelayed(MSG_SCROLL, mInterval);
	}

	/**
	 * 翻到下一页；最后一页之后在循环模式下回到第一页
	 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// Zero or one page leaves nothing to scroll to.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// e.g. 3 pages while on page 2: next is 3, not below the count, so cycle jumps to 0 using
		// mBorderAnimation; without cycle it stays.
		int next = getCurrentItem() + 1;
		if (next < adapter.getCount()) {
			setCurrentItem(next, mAnimation);
		} else if (mCycle) {
			setCurrentItem(0, mBorderAnimation);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mStopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
				mStopByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStopByTouch) {
				mStopByTouch = false;
				startAutoScroll();
			}
		}
		// The touch still reaches the pager normally after the timer handling.
		return super.dispatchTouchEvent(ev);
	}

	public void setInterval(long interval) {
		// Applies from the next queued message; one already pending keeps its old delay.
		mInterval = interval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		mStopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		mBorderAnimation = borderAnimation;
	}

	public void setAnimation(boolean animation) {
		mAnimation = animation;
	}
}
