/*
 * Base activity that runs the app's bottom tab host and the fragments stacked above its five
 * first-level tabs, the tabs being listed in order in FRAGMENT_ARRAY. Forward methods add a
 * fragment into R.id.realtabcontent, tell the old top fragment through onFragmentForwardStack, and
 * hide the tabs for deeper levels. Back methods pop the back stack, tell the newly exposed
 * fragment through onFragmentBackStack, and can pass a Bundle under "back_bundle"; backToMain
 * clears to a first-level tab, selects it and shows the tab host again. onCreate and onDestroy
 * register and unregister each activity with ActivityManager. It also builds a user-agent string,
 * rotates photos by their EXIF orientation and re-encodes them, turns deep-link intents into a
 * Bundle, opens a share sheet and decides whether the cached splash advert is shown.
 */
package com.zallaro.nourishinglife.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.common.share.OnekeyShare;
import com.zallaro.nourishinglife.common.share.ShareContentCustomizeCallback;
import com.zallaro.nourishinglife.common.upload.ImageUploader;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.model.SplashScreenModel;
import com.zallaro.nourishinglife.personal.fragment.PersonCenterFragment;
import com.zallaro.nourishinglife.service.ConfigurationService;
import com.zallaro.nourishinglife.social.fragment.CircleFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsListFragment;
import com.zallaro.nourishinglife.where.fragment.WhereListFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends WrapperActivity {

	/**
	 * Public key constants for sharing and the token; no method of this class reads them.
	 */
	public static final String SHARE_CODE = "com.share.code";
	public static final String SHARE_ACTION = "com.share.action";
	public static final String SHARE_ID = "com.share.id";
	public static final String TOKEN = "runlife.token";
	
	private static final String UAAPPNAME = "RUNLIFE_";

	/**
	 * Device model and OS release joined with no separator, computed once when the class loads; it
	 * forms the last segment of getUA().
	 */
	private static final String UADRIVENAME = Build.MODEL + Build.VERSION.RELEASE;

	/**
	 * Fragment队列 - 用于定义主导航的顺序和指定fragment(这里按照标签顺序)
	 */
	public static final Class<?>[] FRAGMENT_ARRAY = {

		TicketsListFragment.class, 	//电影票预订
		WhereListFragment.class, 	//跑哪儿
		MainFragment.class, 		//首页
		CircleFragment.class, 		//生活圈
		PersonCenterFragment.class 	//个人中心
	};
	
	/**
	 * Builds "RUNLIFE_/<version>&<width>&<height>&<model><release>" from the current display
	 * metrics. For example, version 1.2 on a 1080x1920 screen gives "RUNLIFE_/1.2&1080&1920&"
	 * followed by UADRIVENAME. It returns an empty string when the application instance or the
	 * WindowManager is null.
	 */
	public static final String getUA(){
		Application app = NourishingLifeApplication.getInstance();
		
		if (app != null) {
			
	        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
	        if (wm != null) {
	        	DisplayMetrics dm = new DisplayMetrics();
	            wm.getDefaultDisplay().getMetrics(dm);
	            int width = dm.widthPixels;
	            int height = dm.heightPixels;
	            
	            String version = getVersionName();
	            StringBuilder sb = new StringBuilder();
	            sb.append(UAAPPNAME).append('/').append(version).append('&').append(width).append('&').append(height).append('&').append(UADRIVENAME);
	            return sb.toString();
	        }
		}
		
		return "";
	}
	
	/**
	 * 底部大Tab
	 */
	public static FragmentTabHost mTabHost;
	
	/**
	 * 后台运行标记
	 */
	public static boolean mIsBackgroundRunning = false;
	
	/**
	 * mTabHost is static, so one tab host is shared by every activity instance. It is assigned
	 * outside these methods, which is why each tab helper here checks it for null first.
	 */
	public static FragmentTabHost getTabHost(){
		return mTabHost; 
	}
	
	/**
	 * 隐藏TAB
	 */
	public static void hiddenTabHost() {
		
		// Only a visible host is switched to GONE, so calling this again is harmless. It is never
		// set to INVISIBLE here, and showTabHost restores only from GONE.
		if (mTabHost != null && mTabHost.getVisibility() == View.VISIBLE) {

			mTabHost.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示TAB
	 * @return
	 */
	public static boolean isShowingTabHost() {

		return (mTabHost != null && mTabHost.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * 显示TAB
	 */
	public static void showTabHost() {

		if (mTabHost != null && mTabHost.getVisibility() == View.GONE) {

			mTabHost.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 图片处理
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	
	/**
	 * Both helpers are process-wide singletons fetched once per activity instance; compressImage
	 * loads its images through mImageLoader.
	 */
	private ImageUploader mImageUploader = ImageUploader.getInstance();
	
	/**
	 * tab栈缓存tip
	 */
	protected ImageView mImgTabTip;
	
	public Intent mIntent;

	/**
	 * The argument is ignored: `this` is always the activity that gets pushed onto
	 * ActivityManager's stack.
	 */
	protected void addActivity(Activity act) {
		ActivityManager.pushStack(this);
	}

	protected void backActivity(Class<? extends BaseActivity> cls) {

		ActivityManager.backToActivity(cls);
	}
	/**
	 * 后退一个fragment
	 */
	public void backFragment() {

		// Pops a single level, and only when the top non-null fragment is not a first-level tab. A
		// first-level tab is never popped, so pressing back on a tab root does nothing here.
		FragmentManager mgr = getSupportFragmentManager();
		List<Fragment> fs = mgr.getFragments();
		
		if (fs != null && !fs.isEmpty()) {
			
			BaseFragment fragment = getLastFragmentFromStack();
			
			if (fragment != null && !isFirstNavigation(fragment)) { //不是第一次fragment

				// popBackStackImmediate runs the pop synchronously. That lets the next
				// getLastFragmentFromStack see the fragment that is now on top, not the one just
				// removed.
				mgr.popBackStackImmediate(); // 将当前fragment从堆栈中取出销毁
				
				fragment = getLastFragmentFromStack();
				
				// 新的栈顶fragment执行后退回调
				if (fragment != null) {
					
					fragment.onFragmentBackStack();
				}
			}
		}
	}
	
	/**
	 * 后退到某个页面
	 *
	 */
	public void backFragment(int position) {

		FragmentManager mgr = getSupportFragmentManager();
		List<Fragment> fs = mgr.getFragments();
		
		// Position indexes the manager's fragment list, not the back stack, and out-of-range
		// positions are ignored. The loop below also stops once the back stack is empty, so it
		// cannot spin when the target is never on top.
		if (fs != null && !fs.isEmpty() && (position >= 0 && position < fs.size())) { //不是第一次fragment
			
			// Back stack entries are popped one at a time until the fragment at this list position
			// is on top. That pops every entry above it but keeps that entry.
			Fragment target = fs.get(position);
			while (target != null && mgr.getBackStackEntryCount() > 0 && getLastFragmentFromStack() != target) {
				mgr.popBackStackImmediate();
			}
		}
	}
	
	/**
	 * 向上一个Fragment传递消息
	 * @param bundle
	 */
	public void backFragment(Bundle bundle) {
		
		// Like backFragment(), but a Bundle goes to the fragment that ends up in front. From a
		// deeper level it pops once and stores the Bundle in the revealed fragment's
		// mFragmentArguments. From a tab root nothing is popped; it finds the fragment for the
		// current tab and calls its back callback.
		FragmentManager mgr = getSupportFragmentManager();
		List<Fragment> fs = mgr.getFragments();
		
		if (fs != null && !fs.isEmpty()) {
			
			BaseFragment fragment = getLastFragmentFromStack();
			
			
			if (fragment != null) {
				
				Fragment f = null;
				
				if (!isFirstNavigation(fragment)) { //不是第一次fragment

					mgr.popBackStackImmediate(); // 将当前fragment从堆栈中取出销毁
					
					fragment = getLastFragmentFromStack();
					if (fragment != null) {
						
						Bundle argumentsBundle = fragment.mFragmentArguments;
						if (bundle != null && argumentsBundle != null) {
							
							// The Bundle is attached only when both it and the target's argument
							// bundle exist, so a fragment that has no arguments never receives the
							// message.
							argumentsBundle.putBundle("back_bundle", bundle);
						}
					}
					
					f = fragment;
				} else {
					
					// Tab indexes follow FRAGMENT_ARRAY: 0 tickets, 1 where, 2 main, 3 circle, 4
					// personal centre. getTabHost() is not null-checked on this path.
					int index = getTabHost().getCurrentTab();
					
					int len = fs.size();
					
					// Any `break search` leaves the block with f still holding the matching tab
					// fragment, which skips the fallback assignment at the end. For example, with
					// current tab 2 the first MainFragment in the list is used. When nothing
					// matches, or index >= len, f falls back to the top fragment.
					search: {
						
						if (index < len) {
							
							for (int i = 0; i < len; i++) {
								
								f = fs.get(i);
								
								if (f != null) {
									
									if (index == 0) {
										
										if (f instanceof TicketsListFragment) {
											
											break search;
										}
									} else if (index == 1) {

										if (f instanceof WhereListFragment) {
											
											break search;
										}
									} else if (index == 2) {

										if (f instanceof MainFragment) {
											
											break search;
										}
									} else if (index == 3) {

										if (f instanceof CircleFragment) {
											
											break search;
										}
									} else if (index == 4) {

										if (f instanceof PersonCenterFragment) {
											
											break search;
										}
									}
								}
							}
						}
						
						// 未找到当前tab对应的fragment时回调栈顶fragment
						f = fragment;
					}
				}
				
				((BaseFragment) f).onFragmentBackStack();
			}
		}
	}
	
	/**
	 * 通过fragment参数类后退
	 * @param cls
	 */
	public void backFragment(Class<?> cls) {
		
		// A first-level class goes through backToMain, which clears the stack and selects that
		// tab. Any other class makes the loop walk down from the top of the list, removing and
		// popping each non-matching fragment until the first instance of cls, whose back callback
		// then runs.
		if (cls != null) {
			
			if (isFirstNavigation(cls)) {
				
				backToMain(cls);
			} else {
				
				FragmentManager mgr = getSupportFragmentManager();
				List<Fragment> fs = mgr.getFragments();
				
				if (fs != null && !fs.isEmpty()) {
					
					int len = fs.size();
					String clsName = cls.getName();
					
					for (int i = len-1; i >= 0; i--) {
						
						BaseFragment fragment = (BaseFragment) fs.get(i);
						
						if (fragment != null) {
							
							String tempClsName = fragment.getClass().getName();
							
							if (!TextUtils.isEmpty(clsName) && !TextUtils.isEmpty(tempClsName)) {
								
								if (clsName.equals(tempClsName)) { // fragment
									
									fragment.onFragmentBackStack();
									
									break;
								} else {
									
									// The explicit remove is committed asynchronously, and the pop
									// that follows runs at once. Both are needed because a
									// fragment added without addToBackStack has no entry to pop.
									mgr.beginTransaction().remove(fragment).commit();
									mgr.popBackStackImmediate();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 通过fragment参数类对象后退
	 * @param cls
	 */
	public void backFragment(Class<?> cls, Bundle bundle) {
		
		// Same walk as backFragment(Class), but when the target fragment is reached it stores the
		// Bundle under "back_bundle" before the callback.
		if (cls != null) {
			
			if (isFirstNavigation(cls)) {

				backToMain(cls, bundle);
			} else {
				
				FragmentManager mgr = getSupportFragmentManager();
				List<Fragment> fs = mgr.getFragments();
				
				if (cls != null && fs != null && !fs.isEmpty()) {
					
					int len = fs.size();
					String clsName = cls.getName();
					
					for (int i = len-1; i >= 0; i--) {
						
						BaseFragment fragment = (BaseFragment) fs.get(i);
						
						if (fragment != null) {
							
							String tempClsName = fragment.getClass().getName();
							
							if (!TextUtils.isEmpty(clsName) && !TextUtils.isEmpty(tempClsName)) {
								
								if (clsName.equals(tempClsName)) { // fragment
									
									Bundle argumentsBundle = fragment.mFragmentArguments;
									if (bundle != null && argumentsBundle != null) {
										
										argumentsBundle.putBundle("back_bundle", bundle);
									}
									
									fragment.onFragmentBackStack();
									
									break;
								} else {
									
									mgr.beginTransaction().remove(fragment).commit();
									mgr.popBackStackImmediate();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 后退到首页
	 */
	public void backToMain() {
		
		
		// Index 2 is MainFragment in FRAGMENT_ARRAY, the home tab.
		backToMain(2);
	}
	
	/**
	 * 根据tab的顺序后退到首页
	 * @param tabIndex
	 */
	public void backToMain(int tabIndex) {
		
		// Only 0-4 are accepted; any other index does nothing at all, not even showing the tabs.
		if (tabIndex >= 0 && tabIndex < 5) {
			
			FragmentManager mgr = getSupportFragmentManager();
			List<Fragment> fs = mgr.getFragments();
			
			if (fs != null && !fs.isEmpty()) {
				
				int len = fs.size();
				String clsName = FRAGMENT_ARRAY[tabIndex].getName();
				
				for (int i = len-1; i >= 0; i--) {
					
					BaseFragment fragment = (BaseFragment) fs.get(i);
					
					if (fragment != null) {
						
						if (!isFirstNavigation(fragment)) { // 如果不是第一次fragment
							
							// A null name with POP_BACK_STACK_INCLUSIVE schedules a pop of every
							// back stack entry. Unlike the Immediate variant it is asynchronous,
							// so the loop keeps scanning the same list and may queue this pop more
							// than once before it reaches the tab's root fragment.
							mgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // 清空回退栈
						} else {
							
							String tempClsName = fragment.getClass().getName();
							
							// The first-level fragment must be exactly the tab's class, compared
							// by name; other tab roots further down are skipped.
							if (clsName.equals(tempClsName)) {
								
								fragment.onFragmentBackStack();
								
								break;
							}
						}
					}
				}
			}
			
			// The tab is selected and the host made visible even when no fragment list exists yet.
			setCurrentTab(tabIndex);
			
			showTabHost();
		}
	}
	/**
	 * 根据tab的顺序后退到首页并传递消息
	 */
	public void backToMain(int index,Bundle bundle) {
		// Same as backToMain(int), but "back_bundle" is written into the tab root's arguments
		// whenever those arguments exist, including when bundle itself is null.
		if (index >= 0 && index < 5) {
			FragmentManager mgr = getSupportFragmentManager();
			List<Fragment> fs = mgr.getFragments();
			
			if (fs != null && !fs.isEmpty()) {
				
				int len = fs.size();
				String clsName = FRAGMENT_ARRAY[index].getName();
				
				for (int i = len-1; i >= 0; i--) {
					
					BaseFragment fragment = (BaseFragment) fs.get(i);
					
					if (fragment != null) {
						
						if (!isFirstNavigation(fragment)) { // 如果不是第一次fragment
							
							mgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // 清空回退栈
						} else {
							
							String tempClsName = fragment.getClass().getName();
							
							if (clsName.equals(tempClsName)) {
								Bundle argumentsBundle = fragment.mFragmentArguments;
								if (argumentsBundle!=null) {
									argumentsBundle.putBundle("back_bundle", bundle);
								}
								fragment.onFragmentBackStack();
								
								break;
							}
						}
					}
				}
			}
			
			setCurrentTab(index);
			
			showTabHost();
		}
	}
	/**
	 * 传递消息返回到首页
	 */
	public void backToMain(Bundle bundle){
		backToMain(2, bundle);
	}
	/**
	 * 通过fragment的参数类对象后退到首页
	 * @param cls
	 */
	public void backToMain(Class<?> cls) {
		
		if (cls != null) {
			
			String clsName = cls.getName();
			
			// Maps a class to its tab index by exact name match. A class not found in
			// FRAGMENT_ARRAY leads to no navigation.
			for (int i = 0; i < 5; i++) {
				
				if (clsName.equals(FRAGMENT_ARRAY[i].getName())) {
					
					backToMain(i);
				
					break;
				}
			}
		}
	}
	
	/**
	 * 通过fragment的参数类对象后退到首页并传递消息
	 * @param cls
	 */
	public void backToMain(Class<?> cls, Bundle bundle) {
		
		if (cls != null) {
			
			String clsName = cls.getName();
			
			for (int i = 0; i < 5; i++) {
				
				if (clsName.equals(FRAGMENT_ARRAY[i].getName())) {
					
					backToMain(i, bundle);
				
					break;
				}
			}
		}
	}
	
	/**
	 * ACTION_CALL starts the call directly, not through the dialler screen, so the app needs the
	 * CALL_PHONE permission.
	 */
	protected void call(String phone) {
		Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + phone));
		startActivity(intent);
	}
	/**
	 * 压缩图片
	 */
	public byte[] compressImage(String filePath) {
		try {
			byte[] result = null;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Bitmap photoBitmap = getImageLoader().loadImageSync("file://" + filePath,new ImageSize(400, 400));//并根据参数大小压缩加载图片
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			Bitmap cutBitmap = null;
			if (photoBitmap != null) {
				Matrix matrix = new Matrix();
				int degree = readPictureDegree(filePath);
				// The rotation pivots on the centre. createBitmap with that matrix and filtering
				// gives a new bitmap whose width and height swap for 90 or 270 degrees, for
				// example 300x400 turning into 400x300.
				matrix.setRotate(degree, photoBitmap.getWidth() / 2f,photoBitmap.getHeight() / 2f);
				cutBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,photoBitmap.getWidth(), photoBitmap.getHeight(), matrix,true);
			}
			if (cutBitmap != null) {
				output = new ByteArrayOutputStream();
				cutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				result = output.toByteArray();
				if (!cutBitmap.isRecycled()) {
					// 回收
					cutBitmap.recycle();
					System.gc();
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 压缩图片
	 */
	public byte[] compressImage(String path, DisplayImageOptions options) {
		try {
			byte[] result = null;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			
			Bitmap photoBitmap = getImageLoader().loadImageSync("file://" + path,options);//并根据参数大小压缩加载图片
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			
			Bitmap cutBitmap = null;
			
			if (photoBitmap != null) {
				
				Matrix matrix = new Matrix();
				int degree = readPictureDegree(path);
				
				matrix.setRotate(degree, photoBitmap.getWidth() / 2f, photoBitmap.getHeight() / 2f);
				
				cutBitmap = Bitmap.createBitmap(photoBitmap,0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix,true);
			}
			
			if (cutBitmap != null) {
				
				output = new ByteArrayOutputStream();
				cutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				result = output.toByteArray();
				
				if (!cutBitmap.isRecycled()) {
					
					// 回收
					cutBitmap.recycle();
					System.gc();
				}
			}
			
			return result;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Finishes every activity ActivityManager tracks, then kills this process, so no later
	 * lifecycle code runs.
	 */
	public void exitSystem() {

		ActivityManager.finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void forwardActivity(Context context,
			Class<? extends Activity> cls) {
		ActivityManager.forwardActivity(context, cls);
	}
	
	/**
	 * 向上一级前进
	 * @param fragment
	 */
	public void forwardFragment(BaseFragment fragment) {
		
		// Forwards always go on the back stack, so backFragment() can undo them.
		forwardFragment(fragment, true);
	}
	
	public void forwardFragment(BaseFragment fragment, Bundle bundle) {
		
		forwardFragment(fragment,true,bundle);
		
	}

	/**
	 * 向上一级前进
	 * @param fragment
	 */
	public void forwardFragment(BaseFragment fragment, boolean needBackstack) {
		
		// A fragment that is already added is ignored, which stops the same instance being added
		// twice.
		if (fragment != null && !fragment.isAdded()) {
		
			BaseFragment lastFragment = getLastFragmentFromStack();
			if (lastFragment != null) {
				
				// The old top fragment is told before the transaction is built, while it is still
				// the last entry in the list.
				lastFragment.onFragmentForwardStack();
			}
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.realtabcontent, fragment);
			if (needBackstack) {
				
				transaction.addToBackStack(null);
			}
			
			// First-level fragments keep the tab bar visible, and deeper pages hide it. backToMain
			// shows it again.
			if (!isFirstNavigation(fragment)) {
				
				hiddenTabHost();
			}
			
			if (fragment.isHidden()) {
				
				transaction.show(fragment);
			}
			transaction.commit();
		}
	}
	/**
	 * 向上一级前进并传递消息
	 */
	public void forwardFragment(BaseFragment fragment, boolean needBackstack , Bundle foreward_bundle){
		if (fragment != null && !fragment.isAdded()) {
			
			BaseFragment lastFragment = getLastFragmentFromStack();
			if (lastFragment != null) {
				
				lastFragment.onFragmentForwardStack();
			}
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.realtabcontent, fragment);
			if (needBackstack) {
				
				transaction.addToBackStack(null);
			}
			if (foreward_bundle != null) {
				fragment.setArguments(foreward_bundle);
			}
			
			if (!isFirstNavigation(fragment)) {
				
				hiddenTabHost();
			}
			
			if (fragment.isHidden()) {
				
				transaction.show(fragment);
			}
			transaction.commitAllowingStateLoss();
		
		}
	}

	/**
	 * 获得全局变量
	 */
	@Override
	public Object get(String key) {

		// Reads the shared key-value store from getGlobalData(); put() writes to the same store.
		return getGlobalData().get(key);
	}
	
	/**
	 * 获取全部fragments
	 * @return
	 */
	public List<Fragment> getFragment(){
		
		// Returns the manager's list directly; entries may be null.
		return getSupportFragmentManager().getFragments();
	}
	
	/**
	 * 获取fragments数量
	 * @return
	 */
	public int getFragmentCount() {
		
		// Counts only non-null entries, so the result can be smaller than the list size once
		// removeFragment has nulled slots.
		int count = 0;
		
		FragmentManager mgr = getSupportFragmentManager();
		List<Fragment> fs = mgr.getFragments();
		
		if (fs != null && !fs.isEmpty()) {
			
			for (int len = fs.size(), i = len-1; i >= 0; i--) {
				
				if ((BaseFragment) fs.get(i) != null) {
					
					count++;
				}
			}
		}
		
		return count;
	}
	/**
	 * 通过角标获取Fragment
	 * @param location
	 * @return
	 */
	public BaseFragment getFragmentFromStack(int location){
		BaseFragment fragment = null;
		FragmentManager mgr = getSupportFragmentManager();
		List<Fragment> fs = mgr.getFragments();
		if (fs != null && !fs.isEmpty()) {
			int len = fs.size();
			// Accepts indexes from 0 to size-2, so the last list position is never returned and
			// null comes back instead.
			if (location >=0 && location < len-1) {
				fragment = (BaseFragment) fs.get(location);
			}
		}
		return fragment;
	}
	
	/**
	 * 通过fragment参数类获取fragment
	 * @param cls
	 * @return
	 */
	public BaseFragment getFragmentFromStack(Class<? extends BaseFragment> cls) {
		
		BaseFragment fragment = null;
		FragmentManager mgr = getSupportFragmentManager();
		List<Fragment> fs = mgr.getFragments();
		
		if (fs != null && !fs.isEmpty()) {
			
			// This returns the first match from the bottom of the list. When nothing matches, the
			// method returns null.
			for (int len = fs.size(), i = 0; i < len; i++) {
				
				fragment = (BaseFragment) fs.get(i);
				
				if (fragment != null) {
					
					String clsName = fragment.getClass().getName();
					String cls2Name = cls.getName();
					
					if (!TextUtils.isEmpty(clsName) 
							&& !TextUtils.isEmpty(cls2Name)
							&& clsName.equals(cls2Name)) {
						
						return fragment;
					}
				}
			}
		}
		
		return null;
	}
	/**
	 * Handles deep links whose data string starts with the app scheme prefix. Replacing the first
	 * ':' with '?' makes the rest a query string, so "<prefix>:id=7&x=2" parses to the pairs id=7
	 * and x=2. The pairs are packed into a JSON string under JPushInterface.EXTRA_EXTRA, with
	 * "type" set to "1". Other or empty data gives an empty Bundle.
	 */
	public Bundle getFromThirdData(Intent newIntent){
		Bundle bundle = new Bundle();
		String uri = "";
		if (newIntent != null) {
			uri = newIntent.getDataString();
			newIntent.getAction();
		}
		
		if (!TextUtils.isEmpty(uri) && uri.startsWith("com.szzjcs.runlife")) {
			List<NameValuePair> data = URLEncodedUtils.parse(URI.create(uri.replaceFirst(":", "?")), "utf-8");
			if (data != null && !data.isEmpty()) {
				JSONObject json =  new JSONObject();
				for (int len = data.size(), j = 0; j < len; j++) {

					NameValuePair valuePair = data.get(j);

					if (valuePair != null) {

						try {
							json.put(valuePair.getName(), valuePair.getValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Written on every pass, so the value left behind is the JSON that holds all
					// pairs.
					String data1 = json.toString();
					bundle.putString(JPushInterface.EXTRA_EXTRA, data1);
					bundle.putString("type", "1");
				}
			}

		}
		return bundle;
	}

	public ImageLoader getImageLoader() {

		return mImageLoader;
	}

	public ImageUploader getImageUploader() {
		return mImageUploader;
	}

	

	/**
	 * 获取堆栈底部tab Tip图标
	 *
	 * @return ImageView
	 */
	public ImageView getImgTabTip() {

		return mImgTabTip;
	}
	
	/**
	 * 获取Fragment最后一个
	 * @return
	 */
	public BaseFragment getLastFragmentFromStack() {
		
		// Walks from the end and returns the first non-null entry. If every entry is null, the
		// last value assigned is null, so null is returned.
		BaseFragment fragment = null;
		FragmentManager mgr = getSupportFragmentManager();
		List<Fragment> fs = mgr.getFragments();
		
		if (fs != null && !fs.isEmpty()) {
			
			for (int len = fs.size(), i = len-1; i >= 0; i--) {
				
				fragment = (BaseFragment) fs.get(i);
				
				if (fragment != null) {
					
					break;
				}
			}
		}
		
		return fragment;
	}

	/**
	 * 获得token值
	 */
	public String getToken() {

		// The token is the "login_token" entry in global data, the same key onCreate checks.
		return (String) get("login_token");
	}

	/**
	 * 隐藏输入法(软键盘)
	 */
	public void hideInputMethod() {
		// When no view has focus, getCurrentFocus() is null and the resulting exception is
		// swallowed, so the call simply does nothing.
		try {
			
			// 获取InputMethodManager对象
			InputMethodManager imgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// 目前所在view应该是界面中的edittext view和按钮也就是当前所只view
			View currentView = getCurrentFocus();
			// 隐藏
			imgr.hideSoftInputFromWindow(currentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 确定位置
	 * @param fragment
	 * @return
	 */
	public int indexOf(BaseFragment fragment) {
		
		if (fragment != null) {
			
			List<Fragment> fs = getSupportFragmentManager().getFragments();
			if (fs != null && !fs.isEmpty()) {
				
				for (int len = fs.size(), i = 0; i < len; i++) {
					
					Fragment f = fs.get(i);
					
					// Compares by identity, so a different instance of the same class gives -1.
					if (f != null && f == fragment) {
						
						return i;
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * 是否返回到了主导航tab
	 * @return
	 */
	public boolean isBackToMain() {
		
		
		return isFirstNavigation(getLastFragmentFromStack());
	}
	
	/**
	 * 是否第一级fragment
	 * @param fragment
	 * @return
	 */
	public boolean isFirstNavigation(Fragment fragment) {
		
		// Uses instanceof, so subclasses of the five tab fragments also count as first level. The
		// Class overload below compares exact names instead.
		return fragment != null && (
				fragment instanceof TicketsListFragment || 		//电影票预订
				fragment instanceof WhereListFragment || 		//跑哪儿
				fragment instanceof MainFragment || 			//首页
				fragment instanceof CircleFragment || 			//生活圈
				fragment instanceof PersonCenterFragment 		//个人中心
				);
	}
	
	/**
	 * 是否是第一级fragment
	 * @param cls
	 * @return
	 */
	public boolean isFirstNavigation(Class<?> cls) {
		
		boolean result = false;
		if (cls != null) {
			
			String clsName = cls.getName();
			
			// Fixed at 5 to match the length of FRAGMENT_ARRAY.
			for (int i = 0; i < 5; i++) {
				
				if (clsName.equals(FRAGMENT_ARRAY[i].getName())) {
					
					return true;
				}
			}
		}
		
		return result;
	}

	/**
	 * 点击事件监听
	 */
	public abstract void onClick(View view);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers the activity before anything else so ActivityManager's stack is complete.
		// onDestroy removes it again.
		addActivity(this);
		
		mIntent = getIntent();
		
		// When there is no login token yet, the application is asked to start its login setup on
		// every activity creation until a token is stored.
		if (TextUtils.isEmpty((String) NourishingLifeApplication.getInstance().getGlobalData().get("login_token"))) { //token不存在
			
			NourishingLifeApplication.getInstance().initLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ActivityManager.removeStack(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps mIntent in step with the latest intent delivered to a reused activity, for example
		// a new deep link passed on to getFromThirdData.
		mIntent = intent;
	}
	
	/**
	 * 设置全局变量
	 */
	@Override
	public void put(String key, Object value) {

		getGlobalData().put(key, value);
	}

	/**
	 * Turns the EXIF orientation tag into a clockwise angle of 0, 90, 180 or 270. Mirrored
	 * orientations, a missing tag and an IOException all give 0.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 移除Fragment 
	 *
	 * @param index fragment 在集合中的index
	 */
	public void removeFragment(int index) {
		// First-level tab fragments are never removed this way, and an out-of-range index is
		// ignored.
		List<Fragment> fs = getSupportFragmentManager().getFragments();
		if (fs != null && !fs.isEmpty()) {
			if (index >= 0 && index <fs.size()) {
				BaseFragment fragment = (BaseFragment) fs.get(index);
				if (fragment != null && !isFirstNavigation(fragment)) {
					removeFragment(fragment);
				}
			}
		}
	}

	/**
	 * 移除Fragment 
	 *
	 * @param fragment 继承于BaseFragment的fragment
	 */
	public void removeFragment(BaseFragment fragment) {
		// Commits the removal and writes null into that slot of the list returned by
		// getFragments(). The other helpers here skip null slots.
		if (!isFirstNavigation(fragment)) {
			FragmentManager mgr =  getSupportFragmentManager();
			List<Fragment> fs = mgr.getFragments();
			if (fs != null && !fs.isEmpty() && fragment != null) {
				int position = fs.indexOf(fragment);
				if (position != -1) {
					mgr.beginTransaction().remove(fragment).commit();
					fs.set(position, null);
				}
			}
		}
	}
	
	/**
	 * 按照导航顺序指定当前tab
	 * @param index
	 */
	public void setCurrentTab(int index) {
		
		// Only indexes 0-4 are applied; unlike setMainTab, this does not make the tab host
		// visible.
		if (mTabHost != null && index >= 0 && index < 5) {
			
			mTabHost.setCurrentTab(index);
		}
	}
	
	/**
	 * 设置首页并打开
	 */
	public void setMainTab() {
		
		if (mTabHost != null) {
			
			showTabHost();
			
			// Index 2 selects MainFragment, the home tab.
			mTabHost.setCurrentTab(2);
		}
	}
	/**
	 * 设置回首页时所对应的tab
	 * @param index
	 */
	public void setMainTab(int index) {
		
		if (mTabHost != null) {
			
			showTabHost();
			
			if (index >= 0 && index < 5) {
				
				mTabHost.setCurrentTab(index);
			}
		}
	}
	/**
	 * Opens the share sheet with title, link, text and image. An empty image URL is replaced by
	 * the site's default image. The callback appends the link to the text only for the platform
	 * named "SinaWeibo"; every other platform gets the text without it.
	 */
	public void shareInfo(String title,final String content,String imageUrl,final String shareUrl){
        OnekeyShare oks = new OnekeyShare();
        if (oks == null||!oks.isShowing()) {
		oks.setNotification(R.drawable.icon, "润生活");
		oks.setTitle(title);
		oks.setTitleUrl(shareUrl);
		//图片url为空时使用站点默认图片
		imageUrl = imageUrl==null||TextUtils.isEmpty(imageUrl)? "http://static.example/logo.png" : imageUrl;
		
		oks.setImageUrl(imageUrl);
		oks.setUrl(shareUrl);
		oks.setText(content);
		oks.setSilent(false);
	    oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
	    	@Override
	    	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	    		if ("SinaWeibo".equals(platform.getName())) {
	    			paramsToShare.setText(content+shareUrl);
	    		} else {//其他平台分享则不带链接
	    			paramsToShare.setText(content);
	    		}
	    	}
	    });
		// 启动分享GUI
		oks.show(BaseActivity.this);
		
    }
       
    }
	/**
	 * 打开输入法(软键盘)
	 */
	public void showInputMethod(View v) {
		// The flag 0 asks for the keyboard without the implicit or forced modes.
		InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imgr.showSoftInput(v, 0);
	}
	
	/**
	 * 显示launcher背景资源
	 */
	protected void showLauncherBackground(View container) {
		
		container.setBackgroundResource(R.drawable.launcher);
	}
	
	/**
	 * 设置启动页广告
	 *
	 * @param background 背景层
	 * @param content 内容层
	 * @return
	 */
	protected boolean showSplashScreen(ImageView background,View content, boolean getString) {
		
		boolean result = false;
		
		String jsonData = SharePreferenceUtil.getValue(this, String.class, "splash.screen"); //上次记录数据
		
		// The cached jsonData was read before this service call, so this launch uses what an
		// earlier run stored.
		RunLifeFactory.newInstanceService(ConfigurationService.class, this).splashScreen();
		
		if (!TextUtils.isEmpty(jsonData)) {
			JsonUtil<SplashScreenModel> json = new JsonUtil<SplashScreenModel>();
			try {
				// The advert model is the "b" field of the cached JSON. If that field cannot be
				// read, an empty string is parsed instead.
				jsonData = json.getValueByName(jsonData, "b");
			} catch (JSONException e) {
				e.printStackTrace();
				jsonData = "";
			}
			SplashScreenModel model = json.parseJson(jsonData, SplashScreenModel.class);
			if (model != null) {
				put("splash.screen.model", model);
				String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); //当前时间
				
				
				String serviceEndTime = model.getEndTime();
				
				if (TextUtils.isEmpty(serviceEndTime)) {
					
					return false;
				}
				
				// compareDate returning 1 is treated as the end time having passed; 0 and -1 are
				// both treated as still valid.
				int compareResult = new ConfigurationService().compareDate(currentTime, serviceEndTime);
				
				if (compareResult == 1) { //截止时间已过
					
					return false;
				}
				
				byte[] bytes = null;
				
				// The decode options depend on the device check; both read the same file at
				// SplashActivity.SPLASH_SCREEN_PATH.
				if (NourishingLifeApplication.isNote2()) { //note2
					
					bytes = compressImage(SplashActivity.SPLASH_SCREEN_PATH, TopicDetailsFragment.CIRCLE_DETAIL_OPTIONS3);
				} else {
					
					bytes = compressImage(SplashActivity.SPLASH_SCREEN_PATH, TopicDetailsFragment.CIRCLE_DETAIL_OPTIONS2);
				}
				
				if (bytes == null || bytes.length <= 0) { //图片不存在
					
					return false;
				}
				
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				
				if (compareResult == 0 || compareResult == -1) { //截止时间未过
					
					// Show cycle 1 displays the advert on every launch and records nothing. Cycle
					// 2 displays it at most once per calendar day, tracked in
					// "splash.screen.last.time".
					if (model.getShowCycle() == 1 && !getString) { //每次
						
						if (bitmap.isRecycled()) {
							
							if (!bitmap.isRecycled()) {
								// 回收
								bitmap.recycle();
								System.gc();
							}
							return false;
						}
						if (content!=null) {
							if (content.getVisibility()==View.GONE) {
								content.setVisibility(View.VISIBLE);
							}
						}
						background.setBackgroundDrawable(new BitmapDrawable(bitmap));
					} else if (model.getShowCycle() == 2) { //一天一次
						String lastTime = SharePreferenceUtil.getValue(this, String.class, "splash.screen.last.time"); //上次展示时间
						
						if (TextUtils.isEmpty(lastTime)) { //上次展示时间字段不存在(第一次)
							
							if (bitmap.isRecycled()) {
								
								if (!bitmap.isRecycled()) {
									// 回收
									bitmap.recycle();
									System.gc();
								}
								return false;
							}
							if (content!=null) {
								if (content.getVisibility()==View.GONE) {
									content.setVisibility(View.VISIBLE);
								}
							}
							
							background.setBackgroundDrawable(new BitmapDrawable(bitmap));
							
							SharePreferenceUtil.setValue(this, "splash.screen.last.time", currentTime);
						} else {
							
							
							// The day difference is taken on the "yyyy-MM-dd" part only, so two
							// launches on the same day give 0 and the advert is not shown again.
							int days = RunLifeFactory.newInstanceService(ConfigurationService.class).getBetweenDayOfYear(currentTime, lastTime, "yyyy-MM-dd");
							if (days <= 0) { //同一天已显示过则不再显示
								
								if (!bitmap.isRecycled()) {
									// 回收
									bitmap.recycle();
									System.gc();
								}
								return false;
							}
							if (bitmap.isRecycled()) {
								
								if (!bitmap.isRecycled()) {
									// 回收
									bitmap.recycle();
									System.gc();
								}
								return false;
								
							}
							if (content!=null) {
								if (content.getVisibility()==View.GONE) {
									content.setVisibility(View.VISIBLE);
								}
							}
							background.setBackgroundDrawable(new BitmapDrawable(bitmap));
							
							// Stores the full current timestamp; the next launch compares only its
							// date part.
							SharePreferenceUtil.setValue(this, "splash.screen.last.time", currentTime);
						}
					}
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * 长时提示
	 * @param msgID
	 */
	public void tipsLong(final int msgID) {
		
		// The toast is shown against this activity's context; LENGTH_LONG and LENGTH_SHORT are the
		// only difference between these four helpers.
		Toast.makeText(this, msgID, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 长时提示
	 * @param msg
	 */
	public void tipsLong(final CharSequence msg) {
		
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 短提示
	 * @param msgID
	 */
	public void tipsShort(final int msgID) {
		
		// The int overloads take a string resource id, not literal text.
		Toast.makeText(this, msgID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短提示
	 * @param msg
	 */
	public void tipsShort(final CharSequence msg) {
		
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
}
