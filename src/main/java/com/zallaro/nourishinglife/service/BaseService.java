/*
 * Base for network services: it posts Task requests with the async HTTP client, keeps a static
 * pool of tasks and a static pool of progress dialogs keyed by task id, and turns JSON replies
 * into broadcasts the UI listens for. A requestPost call stores the display flags in fields, shows
 * a progress dialog and sets httpStatus to requesting. Its response handler passes the body to
 * onHttpResult or onHttpError only while that status is still requesting; a back, home or search
 * key on the dialog sets it to cancelled, so the late reply is dropped. Replies are split into an
 * "h" header, parsed into headerModel, and a "b" body handed to the result callback. Broadcasts go
 * through the owner activity, tagged with the class name of the fragment meant to receive them,
 * and the date helpers parse strings in a fixed or given pattern.
 */
package com.zallaro.nourishinglife.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.common.view.NetProgressBar;
import com.zallaro.nourishinglife.common.view.RoundProgressBar;
import com.zallaro.nourishinglife.main.service.ResultCallBack;
import com.zallaro.nourishinglife.model.HeaderModel;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.personal.model.UploadTokenModel;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * @Title: BaseService.java
 * @Package com.zallaro.nourishinglife.service
 * @Description: TODO 提供服务的基类，服务类都必须继承于此类
 */
@SuppressLint("UseSparseArrays")
public abstract class BaseService {

	/**
	 * @Fields HTTP_REQUESTING : TODO http正在请求
	 */
	public static int HTTP_REQUESTING = 0x0000;
	/**
	 * @Fields HTTP_NORMAL : TODO http普通状态
	 */
	public static int HTTP_NORMAL = HTTP_REQUESTING + 0x0001;
	/**
	 * @Fields HTTP_FAILED_REQUEST : TODO http请求失败
	 */
	public static int HTTP_FAILED_REQUEST = HTTP_NORMAL + 0x0001;
	/**
	 * @Fields HTTP_CANCEL_REQUEST : TODO http请求中断
	 */
	public static int HTTP_CANCEL_REQUEST = HTTP_FAILED_REQUEST + 0x0001;
	/**
	 * @Fields HTTP_COMPLETE_REQUEST : TODO http请求完成
	 */
	public static int HTTP_COMPLETE_REQUEST = HTTP_CANCEL_REQUEST + 0x0001;

	/**
	 * @Fields MAP_TASKS : TODO 网络请求任务池
	 */
	public static final Map<Integer, Task> MAP_TASKS = new HashMap<Integer, Task>();
	/**
	 * @Fields MAP_PROGRESSES : TODO 网络进度池
	 */
	public static final Map<Integer, NetProgressBar> MAP_PROGRESSES = new HashMap<Integer, NetProgressBar>();

	/**
	 * @Fields httpStatus : TODO http请求的状态
	 */
	public int httpStatus = HTTP_NORMAL;

	/**
	 * @Fields headerModel : TODO http服务响应的头字段，包括成功与否或异常状态
	 */
	protected HeaderModel headerModel;

	/**
	 * @Fields context : 上下文
	 */
	protected Context context;

	/**
	 * @Fields fragment : TODO 当前发送http请求的fragment
	 */
	protected BaseFragment fragment;

	/**
	 * 调用callBack.onSuccess()之前会先赋值
	 */
	private ResultCallBack callBack;

	/**
	 * @Fields isShowProgress : 是否显示进度条，默认非显示(把进度条封装在dialog中，别忘记用完之后要关了它,不要横屏)
	 */
	protected boolean isShowProgress;
	/**
	 * @Fields isShowLoadingAnimation : 是否在标题栏显示加载进度，默认非显示（比如刷新操作，发送成功后，仅仅是在标题栏显示加载动画而已）
	 */
	protected boolean isShowLoadingAnimation;
	/**
	 * @Fields isShowNetErrorDialog : 是否显示网络异常提示框，默认显示
	 */
	protected boolean isShowNetErrorDialog;
	/**
	 * @Fields isShowSystemBusyDialog : 是否显示服务器正忙提示框，默认显示
	 */
	protected boolean isShowSystemBusyDialog;
	/**
	 * @Fields downedFileLength : TODO 记录断点下载中已经下载的文件大小
	 */
	private int downedFileLength = 0;

	/**
	 * Leaves context and fragment null, so the key listener of a progress dialog forwards no key
	 * events to any fragment.
	 */
	public BaseService() {
		super();
	}

	/**
	 * Title:构造函数 Description:
	 * 
	 * @param context
	 */
	public BaseService(Context context) {
		// Delegates with no fragment, so keys pressed on a progress dialog are not forwarded
		// anywhere.
		this(context, null);
	}

	/**
	 * Title:构造函数 Description:
	 * 
	 * @param context
	 * @param fragment
	 */
	public BaseService(Context context, BaseFragment fragment) {
		super();
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * @Title:dismissNetProgressBar
	 * @Description: TODO(解散网络连接中的进度条，解散第一个找到的实例进度条对象)
	 * @return void
	 * @throws
	 */
	public static void dismissNetProgressBar() {
		// 在这里解散网络进度条
		for (final Map.Entry<Integer, NetProgressBar> entry : MAP_PROGRESSES
				.entrySet()) {
			if (entry == null) {
				continue;
			}
			final NetProgressBar dialog = entry.getValue();
			// Only a dialog still on screen is dismissed and dropped from the pool; hidden ones
			// stay in it. The break stops after the first match, which also keeps the loop from
			// iterating on after the map was changed, as a HashMap iterator would throw then.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				MAP_PROGRESSES.remove(entry.getKey());
				break;
			}
		}
	}

	/**
	 * @Title:dismissNetProgressBar
	 * @Description: TODO(解散网络连接中的进度条)
	 * @param @param taskId 必须具有唯一性
	 * @return void
	 * @throws
	 */
	public static void dismissNetProgressBar(final int taskId) {
		// Removes the pool entry even when the dialog was already hidden, so the task id is free
		// for a later showNetProgressBar.
		final NetProgressBar netProgress = getNetProgressBar(taskId);
		if (netProgress != null) {
			if (netProgress.isShowing()) {
				netProgress.dismiss();
			}
			MAP_PROGRESSES.remove(taskId);
		}

	}

	/**
	 * @Title: dismissNetProgressBar
	 * @Description: TODO(解散网络连接中的进度条,isDismissAll为true时同时从进度池中移除)
	 * @param @param taskId 必须具有唯一性
	 * @param @param isDismissAll
	 * @return void
	 * @throws
	 */
	public static void dismissNetProgressBar(final int taskId,
			final boolean isDismissAll) {
		// With isDismissAll false the dialog is only hidden and stays in the pool, so
		// getNetProgressBar(taskId) can still find it.
		if (isDismissAll) {
			BaseService.dismissNetProgressBar(taskId);
		} else {
			final NetProgressBar netProgress = BaseService
					.getNetProgressBar(taskId);
			if (netProgress != null && netProgress.isShowing()) {
				netProgress.dismiss();
			}
		}
	}

	/**
	 * @Title: getNetProgressBar
	 * @Description: TODO(获取网路进度条)
	 * @param @param taskId 必须具有唯一性
	 * @param @return
	 * @return NetProgressBar
	 * @throws
	 */
	public static NetProgressBar getNetProgressBar(final int taskId) {
		// Returns null when no dialog was registered under taskId or it has already been removed.
		return MAP_PROGRESSES.get(taskId);
	}
	
	/**
	 * @Title: getTimeLabel
	 * @Description: TODO 根据传入的时间距离现在的时长，返回描述文字
	 * @param date
	 * @return
	 */
	public static String getTimeLabel(final String date) {
		// Returns an empty string for empty input, for text not matching yyyy-MM-dd HH:mm:ss, and
		// for a time at or before the epoch, since time must be positive.
		String label = "";
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			long time = 0L;
			try {
				Date date2 = sdf.parse(date);
				time = date2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				time = 0L;
			}
			if (time > 0) {
				Date date2 = new Date(time);
				// The absolute gap means a time in the future is labelled the same way as one in
				// the past.
				long mTime = Math.abs(new Date().getTime() - date2.getTime());
				
				// Each unit is a truncated count of the whole gap; s counts whole minutes, not
				// seconds, and remainder counts 30-day months. Example: a gap of 90 minutes gives
				// s = 90 and h = 1, so the label is 1小时前.
				long y = mTime / 1000 / 3600 / 24 / 365;
				long remainder = mTime / 1000 / 3600 / 24 / 30;
				long d = mTime / 1000 / 3600 / 24;
				long h = mTime / 1000 / 3600;
				long s = mTime / 1000 / 60;
				
				// Branches are checked in order. A gap of 45 days gives d = 45, y = 0 and
				// remainder = 1, so 1个月前, while 400 days gives y = 1 and 1年前. Days 360 to 364 give
				// remainder 12, so 12个月前.
				if (s < 5) {
					label = "刚刚";
				} else if (s >= 5 && s < 60) {
					label = s + "分钟前";
				} else if (s >= 60 && h < 24) {
					label = h + "小时前";
				} else if (h >= 24 && d < 30) {
					label = d + "天前";
				} else if (d >= 30 && y < 1){
					label = remainder + "个月前";
				} else if (y >= 1) {
					label = y + "年前";
				}
			}
		}
		return label;
	}	

	/**
	 * @Title:isShowingProgressBar
	 * @Description: TODO(检测某个进度条是否正在执行)
	 * @return
	 * @return boolean
	 * @throws
	 */
	public static boolean isShowingProgressBar() {
		// Returns true at the first dialog still on screen; dialogs that are in the pool but
		// hidden do not count.
		final boolean ret = false;
		for (final Map.Entry<Integer, NetProgressBar> entry : MAP_PROGRESSES
				.entrySet()) {
			if (entry == null) {
				continue;
			}
			final NetProgressBar netProgress = entry.getValue();
			if (netProgress != null && netProgress.isShowing()) {
				return netProgress.isShowing();
			}
		}
		return ret;
	}

	/**
	 * @Title:compareDate
	 * @Description: TODO(比较日期的先后顺序，时间格式：yyyy-MM-dd HH:mm:ss) 若date1在date2之前，则返回-1；若date1在date2之后，则返回1；若date1与date2相等，则返回0
	 * @param date1
	 * @param date2
	 * @return
	 * @return int
	 * @throws
	 */
	public int compareDate(final String date1, final String date2) {
		// -2 marks that no comparison was made: either string is empty, or a parse failed and the
		// exception was printed and swallowed.
		int ret = -2;
		if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d1 = sdf.parse(date1);
				Date d2 = sdf.parse(date2);
				// Exactly one of before, after or equals holds for two parsed dates, so only one
				// of the three assignments takes effect.
				if (d1.before(d2)) {
					ret = -1;
				}
				if (d1.after(d2)) {
					ret = 1;
				}
				if (d1.equals(d2)) {
					ret = 0;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * @Title:compareDate
	 * @Description: TODO(比较日期的先后顺序，时间格式：yyyy-MM-dd HH:mm:ss,date1加上时间后，不到时间点，jiao表示推迟多少分钟) 若date1在date2之前，则返回-1；若date1在date2之后，则返回1；若date1与date2相等，则返回0
	 * @param date1
	 * @param date2
	 * @param jiao
	 * @return
	 * @return int
	 * @throws
	 */
	public int compareDate(final String date1, final String date2,
			final int jiao) {
		// Gives the same -2 result as the two-argument version when input is empty or cannot be
		// parsed.
		int ret = -2;
		if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Date.setMinutes normalises overflow, so adding jiao minutes may roll into the
				// next hour or day. Example: date1 10:00, jiao 30 and date2 10:20 compare 10:30
				// with 10:20 and return 1. A negative jiao moves date1 earlier.
				Date d1 = sdf.parse(date1);
				// date1推迟jiao分钟后再比较
				d1.setMinutes(d1.getMinutes() + jiao);

				Date d2 = sdf.parse(date2);
				if (d1.before(d2)) {
					ret = -1;
				}
				if (d1.after(d2)) {
					ret = 1;
				}
				if (d1.equals(d2)) {
					ret = 0;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * @Title: compareDate
	 * @Description: TODO(比较日期的先后顺序)若date1在date2之前，则返回-1；若date1在date2之后，则返回1；若date1与date2相等，则返回0
	 * @param date1
	 * @param date2
	 * @param format 时间的格式
	 * @return
	 * @return int
	 * @throws
	 */
	public int compareDate(final String date1, final String date2,
			final String format) {
		int ret = -2;
		if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)
				&& !TextUtils.isEmpty(format)) {
			// The pattern comes from the caller; text that does not match it raises ParseException
			// and leaves -2.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			try {
				Date d1 = sdf.parse(date1);
				Date d2 = sdf.parse(date2);
				if (d1.before(d2)) {
					ret = -1;
				}
				if (d1.after(d2)) {
					ret = 1;
				}
				if (d1.equals(d2)) {
					ret = 0;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * @Title:getBetweenDayOfYear
	 * @Description: TODO(获取两个日期在一年中的天数之差，即date1的天数减去date2的天数)
	 * @param date1
	 * @param date2
	 * @param format 时间的格式
	 * @return
	 * @return int
	 * @throws
	 */
	public int getBetweenDayOfYear(final String date1, final String date2,
			final String format) {
		// 0 is returned both for equal days and when input is empty or fails to parse, so callers
		// cannot tell those cases apart.
		int ret = 0;
		if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)
				&& !TextUtils.isEmpty(format)) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			try {
				Date d1 = sdf.parse(date1);
				Date d2 = sdf.parse(date2);
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(d1);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(d2);
				// Only DAY_OF_YEAR is subtracted and the year is ignored. Day 2 of one year minus
				// day 365 of the year before gives -363, and the same day in different years gives
				// 0. Both calendars use the default time zone.
				ret = cal1.get(Calendar.DAY_OF_YEAR)
						- cal2.get(Calendar.DAY_OF_YEAR);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * @Title:addTask
	 * @Description: TODO(新增一个任务)
	 * @param task
	 * @return void
	 * @throws
	 */
	public void addTask(final Task task) {
		if (task != null) {
			// Keyed by task id in the static pool shared by every service; a task whose id is
			// already present replaces the earlier one.
			MAP_TASKS.put(task.getTaskId(), task);
		}
	}

	/**
	 * @Title: applyUploadToken
	 * @Description: TODO 申请上传的标记
	 * @param taskId
	 * @param taskPath
	 * @param type 表示申请的上传类型
	 * @param count 申请的数量
	 * @param isShowProgress
	 * @return void
	 * @throws
	 */
	public void applyUploadToken(final int taskId, final String taskPath,
			final int type, final int count, final boolean isShowProgress) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("type", String.valueOf(type));
		requestParams.put("count", String.valueOf(count));
		// The success handler of requestPost also checks showprogress: when it is present, the
		// dialog is not dismissed there and stays up after the token reply arrives. The parameter
		// is sent to the server as well.
		requestParams.put("showprogress", true);
		final Task task = new Task(taskId, taskPath, requestParams,
				"string",
				"/upload/token");
		requestPost(task, isShowProgress);
	}
	
	/**
	 * @Title: applyUploadToken
	 * @Description: TODO 申请上传的标记
	 * @param taskPath
	 * @param type
	 * @param count
	 * @param isShowProgress
	 * @return void
	 * @throws
	 */
	public void applyUploadToken(final String taskPath,
			final int type, final int count, final boolean isShowProgress) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("type", String.valueOf(type));
		requestParams.put("count", String.valueOf(count));
		requestParams.put("showprogress", true);
		// Makes the same request as the method above, but always under the task id
		// Constants.Command.UPLOAD_TOKEN, so the reply can be matched on that fixed id.
		final Task task = new Task(Constants.Command.UPLOAD_TOKEN, taskPath, requestParams,
				"string",
				"/upload/token");
		requestPost(task, isShowProgress);
	}

	/**
	 * @Title:getCallBack
	 * @Description: TODO(获取结果回调对象)
	 * @return
	 * @return ResultCallBack
	 * @throws
	 */
	public ResultCallBack getCallBack() {
		return callBack;
	}

	/**
	 * @Title:getHeaderModel
	 * @Description: TODO(服务响应的头字段，包括成功与否或异常状态)
	 * @return
	 * @return HeaderModel
	 * @throws
	 */
	public HeaderModel getHeaderModel() {
		// Holds the header parsed from the latest reply by onHttpResult or processUpLoadToken; it
		// is null until one arrives.
		return headerModel;
	}

	/**
	 * @Title:getHttpStatus
	 * @Description: TODO(获取http请求的状态)
	 * @return
	 * @return Integer
	 * @throws
	 */
	public Integer getHttpStatus() {
		// Autoboxes the int field; the response handlers unbox it to compare with the int
		// constants.
		return httpStatus;
	}

	/**
	 * @Title: getIMEI
	 * @Description: TODO(获取用户的IMEI即设备号)
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String getIMEI() {
		// Sent as the IMEI header of each requestPost.
		return BaseActivity.getIMEI();
	}

	/**
	 * @Title: getUA
	 * @Description: TODO(获取平台、设备信息)
	 * @return String
	 * @throws
	 */
	public String getUA() {
		// Sent as the UA header of each requestPost.
		return BaseActivity.getUA();
	}

	/**
	 * @Title: getVersionName
	 * @Description: TODO(获取应用的版本信息)
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String getVersionName() {
		return BaseActivity.getVersionName();
	}

	/**
	 * @Title: onBinaryHttpResult
	 * @Description: TODO(http二进制消息响应)
	 * @param taskId
	 * @param result
	 * @return void
	 * @throws
	 */
	public void onBinaryHttpResult(final int taskId, final byte[] result) {

	}

	/**
	 * @Title:onHttpError
	 * @Description: TODO(http消息响应失败)
	 * @param taskId 任务号
	 * @param errMsg 错误信息
	 * @param bytes 请求失败时附带的数据
	 * @return void
	 * @throws
	 */
	public void onHttpError(final int taskId, final String errMsg,
			final Object bytes) {
		// Hides only the first dialog found still showing, which need not be the one for taskId,
		// before notifying the UI.
		dismissNetProgressBar();
		// The flags copied into the intent are those stored by the most recent requestPost on this
		// instance, so receivers can decide whether to show the network error dialog.
		final Intent intent = new Intent("com.net.error.action");
		intent.putExtra("task_id", taskId);
		intent.putExtra("show.loading.progress", isShowProgress);
		intent.putExtra("show.loading.animation",
				isShowLoadingAnimation);
		intent.putExtra("show.net.error.dialog", isShowNetErrorDialog);
		sendBroadcastToUI(intent);
	}

	/**
	 * @Title:onHttpResult
	 * @Description: TODO(http异步请求完成回调消息调用)
	 * @param taskId 必须具有唯一性
	 * @param result http请求返回的数据
	 * @return void
	 * @throws
	 */
	public void onHttpResult(final int taskId, final String result) {
		// Uses a fresh intent without an action; it is broadcast only if the header code maps to
		// one of the actions below.
		onHttpResult(taskId, result, new Intent());
	}

	/**
	 * @Title:onHttpResult
	 * @Description: TODO(http异步请求完成回调消息调用)
	 * @param taskId 必须具有唯一性
	 * @param result http请求返回的数据
	 * @param intent 用于通知ui更新的intent
	 * @return void
	 * @throws
	 */
	public void onHttpResult(final int taskId, final String result,
			final Intent intent) {
		// An empty result does nothing: no callback, no header update and no broadcast.
		if (!TextUtils.isEmpty(result)) {
			final JsonUtil<Object> jsonUtil = new JsonUtil<Object>();
			try {
				String h = jsonUtil.getValueByName(result, "h");
				String action = "";
				// 如果回调接口不为空，同时返回处理http响应成功的数据
				if (callBack != null) {
					// The callback receives the raw body string before the header is read,
					// whatever the header code turns out to be.
					String b = jsonUtil.getValueByName(result, "b");
					callBack.onSuccess(b);
				}
				// 通知UI更新
				if (!TextUtils.isEmpty(h)) {
					// headerModel is replaced only when h is present, so an earlier header
					// survives a reply without one.
					this.headerModel = jsonUtil.parseJson(h, HeaderModel.class);
					if (headerModel != null) {
						// Only codes 6, -1, 120 and 122 choose an action; for example, code 120
						// sets com.person.not.login. Any other code leaves action empty, so the
						// intent gets its extras but is never sent.
						switch (headerModel.getCode()) {
						case 6:
							action = "com.system.sensitive.action";
							break;
						case -1:
							action = "com.system.busy.action";
							break;
						case 120:
							action = "com.person.not.login";
							break;
						case 122:
							action = "com.user.gag.action";
							break;
						default:
							break;
						}
						if (intent != null) {
							// 供上一步判断
							intent.putExtra("task_id", taskId);
							// 供上一步判断用于显示http请求的进度条
							intent.putExtra("show.loading.progress",
									isShowProgress);
							intent.putExtra("show.loading.animation",
									isShowLoadingAnimation);
							intent.putExtra("show.system.busy.dialog",
									isShowSystemBusyDialog);
							// 构造HeaderModel传递进UI
							final Bundle bundle = new Bundle();
							// The header travels inside a Bundle stored under the same key
							// com.header.model, so receivers read the bundle first and then the
							// serializable from it.
							bundle.putSerializable("com.header.model",
									headerModel);
							intent.putExtra("com.header.model", bundle);

							if (!TextUtils.isEmpty(action)) {
								intent.setAction(action);
								sendBroadcastToUI(intent);
							}
						}
					}
				}

			} catch (JSONException e) {
				// A JSONException from any step is logged and the remaining steps are skipped, so
				// no broadcast is sent.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Title: onHttpStatus
	 * @Description: TODO(根据服务响应头码 获取http请求状态)
	 * @param @param headerModel
	 * @param @return
	 * @return int
	 * @throws
	 */
	public int onHttpStatus(HeaderModel headerModel) {
		// A null header counts as 200; otherwise the server's code is returned unchanged, so 120
		// stays 120.
		return headerModel != null ? headerModel.getCode() : 200;
	}

	/**
	 * @Title: processUpLoadToken
	 * @Description: TODO 返回参数为JSON串，客户端解析后封装到一个list中，然后存储在全局存储池中，如果按照key取用
	 * @param result
	 * @param action
	 * @param key
	 * @return void
	 * @throws
	 */
	protected void processUpLoadToken(final String result, final String action, final String key) {
		// Wraps the action string in a new intent and delegates.
		final Intent intent = new Intent(action);
		processUpLoadToken(result, intent, key);
	}
	
	/**
	 * @Title: processUpLoadToken
	 * @Description: TODO 返回参数为JSON串，客户端解析后封装到一个list中，然后存储在全局存储池中，供上传使用
	 * @param result
	 * @param intent
	 * @param key 
	 * @return void
	 * @throws
	 */
	protected void processUpLoadToken(final String result, final Intent intent, final String key) {
		if (!TextUtils.isEmpty(result)) {
			final JsonUtil<Object> jsonUtil = new JsonUtil<Object>();
			try {
				String h = jsonUtil.getValueByName(result, "h");
				if (!TextUtils.isEmpty(h)) {
					// The header is stored for later getHeaderModel calls but does not decide
					// whether the broadcast is sent.
					this.headerModel = jsonUtil.parseJson(h, HeaderModel.class);
				}
				String b = jsonUtil.getValueByName(result, "b");
				if (!TextUtils.isEmpty(b)) {
					// 解析上传的token
					String data = "";
					// This catch is nested so that a body without a data field still reaches the
					// broadcast below.
					try {
						data = jsonUtil.getValueByName(b, "data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The broadcast that follows runs whenever b is non-empty, whether or not any
					// token was stored.
					if (!TextUtils.isEmpty(data)) {
						// Gson's TypeToken keeps the List<UploadTokenModel> element type at
						// runtime, so the JSON array is parsed into token models rather than
						// generic maps.
						final Type type = new TypeToken<List<UploadTokenModel>>(){}.getType();
						List<?> NotifyDatas = new JsonUtil<Object>().parseJsonList(data, type);
						// An empty or null list is not stored, so any value already under key
						// stays in place.
						if (NotifyDatas != null && NotifyDatas.size() > 0) {
							putData(key, NotifyDatas);
						}
					}
					// 通知UI更新
					sendBroadcastToUI(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores into the current owner activity under key. It is skipped when key is empty or no
	 * owner activity exists, and callers then find nothing under that key.
	 */
	public void putData(String key, Object object) {
		if (!TextUtils.isEmpty(key) && BaseFragment.getOwnerActivity() != null) {
			BaseFragment.getOwnerActivity().put(key, object);
		}
	}

	/**
	 * @Title: removeTask
	 * @Description: TODO(移除一个任务)
	 * @param taskId
	 * @return void
	 * @throws
	 */
	public void removeTask(final Integer taskId) {
		// An absent id is ignored.
		if (MAP_TASKS.containsKey(taskId)) {
			MAP_TASKS.remove(taskId);
		}
	}

	/**
	 * @Title: requestDownLoadPost
	 * @Description: TODO(下载资源http请求，返回二进制类型的资源)
	 * @param task
	 * @return void
	 * @throws
	 */
	public void requestDownLoadPost(final Task task) {
		// Builds a new client per call with a 10-second timeout and the library's default retries.
		// Unlike requestPost, it adds no UA or IMEI header and no fallback login token.
		final AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		if (task != null) {
			final String authorization = task.getHeader();
			if (!TextUtils.isEmpty(authorization)) {
				// url authorization
				client.addHeader("Auth",
						authorization);
			}
			String urlPrefix = task.getTaskPath();
			if (!TextUtils.isEmpty(urlPrefix)
					&& !urlPrefix
							.startsWith("http://")) {
				urlPrefix = task.getTaskHost() + task.getTaskPath();
			}
			final Task requestTask = task;

			// The handler accepts only the content types in Constants.Http.MIMETYPES; a reply of
			// any other type is reported through onFailure.
			final BinaryHttpResponseHandler binaryHandler = new BinaryHttpResponseHandler(
					Constants.Http.MIMETYPES) {

				@Override
				public void onFailure(final int statusCode,
						final Header[] headers, final byte[] bytes,
						final Throwable error) {
					// The failure payload is an Object array holding the partial bytes and
					// downedFileLength, which only the ranged variant below updates.
					onHttpError(requestTask.getTaskId(),
							"发送http消息失败" + error.getMessage(), new Object[] {
									bytes, downedFileLength });
				};

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onProgress(final int bytesWritten,
						final int totalSize) {
				};

				@Override
				public void onRetry(final int retryNo) {
					super.onRetry(retryNo);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(final int statusCode,
						final Header[] headers, final byte[] binaryData) {
					// onBinaryHttpResult does nothing in this class; subclasses override it to
					// consume the bytes. Downloads never touch httpStatus.
					onBinaryHttpResult(requestTask.getTaskId(), binaryData);
				};
			};

			client.post(urlPrefix, binaryHandler);
		}
	}

	/**
	 * @Title: requestDownLoadPost
	 * @Description: TODO(http下载请求)
	 * @param task
	 * @param roundProgressBar
	 * @param contentRange
	 * @param positionRange
	 * @return void
	 * @throws
	 */
	public void requestDownLoadPost(final Task task,
			final RoundProgressBar roundProgressBar, final String contentRange,
			final int positionRange) {
		final AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		if (task != null) {
			final String authorization = task.getHeader();
			if (!TextUtils.isEmpty(authorization)) {
				// url authorization
				client.addHeader("Auth",
						authorization);
			}
			String urlPrefix = task.getTaskPath();
			if (!TextUtils.isEmpty(urlPrefix)
					&& !urlPrefix
							.startsWith("http://")) {
				urlPrefix = task.getTaskHost() + task.getTaskPath();
			}

			// 如果有断点续传的片段内容
			if (!TextUtils.isEmpty(contentRange)) {
				// Sent only when the caller supplies a range, to continue a partial download.
				client.addHeader("Content-Range", contentRange);
			}

			final Task requestTask = task;

			final BinaryHttpResponseHandler binaryHandler = new BinaryHttpResponseHandler(
					Constants.Http.MIMETYPES) {

				@Override
				public void onFailure(final int statusCode,
						final Header[] headers, final byte[] bytes,
						final Throwable error) {
					// roundProgressBar must be non-null, since every callback writes to it.
					roundProgressBar.setProgress(0);
					onHttpError(requestTask.getTaskId(),
							"发送http消息失败" + error.getMessage(), new Object[] {
									bytes, downedFileLength });
				};

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after both success and failure, so the bar always ends at 0.
					roundProgressBar.setProgress(0);
				}

				@Override
				public void onProgress(final int bytesWritten,
						final int totalSize) {
					// bytesWritten is recorded in the shared field so that a later failure report
					// carries how far the download got. The bar is set to the raw byte count, not
					// a percentage.
					downedFileLength = bytesWritten;
					roundProgressBar.setProgress(bytesWritten);
				};

				@Override
				public void onRetry(final int retryNo) {
					super.onRetry(retryNo);
				}

				@Override
				public void onStart() {
					super.onStart();
					roundProgressBar.setProgress(0);
				}

				@Override
				public void onSuccess(final int statusCode,
						final Header[] headers, final byte[] binaryData) {
					// 重置已下载文件的长度
					downedFileLength = 0;
					// downedFileLength was reset to 0 just before this call, so the next download
					// starts counting from zero.
					onBinaryHttpResult(requestTask.getTaskId(), binaryData);
				};
			};

			client.post(urlPrefix, binaryHandler);
		}
	}

	/**
	 * @Title: requestPost
	 * @Description: TODO(快速的http请求)
	 * @param task
	 * @param isShowProgress 是否显示进度条
	 * @return void
	 * @throws
	 */
	public void requestPost(final Task task, final boolean isShowProgress) {
		// Defaults: no title-bar animation, network error dialog shown, system busy dialog shown.
		requestPost(task, isShowProgress, false);
	}

	/**
	 * @Title: requestPost
	 * @Description: TODO(http请求)
	 * @param task
	 * @param isShowProgress 是否显示进度条
	 * @param isShowLoadingAnimation 是否显示标题栏正等待的动画效果
	 * @return void
	 * @throws
	 */
	public void requestPost(final Task task, final boolean isShowProgress,
			final boolean isShowLoadingAnimation) {
		// Adds isShowNetErrorDialog = true.
		requestPost(task, isShowProgress, isShowLoadingAnimation, true);
	}

	/**
	 * @Title: requestPost
	 * @Description: TODO(http请求)
	 * @param task
	 * @param isShowProgress
	 * @param isShowLoadingAnimation
	 * @param isShowNetErrorDialog 是否显示网络异常的对话框
	 * @return void
	 * @throws
	 */
	public void requestPost(final Task task, final boolean isShowProgress,
			final boolean isShowLoadingAnimation,
			final boolean isShowNetErrorDialog) {
		// Adds isShowSystemBusyDialog = true before calling the full version.
		requestPost(task, isShowProgress, isShowLoadingAnimation,
				isShowNetErrorDialog, true);
	}

	/**
	 * @Title: requestPost
	 * @Description: TODO(http请求)
	 * @param task
	 * @param isShowProgress
	 * @param isShowLoadingAnimation
	 * @param isShowNetErrorDialog
	 * @param isShowSystemBusyDialog
	 * @return void
	 * @throws
	 */
	public void requestPost(final Task task, final boolean isShowProgress,
			final boolean isShowLoadingAnimation,
			final boolean isShowNetErrorDialog,
			final boolean isShowSystemBusyDialog) {
		// A null task does nothing: the flags and the status keep their previous values.
		if (task != null) {
			// 是否显示加载忙的进度的动画
			this.isShowProgress = isShowProgress;
			// The flags are instance fields that onHttpError and onHttpResult read later. A second
			// request on the same instance, made before the first replies, changes what the first
			// one's broadcast reports.
			this.isShowLoadingAnimation = isShowLoadingAnimation;
			this.isShowNetErrorDialog = isShowNetErrorDialog;
			this.isShowSystemBusyDialog = isShowSystemBusyDialog;
			// Up to 3 retries, with a 10-second timeout per attempt.
			final AsyncHttpClient client = new AsyncHttpClient();
			// 设置重试次数和超时时间
			client.setMaxRetriesAndTimeout(3,
					10000);
			if (isShowProgress) {
				// Replaces any dialog already showing, since showNetProgressBar keeps one on
				// screen at a time.
				showNetProgressBar(task.getTaskId(), task.getTxtProgress());
			}
			// 设置为网络正在请求的状态
			this.setHttpStatus(HTTP_REQUESTING);

			final int taskId = task.getTaskId();
			final RequestParams requestParams = task.getRequestParams();
			final String authorization = task.getHeader();
			// A header set on the task wins; otherwise the login_token from the application's
			// global data is sent.
			if (!TextUtils.isEmpty(authorization)) {
				// 有的话，直接用
				client.addHeader("Auth",
						authorization);
			} else {
				// 没有的话，从登陆池中取
				client.addHeader("Auth",
						(String) NourishingLifeApplication.getInstance()
								.getGlobalData()
								.get("login_token"));
			}
			// 用户平台信息
			client.addHeader("UA", getUA());
			// 用户的IMEI号
			client.addHeader("IMEI", getIMEI());

			// Unlike the download and upload methods, the URL here is always host plus path, even
			// for an absolute path.
			client.post(task.getTaskHost() + task.getTaskPath(), requestParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(final int statusCode,
								final Header[] headers, final byte[] bytes,
								final Throwable error) {
							// Hides this task's dialog before the status check, so it goes away
							// even for a cancelled request.
							if (isShowProgress) {
								dismissNetProgressBar(taskId);
							}
							// Only a request still in the requesting state reports an error, so a
							// failure after a cancel through the dialog keys is ignored. The
							// status changes after onHttpError, so that handler still sees
							// HTTP_REQUESTING.
							if (getHttpStatus() == HTTP_REQUESTING) {
								onHttpError(task.getTaskId(), "http消息失败"
										+ error.getMessage(), bytes);
								setHttpStatus(HTTP_FAILED_REQUEST);
							}
						}

						@Override
						public void onSuccess(final int statusCode,
								final Header[] headers, final byte[] binaryData) {
							// A request carrying showprogress, as the upload-token requests do,
							// leaves the dialog up here. Otherwise the task's own dialog is
							// dismissed, or, when none was requested, the first one showing.
							if (!requestParams.has("showprogress")) {
								if (isShowProgress) {
									dismissNetProgressBar(taskId);
								} else {
									dismissNetProgressBar();
								}
							}
							// Uses the same cancel gate as onFailure. The bytes are decoded with
							// the platform default charset.
							if (getHttpStatus() == HTTP_REQUESTING) {
								onHttpResult(task.getTaskId(), new String(
										binaryData));
								setHttpStatus(HTTP_COMPLETE_REQUEST);
							}
						}

					});
		}
	}

	/**
	 * @Title:requestUpLoadPost
	 * @Description: TODO(文件上传http请求)
	 * @param task
	 * @param isShowProgress 是否显示进度条
	 * @return void
	 * @throws
	 */
	public void requestUpLoadPost(final Task task, final boolean isShowProgress) {
		// Uses the same 10-second timeout and URL rule as the download methods. There is no
		// httpStatus handling, so pressing back on the dialog does not stop the result from being
		// processed.
		final AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		if (task != null) {
			if (isShowProgress) {
				// The dialog is shown without custom text.
				showNetProgressBar(task.getTaskId());
			}
			final String authorization = task.getHeader();
			if (!TextUtils.isEmpty(authorization)) {
				client.addHeader("Auth",
						authorization);
			}
			String urlPrefix = task.getTaskPath();
			if (!TextUtils.isEmpty(urlPrefix)
					&& !urlPrefix
							.startsWith("http://")) {
				urlPrefix = task.getTaskHost() + task.getTaskPath();
			}

			client.post(urlPrefix, task.getRequestParams(), new AsyncHttpResponseHandler() {

				@Override
				protected void handleMessage(final Message msg) {
					Object obj = msg.obj;
					super.handleMessage(msg);
				}

				@Override
				public void onFailure(final int statusCode,
						final Header[] headers, final byte[] bytes,
						final Throwable error) {
					// A failed upload only hides a dialog; onHttpError is not called, so no error
					// broadcast is sent.
					if (isShowProgress) {
						dismissNetProgressBar();
					}
				}

				@Override
				public void onSuccess(final int statusCode,
						final Header[] headers, final byte[] binaryData) {
					if (isShowProgress) {
						// Dismisses the first dialog showing, which may belong to another task.
						dismissNetProgressBar();
					}
					onHttpResult(task.getTaskId(), new String(binaryData));
				}

			});
		}
	}

	/**
	 * @Title: sendBroadcastToUI
	 * @Description: TODO(发送广播通知UI改变)
	 * @param intent
	 * @return void
	 * @throws
	 */
	public void sendBroadcastToUI(final Intent intent) {
		// A null intent, or a missing owner activity, sends nothing.
		if (intent != null) {
			// 取得当前的activity
			final BaseActivity activity = BaseFragment.getOwnerActivity();
			if (activity != null) {
				// 获取当前在最顶端显示的Fragment
				final BaseFragment fragment = activity
						.getLastFragmentFromStack();
				if (fragment != null) {
					// The class.key extra names the fragment whose dynamically registered receiver
					// should react; by default it is the top fragment of the activity's stack.
					String fragmentClassName = fragment.getClass().getName();
					// 在首次进入这个导航即显示的时候发送的http请求
					if (activity.isFirstNavigation(fragment)) {
						// When the top fragment is a tab's first screen, the class comes from
						// FRAGMENT_ARRAY at the current tab index instead; tab 2, for example,
						// maps to FRAGMENT_ARRAY[2]. Only indexes 0 to 4 are used, and any other
						// index keeps the top fragment's name.
						int index = BaseActivity.mTabHost.getCurrentTab();
						if (index >= 0
								&& index < 5) {
							fragmentClassName = BaseActivity.FRAGMENT_ARRAY[index]
									.getName();
						}
					}
					// 动态注册的广播接收者的KEY
					intent.putExtra("class.key", fragmentClassName);
				}
				// Sent even when no fragment was found, in which case the intent carries no
				// class.key.
				BaseFragment.getOwnerActivity().sendBroadcast(intent);
			}
		}
	}

	/**
	 * @Title:setCallBack
	 * @Description: TODO(设置结果回调对象)
	 * @param callBack
	 * @return void
	 * @throws
	 */
	public void setCallBack(final ResultCallBack callBack) {
		// Kept for the life of the instance; every onHttpResult with a non-empty, parsable result
		// calls it.
		this.callBack = callBack;
	}

	/**
	 * @Title: setHttpStatus
	 * @Description: TODO(设置http请求的状态)
	 * @param httpStatus
	 * @return void
	 * @throws
	 */
	public void setHttpStatus(final int httpStatus) {
		// The dialog key listener sets HTTP_CANCEL_REQUEST here, which makes the pending
		// requestPost handlers skip their result.
		this.httpStatus = httpStatus;
	}

	/**
	 * @Title:showNetProgressBar
	 * @Description: TODO(显示一个网路连接中的进度条)
	 * @param taskId 必须具有唯一性
	 * @return void
	 * @throws
	 */
	public void showNetProgressBar(final int taskId) {
		// 任何一个时间只有一个NetProgressBar显示
		if (isShowingProgressBar()) {
			// Only the first showing dialog is dismissed, which keeps at most one visible when
			// dialogs are shown only through these methods.
			dismissNetProgressBar();
		}
		// If the factory returns null, no dialog is registered, and later dismiss calls for this
		// id do nothing.
		final NetProgressBar netProgress = RunLifeFactory
				.newInstanceNetProgress();
		if (netProgress != null) {
			// Registered before show, so a failing show still leaves the entry in the pool under
			// taskId.
			MAP_PROGRESSES.put(taskId, netProgress);
			try {
				netProgress.show(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Home, search and back close the first showing dialog and mark the
						// request cancelled; returning true consumes the key.
						if (keyCode == KeyEvent.KEYCODE_HOME
								|| keyCode == KeyEvent.KEYCODE_SEARCH
								|| keyCode == KeyEvent.KEYCODE_BACK) {
							dismissNetProgressBar();
							setHttpStatus(HTTP_CANCEL_REQUEST);
							return true;
						} else {
							// Other keys go to the fragment given at construction and are returned
							// as unhandled.
							if (fragment != null) {
								fragment.onKeyDown(keyCode, event);
							}
						}
						return false;
					}
				});
			} catch (Exception e) {
				// Exceptions from show are only logged; the request goes on without a visible
				// dialog.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Title:showNetProgressBar
	 * @Description: TODO(显示一个网路连接中的进度条，并且可以注入提示显示的文字)
	 * @param taskId 必须具有唯一性
	 * @param txtProgress
	 * @return void
	 * @throws
	 */
	public void showNetProgressBar(final int taskId, final String txtProgress) {
		// 任何一个时间只有一个NetProgressBar显示
		if (isShowingProgressBar()) {
			dismissNetProgressBar();
		}
		// Works like the version above, except that the factory builds the dialog with txtProgress
		// as its text.
		final NetProgressBar netProgress = RunLifeFactory
				.newInstanceNetProgress(txtProgress);
		if (netProgress != null) {
			MAP_PROGRESSES.put(taskId, netProgress);
			try {
				netProgress.show(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_HOME
								|| keyCode == KeyEvent.KEYCODE_SEARCH
								|| keyCode == KeyEvent.KEYCODE_BACK) {
							// Cancels in the same way as the listener above.
							dismissNetProgressBar();
							setHttpStatus(HTTP_CANCEL_REQUEST);
							return true;
						} else {
							if (fragment != null) {
								fragment.onKeyDown(keyCode, event);
							}
						}
						return false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
