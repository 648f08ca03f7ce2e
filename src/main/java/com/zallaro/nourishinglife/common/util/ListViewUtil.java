/*
 * Sizes a ListView to show every row at once by measuring each row view from its adapter.
 */
package com.zallaro.nourishinglife.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView helpers.
 */
public class ListViewUtil {

	/**
	 * 按所有子项的高度设置ListView的高度（ListView嵌在ScrollView中时显示全部行）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED in both directions, so each row reports its
			// natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: e.g. 3 rows of 50px with a 2px divider give 150 + 2 * 2
		// = 154.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

}
