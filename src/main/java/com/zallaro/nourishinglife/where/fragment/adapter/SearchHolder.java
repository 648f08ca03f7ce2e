/*
 * Plain holder for the history text, category text and icon views of a search row.
 */
package com.zallaro.nourishinglife.where.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchHolder {
	public TextView history;
	public TextView category;
	public ImageView icon;
}
