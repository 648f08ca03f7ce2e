/*
 * Binds a list of image URL strings to single-image rows and loads each URL through the hosting
 * fragment's image loader. Tapping an image opens a full-screen preview of the whole list. The
 * base DataAdapter is given the layout and view IDs, then calls renderData per position. The click
 * handler reads the adapter's data list when tapped, so the preview reflects the list at that
 * moment.
 */
package com.zallaro.nourishinglife.where.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.social.fragment.ImagePreviewFragment;

import java.util.ArrayList;

public class DetailImageAdapter extends DataAdapter<String> {

	public DetailImageAdapter(Context context, BaseFragment fragment) {
		super(context, fragment);
	}
	public DetailImageAdapter(Context context, BaseFragment fragment,
			boolean isNullable) {
		super(context, fragment, isNullable);
	}

	
	@Override
	public int[] getFindViewByIDs() {
		int ids[] = new int[1];
		ids[0] = R.id.imgView;
		return ids;
	}

	@Override
	public View getLayout(int position, DataViewHolder dataViewHolder,
			ViewGroup parent) {
		return getResourceView(R.layout.image_item);
	}

	@Override
	public void renderData(final int position, DataViewHolder dataViewHolder) {
		// Rows with a negative position or an empty URL are left alone: no image load starts and
		// no click handler is set.
		if(position >= 0){
			String url = getItemT(position);
			if(!TextUtils.isEmpty(url)){
				ImageView imgView = dataViewHolder.getView(ImageView.class,
						R.id.imgView);
				 if(imgView != null && mFragment != null){
					 mFragment.getImageLoader().displayImage(url,
								imgView,MainFragment.TOP_IMAGE_OPTIONS);
					 

			         imgView.setOnClickListener(new View.OnClickListener() {
			 			@Override
			 			public void onClick(View v) {
			 				// One blank PreImageView is built per URL, so the preview gets as many
			 				// view slots as pictures. With three URLs and a tap on position 1, the
			 				// bundle carries index 1, the three paths and three PreImageViews.
			 				ArrayList<PreImageView> preImageViews = new ArrayList<PreImageView>();
			 				for (int i = 0; i < getDataList().size(); i++) {
			 					PreImageView imageView = new PreImageView(BaseFragment.mOwnerActivity);
			 					preImageViews.add(imageView);
			 				}
			 				Bundle bundle = new Bundle();
			 				bundle.putInt("com.page.selected.index", position);
			 				bundle.putInt("com.image.from", 0);
			 				bundle.putStringArrayList("com.pictures.path", (ArrayList<String>) getDataList());
			 				bundle.putParcelableArrayList("com.topic.images", preImageViews);
			 				mFragment.forwardFragment(new ImagePreviewFragment(), bundle);	
			 			}
			 		}); 
				 }
			}
		}	
	}
}
