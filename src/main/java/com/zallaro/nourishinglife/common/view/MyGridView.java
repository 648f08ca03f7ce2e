/*
 * A GridView meant to sit inside a scroller. It measures with AT_MOST at Integer.MAX_VALUE>>2, the
 * largest MeasureSpec size, so every row is laid out at full height. It consumes ACTION_MOVE
 * without passing it on, so drags do not scroll the grid itself.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView fit Scrollview
 * 
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			result = true;
			break;
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

}
