/*
 * Holds one list row's views, found once when WhereListAdapter inflates the row and kept as the
 * row's tag for reuse.
 */
package com.zallaro.nourishinglife.where.fragment.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WhereListViewHolder {
	public ImageView item_where_poster; // 海报
	public TextView item_where_title; // 标题
	public TextView item_where_address; // 地点
	public TextView item_where_time;
	public ImageView item_my_collect_state; // 是否关注收藏
	public LinearLayout item_collect_layout;
	public TextView item_collect_num; // 收藏次数
	public TextView item_where_subtitle; // 副标题
	/**
	 * Block that specials rows hide.
	 */
	public LinearLayout item_where_info;
	/**
	 * Hidden for both kinds of row in WhereListAdapter.
	 */
	public TextView item_specials;
}
