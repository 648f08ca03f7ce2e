/*
 * A ScrollView that reports reaching the bottom and leaves touches on a registered inner view to
 * that view. After each scroll change it compares the first child's measured height with the
 * scrolled extent and calls OnBorderListener.onBottom. For touch handling, it skips interception
 * inside the registered view and blocks parent interception once the gesture detector sees a
 * mostly horizontal scroll.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 扩展ScrollView，实现滑到底部时触发回调事件
 * 
 */
public class ListScrollView extends ScrollView {

    private View contentView;

    private View listView;

    private OnBorderListener onBorderListener;

    private GestureDetector mGestureDetector;

    public interface OnBorderListener {
        /**
         * 滚动到底部
         */
        public void onBottom();
    }

    public ListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListScrollView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 判断当前触屏事件的坐标值落在view对象内
     * 
     * @param targetView
     * @param ev
     * @return
     */
    private boolean checkArea(View targetView, MotionEvent ev) {
        // Raw screen coordinates are compared with the view's on-screen position, so nesting depth
        // does not matter. The comparisons are strict, so a touch exactly on an edge counts as
        // outside.
        float x = ev.getRawX();
        float y = ev.getRawY();
        int[] targetRect = new int[2];
        targetView.getLocationOnScreen(targetRect);
        int left, right, top, bottom;
        left = targetRect[0];
        right = left + targetView.getWidth();
        top = targetRect[1];
        bottom = top + targetView.getHeight();
        if (left < x && x < right && top < y && y < bottom) {
            return true;
        } else {
            return false;
        }
    }

    private void doOnBorderListener() {
        // Fires on every scroll change while at the bottom, not just once. For example, content
        // 2000 tall with height 800 fires for any scrollY of 1200 or more.
        if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            if (onBorderListener != null) {
                onBorderListener.onBottom();
            }
        }
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean intercept = super.dispatchTouchEvent(ev);
        if (intercept) {
            if (mGestureDetector.onTouchEvent(ev)) {
                requestDisallowInterceptTouchEvent(true);
            }
        }
        return intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches inside the registered view are never intercepted, so that view keeps its own
        // scrolling.
        if (listView != null && checkArea(listView, ev)) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        doOnBorderListener();
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
        // The content view is taken from the first child the first time a non-null listener is
        // set. The child must already be attached at that point, or no bottom event ever fires.
        if (onBorderListener != null && contentView == null) {
            contentView = this.getChildAt(0);
        }
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A gesture counts as horizontal when its x distance exceeds its y distance.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                return true;
            }
            return false;
        }
    }
}
