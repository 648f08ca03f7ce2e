/*
 * ImageView that darkens itself while pressed.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片选择列表的图片格子：按下时在图片上盖一层半透明黑色。
 */
public class PictureImageView extends ImageView {

	private static final int PRESSED_COLOR = 0x55000000;

	public PictureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws on every state change, so the overlay appears on press and goes away on release.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			// Drawn after super.onDraw so it covers the image.
			canvas.drawColor(PRESSED_COLOR);
		}
	}
}
