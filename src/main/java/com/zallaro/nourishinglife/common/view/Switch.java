/*
 * Self-drawn toggle whose checked state and click handling come from CompoundButton; setChecked
 * also invalidates, so any state change repaints.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关：点击切换，打开时绿色底、圆钮在右，关闭时灰色底、圆钮在左。
 * State and listener are CompoundButton's (setChecked, isChecked, setOnCheckedChangeListener).
 */
public class Switch extends CompoundButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();
	private final float mDensity;

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认大小 50dp x 30dp
		setMeasuredDimension(resolveSize((int) (50 * mDensity), widthMeasureSpec),
				resolveSize((int) (30 * mDensity), heightMeasureSpec));
	}

	/**
	 * super.onDraw is not called, so only the track and thumb are painted.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// The track height is capped at half the width: a 150 x 90 px view at density 3 gets a 75
		// px track at top 7.5, and the thumb centre moves between 37.5 and 112.5.
		float trackHeight = Math.min(height, width / 2);
		float top = (height - trackHeight) / 2;
		float radius = trackHeight / 2;
		mTrack.set(0, top, width, top + trackHeight);

		mPaint.setColor(isChecked() ? 0xFF2E9E4F : 0xFFDDDDDD);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);

		float thumbRadius = radius - 2 * mDensity;
		float cx = isChecked() ? width - radius : radius;
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
	}
}
