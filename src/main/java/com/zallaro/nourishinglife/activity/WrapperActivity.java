/*
 * Abstract base activity for the app's screens. Static helpers read device and package details
 * through the application singleton and return an empty string when it is not available. Instance
 * helpers read and write a key-value map owned by the application object, so every activity sees
 * the same entries. It also hides the title bar, forwards the back key on very old platforms, and
 * can shut the app down.
 */
package com.zallaro.nourishinglife.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;

import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.common.service.NourishingLifeService;

import java.util.List;
import java.util.Map;

public abstract class WrapperActivity extends FragmentActivity
{
	public static final int SCREEN_ON = 0;

	public static final int SCREEN_OFF = 1;

	/**
	 * Public and static, so one value is shared by every activity; the code here only sets it to
	 * SCREEN_ON at start.
	 */
	public static int screenState = SCREEN_ON;

	/**
	 * Returns the TelephonyManager device ID, or an empty string when the application instance is
	 * null.
	 */
	public static final String getIMEI()
	{
		final Context context = NourishingLifeApplication.getInstance();
		String strIMEI = "";
		if (context != null)
		{
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}
		return strIMEI;
	}


	public static final int getScreenState()
	{
		return screenState;
	}

	/**
	 * Reads versionName from this package's PackageInfo. It stays an empty string when there is no
	 * application instance or the lookup throws NameNotFoundException, which is only printed.
	 */
	public static final String getVersionName()
	{
		PackageManager packageManager = null;
		PackageInfo packageInfo = null;
		String versionName = "";
		try
		{
			final Context context = NourishingLifeApplication.getInstance();
			if (context != null)
			{
				packageManager = context.getPackageManager();

				packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			}
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return versionName;
	}

	public Object get(String key)
	{
		return getGlobalData().get(key);
	}

	/**
	 * The map belongs to the application object, so get, put and remove all share entries that
	 * outlive this activity and are visible to every activity in the process.
	 */
	public Map<String, Object> getGlobalData()
	{
		return getNourishingLifeApplication().getGlobalData();
	}

	protected NourishingLifeApplication getNourishingLifeApplication()
	{
		return (NourishingLifeApplication) getApplication();
	}

	/**
	 * 判断程序是否在后台
	 */
	public boolean isBackgroundRunning(Context context)
	{
		// Uses this activity's ActivityManager but matches processes by the given context's
		// package name. The first process with that name decides: true only for
		// IMPORTANCE_BACKGROUND. It returns false when no process matches.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null)
		{
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo p : processes)
			{
				if (p.processName.equals(context.getPackageName()))
				{
					if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
					{
						return true;
					}
					else
					{
						return false;
					}

				}
			}
		}

		return false;
	}

	/**
	 * 本地服务是否运行
	 */
	public boolean isServiceRunning(Context context, String className)
	{
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, so a match beyond them reports false;
		// class names must match in full.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if (serviceList.size() <= 0)
		{
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++)
		{
			if (serviceList.get(i).service.getClassName().equals(className) == true)
			{
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	protected void killAll()
	{
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(getPackageName());

		// Above SDK 7 it opens the home screen and exits the VM at once. Otherwise restartPackage
		// is used, and execution goes on to stop NourishingLifeService and kill this process.
		if (Build.VERSION.SDK_INT > 7)
		{
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		}
		else
		{
			activityManager.restartPackage(getPackageName());

		}
		stopService(new Intent(NourishingLifeApplication.getInstance(), NourishingLifeService.class));
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		finish();
		onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Must run before any setContentView in a subclass's onCreate, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		// Up to SDK 4 the platform does not call onBackPressed itself, so the first non-repeated
		// back press is forwarded and reported as handled; repeats and other keys go to the
		// superclass.
		if (Build.VERSION.SDK_INT <= 4 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();

			isTrue = true;
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;

	}

	public void put(String key, Object value)
	{
		getGlobalData().put(key, value);
	}

	protected void remove(String key)
	{
		getGlobalData().remove(key);
	}
}
