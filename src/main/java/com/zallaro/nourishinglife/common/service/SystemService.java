/*
 * Stateless static helpers for fixed-pattern date texts, connectivity and storage lookups, the
 * package version name, PNG bytes and a host check. isValidateDomain holds the real logic: it
 * compares a host, ignoring case, first against the host of the system property named by
 * Task.HOST_PROPERTY and then against each entry of APP_URLS, taking each host through getHost.
 */
package com.zallaro.nourishinglife.common.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.model.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * System helpers: date texts, network state, storage paths, the app's version and its own
 * domains.
 */
public class SystemService {

	/**
	 * Pages of these hosts are the app's own (server, share and download pages): the web view
	 * answers their calls into the app.
	 */
	private static final String[] APP_URLS = { Constants.Http.DEV_HOST,
			Constants.Http.TEST_HOST, Constants.Http.NORMAL_HOST,
			Constants.Http.PREPARED_HOST, Constants.Http.PREPARED_DOMAIN,
			Constants.Http.CIRCLE_SHARE_DEV, Constants.Http.CIRCLE_SHARE_TEST,
			Constants.Http.CIRCLE_SHARE_PREPARED,
			Constants.Http.CIRCLE_SHARE_NORMAL, "http://m.app.example/" };

	/**
	 * 将 "yyyy-MM-dd HH:mm:ss" 格式的字符串转为时间，无法解析时返回null
	 */
	public static Date strToDateLong(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// This ParsePosition form returns null rather than throwing ParseException on unreadable
		// text, and text with extra characters after a full match still parses.
		return formatter.parse(strDate, new ParsePosition(0));
	}

	/**
	 * 时间转为 "yyyy-MM-dd HH:mm"
	 */
	public static String getStringDateLong(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 时间转为 "yyyy-MM-dd"
	 */
	public static String getStringDateShort(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 开奖时间转为 "yyyy年MM月dd日 HH:mm"
	 */
	public static String getStringDateLongTicket(Date date) {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date);
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, which is treated as having no network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info; a network that exists but is not connected also gives
		// false.
		return info != null && info.isConnected();
	}

	/**
	 * 存放zjcs文件的根目录：有外部存储时为其根目录，否则为应用的files目录；目录不存在时创建
	 */
	public static String getZjcsBasePath(Context context) {
		File base;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = Environment.getExternalStorageDirectory();
		} else {
			base = context.getFilesDir();
		}
		// Creation is attempted but its result is not checked; the path is returned either way.
		if (!base.exists()) {
			base.mkdirs();
		}
		return base.getPath();
	}

	/**
	 * 外部存储（SD卡）根目录
	 */
	public static String getSDCardRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 应用的版本名(versionName)，取不到时返回""
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * host是否为应用自己的域名：应用的服务器、分享与下载页面，以及设置的服务器 zjcs.host
	 */
	public static boolean isValidateDomain(String host) {
		// A null or empty host is never one of ours; this also stops the "" that getHost returns
		// for a bad URL from ever matching.
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		String setting = System.getProperty(Task.HOST_PROPERTY);
		// The configured server is tried first; an unset or empty property is skipped.
		if (!TextUtils.isEmpty(setting) && host.equalsIgnoreCase(getHost(setting))) {
			return true;
		}
		// Returns at the first match, so the order of APP_URLS only affects how soon it stops.
		for (String url : APP_URLS) {
			if (host.equalsIgnoreCase(getHost(url))) {
				return true;
			}
		}
		return false;
	}

	private static String getHost(String url) {
		try {
			return new URL(url).getHost();
		} catch (MalformedURLException e) {
			return "";
		}
	}

	/**
	 * 图片转为PNG字节
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

}
