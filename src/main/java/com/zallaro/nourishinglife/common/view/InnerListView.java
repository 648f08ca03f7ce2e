/*
 * A ListView meant to sit inside a vertical scroller. onMeasure passes AT_MOST with
 * Integer.MAX_VALUE>>2, the largest size a MeasureSpec can hold, so the list measures the full
 * height of its rows. onTouchEvent consumes ACTION_MOVE without passing it on, so dragging does
 * not scroll the list itself.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Avoids conflicts with ScrollView when both scroll vertically.
 */
public class InnerListView extends ListView {

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			result = true;
			break;
		default:
			result = super.onTouchEvent(ev);
			break;
		}
		return result;
	}
}
