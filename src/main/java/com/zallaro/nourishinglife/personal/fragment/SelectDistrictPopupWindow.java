/*
 * Builds a full-screen, focusable popup over a dimmed backdrop that lists the given strings, one
 * row each in array order. No code here dismisses the window; the caller's listeners decide what a
 * row tap or an outside tap does. The click listener receives this window along with the view.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;

/**
 * Full-screen popup listing the given districts; a row tap goes to the item listener with its
 * position, and a tap on the dimmed area outside the list goes to the click listener.
 */
public class SelectDistrictPopupWindow extends PopupWindow {

	private ListView mListView;

	private View mMenuView;

	@SuppressLint("InflateParams")
	public SelectDistrictPopupWindow(Activity context, final OnClickListener itemsOnClick,
			AdapterView.OnItemClickListener itemClickListener, String[] items) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_select_district, null);

		// 点击列表以外的半透明区域
		mMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != itemsOnClick) {
					itemsOnClick.onClick(v, SelectDistrictPopupWindow.this);
				}
			}
		});

		mListView = (ListView) mMenuView.findViewById(R.id.pop_district_list);
		// Rows follow the array order, so a row's position is its array index; with
		// PersonInfoFragment.AREAS, position 0 is 福田区 and position 10 is 取消.
		mListView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items));
		// Passed straight through, so the tapped position reaches the caller unchanged.
		mListView.setOnItemClickListener(itemClickListener);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setFocusable(true);

		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
