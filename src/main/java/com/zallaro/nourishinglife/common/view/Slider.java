/*
 * Draws a horizontal slider from five bitmaps supplied through setImageResource, which must run
 * before the view is measured or drawn because onMeasure and onDraw read those bitmaps. onTouch
 * hands every touch to a GestureDetector whose inner listener records the finger's x in currentX
 * and calls invalidate. onDraw then derives the button's left edge from currentX and clamps it
 * into the background. It computes percent from that edge and draws the background, the percentage
 * label and the button.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class Slider extends View implements View.OnTouchListener {
	private GestureDetector gestureDetector = new GestureDetector(getContext(),new SliderViewGestureDetector());

	private Bitmap switch_on_Bkg;
	private Bitmap switch_off_Bkg;
	private Bitmap slip_Btn;
	private Bitmap percentageLeft;
	private Bitmap percentageRight;

	private Rect on_Rect ;
	private Rect off_Rect;

	private boolean isSlipping = false;
	private boolean isSwitchOn = false;
	private boolean isSwitchListenerOn = false;

	/**
	 * Left edge of the button in view pixels; onDraw keeps it within 0 to background width minus
	 * button width.
	 */
	float left_SlipBtn ;
	float percentRight ;
	private float currentX ;
	private float previousX ;
	/**
	 * Drawn as percent*100 followed by "%"; onDraw sets it from the button position before the
	 * label is drawn.
	 */
	private float percent= -0.1f;

	private OnSwitchListener onSwitchListener;
	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	public Slider(Context context) {
		super(context);
		init();
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnTouchListener(this);
	}

	protected boolean getSwitchState() {
		return isSwitchOn;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		Paint paint_left = new Paint();
		paint_left.setTextSize(18);
		paint_left.setColor(Color.WHITE);

		// The off background is shown until the touch x reaches the background width. For example,
		// with a width of 200 and a touch at 150, the off bitmap is drawn.
		if(currentX<switch_on_Bkg.getWidth())
			canvas.drawBitmap(switch_off_Bkg, matrix, paint);
		else
			canvas.drawBitmap(switch_on_Bkg, matrix, paint);

		// While dragging, the button's right edge follows the finger. With a background of 200, a
		// button of 40 and a touch at 100, the left edge becomes 60.
		if(isSlipping) {
			if(currentX>switch_on_Bkg.getWidth())
				left_SlipBtn = switch_on_Bkg.getWidth() - slip_Btn.getWidth();
			else
				left_SlipBtn = currentX - slip_Btn.getWidth();
		}

		// A touch left of the button width would give a negative edge, so the edge is clamped
		// here.
		if(left_SlipBtn < 0)
			left_SlipBtn = 0;
		else if(left_SlipBtn > switch_on_Bkg.getWidth() - slip_Btn.getWidth())
			left_SlipBtn = switch_on_Bkg.getWidth() - slip_Btn.getWidth();
		float slipRange = switch_on_Bkg.getWidth() - slip_Btn.getWidth();
		// The zero guard covers a button as wide as its background. Continuing the example, 60 /
		// 160 gives 0.375, which is drawn as "37.5%".
		percent = slipRange > 0 ? left_SlipBtn / slipRange : 0;
		
		// Past this threshold the label stops following the button and is pinned with the
		// right-hand bitmap, which keeps it inside the view.
		if(left_SlipBtn>switch_on_Bkg.getWidth()-percentageLeft.getWidth()-40){
			percentRight = switch_on_Bkg.getWidth()-percentageLeft.getWidth()-40;
			canvas.drawBitmap(percentageRight, percentRight, 0, paint);
			canvas.drawText(percent*100+"%",percentRight+15,25,paint_left);
		}else{
			canvas.drawBitmap(percentageLeft, left_SlipBtn,0, paint);
			canvas.drawText(percent*100+"%",left_SlipBtn+percentageLeft.getWidth()/4-5,25,paint_left);
		}

		// The button is drawn last so it covers the label.
		canvas.drawBitmap(slip_Btn, left_SlipBtn, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the view is always exactly the size of the on background.
		setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	
	public void setImageResource(int slide_on, int slide_off, int slide_button,int left,int right) {
		switch_on_Bkg = BitmapFactory.decodeResource(getResources(), slide_on);
		switch_off_Bkg = BitmapFactory.decodeResource(getResources(), slide_off);
		slip_Btn = BitmapFactory.decodeResource(getResources(), slide_button);
		percentageLeft = BitmapFactory.decodeResource(getResources(), left);
		percentageRight = BitmapFactory.decodeResource(getResources(), right);
		on_Rect = new Rect(switch_off_Bkg.getWidth() - slip_Btn.getWidth(), 0,
				switch_off_Bkg.getWidth(), slip_Btn.getHeight());
		off_Rect = new Rect(0, 0, slip_Btn.getWidth(), slip_Btn.getHeight());
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
		isSwitchListenerOn = true;
	}

	public void setSwitchState(boolean isSwitchOn) {
		this.isSwitchOn = isSwitchOn;
	}

	protected void updateSwitchState(boolean isSwitchOn) {
		this.isSwitchOn = isSwitchOn;
		invalidate();
	}
	
	public class SliderViewGestureDetector extends GestureDetector.SimpleOnGestureListener{
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Touches outside the background are not consumed, so Android sends no further events
			// of that gesture to this view.
			if(e.getX() > switch_on_Bkg.getWidth() || e.getY() > switch_on_Bkg.getHeight())
				return false;
			else {
				isSlipping = true;
				previousX = e.getX();
				currentX = previousX;
			}
			return true;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			isSlipping = true;
			// Only the absolute x of the current event is used; the scroll distance is ignored.
			currentX = e2.getX();
			invalidate();
			return true;
		}
	}
}
