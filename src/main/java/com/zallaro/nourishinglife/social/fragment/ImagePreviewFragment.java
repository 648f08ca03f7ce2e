/*
 * Shows a swipeable full-screen preview of image paths passed in fragment arguments, with a page
 * counter and one action button whose meaning depends on the mode. onCreate reads the mode, the
 * starting index, the paths and the thumbnail views; initView wires the buttons and calls
 * notifyDataSetChanged, which inflates one page per path into pageViews and installs a fresh
 * adapter. In mode 1 the button deletes the current path and rebuilds every page; in mode 0 it
 * downloads the current image and writes it under external storage. The shared index field holds
 * the selected page: the page-change listener writes it and the button reads it.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.util.FileUtil;
import com.zallaro.nourishinglife.common.view.AgainstSlidingViewPager;
import com.zallaro.nourishinglife.common.view.NetProgressBar;
import com.zallaro.nourishinglife.common.view.PreImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
@SuppressLint("NewApi") 
public class ImagePreviewFragment extends BaseFragment {
	private ImageView imgBack;
	private ImageView imgOp;
	private TextView txtNum;
	private AgainstSlidingViewPager viewPager;
	/**
	 * Only 0 and 1 trigger a button action; in initView any value other than 1 gets the download
	 * icon.
	 */
	private Integer imageFrom;//0:外部浏览图片 1:发表状态页面查看图片
	
	private int index;//当前所选中的图片索引
	/**
	 * Page i shows picPaths[i], and the adapter reads this list directly, so it must be cleared
	 * before a rebuild or the old pages would stay in front of the new ones.
	 */
	private List<View> pageViews = new ArrayList<View>();//图片item集合
	private List<String> picPaths = new ArrayList<String>();//图片路径集合
	/**
	 * Thumbnails indexed like picPaths; a thumbnail's drawable is shown as a placeholder while the
	 * full image for the same position loads.
	 */
	private List<PreImageView> images = new ArrayList<PreImageView>();//缩略图对象集合
	
	/**
	 * Images are cached in memory and on disk; RGB_565 stores 2 bytes per pixel instead of 4 for
	 * ARGB_8888, halving bitmap memory.
	 */
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(null).showImageOnFail(null)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();

	@Override
	protected int getViewId() {
		return R.layout.fragment_image_preview;
	}
	
	@Override
	protected void initView(View parsentView) {
		imgBack =(ImageView) parsentView.findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backFragment();
			}
		});
		txtNum =(TextView) parsentView.findViewById(R.id.txt_num);

		imgOp = (ImageView) parsentView.findViewById(R.id.img_op);
		imgOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imageFrom!=null){
					// Removes the current path and rebuilds all pages. For example, with 3 images
					// and index 2, 2 pages remain and notifyDataSetChanged clamps index to 1; if
					// no path is left, it closes the fragment.
					if(imageFrom == 1){//删除当前
						MobclickAgent.onEvent(getOwnerActivity(), "Cirle_PostImageList_deleteNumber");
						if(picPaths!=null&&picPaths.size()>0){
							int imgSize = picPaths.size();
							if(index>=0&&index<imgSize){
								picPaths.remove(index);
								pageViews.clear();//清空现有所有页面
								notifyDataSetChanged(picPaths, imageFrom);
							}
						}
					}else if(imageFrom == 0){//保存当前
						MobclickAgent.onEvent(getOwnerActivity(), "Cirle_ShowImageList_StorageNumber");
						if(index>=0&&index<picPaths.size()){
							final String url = picPaths.get(index);
							if(!TextUtils.isEmpty(url)){
								// For a url ending in ".../abc", name becomes "/abc.jpg"; the
								// leading slash is kept so that dir+name forms a file path.
								int startIndex = url.lastIndexOf("/");
								final int length = url.length();
								if(startIndex>=0&&startIndex<length){
									final String name = url.substring(startIndex, length)+".jpg";
									final String dir = Environment.getExternalStorageDirectory()+"/zjcs/imgs";
									final FileUtil fu = new FileUtil();
									// If the target file already exists, nothing is downloaded and
									// the user is only told the folder.
									if(!fu.isFileExist(dir+name)){
										if(mOwnerActivity!=null){
											final NetProgressBar progress = new NetProgressBar(mOwnerActivity);
											// The image is loaded without a target view; the
											// progress dialog opens on start and is dismissed in
											// each of the three ending callbacks.
											mOwnerActivity.getImageLoader().loadImage(url, new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(String arg0, View arg1) {
													if(!progress.isShowing()){
														progress.show();
													}
												}
												@Override
												public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
													if(progress.isShowing()){
														progress.dismiss();
													}
													tipShort("图片下载失败");
												}
												@Override
												public void onLoadingComplete(String arg0, View arg1, Bitmap b) {
													if(progress.isShowing()){
														progress.dismiss();
													}
													// The bitmap is encoded as PNG (the quality argument
													// has no effect for PNG), written to dir/name, then
													// passed to scannerFile before the success toast.
													ByteArrayOutputStream baos = new ByteArrayOutputStream();
													b.compress(Bitmap.CompressFormat.PNG, 100, baos);
													fu.writeFile(baos.toByteArray(), dir, name);
													scannerFile(new File(dir+name));
													tipShort("保存成功");
												}
												@Override
												public void onLoadingCancelled(String arg0, View arg1) {
													if(progress.isShowing()){
														progress.dismiss();
													}
												}
											});
										}
									}else{
										tipShort("图片已保存至"+dir);
									}
								}
							}
						}
					}
				}
			}
		});
		viewPager = (AgainstSlidingViewPager) parsentView.findViewById(R.id.image_preview_pages);
		// Scrolling between pages is allowed unless the caller passes false.
		boolean isCanScroll = mFragmentArguments.getBoolean("iscanscroll", true);
		viewPager.setCanScroll(isCanScroll);
		
		// With no paths, no pages are built and the pager stays empty; the fragment is not closed
		// here.
		if(picPaths!=null&&picPaths.size()>0){
			notifyDataSetChanged(picPaths, imageFrom);
		}
		
		// notifyDataSetChanged has already selected index; this repeats it only when index is
		// within the built pages.
		if(pageViews!=null&&index>=0&&index<pageViews.size()){
			viewPager.setCurrentItem(index);
		}
		if(imageFrom == 1){//可以删除
			imgOp.setImageResource(R.drawable.img_delete);
		}else{//可以保存
			imgOp.setImageResource(R.drawable.img_down);
		}
	}
	
	/**
	 * @description 数据源发生变化
	 * @param imgPahs 图片原数据源
	 */
	private void notifyDataSetChanged(List<String> imgPahs,Integer imageFrom){
		if(imgPahs!=null&&imgPahs.size()>0){
			int size = imgPahs.size();
			for (int i = 0; i < size; i++) {
				String picPath = imgPahs.get(i);
				// Thumbnail at the same position as the path; it may be null, in which case no
				// placeholder is shown.
				final PreImageView image =images.get(i);//对应位置上的缩略图
				View view = mInflater.inflate(R.layout.fragment_image_preview_item, null);
				final ImageView imgPreview = (ImageView) view.findViewById(R.id.img_preview);
				final ImageView imgTemp = (ImageView)view.findViewById(R.id.img_temp);
				imgPreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backFragment();
					}
				});
				if(!TextUtils.isEmpty(picPath)&&imageFrom!=null){//资源根据路径在sdcard或其他
					if(imageFrom == 1){//发表列表或编辑状态
						imgOp.setImageResource(R.drawable.img_delete);
						//发表列表进入浏览
						displayNativeImage(picPath, imgPreview, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								// The temp view shows the thumbnail while loading and is hidden on
								// completion; after a failure or cancel it stays visible.
								if(image!=null){
									if(imgTemp.getVisibility()==View.GONE){
										imgTemp.setVisibility(View.VISIBLE);
									}
									imgTemp.setImageDrawable(image.getDrawable());
								}
							}
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}
							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								if(imgTemp.getVisibility()==View.VISIBLE){
									imgTemp.setVisibility(View.GONE);
								}
							}
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
					}else{
						//外部查看图片
						imgOp.setImageResource(R.drawable.img_down);
						getImageLoader().displayImage(picPath, imgPreview, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								if(image!=null){
									if(imgTemp.getVisibility()==View.GONE){
										imgTemp.setVisibility(View.VISIBLE);
									}
									imgTemp.setImageDrawable(image.getDrawable());
								}
							}
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}
							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								if(imgTemp.getVisibility()==View.VISIBLE){
									imgTemp.setVisibility(View.GONE);
								}
							}
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
					}
				}
				if(pageViews!=null){
					pageViews.add(view);
				}
			}
			// A new adapter is installed rather than notifying the old one, because the inherited
			// getItemPosition reports every page as unchanged. The listener is attached before
			// setCurrentItem so the selection is reported.
			viewPager.setAdapter(new ImagePreviewPageAdapter());
			viewPager.setOnPageChangeListener(new ImagePreviewPageChangeListener());
			// Keeps index valid after a deletion: for example, index 3 with 3 pages becomes 2.
			if(index>=pageViews.size()) index = pageViews.size()-1;
			viewPager.setCurrentItem(index);
			// Right after setAdapter the pager is already on page 0, so selecting page 0 fires no
			// onPageSelected and the counter must be set here; any other index gets its text from
			// the listener.
			if(index==0)
				txtNum.setText((index+1)+"/"+pageViews.size());
		}else{
			backFragment();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mFragmentArguments!=null){
			// getInt yields 0 for a missing key, so without arguments the mode is save and the
			// start page is the first.
			imageFrom = mFragmentArguments.getInt("com.image.from");
			index= mFragmentArguments.getInt("com.page.selected.index");
			// These replace the empty default lists; getStringArrayList returns null for a missing
			// key, which the null checks on picPaths allow for.
			picPaths = mFragmentArguments.getStringArrayList("com.pictures.path");
			images = mFragmentArguments.getParcelableArrayList("com.topic.images");
		}
	}
	
	/**
	 * Serves the prebuilt views from pageViews: instantiateItem adds the view and returns the same
	 * view as its key, so isViewFromObject can compare by identity. destroyItem checks bounds
	 * because pageViews may have been cleared and rebuilt since the page was added.
	 */
	private class ImagePreviewPageAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			if(position>=0&&position<pageViews.size()){
				((ViewPager) container).removeView(pageViews.get(position));
			}
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}

	}
	
	private class ImagePreviewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int pageIndex, float arg1, int arg2) {
		}
		/**
		 * Keeps the counter and the shared index in step with the visible page, so the delete and
		 * save button acts on the page the user sees.
		 */
		@Override
		public void onPageSelected(int pageIndex) {
			txtNum.setText((pageIndex+1)+"/"+pageViews.size());
			index = pageIndex;
			if(picPaths!=null&&!picPaths.isEmpty()){
				if(pageIndex>=0&&pageIndex<picPaths.size()){
				}
			}
		}
	}
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page view and the timed analytics event that onResume begins, so each resume
		// and pause pair forms one session.
		MobclickAgent.onPageEnd("ImagePreviewFragment");
		MobclickAgent.onEventEnd(getOwnerActivity(), "Cirle_ShowImageList");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ImagePreviewFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), "Cirle_ShowImageList");
	}
}
