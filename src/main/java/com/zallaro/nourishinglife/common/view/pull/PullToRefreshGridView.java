/*
 * Wraps a GridView, built from the layout's attributes, in the pull-to-refresh container, and lets
 * a pull begin at either end only once the grid cannot scroll further that way.
 */
package com.zallaro.nourishinglife.common.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a GridView; the layout's grid attributes (columns, spacing) go to the
 * grid.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A grid with no children cannot scroll either way, so an empty grid is ready at both
		// ends.
		return !mRefreshableView.canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollList(1);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}
}
