/*
 * Pages a list of image URLs as full-size image views that stretch to fill each page. Tapping any
 * page opens a large-picture activity, passing the whole list and the tapped index. Each page view
 * is its own key object: instantiateItem returns it, destroyItem removes it, and isViewFromObject
 * compares by identity.
 */
package com.zallaro.nourishinglife.tickets.fragemnt.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.view.RecyclingImageView;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsListFragment;
import com.zallaro.nourishinglife.where.fragment.WhereLargePicActivity;

import java.util.ArrayList;

public class TicketPagerAdapter extends PagerAdapter {

    /**
     * The same list object backs getCount, the page images and the intent extras. If its size
     * changes, the pager has to be told through notifyDataSetChanged.
     */
    private ArrayList<String> images;
    private BaseFragment context;

    public TicketPagerAdapter(ArrayList<String> images, BaseFragment context) {

        this.context = context;
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast holds because instantiateItem always returns the view it added.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        RecyclingImageView iv = new RecyclingImageView(context.mOwnerActivity);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // If loading runs out of memory, the loader's memory cache is cleared and the page stays
        // blank. There is no retry.
        try {
            context.getImageLoader().displayImage(images.get(position), iv, TicketsListFragment.OPTIONS);
        }catch (OutOfMemoryError e){
            context.getImageLoader().clearMemoryCache();
        }

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context.mOwnerActivity, WhereLargePicActivity.class);
                // The large-picture activity receives the full URL list and the tapped page's
                // index under these two keys.
                intent.putStringArrayListExtra("where_large_img", images);
                intent.putExtra("where_index", position);
                context.getActivity().startActivity(intent);
            }
        });

        // The view must be added to the container before it is returned, as the PagerAdapter
        // contract requires.
        container.addView(iv);

        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
