package com.zallaro.nourishinglife.common.view.pull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: a header loading layout, the refreshable view T and a footer loading
 * layout, stacked vertically. The header sits just above the visible area and the footer just
 * below it; pulling scrolls this container so that one of them comes into view. Pulling one past
 * its height and releasing starts a refresh, which lasts until {@link #onRefreshComplete()}.
 * Subclasses create T and say when it is at its start or end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a refresh from either end. */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called for a refresh, told apart by the end that was pulled. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when the list has scrolled to its last item. */
	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	/** A pull moves the content by half the finger's distance. */
	private static final float FRICTION = 2.0f;
	private static final int SCROLL_DURATION = 200;

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	protected T mRefreshableView;
	protected FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private final int mLoadingHeight;
	private final int mTouchSlop;
	/** Set once the own children are in place; later children go into the refreshable view. */
	private boolean mChildrenAdded;

	/** Null until the code sets a mode, see {@link #getMode()}. */
	private Mode mMode;
	/** The end being pulled or refreshing: PULL_FROM_START or PULL_FROM_END. */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private int mState = STATE_RESET;
	private boolean mIsBeingDragged;
	private float mInitialY, mLastY, mLastX;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The height of each loading layout and the pull at which a release starts a refresh. With
		// FRICTION 2 the finger must move twice this, e.g. 300 px for 150 px.
		mLoadingHeight = dp(60);

		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在加载…");
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
		// A negative top margin of its own height puts the header just above the visible area. A
		// scrollY of -mLoadingHeight brings it fully into view.
		headerParams.topMargin = -mLoadingHeight;
		addView(mHeaderLayout, headerParams);

		mRefreshableView = createRefreshableView(context, attrs);
		// the view takes the layout's attributes (divider, columns...), but the id and the
		// visibility stay with this container
		mRefreshableView.setId(NO_ID);
		mRefreshableView.setVisibility(VISIBLE);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the wrapper all the height left over. The header and footer
		// take none, since their margins cancel their heights.
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		mFooterLayout = new LoadingLayout(context,
				context.getString(R.string.pull_to_refresh_from_bottom_pull_label),
				context.getString(R.string.pull_to_refresh_from_bottom_release_label),
				context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
		// This puts the footer just below the visible area. A scrollY of +mLoadingHeight brings it
		// fully into view.
		footerParams.bottomMargin = -mLoadingHeight;
		addView(mFooterLayout, footerParams);
		// Must come after the three own addView calls, which still have to reach super.addView.
		mChildrenAdded = true;
	}

	/** Children declared inside this view in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Declared children need T to be a ViewGroup, or this cast throws ClassCastException.
		if (mChildrenAdded) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	/** Creates the view that is refreshed, given the attributes of the layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * The mode the code set; before any, BOTH when an OnRefreshListener2 (which handles both ends)
	 * is set and PULL_FROM_START otherwise.
	 */
	private Mode getMode() {
		if (mMode != null) {
			return mMode;
		}
		return mOnRefreshListener2 != null ? Mode.BOTH : Mode.PULL_FROM_START;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// The two listener kinds exclude each other. Which one is set also decides the default
		// mode in getMode().
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/** Ends the refresh: hides the loading layout and resets its labels. */
	public final void onRefreshComplete() {
		// A call while no refresh runs, or a second call, does nothing.
		if (isRefreshing()) {
			setState(STATE_RESET);
		}
	}

	/** Both loading layouts. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The header (start) and/or footer (end) loading layout. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// A new proxy on each call, holding the layouts chosen now. With both flags false it
		// forwards to none.
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.mLayouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.mLayouts.add(mFooterLayout);
		}
		return proxy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// No pull starts while disabled or refreshing, so a running refresh keeps its scroll
		// position until onRefreshComplete.
		if (!isEnabled() || getMode() == Mode.DISABLED || isRefreshing()) {
			mIsBeingDragged = false;
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mIsBeingDragged = false;
			mInitialY = mLastY = event.getY();
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Once a drag starts, returning true takes the rest of the gesture from the child, which
		// then gets ACTION_CANCEL.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getMode() == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached only when no child took the touch, e.g. over an empty list
			mIsBeingDragged = false;
			if (isReadyForPullStart() || isReadyForPullEnd()) {
				mInitialY = mLastY = event.getY();
				mLastX = event.getX();
				// Returning true on DOWN is what makes the following moves of this gesture arrive
				// here.
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event);
			}
			if (mIsBeingDragged) {
				mLastY = event.getY();
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Released past the release point, the refresh starts. Released short of it, the
				// content scrolls back and the labels reset.
				setState(mState == STATE_RELEASE ? STATE_REFRESHING : STATE_RESET);
				return true;
			}
			break;
		}
		return false;
	}

	/** Starts a drag when the finger moves mostly vertically past the slop from an end that may be pulled. */
	private void checkStartDrag(MotionEvent event) {
		float y = event.getY();
		float dy = y - mLastY;
		float dx = event.getX() - mLastX;
		// The move must pass the slop and be more vertical than horizontal. E.g. dy 20 with dx 25
		// starts nothing, so sideways swipes stay with the child.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		Mode mode = getMode();
		// dy > 0 is a finger moving down, which shows the header and needs the view at its start.
		if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return;
		}
		mIsBeingDragged = true;
		// The pull is measured from here, not from the DOWN point, so the content does not jump by
		// the slop.
		mInitialY = mLastY = y;
		mLastX = event.getX();
		// Stops a scroll-back still running, so it does not fight the finger.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
	}

	/** Moves the content with the finger and switches between the pull and release labels. */
	private void pullEvent() {
		// E.g. the finger 150 px below mInitialY gives -75. A negative scrollY shows the header, a
		// positive one the footer.
		int value = Math.round((mInitialY - mLastY) / FRICTION);
		if (mCurrentMode == Mode.PULL_FROM_START) {
			// Clamped at 0, so moving back past the start point never shows the other layout.
			value = Math.min(value, 0);
		} else {
			value = Math.max(value, 0);
		}
		scrollTo(0, value);
		LoadingLayout layout = getCurrentLayout();
		// The fraction of the layout height pulled, e.g. 75 / 150 = 0.5.
		layout.onPull((float) Math.abs(value) / mLoadingHeight);
		int state = Math.abs(value) >= mLoadingHeight ? STATE_RELEASE : STATE_PULL;
		// The label changes only when the pull crosses the release point, not on every move.
		if (state != mState) {
			mState = state;
			if (state == STATE_RELEASE) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
		}
	}

	private void setState(int state) {
		mState = state;
		if (state == STATE_REFRESHING) {
			getCurrentLayout().refreshing();
			// Stays scrolled by exactly the layout height, so the loading layout stays in full
			// view while refreshing.
			smoothScrollTo(mCurrentMode == Mode.PULL_FROM_START ? -mLoadingHeight : mLoadingHeight);
			// With neither listener set the state still becomes refreshing and lasts until
			// onRefreshComplete.
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			} else if (mOnRefreshListener2 != null) {
				if (mCurrentMode == Mode.PULL_FROM_START) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
		} else {
			// Both layouts are reset, not only the one last pulled.
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0);
		}
	}

	private LoadingLayout getCurrentLayout() {
		return mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			// Only one animator may drive scrollY. Cancelling leaves the scroll where it stopped.
			mScrollAnimator.cancel();
		}
		if (getScrollY() == y) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	private int dp(float value) {
		// E.g. 60 dp at density 2.5 gives 150 px; any fraction is cut off.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Forwards the calls to the chosen loading layouts. */
	private static class LoadingLayoutProxy implements ILoadingLayout {
		final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>(2);

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : mLayouts) {
				layout.setLastUpdatedLabel(label);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (LoadingLayout layout : mLayouts) {
				layout.setLoadingDrawable(drawable);
			}
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (LoadingLayout layout : mLayouts) {
				layout.setPullLabel(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout layout : mLayouts) {
				layout.setRefreshingLabel(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLayout layout : mLayouts) {
				layout.setReleaseLabel(releaseLabel);
			}
		}
	}

	/** Header or footer: the loading image left of a label and the last-updated line. */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final ImageView mImage;
		private final TextView mLabel;
		private final TextView mSubLabel;
		private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;
		private int mState = STATE_RESET;

		LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
				CharSequence refreshingLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);

			float density = context.getResources().getDisplayMetrics().density;
			mImage = new ImageView(context);
			mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImage.setImageResource(R.drawable.default_ptr_rotate);
			// A 24 dp square, e.g. 72 px at density 3.
			LayoutParams imageParams = new LayoutParams((int) (24 * density), (int) (24 * density));
			imageParams.rightMargin = (int) (10 * density);
			addView(mImage, imageParams);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mLabel = new TextView(context);
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mLabel.setTextColor(Color.parseColor("#666666"));
			mLabel.setText(mPullLabel);
			texts.addView(mLabel);
			mSubLabel = new TextView(context);
			mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mSubLabel.setTextColor(Color.parseColor("#999999"));
			mSubLabel.setVisibility(GONE);
			texts.addView(mSubLabel);
			addView(texts);
		}

		/** Turns the image with the pull; scale is the pulled distance over the layout height. */
		void onPull(float scale) {
			if (mState != STATE_REFRESHING) {
				// Reaches 180 degrees at the release point and stays there on a longer pull.
				mImage.setRotation(Math.min(scale, 1.0f) * 180);
			}
		}

		void pullToRefresh() {
			mState = STATE_PULL;
			mLabel.setText(mPullLabel);
		}

		void releaseToRefresh() {
			mState = STATE_RELEASE;
			mLabel.setText(mReleaseLabel);
		}

		void refreshing() {
			mState = STATE_REFRESHING;
			mLabel.setText(mRefreshingLabel);
			// Cleared so the spin does not start offset by the rotation left from the pull.
			mImage.setRotation(0);
			// One turn per 1200 ms around the image centre, repeated until reset() clears it.
			RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1200);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			mImage.startAnimation(rotate);
		}

		void reset() {
			mState = STATE_RESET;
			mLabel.setText(mPullLabel);
			mImage.clearAnimation();
			mImage.setRotation(0);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			// TextUtils.isEmpty is true for null too, so null also hides the line.
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// The label is always stored, but shown now only in the matching state. Otherwise it
			// shows on the next change to that state.
			if (mState == STATE_RESET || mState == STATE_PULL) {
				mLabel.setText(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			if (mState == STATE_REFRESHING) {
				mLabel.setText(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
			if (mState == STATE_RELEASE) {
				mLabel.setText(releaseLabel);
			}
		}
	}
}
