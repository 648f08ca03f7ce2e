/*
 * Lets the user position a bitmap under a fixed square frame and copy out what the frame shows.
 * onSizeChanged places the frame and setBitmap fits the picture, and both go through resetMatrix.
 * resetMatrix waits until it has both a bitmap and a non-empty frame, so the two calls may come in
 * either order. Drag and pinch then edit one Matrix, held in check by the minimum scale and
 * keepFrameCovered, and clip() redraws the bitmap through that same matrix.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 头像裁剪控件：中间是固定的正方形裁剪框，框外盖半透明黑色；单指拖动、双指缩放框下的图片，clip()取出框内的图像。
 * The picture is kept at least as large as the frame and may not leave any part of the frame
 * uncovered.
 */
public class ClipImageView extends ImageView {

	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mFrameMargin;

	private Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	/** 裁剪框在控件中的位置 */
	private final RectF mFrame = new RectF();
	/** 图片能缩到的最小比例：刚好盖住裁剪框 */
	private float mMinScale;

	private float mLastX;
	private float mLastY;
	private float mLastDistance;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mFrameMargin = 20 * density;
		mMaskPaint.setColor(0x99000000);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * density);
		mFramePaint.setColor(0xFFFFFFFF);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * 设置要裁剪的图片，缩放到刚好盖住裁剪框并居中
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		resetMatrix();
	}

	/**
	 * 释放图片
	 */
	public void clearBitmap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	/**
	 * 裁剪框内的图像，大小与框在屏幕上的大小相同
	 */
	public Bitmap clip() {
		// The output has the frame's on-screen pixel size, not the source resolution, and needs a
		// bitmap and a laid-out frame.
		Bitmap result = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Shifting by the frame's corner moves the frame's top-left to the output's origin, so
		// drawing with the on-screen matrix reproduces exactly the framed area.
		canvas.translate(-mFrame.left, -mFrame.top);
		canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, a 1080 x 1600 view at density 3 gets a 960 px square at left 60, top 320.
		float side = Math.min(w, h) - 2 * mFrameMargin;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		mFrame.set(left, top, left + side, top + side);
		resetMatrix();
	}

	private void resetMatrix() {
		if (mBitmap == null || mFrame.isEmpty()) {
			return;
		}
		// The larger ratio makes both sides cover the frame: a 1200 x 800 bitmap under a 600 px
		// frame gets max(0.5, 0.75) = 0.75, becomes 900 x 600, and is then centred on the frame.
		mMinScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
		mMatrix.setScale(mMinScale, mMinScale);
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
				mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A fresh anchor at the two-finger midpoint and distance keeps the picture from
			// jumping when the second finger lands.
			mLastDistance = distance(event);
			mLastX = (event.getX(0) + event.getX(1)) / 2;
			mLastY = (event.getY(0) + event.getY(1)) / 2;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指接着拖动
			int remain = event.getActionIndex() == 0 ? 1 : 0;
			// Picks the other of the first two pointers as the new drag anchor, so the picture
			// does not jump toward the finger that stays.
			mLastX = event.getX(remain);
			mLastY = event.getY(remain);
			break;
		case MotionEvent.ACTION_MOVE:
			float x;
			float y;
			if (event.getPointerCount() >= 2) {
				x = (event.getX(0) + event.getX(1)) / 2;
				y = (event.getY(0) + event.getY(1)) / 2;
				float d = distance(event);
				// Skips scaling while no earlier distance is stored, which also avoids dividing by
				// zero.
				if (mLastDistance > 0) {
					float scale = d / mLastDistance;
					float current = currentScale();
					// At scale 0.8 with a minimum of 0.75, a pinch ratio of 0.9 would give 0.72,
					// so the factor becomes 0.75 / 0.8 = 0.9375.
					if (current * scale < mMinScale) {
						scale = mMinScale / current;
					}
					mMatrix.postScale(scale, scale, x, y);
				}
				mLastDistance = d;
			} else {
				x = event.getX();
				y = event.getY();
			}
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			mLastX = x;
			mLastY = y;
			keepFrameCovered();
			setImageMatrix(mMatrix);
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private float currentScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Only uniform scales and translations are applied, so the X scale is the picture's scale.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 移回图片，使裁剪框内没有空白
	 */
	private void keepFrameCovered() {
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// The scale never drops below the minimum, so the picture is at least as large as the
		// frame and at most one edge per axis can fall short.
		if (rect.left > mFrame.left) {
			dx = mFrame.left - rect.left;
		} else if (rect.right < mFrame.right) {
			dx = mFrame.right - rect.right;
		}
		if (rect.top > mFrame.top) {
			dy = mFrame.top - rect.top;
		} else if (rect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 框外的四块遮罩
		int w = getWidth();
		int h = getHeight();
		// The side strips span only the frame's height, so the four rectangles never overlap and
		// no corner is darkened twice.
		canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame, mFramePaint);
	}
}
