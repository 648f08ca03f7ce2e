/*
 * Binds scenic-spot entries to rows with a name, a time and a cover icon, and opens
 * WhereDetailFragment for the entry when its icon area is tapped. The hosting fragment must be a
 * WhereScenicFragment, because renderData casts it before use. Cover images load through that
 * fragment's image loader with the shared OPTIONS.
 */
package com.zallaro.nourishinglife.where.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereScenicFragment;
import com.zallaro.nourishinglife.where.model.WhereModel;

public class WhereScenicListAdapter extends DataAdapter<WhereModel> {

	/**
	 * Shared by every instance: the scenic placeholder shows while loading, for an empty URL and
	 * on failure, with RGB_565 bitmaps and both memory and disk caching.
	 */
	public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_where_scenic)
	.showImageForEmptyUri(R.drawable.default_where_scenic)
	.showImageOnFail(R.drawable.default_where_scenic)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.build();
	
	public WhereScenicListAdapter(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

	@Override
	public int[] getFindViewByIDs() {
		int ids[] = new int[3];
		ids[0] = R.id.item_scenic_name;
		ids[1] = R.id.item_scenic_time;
		ids[2] = R.id.item_scenic_icon;
		return ids;
	}

	@Override
	public View getLayout(int position, DataViewHolder dataViewHolder,
			ViewGroup parent) {
		return getResourceView(R.layout.item_where_scenic);
	}

	@Override
	public void renderData(final int position, DataViewHolder dataViewHolder) {
		final WhereModel whereModel = getItemT(position);
		final WhereScenicFragment fragment = (WhereScenicFragment)mFragment;
		if (whereModel != null) {
			TextView scenicName =  (TextView)dataViewHolder.getView(R.id.item_scenic_name);
			TextView scenicTime =  (TextView)dataViewHolder.getView(R.id.item_scenic_time);
			ImageView scenicIcon =  (ImageView)dataViewHolder.getView(R.id.item_scenic_icon);

			scenicName.setText(whereModel.getTitle());
			// A title that lays out on fewer than two lines gets a trailing newline so it fills
			// two lines.
			if(scenicName.getLineCount() <  2){
				scenicName.setText(whereModel.getTitle() + "\n");
			}
			// The activity time is shown unchanged when present. Only without it is the start time
			// parsed, using the short date format for all-day entries and the long one otherwise.
			if (!TextUtils.isEmpty(whereModel.getActivityTime())) {
				scenicTime.setText(whereModel.getActivityTime());
			} else {
				String startTime = whereModel.getStartTime();
				if (!TextUtils.isEmpty(startTime)) {
					if (whereModel.isAllDay()) {
						scenicTime.setText(SystemService
								.getStringDateShort(SystemService
										.strToDateLong(startTime)));
					} else {
						scenicTime.setText(SystemService
								.getStringDateLong(SystemService
										.strToDateLong(startTime)));
					}
				}

			}
			
			// An OutOfMemoryError during the load clears the loader's memory cache, and any other
			// exception is ignored, so the click handler below is still set.
			try {
				fragment.getImageLoader().displayImage(
						whereModel.getCoverImage(), scenicIcon,
						OPTIONS);
			} catch (OutOfMemoryError e) {
				fragment.getImageLoader().clearMemoryCache();
			} catch (Exception e) {
			}
           
			
			// The tap target is the icon's parent, and each tap passes the entry id as a string
			// together with the cover URL.
			View clickLayout = (View)scenicIcon.getParent();
			clickLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("where_id", "" + whereModel.getId());
					bundle.putString("where_cover_image", whereModel.getCoverImage());
					fragment.forwardFragment(new WhereDetailFragment(),
							bundle);
				}
			});
			
		}
	}
}
