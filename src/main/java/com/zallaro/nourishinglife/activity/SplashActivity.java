/*
 * Shows a three-page guide on first run and a launcher screen otherwise, then opens MainActivity
 * after a 3-second wait. The "first_start" preference chooses the layout and is set on first run,
 * so the guide appears only once. The guide ends through the start image on its last page, a
 * further swipe on that page, or Back. Each of these calls launcherStart, whose flag lets only the
 * first call start the timer.
 */
package com.zallaro.nourishinglife.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
	public static final String SPLASH_SCREEN_PATH=SystemService.getSDCardRootPath()+"/zjcs/splash/splash.png";
	/**
	 * Passed to MainActivity as its extras; nothing is added to it here.
	 */
	private Bundle bundle=new Bundle();
	private List<View> mPageViews=new ArrayList<View>();
	
	/**
	 * Indicator dots, one per guide page, filled from the first three children of
	 * page_indicator_group.
	 */
	private ImageView[] mImageViews=new ImageView[3];
	private ViewPager mViewPager;
	private ViewGroup mGroup;
	private ImageView mImgStart;
	
	/**
	 * Armed by the first scroll callback on the last page; a second callback there starts the
	 * launcher.
	 */
	private boolean mGoToFlag=false;
	private boolean mLauncherStarted=false;
	private int mLayoutId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isStart=SharePreferenceUtil.getBoolean(this, "first_start");
		if(!isStart){
			SharePreferenceUtil.setValue(this, "first_start", true);
			mLayoutId=R.layout.fragment_guide;
		}else{
			mLayoutId=R.layout.fragment_launcher;
		}
		setContentView(mLayoutId);
		if(mLayoutId==R.layout.fragment_guide){
			LayoutInflater inflater=LayoutInflater.from(this);
			View oneView=inflater.inflate(R.layout.fragment_guide_one, null);
			View twoView=inflater.inflate(R.layout.fragment_guide_two, null);
			View threeView=inflater.inflate(R.layout.fragment_guide_three, null);
			
			mPageViews.add(oneView);
			mPageViews.add(twoView);
			mPageViews.add(threeView);
			mViewPager=(ViewPager)findViewById(R.id.guide_pages);
			mViewPager.setAdapter(new GuidePageAdapter());
			mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
			
			//引导 底部圆点切换
			mGroup=(ViewGroup)findViewById(R.id.page_indicator_group);
			for(int i=0;i<mImageViews.length;i++){
				mImageViews[i]=(ImageView)mGroup.getChildAt(i);
			}
			
//			创建引导页   开始进入系统
			threeView=mPageViews.get(mImageViews.length-1);
			mImgStart=(ImageView)threeView.findViewById(R.id.img_start);
			mImgStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launcherStart();
				}
			});
			
		}else if(mLayoutId==R.layout.fragment_launcher){
			launcherStart();
		}
		
		MobclickAgent.updateOnlineConfig(this);
	}
	
	/**
	 * Replaces the content with the launcher layout. It shows the splash image through
	 * showSplashScreen or, when that returns false, the default background. A background thread
	 * then waits 3000 ms before opening MainActivity and finishing. The mLauncherStarted guard
	 * keeps repeated calls from starting several timers.
	 */
	private void launcherStart(){
		if(mLauncherStarted){
			return;
		}
		mLauncherStarted=true;
		LayoutInflater mInflater=LayoutInflater.from(this);
		View launcherView=mInflater.inflate(R.layout.fragment_launcher, null);
		ImageView mImgLauncher=(ImageView)launcherView.findViewById(R.id.img_launcher);
		setContentView(launcherView);
		boolean b=showSplashScreen(mImgLauncher, null, false);
		if(!b){
			showLauncherBackground(mImgLauncher);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ActivityManager.forwardActivity(SplashActivity.this, MainActivity.class, bundle);
				finish();
			}
		}).start();
	}
	

	/**
	 * Back skips the rest of the guide and starts the launcher instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		launcherStart();//启动主页
	}

	@Override
	public void onClick(View v) {
	}
	
	private class GuidePageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position,Object object) {
			((ViewPager)container).removeView(mPageViews.get(position));
		}

		/**
		 * Pages are the three prebuilt views, added to or removed from the pager as they come into
		 * or leave range. Each view is itself the key that isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mPageViews.get(position));
			return mPageViews.get(position);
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
		
		@Override
		public void finishUpdate(View container) {
		}
	}
	
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int position) {
			
		}

		/**
		 * On page 2, the last one, the first callback only arms mGoToFlag and returns. The next
		 * callback there clears it and starts the launcher. Any scroll on another page disarms it.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			if(position==2){
				if(!mGoToFlag){
					mGoToFlag=true;
					return;
				}
			}else{
				mGoToFlag=false;
			}
			
			if(mGoToFlag){
				mGoToFlag=false;
				launcherStart();
			}
		}

		/**
		 * Marks the selected page's dot and resets every other dot.
		 */
		@Override
		public void onPageSelected(int position) {
			for(int i=0;i<mImageViews.length;i++){
				mImageViews[position].setImageResource(R.drawable.guide_sel);
				if(position!=i){
					mImageViews[i].setImageResource(R.drawable.guide_nor);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.setSessionContinueMillis(30000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
