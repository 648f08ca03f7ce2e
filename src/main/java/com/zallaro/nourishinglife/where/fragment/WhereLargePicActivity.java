/*
 * Shows the image URLs passed in the launching intent as a full-screen, swipeable pager in which
 * tapping any image closes the screen. onCreate reads the URL list and starting index, then
 * attaches an ImageAdapter that builds one ImageView per URL and loads it through the base class's
 * image loader with the shared options.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.view.CirclePageIndicator;

import java.util.ArrayList;

public class WhereLargePicActivity extends BaseActivity {

  private ViewPager mPager;
  private ImageAdapter mAdapter;
  private CirclePageIndicator mIndicator;
  /**
   * Filled from the "where_large_img" extra; the adapter reads it by position.
   */
  private ArrayList<String> mImageList;
  /**
   * Starting page from the "where_index" extra, 0 when absent; it is only applied through the
   * indicator.
   */
  private int mIndex;
  /**
   * Shared across instances; no memory cache and RGB_565 bitmaps keep large images from piling up
   * in the heap, with disk caching for repeat views.
   */
  private static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(null)
      .showImageForEmptyUri(null).showImageOnFail(R.drawable.default_where_detail).bitmapConfig(
          Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false)
      .cacheOnDisk(true).considerExifParams(true).build();

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_where_large);

    Intent intent = getIntent();
    if (null != intent) {
      mImageList = intent.getStringArrayListExtra("where_large_img");
      mIndex = intent.getIntExtra("where_index", 0);
      LogUtil.i("mIndex-" + mIndex);
    }

    mPager = (ViewPager) findViewById(R.id.pager);
    mAdapter = new ImageAdapter();
    mPager.setAdapter(mAdapter);
    // Setting the limit to the list size keeps every page view alive once it is built. With 5
    // images, swiping back never rebuilds or reloads a page.
    mPager.setOffscreenPageLimit(mImageList.size());

    // The indicator is wired only for two or more images. With a single image there is no
    // indicator, and mIndex is not used.
    if (mImageList.size() > 1) {
      mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
      mIndicator.setViewPager(mPager);
      mIndicator.setCurrentItem(mIndex);
      mIndicator.setSnap(true);
    }
  }

  @Override public void onClick(View v) {

  }

  class ImageAdapter extends PagerAdapter {
    @Override public boolean isViewFromObject(View view, Object object) {
      // Each page's key object is the ImageView returned by instantiateItem, so identity
      // comparison is enough.
      return view == object;
    }

    @Override public int getCount() {
      return null != mImageList ? mImageList.size() : 0;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      // Removing the view keeps the container from holding pages the pager has dropped.
      container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      ImageView imgView = new ImageView(WhereLargePicActivity.this);
      imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imgView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });

      // If decoding runs out of memory, the memory cache is cleared and the page is still added,
      // left without a loaded image.
      try {
        getImageLoader().displayImage(mImageList.get(position), imgView, options);
      } catch (OutOfMemoryError e) {
        getImageLoader().clearMemoryCache();
      }

      container.addView(imgView);
      return imgView;
    }
  }

 }
