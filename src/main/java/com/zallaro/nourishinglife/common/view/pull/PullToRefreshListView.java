package com.zallaro.nourishinglife.common.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. It also reports when the last item has been scrolled into
 * view, and shows an empty view over the list while the adapter is empty.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private AbsListView.OnScrollListener mOnScrollListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;
	private View mEmptyView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling comes to rest, using the flag from the latest
				// onScroll.
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible
						&& mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The counts include the list's own header and footer rows. E.g. first 5, visible
				// 6, total 11 gives 11 >= 11, so the last item is visible.
				mLastItemVisible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// One header and one footer row of the list's own, as its callers count on
		// (getHeaderViewsCount() == 1, item position - 1).
		listView.addHeaderView(new FrameLayout(context), null, false);
		listView.addFooterView(new FrameLayout(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// the list's own empty footer row does not count: the last item in full view is the end
		ListView lv = mRefreshableView;
		// The position of the last adapter item, e.g. count 12 with one footer gives 10.
		int last = lv.getCount() - 1 - lv.getFooterViewsCount();
		// getChildAt takes an index among the shown rows, so this is null when that item is not
		// laid out.
		View lastView = lv.getChildAt(last - lv.getFirstVisiblePosition());
		// Ready when the list cannot scroll down, or when the last item ends within the bottom
		// padding.
		return !lv.canScrollList(1) || lastView != null && lastView.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/** Scroll events of the list; the listener here keeps the last-item check working. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** Called when the list comes to rest with its last item in view. */
	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * Shows the view over the list while the adapter is empty. The view is moved here from where
	 * it was, so one inflated on its own shows too; it can still be pulled to refresh.
	 */
	public void setEmptyView(View emptyView) {
		// Takes away any earlier empty view first, so the wrapper holds at most one.
		removeEmpty();
		// A view can have only one parent. Adding it while still attached would throw
		// IllegalStateException.
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		// It sits in the wrapper over the list, filling the same area inside this container, so a
		// pull over it still works.
		mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The list then hides itself and shows this view while the adapter is empty.
		mRefreshableView.setEmptyView(emptyView);
		mEmptyView = emptyView;
	}

	/** Takes the empty view away again, so the list shows even while empty. */
	public void removeEmpty() {
		mRefreshableViewWrapper.removeView(mEmptyView);
		mRefreshableView.setEmptyView(null);
		mEmptyView = null;
	}
}
