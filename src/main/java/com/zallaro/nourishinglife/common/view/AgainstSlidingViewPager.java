/*
 * A ViewPager whose touch paging can be switched off through one flag.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager：setCanScroll(false)后不响应左右滑动，setCurrentItem仍可翻页。
 */
public class AgainstSlidingViewPager extends ViewPager {

	private boolean mCanScroll = true;

	public AgainstSlidingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false when disabled stops it from intercepting child drags and from handling
		// its own, so swipes never page.
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}
}
