/*
 * Fetches the splash-screen configuration from the server and caches it on the device.
 * splashScreen posts a request to "/sys/splashScreen", and the reply comes back through
 * onHttpResult. If the reply is not empty, the base class has handled it and the header status is
 * 200, it goes to processSplashScreen. That method stores the raw JSON in shared preferences and
 * parses its body into a SplashScreenModel. It then asks the activity's image loader for the
 * picture, whose listener writes the bitmap to splash.png under SPLASH_SCREEN_PATH.
 */
package com.zallaro.nourishinglife.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.FileUtil;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.model.SplashScreenModel;
import com.zallaro.nourishinglife.model.Task;

import org.json.JSONException;

public class ConfigurationService extends BaseService {

	/**
	 * Computed once, when the class loads, from the external storage root at that moment.
	 */
	public static final String SPLASH_SCREEN_PATH = SystemService
			.getSDCardRootPath() + "/zjcs/splash";

	public ConfigurationService() {

	}

	public ConfigurationService(Context context) {
		super(context);
	}

	public ConfigurationService(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

	/**
	 * 保存启动画面配置并下载启动图片
	 * 
	 * @param code
	 *            请求码
	 * @param result
	 *            返回的JSON
	 */
	private void processSplashScreen(int code, String result) {
		if (!TextUtils.isEmpty(result)) {
			// Saved under "splash.screen" before any parsing, so the raw response is kept even
			// when the body below cannot be read.
			SharePreferenceUtil.setValue(context, "splash.screen",
					result);
			JsonUtil jsonUtil = new JsonUtil();
			String body = "";
			try {
				// If the "b" field cannot be read, the exception is only printed, body stays empty
				// and no image is fetched.
				body = jsonUtil.getValueByName(result,
						"b");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(body)) {
				SplashScreenModel pojo = (SplashScreenModel) jsonUtil
						.parseJson(body, SplashScreenModel.class);
				if (pojo == null) {
					return;
				}

				final String picStr = pojo.getPic();
				// The context must be a BaseActivity here, since its image loader is used.
				if (!TextUtils.isEmpty(picStr) && context != null) {
					((BaseActivity) context).getImageLoader().loadImage(picStr,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// A recycled bitmap can no longer be encoded, so it is
									// skipped.
									if (loadedImage != null
											&& !loadedImage.isRecycled()) {
										byte[] buffer = SystemService
												.bitmapToByteArray(loadedImage);
										// A null or empty buffer leaves any previously saved
										// splash.png as it was.
										if (buffer != null && buffer.length > 0) {
											FileUtil file = new FileUtil();
											file.writeFile(buffer,
													SPLASH_SCREEN_PATH,
													"splash.png");
										}
									}

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				}

			}
		}
	}

	/**
	 * 请求启动画面
	 */
	public void splashScreen() {

		RequestParams params = new RequestParams();
		Task task = new Task(Constants.Command.SPLASH_SCREEN,
				params, "string",
				"/sys/splashScreen");
		requestPost(task, isShowProgress, true, false, true);
	}

	@Override
	public void onBinaryHttpResult(int taskId, byte[] result) {

	}

	@Override
	public void onHttpError(int taskId, String errMsg, Object bytes) {
		super.onHttpError(taskId, errMsg, bytes);

	}

	@Override
	public void onHttpResult(int taskId, String result) {
		if (!TextUtils.isEmpty(result)) {
			super.onHttpResult(taskId, result, new Intent());
			// Only replies whose header status is 200 are dispatched, and task ids other than
			// SPLASH_SCREEN fall through the switch unhandled.
			if (this.headerModel != null
					&& onHttpStatus(headerModel) == 200) {
				switch (taskId) {
				case Constants.Command.SPLASH_SCREEN:
					processSplashScreen(taskId, result);
					break;
				}

			}
		}
	}
}
