/*
 * Builds the main screen's ad-position and version-check requests, and turns their responses into
 * fragment arguments and UI broadcasts. Each ad getter posts to the same endpoint,
 * "/adv/position/list", and differs only in its "code" parameter and its command id. onHttpResult
 * uses that command id to choose where the parsed list is stored and which action is broadcast.
 * The fragment given to the constructor is shared state: parsed ad lists are written into its
 * mFragmentArguments before the broadcast, so a receiver can read them once the action arrives.
 * Two date helpers sit alongside: a service-hours check and a minute difference.
 */
package com.zallaro.nourishinglife.main.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.main.model.AdvListModel;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.service.BaseService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class MainService extends BaseService {

	/**
	 * Both shorter constructors chain to the three-argument one with null. Without a fragment, ad
	 * lists are still parsed and broadcast but never stored.
	 */
	public MainService() {
		this(null);
	}

	public MainService(Context context) {
		this(context, null);
	}

	public MainService(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

	/**
	 * 获取底部广告列表
	 */
	public void getBottomAdvs() {
		// The "index_bottom" position is handled under MAIN_BOTTOM_ADV in onHttpResult. This form
		// uses the two-argument requestPost; the overload below passes the four flags through
		// unchanged.
		RequestParams requestParams = new RequestParams();
		requestParams.put("code", "index_bottom");
		requestPost(new Task(Constants.Command.MAIN_BOTTOM_ADV, requestParams, "string",
				"/adv/position/list"), false);
	}

	/**
	 * 获取底部广告列表
	 */
	public void getBottomAdvs(boolean isAsync, boolean isAutoRetry,
			boolean cache, boolean isShowWaitting) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("code", "index_bottom");
		requestPost(new Task(Constants.Command.MAIN_BOTTOM_ADV, requestParams, "string",
				"/adv/position/list"), isAsync, isAutoRetry, cache,
				isShowWaitting);
	}
	
	
	/**
	 * 获取九宫格广告
	 */
	public void getGridAdvs() {
		// The "index_sudoku" position is handled under MAIN_GRID_ADV in onHttpResult. It builds
		// the same kind of task as the other ad getters; only the code and command id differ.
		RequestParams requestParams = new RequestParams();
		requestParams.put("code", "index_sudoku");
		requestPost(new Task(Constants.Command.MAIN_GRID_ADV, requestParams, "string",
				"/adv/position/list"), false);
	}
	
	/**
	 * 获取九宫格广告
	 */
	public void getGridAdvs(boolean isAsync, boolean isAutoRetry,
			boolean cache, boolean isShowWaitting) {
		// This matches getGridAdvs(), with isAsync, isAutoRetry, cache and isShowWaitting
		// forwarded as given.
		RequestParams requestParams = new RequestParams();
		requestParams.put("code", "index_sudoku");
		requestPost(new Task(Constants.Command.MAIN_GRID_ADV, requestParams, "string",
				"/adv/position/list"), isAsync, isAutoRetry, cache,
				isShowWaitting);
	}

	/**
	 * 获取顶部广告列表
	 */
	public void getTopAdvs() {
		// The "index_top" position is handled under MAIN_TOP_ADV in onHttpResult.
		RequestParams requestParams = new RequestParams();
		requestParams.put("code", "index_top");
		requestPost(new Task(Constants.Command.MAIN_TOP_ADV, requestParams, "string",
				"/adv/position/list"), false);
	}

	/**
	 * 获取顶部广告列表
	 */
	public void getTopAdvs(boolean isAsync, boolean isAutoRetry, boolean cache,
			boolean isShowWaitting) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("code", "index_top");
		requestPost(new Task(Constants.Command.MAIN_TOP_ADV, requestParams, "string",
				"/adv/position/list"), isAsync, isAutoRetry, cache,
				isShowWaitting);
	}

	/**
	 * 客户端版本检查
	 * 
	 * @param context
	 *            当前上下文
	 */
	public void getUpdate(Context context) {
		// Sends the version string from getVersionName together with clientType "1" to
		// "/sys/handshake".
		RequestParams requestParams = new RequestParams();
		requestParams.put("clientVersion", getVersionName()); // 客户端版本号
		requestParams.put("clientType", "1"); // 客户端类型
		// Command 106 is not one of the ad cases in onHttpResult, so its response reaches the
		// default branch there and gets no handling beyond the super call.
		requestPost(new Task(106, requestParams, "string",
				"/sys/handshake"), false);
	}

	/**
	 * 是否营业中 7:30 到20:00 是营业时间
	 * 
	 * @return 是否营业中
	 */
	public boolean isServiceHours() {
		// Each bound keeps today's date and only replaces the hours and minutes; seconds and
		// milliseconds stay at their current values. The comparison is strict, so a moment exactly
		// on a bound counts as closed. Example: 12:00 lies after 7:30 and before 20:00, giving
		// true; 21:15 gives false.
		Date startTime = new Date();
		startTime.setHours(7);
		startTime.setMinutes(30);

		Date endTime = new Date();
		endTime.setHours(20);
		endTime.setMinutes(0);

		Date nowTime = new Date();

		if (nowTime.after(startTime) && nowTime.before(endTime)) {
			return true;
		}
		return false;
	}

	@Override
	public void onHttpError(int requestCode, String msg, Object resultData) {
		super.onHttpError(requestCode, msg, resultData);
	}

	@Override
	public void onHttpResult(int requestCode, String result) {
		// The super call runs first. After that, only a non-empty result with status 200 is
		// parsed. Statuses 710 and 711 each broadcast "com.http.error.action" with a message
		// extra, and any other status does nothing here.
		super.onHttpResult(requestCode, result);
		if (!TextUtils.isEmpty(result)) {
			if (onHttpStatus(headerModel) == 200) {
				switch (requestCode) {
				case Constants.Command.MAIN_TOP_ADV:
				case Constants.Command.MAIN_GRID_ADV:
				case Constants.Command.MAIN_BOTTOM_ADV:
					try {
						JsonUtil jsonUtil = new JsonUtil();
						// The ad payload sits under the "b" field. If it is missing or empty,
						// nothing is stored or broadcast.
						String advModel = jsonUtil.getValueByName(result, "b");
						if (!TextUtils.isEmpty(advModel)) {
							AdvListModel advModels = (AdvListModel) jsonUtil.parseJson(
									advModel, AdvListModel.class);
							if (advModels != null) {
								// 顶部、九宫格、底部广告坐标位置
								String code = "";
								String action = "";
								switch (requestCode) {
								case Constants.Command.MAIN_TOP_ADV:
									code = "main_adv_top";
									action = "com.adv.top.action";
									break;
								case Constants.Command.MAIN_GRID_ADV:
									code = "main_adv_grid";
									action = "com.adv.grid.action";
									break;
								case Constants.Command.MAIN_BOTTOM_ADV:
									code = "main_adv_bottom";
									action = "com.adv.bottom.action";
									break;
								}
								// The list is stored before the broadcast below so that a receiver
								// reacting to the action finds the data already in place.
								if (!TextUtils.isEmpty(code) && fragment != null) {
									fragment.mFragmentArguments.putParcelableArrayList(code, advModels.getData());
								}
								if (!TextUtils.isEmpty(action)) {
									sendBroadcastToUI(new Intent(action));
								}
							}
						}
					} catch (JSONException e) {
						// A JSON failure is only printed, and no broadcast is sent for that
						// response.
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			} else if (onHttpStatus(headerModel) == 710) {	// 广告位置不存在
				// The error message goes out on the shared error action, which
				// AccountFragment.uiReceived also shows in a dialog.
				Intent intent = new Intent();
				intent.setAction("com.http.error.action");
				intent.putExtra("http_error_msg", "广告位置不存在");
				sendBroadcastToUI(intent);
			} else if (onHttpStatus(headerModel) == 711) {	// 广告位置显示禁用
				Intent intent2 = new Intent();
				intent2.setAction("com.http.error.action");
				intent2.putExtra("http_error_msg", "广告位置显示禁用");
				sendBroadcastToUI(intent2);
			}
		}
	}

	/**
	 * 获取所传时间的分钟差值
	 */
	public long timeIntervalOfMinutes(String date1, String date2) {
		// Both strings are parsed with "yyyy-MM-dd HH:mm:ss". An empty or unparseable input
		// returns 0. The result is date1 minus date2 in whole minutes, truncated toward zero: 90
		// seconds gives 1 and -90 seconds gives -1.
		long minute = 0;
		if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date d1 = format.parse(date1);
				Date d2 = format.parse(date2);
				long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
				@SuppressWarnings("unused")
				long hours = diff / 1000 / 60 / 60;
				minute = diff / 1000 / 60;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return minute;
	}

	/**
	 * 获取所传时间的分钟差值
	 */
	public long timeIntervalOfMinutes(Date date1, Date date2) {
		// Uses the same arithmetic as the String form, applied to Date values. If either argument
		// is null, the result is 0.
		long minute = 0;
		if (date1 != null && date2 != null) {
			long diff = date1.getTime() - date2.getTime();
			@SuppressWarnings("unused")
			long hours = diff / 1000 / 60 / 60;
			minute = diff / 1000 / 60;
		}
		return minute;
	}

}
