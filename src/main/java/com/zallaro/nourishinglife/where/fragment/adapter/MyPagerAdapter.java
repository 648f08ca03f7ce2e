/*
 * Pages through a list of image URLs in a ViewPager, one full-size ImageView per page, and opens
 * the same preview screen as the detail image list when a page is tapped. instantiateItem creates
 * the view, starts a network load through the owning BaseWhereFragment and adds the view to the
 * pager. destroyItem frees the page's bitmap and removes the view. isViewFromObject works because
 * the key returned for each page is that same ImageView.
 */
package com.zallaro.nourishinglife.where.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.social.fragment.ImagePreviewFragment;
import com.zallaro.nourishinglife.where.fragment.BaseWhereFragment;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {
	private ArrayList<String> images;
	private BaseWhereFragment context;
	/**
	 * Default set: RGB_565 bitmaps, the list placeholder for an empty URL or a failed load, disk
	 * caching on and memory caching off.
	 */
	private final DisplayImageOptions options1 = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.default_where_list)
    .showImageOnFail(R.drawable.default_where_list)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .cacheInMemory(false)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .build();
	
	/**
	 * Same as options1 except for the ALPHA_8 bitmap config; instantiateItem picks this set only
	 * when NourishingLifeApplication.isNote2() returns true.
	 */
	private final DisplayImageOptions options2 = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.default_where_list)
    .showImageOnFail(R.drawable.default_where_list)
    .bitmapConfig(Bitmap.Config.ALPHA_8)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .cacheInMemory(false)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .build();
	
    public MyPagerAdapter(ArrayList<String> images,BaseWhereFragment context){
    	this.context = context;
		this.images = images;
	}
	
	/**
	 * The page's loaded bitmap is recycled before removal (the resource placeholder is skipped), so
	 * it must not be shared with another view or cache; both option sets keep memory caching off,
	 * which keeps that true.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		ImageView imageView = (ImageView)object;
    	BitmapDrawable bd = (BitmapDrawable)imageView.getDrawable();
        if (bd != null) {
        	Bitmap bm = bd.getBitmap();
        	if(bm != null && !bm.isRecycled() && !isPlaceholder(imageView, bm)){
        		bm.recycle();
        	}
        }
		((ViewPager) container).removeView(imageView);
	}

	/**
	 * Resources can hand out drawables backed by the same cached bitmap for one resource ID.
	 * Comparing the bitmaps by identity therefore tells the placeholder apart from a downloaded
	 * image.
	 */
	private boolean isPlaceholder(ImageView imageView, Bitmap bm) {
		Drawable d = imageView.getResources().getDrawable(R.drawable.default_where_list);
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == bm;
	}

	@Override
	public int getCount() {
		// The pager shows exactly as many pages as the list holds, and the list is the caller's
		// own object, not a copy.
		return images.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView imageView = new ImageView(context.getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the image to fill the whole page without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		DisplayImageOptions options = options1;
		if(NourishingLifeApplication.isNote2()){
			options = options2;
		}
		context.displayNetWorkImage(images.get(position),imageView,options,null);	

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PreImageView> preImageViews = new ArrayList<PreImageView>();
				// As in the detail list, one empty PreImageView is made per URL, and the tapped
				// page's position becomes the preview's selected index.
				for (int i = 0; i < images.size(); i++) {
					PreImageView imageView = new PreImageView(BaseFragment.mOwnerActivity);
					preImageViews.add(imageView);
				}
				Bundle bundle = new Bundle();
				bundle.putInt("com.page.selected.index", position);
				bundle.putInt("com.image.from", 0);
				bundle.putStringArrayList("com.pictures.path", images);
				bundle.putParcelableArrayList("com.topic.images", preImageViews);
				context.forwardFragment(new ImagePreviewFragment(), bundle);
			}
		});
		
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
	
}
