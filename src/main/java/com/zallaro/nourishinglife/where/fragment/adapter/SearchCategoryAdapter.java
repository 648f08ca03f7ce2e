/*
 * Shows search categories as icon-and-name rows, highlights the row last tapped, and passes a
 * tapped category to the hosting WhereSearchFragment. The fragment given to the constructor must
 * be a WhereSearchFragment, since renderData casts it on every row.
 */
package com.zallaro.nourishinglife.where.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.where.fragment.WhereSearchFragment;
import com.zallaro.nourishinglife.where.model.WhereTypeModel;

public class SearchCategoryAdapter extends DataAdapter<WhereTypeModel> {
    /**
     * Position of the tapped row. The starting value of -1 matches no position, so no row is
     * highlighted until the first tap.
     */
    private int currentSelect = -1;
	/**
	 * With null images set, the icon view gets no substitute image while loading, for an empty URL
	 * or on failure; icons are cached on disk only.
	 */
	private DisplayImageOptions options =  new DisplayImageOptions.Builder()
    .showImageOnLoading(null)
    .showImageForEmptyUri(null)
    .showImageOnFail(null)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .cacheInMemory(false)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .build();

	public SearchCategoryAdapter(Context context, BaseFragment fragment) {
		super(context, fragment);
	}
	
	@Override
	public int[] getFindViewByIDs() {
		int ids[] = new int[2];
		ids[0] = R.id.icon;
		ids[1] = R.id.category;
		return ids;
	}

	@Override
	public View getLayout(int position, DataViewHolder dataViewHolder,
			ViewGroup parent) {
		return getResourceView(R.layout.fragment_where_search_category_item);
	}

	@Override
	public void renderData(final int position, DataViewHolder dataViewHolder) {
		final WhereTypeModel model = getItemT(position);
		if(model != null){
			final WhereSearchFragment fragment = (WhereSearchFragment)mFragment;
			ImageView imgIcon = (ImageView)dataViewHolder.getView(R.id.icon);
			TextView category = (TextView)dataViewHolder.getView(R.id.category);
			
			fragment.displayNetWorkImage(model.getIcon(), imgIcon, options,null);
			category.setText(model.getName());
			
			View clickLayout = (View)imgIcon.getParent();
			// Each render sets the background one way or the other, so no row stays gray after the
			// selection moves elsewhere.
			if(currentSelect == position){
				clickLayout.setBackgroundColor(fragment.getResources().getColor(R.color.common_gray));
			}else{
				clickLayout.setBackgroundColor(fragment.getResources().getColor(R.color.transparent));
			}
			
			clickLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the position is stored here; backgrounds change when rows are next
					// rendered.
					currentSelect = position;
				    fragment.categoryClick(model);
				}
			});
		}

	
	}
}
