/*
 * Horizontal pager over an Adapter that keeps only a window of page views attached, keyed by
 * position, and moves detached ones into a pool for reuse as convertView. A page change runs in
 * two steps: snapToPage starts a Scroller and records mNextPosition, then computeScroll commits it
 * to mCurrentPosition only when the animation ends. After committing it refills the window and
 * notifies the indicator. Touch handling chooses between dragging and leaving events to children,
 * and the auto-flow Handler pauses on touch down and resumes on touch end.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向翻页的轮播控件：适配器的每一项是一页，手指左右滑动翻页，自动轮播计时器开启时每隔timeSpan翻到下一页（最后一页之后回到第一页）。
 * Pages are laid out side by side, page i at i times the width; only the pages within sideBuffer
 * of the current one are kept as children. Each finished switch is reported to the FlowIndicator,
 * and every scroll step too.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * 页面切换完成的回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_DURATION = 400;

	private Adapter mAdapter;
	/**
	 * Attached pages keyed by adapter position; onLayout places each at its key times the width.
	 */
	private final SparseArray<View> mLoadedViews = new SparseArray<View>();
	private final ArrayList<View> mRecycledViews = new ArrayList<View>();
	private int mCurrentPosition;
	/** 正在滚向的页，无则为-1 */
	private int mNextPosition = -1;
	private int mSideBuffer = 2;
	private FlowIndicator mIndicator;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mDragging;
	private float mLastMotionX;
	private float mLastMotionY;
	private final int mTouchSlop;
	/**
	 * Four times the system minimum, so only a firm fling moves past the nearest page.
	 */
	private final int mMinFlingVelocity;

	private long mTimeSpan = 3000;
	private boolean mTimerRunning;
	private final Handler mHandler = new Handler();
	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			// Wraps after the last page: with 5 pages, page 4 goes to 0. It reposts itself in
			// every case, also while dragging, so the loop runs until its callbacks are removed.
			if (count > 1 && !mDragging) {
				snapToPage((mCurrentPosition + 1) % count);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Unregistering keeps the old adapter from calling resetViews on this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		for (int i = 0; i < mLoadedViews.size(); i++) {
			removeViewInLayout(mLoadedViews.valueAt(i));
		}
		mLoadedViews.clear();
		// The pool is emptied because views from the old adapter are not valid convertViews for
		// the new one.
		mRecycledViews.clear();
		mCurrentPosition = 0;
		resetViews();
	}

	@Override
	public View getSelectedView() {
		return mLoadedViews.get(mCurrentPosition);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentPosition;
	}

	/**
	 * 直接跳到指定页，不滚动
	 */
	@Override
	public void setSelection(int position) {
		// Cancelling the scroll and the pending target stops computeScroll from later overwriting
		// this position.
		mScroller.forceFinished(true);
		mNextPosition = -1;
		// With an empty adapter min gives -1 and max brings it back to 0.
		mCurrentPosition = Math.max(0, Math.min(position, getCount() - 1));
		fillViews();
		scrollTo(mCurrentPosition * getWidth(), 0);
		notifySwitched();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	public int getSideBuffer() {
		return mSideBuffer;
	}

	/**
	 * 当前页两侧各保留的页数
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		fillViews();
	}

	/**
	 * 自动轮播的间隔，毫秒
	 */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mTimerRunning = true;
		mHandler.removeCallbacks(mFlowRunnable);
		// Removing first stops a repeated call from doubling the rate.
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mTimerRunning = false;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * 数据变化后重建全部页面，当前页越界时回到第一页
	 */
	private void resetViews() {
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.valueAt(i);
			removeViewInLayout(child);
			mRecycledViews.add(child);
		}
		mLoadedViews.clear();
		// If the data shrank past the current page, for example from 5 pages to 3 while on page 4,
		// the flow goes back to page 0.
		if (mCurrentPosition >= getCount()) {
			mCurrentPosition = 0;
		}
		mScroller.forceFinished(true);
		mNextPosition = -1;
		fillViews();
		scrollTo(mCurrentPosition * getWidth(), 0);
		notifySwitched();
	}

	/**
	 * 加载当前页及两侧sideBuffer页，移除范围外的页
	 */
	private void fillViews() {
		int count = getCount();
		int first = Math.max(0, mCurrentPosition - mSideBuffer);
		// Page 3 with buffer 2 and 5 pages gives the window 1 to 4; an empty or absent adapter
		// gives last = -1, so nothing loads and the adapter is never asked for a view.
		int last = Math.min(count - 1, mCurrentPosition + mSideBuffer);
		// Walking backwards lets removeAt drop entries without shifting ones still to be checked.
		for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
			int position = mLoadedViews.keyAt(i);
			if (position < first || position > last) {
				View child = mLoadedViews.valueAt(i);
				removeViewInLayout(child);
				mRecycledViews.add(child);
				mLoadedViews.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (mLoadedViews.get(position) == null) {
				View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(0);
				View child = mAdapter.getView(position, convertView, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// Adding in layout avoids one layout request per page; the single requestLayout
				// below covers them all.
				addViewInLayout(child, -1, params, true);
				mLoadedViews.put(position, child);
			}
		}
		requestLayout();
		invalidate();
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			// getSelectedView is null when the current page is not loaded, as with an empty
			// adapter.
			mIndicator.onSwitched(getSelectedView(), mCurrentPosition);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An exact height is given to every page; otherwise each page is measured against its
			// own layout height, and the tallest, capped by any AT_MOST bound, sets the flow's
			// height.
			int childHeightSpec = heightMode == MeasureSpec.EXACTLY
					? MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(maxHeight, heightSize);
		} else {
			height = maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.valueAt(i);
			// At 720 px wide, page 3 starts at 2160.
			int left = mLoadedViews.keyAt(i) * width;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		// Re-aligns to the current page after a size change, but not during a drag or animation,
		// where it would jump.
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(mCurrentPosition * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				// A gesture that never became a drag still resets the drag state here and restarts
				// the timer.
				onTouchEnd();
			}
			break;
		}
		// Once a horizontal drag starts, returning true takes the rest of the gesture from the
		// children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				// A finger moving left gives a positive delta, scrolling toward the next page.
				int delta = (int) (mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				// 不能拖出第一页和最后一页
				int maxX = Math.max(0, (getCount() - 1) * getWidth());
				// With 4 pages at 720 px the scroll stays between 0 and 2160.
				int newX = Math.max(0, Math.min(getScrollX() + delta, maxX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				float page = getScrollX() / (float) getWidth();
				int target;
				// Positive velocity means the finger moved right, toward earlier pages: at scroll
				// 1000 of 720 px (page 1.39), a fast right fling goes to 1, a fast left one to 2,
				// and a slow release rounds to 1.
				if (velocityX > mMinFlingVelocity) {
					target = (int) Math.floor(page);
				} else if (velocityX < -mMinFlingVelocity) {
					target = (int) Math.ceil(page);
				} else {
					target = Math.round(page);
				}
				snapToPage(Math.max(0, Math.min(target, getCount() - 1)));
			}
			onTouchEnd();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snapToPage(Math.max(0, Math.min(Math.round(getScrollX() / (float) getWidth()), getCount() - 1)));
			}
			onTouchEnd();
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void onTouchDown(MotionEvent ev) {
		mLastMotionX = ev.getX();
		mLastMotionY = ev.getY();
		// 按下时停住正在进行的滚动，由手指接管
		if (!mScroller.isFinished()) {
			// Catching a moving page stops the animation, drops its target and starts a drag at
			// once, so onInterceptTouchEvent takes the gesture.
			mScroller.forceFinished(true);
			mNextPosition = -1;
			mDragging = true;
		}
		// Auto flow pauses for the whole touch; onTouchEnd reposts it if the timer is on.
		mHandler.removeCallbacks(mFlowRunnable);
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mLastMotionX);
		float dy = Math.abs(ev.getY() - mLastMotionY);
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			// Moving the anchor here keeps the first drag step from jumping by the slop distance.
			mLastMotionX = ev.getX();
			// 横向拖动时不让外层的纵向滚动控件抢走事件
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void onTouchEnd() {
		mDragging = false;
		if (mVelocityTracker != null) {
			// A VelocityTracker must be recycled after use; trackVelocity obtains a new one on the
			// next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		if (mTimerRunning) {
			mHandler.removeCallbacks(mFlowRunnable);
			mHandler.postDelayed(mFlowRunnable, mTimeSpan);
		}
	}

	/**
	 * 滚动到指定页，滚动结束后通知指示器
	 */
	private void snapToPage(int position) {
		// Before the first layout there is no width to scroll across, so the page is set directly.
		if (getWidth() == 0) {
			setSelection(position);
			return;
		}
		// mCurrentPosition keeps the old page until computeScroll sees the animation end.
		mNextPosition = position;
		int delta = position * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps frames coming until the Scroller finishes.
			postInvalidate();
		} else if (mNextPosition != -1) {
			mCurrentPosition = mNextPosition;
			mNextPosition = -1;
			// Moves the loaded window to the new page before notifying, so getSelectedView finds
			// the new page.
			fillViews();
			notifySwitched();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Every scroll step reaches the indicator, which CircleFlowIndicator turns into a
			// fractional dot position.
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
