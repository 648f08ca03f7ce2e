/*
 * Shows past search strings in the same row layout as the category list, turned into a text-only
 * row. A tap hands the string back to the hosting WhereSearchFragment.
 */
package com.zallaro.nourishinglife.where.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.where.fragment.WhereSearchFragment;

public class SearchHistoryAdapter extends DataAdapter<String> {

	public SearchHistoryAdapter(Context context, BaseFragment fragment) {
		super(context, fragment);
	}	
	
	@Override
	public int[] getFindViewByIDs() {
		int ids[] = new int[3];
		ids[0] = R.id.icon;
		ids[1] = R.id.category;
		ids[2] = R.id.history;
		return ids;
	}

	@Override
	public View getLayout(int position, DataViewHolder dataViewHolder,
			ViewGroup parent) {
		return getResourceView(R.layout.fragment_where_search_category_item);
	}

	@Override
	public void renderData(int position, DataViewHolder dataViewHolder) {
		final String search = getItemT(position);
		final WhereSearchFragment fragment = (WhereSearchFragment)mFragment;
		View category = (View)dataViewHolder.getView(R.id.category);
		// The category label is removed from the layout, while the icon is made INVISIBLE so it
		// still takes up its space.
		category.setVisibility(View.GONE);
		
		View icon = (View)dataViewHolder.getView(R.id.icon);
		icon.setVisibility(View.INVISIBLE);
	   
		TextView history = (TextView)dataViewHolder.getView(R.id.history);
		history.setVisibility(View.VISIBLE);
		
		history.setText(search);
		
		View clickLayout = (View)history.getParent();

		// The listener goes on the layout that encloses the history text and passes the exact
		// string shown.
		clickLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    fragment.historyClick(search);
			}
		});

	}
}
