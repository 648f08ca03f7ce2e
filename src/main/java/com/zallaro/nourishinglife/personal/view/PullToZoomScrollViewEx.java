package com.zallaro.nourishinglife.personal.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with a zooming header: pulled down while at its top, the header grows with the
 * finger (its image, filling it, zooms in) and springs back to its height on release.
 * In a layout it holds one content view; the first child of that content is the header.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    /** The header grows by half the finger's distance. */
    private static final float FRICTION = 2.0f;
    /**
     * Milliseconds the header takes to return to mHeaderHeight after release.
     */
    private static final int SPRING_BACK_DURATION = 200;

    private final int mTouchSlop;
    /** Height of the header at rest; 0 until set or first measured. */
    private int mHeaderHeight;
    private boolean mZooming;
    private float mLastY;
    private float mStartY;
    private ValueAnimator mSpringBack;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the size of the header at rest. */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        View header = getHeaderView();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.width = params.width;
        lp.height = params.height;
        header.setLayoutParams(lp);
        // Once this is positive, startZoom keeps it instead of measuring the header.
        mHeaderHeight = params.height;
    }

    private View getHeaderView() {
        // The only child must be a ViewGroup; any other type of child makes this cast throw.
        return ((ViewGroup) getChildAt(0)).getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // a pull down at the top is taken from the children, even when nothing can scroll
            if (getScrollY() == 0 && ev.getY() - mLastY > mTouchSlop) {
                startZoom(ev.getY());
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A pull that began as a normal scroll becomes a zoom once the content is at its top
            // and the finger moves down. It starts from the previous y, so no movement is lost.
            if (!mZooming && getScrollY() == 0 && ev.getY() > mLastY) {
                startZoom(mLastY);
            }
            mLastY = ev.getY();
            if (mZooming) {
                // For example, a finger 100 px below mStartY makes the header 50 px taller than at
                // rest.
                int grow = Math.round((ev.getY() - mStartY) / FRICTION);
                if (grow > 0) {
                    setHeaderHeight(mHeaderHeight + grow);
                    return true;
                }
                // back at rest: the rest of the gesture scrolls, starting from here
                setHeaderHeight(mHeaderHeight);
                mZooming = false;
                // A DOWN at the current y resets ScrollView's drag origin, so scrolling continues
                // from here instead of jumping by the distance spent zooming.
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                super.onTouchEvent(down);
                down.recycle();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mZooming) {
                mZooming = false;
                springBack();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts growing the header from its present height, also when it is still springing back. */
    private void startZoom(float y) {
        View header = getHeaderView();
        // The height is read on the first zoom because it is 0 before layout.
        if (mHeaderHeight <= 0) {
            mHeaderHeight = header.getHeight();
        }
        if (mSpringBack != null) {
            mSpringBack.cancel();
        }
        mZooming = true;
        // This moves the start back so the current extra height matches the finger. A header 30 px
        // taller than at rest gives mStartY = y - 60, so the zoom continues from 30 px instead of
        // snapping to rest.
        mStartY = y - Math.max(header.getLayoutParams().height - mHeaderHeight, 0) * FRICTION;
    }

    private void setHeaderHeight(int height) {
        View header = getHeaderView();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    private void springBack() {
        // The animation starts from the header's current height, so a release at any size returns
        // smoothly.
        mSpringBack = ValueAnimator.ofInt(getHeaderView().getLayoutParams().height, mHeaderHeight);
        mSpringBack.setDuration(SPRING_BACK_DURATION);
        mSpringBack.setInterpolator(new DecelerateInterpolator());
        mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mSpringBack.start();
    }
}
