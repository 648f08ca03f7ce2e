/*
 * EditText that paints its own clear button in the right padding while it holds text, and empties
 * the text when a touch is released over that area. The constructor widens the right padding to
 * make room and installs internal text and focus listeners. Those listeners forward every call to
 * the external ones, so the two setters can be called at any time.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧画一个灰色圆形“×”，点击清空内容。
 * Its own TextWatcher and OnFocusChangeListener are taken, so callers hand theirs in through
 * setExternalWatcher and setExtenerChangeListener and get every call passed on.
 */
public class ClearEditText extends EditText {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 清除按钮的半径 */
	private final float mRadius;
	/** 原来的右边距，按钮画在它的左侧 */
	private final int mOriginalPaddingRight;

	private TextWatcher mExternalWatcher;
	private View.OnFocusChangeListener mExternalFocusListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 8 * density;
		// Read before the setPadding below, so it keeps the layout's own right padding; at density
		// 2 the button adds 2 x 16 + 12 = 44 px to it.
		mOriginalPaddingRight = getPaddingRight();
		// 给按钮留出位置，文字不会跑到按钮下面
		setPadding(getPaddingLeft(), getPaddingTop(), (int) (mOriginalPaddingRight + 2 * mRadius + 6 * density),
				getPaddingBottom());
		mPaint.setStrokeWidth(1.5f * density);
		// mWatcher and mFocusListener are declared further down, but Java runs field initializers
		// before the constructor body, so both are already non-null here.
		addTextChangedListener(mWatcher);
		setOnFocusChangeListener(mFocusListener);
	}

	public void setExternalWatcher(TextWatcher watcher) {
		mExternalWatcher = watcher;
	}

	public void setExtenerChangeListener(View.OnFocusChangeListener listener) {
		mExternalFocusListener = listener;
	}

	private boolean isClearShown() {
		return getText().length() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isClearShown()) {
			// The canvas is drawn in scrolled coordinates, so adding the scroll offsets keeps the
			// button fixed at the view's right edge while the text scrolls.
			float cx = getScrollX() + getWidth() - mOriginalPaddingRight - mRadius;
			float cy = getScrollY() + getHeight() / 2f;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFBBBBBB);
			canvas.drawCircle(cx, cy, mRadius, mPaint);
			float d = mRadius * 0.4f;
			mPaint.setColor(0xFFFFFFFF);
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在按钮上时清空
		if (event.getAction() == MotionEvent.ACTION_UP && isClearShown()
				&& event.getX() >= getWidth() - mOriginalPaddingRight - 3 * mRadius) {
			// The hit area starts one radius left of the drawn circle and runs to the right edge:
			// on a 400 px view at density 2 with no original padding, the circle covers 368 to 400
			// and a release from 352 clears.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private final View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (mExternalFocusListener != null) {
				mExternalFocusListener.onFocusChange(v, hasFocus);
			}
		}
	};

	private final TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (mExternalWatcher != null) {
				mExternalWatcher.beforeTextChanged(s, start, count, after);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mExternalWatcher != null) {
				mExternalWatcher.onTextChanged(s, start, before, count);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mExternalWatcher != null) {
				mExternalWatcher.afterTextChanged(s);
			}
		}
	};
}
