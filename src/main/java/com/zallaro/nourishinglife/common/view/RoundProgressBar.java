/*
 * Draws a ring with a progress arc and a percentage label. setProgress stores the value and posts
 * a redraw, so each frame reads the latest value.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上用绿色圆弧画出进度，中间显示百分比。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRingWidth;
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingWidth = 4 * getResources().getDisplayMetrics().density;
	}

	/**
	 * Progress out of 100; may be called off the UI thread.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is centred on the path, so subtracting half its width keeps the ring inside
		// the view.
		float radius = Math.min(cx, cy) - mRingWidth / 2;

		// 底环
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, radius, mPaint);

		// 进度弧，从12点钟方向顺时针
		mPaint.setColor(0xFF2E9E4F);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The sweep is 360 x progress / 100, so progress 25 draws a 90 degree arc.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);

		// 百分比
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(radius / 2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so this moves the baseline until the text's height is centred on cy.
		float textY = cy - (mPaint.descent() + mPaint.ascent()) / 2;
		// With MAX at 100 the label equals the progress value.
		canvas.drawText(mProgress * 100 / MAX + "%", cx, textY, mPaint);
	}
}
