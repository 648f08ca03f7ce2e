/*
 * Draws one outlined dot per ViewFlow page and a filled dot whose place comes from the flow's
 * horizontal scroll, so the filled dot glides between dots while a page is dragged or animated.
 * setViewFlow and onSwitched reread the page count and re-measure only when it changes. onScrolled
 * stores the scroll offset, and onDraw turns it into a dot index using the flow's width.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器：每页一个空心白点，当前位置画实心白点，随滚动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mGap;

	private ViewFlow mViewFlow;
	/**
	 * Page count as last read from the adapter; it stays 0 while no flow or adapter is attached,
	 * so a nonzero value also means mViewFlow is set, which onDraw relies on.
	 */
	private int mCount;
	private int mCurrentScroll;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mGap = 6 * density;
		mPaintInactive.setStyle(Paint.Style.STROKE);
		mPaintInactive.setStrokeWidth(density);
		mPaintInactive.setColor(0xFFFFFFFF);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		updateCount();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		updateCount();
		invalidate();
	}

	/**
	 * 页数变化时重新测量
	 */
	private void updateCount() {
		// Also reached through onSwitched, because ViewFlow reports a switch after its data
		// changes, which is when the count can differ.
		int count = mViewFlow != null && mViewFlow.getAdapter() != null ? mViewFlow.getAdapter().getCount() : 0;
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + mCount * 2 * mRadius
				+ Math.max(0, mCount - 1) * mGap + 2);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount == 0) {
			return;
		}
		float step = 2 * mRadius + mGap;
		float dotsWidth = mCount * 2 * mRadius + (mCount - 1) * mGap;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintInactive);
		}
		// 当前位置按ViewFlow的滚动距离换算，翻页途中实心点停在两点之间
		int flowWidth = mViewFlow.getWidth();
		// Scroll divided by page width gives a fractional page: a 720 px flow scrolled to 1080 px
		// gives 1.5, placing the filled dot halfway between the second and third dots; before
		// layout, with width 0, the selected position is used.
		float current = flowWidth > 0 ? mCurrentScroll / (float) flowWidth : mViewFlow.getSelectedItemPosition();
		canvas.drawCircle(left + current * step, cy, mRadius, mPaintActive);
	}
}
