/*
 * Sends circle requests through the BaseService POST helpers and turns the replies into UI
 * broadcasts. onHttpResult first hands the result and a fresh Intent to the base class, then picks
 * an action from the header status and the request code. For a 200 reply to CIRCLE it also parses
 * the circle and stores it in the attached fragment's arguments before the broadcast, so the
 * receiver can read it there.
 */
package com.zallaro.nourishinglife.social.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.model.CircleModel;

import org.json.JSONException;

public class CircleService extends BaseService {

	public CircleService() {
	}

	public CircleService(Context context) {
		super(context);
	}

	public CircleService(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

	/**
	 * 广告 详情列表
	 */
	public void advertDetail(int what) {

		// Posts an empty parameter set to an empty path, the same task advertList builds, so only
		// the request code what tells the two apart.
		RequestParams params = new RequestParams();

		Task task = new Task(what, params, "string", "");
		requestPost(task, false);
	}

	/**
	 * 广告列表
	 */
	public void advertList(int what) {

		RequestParams params = new RequestParams();

		Task task = new Task(what, params, "string", "");
		requestPost(task, false);
	}

	/**
	 * Shortcut for the full overload below, with isError true, isServerError false and isUnauth
	 * true.
	 */
	public void circle(int requestType, long id, boolean isProgress) {
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(id));
		Task task = new Task(requestType, params, "string",
				"/circle/detail");
		requestPost(task, isProgress, true, false, true);
	}

	public void circle(int requestType, long id, boolean isProgress,
			boolean isError, boolean isServerError, boolean isUnauth) {
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(id));
		Task task = new Task(requestType, params, "string",
				"/circle/detail");
		requestPost(task, isProgress, isError, isServerError, isUnauth);
	}

	@Override
	public void onHttpError(int requestType, String error, Object obj) {
		super.onHttpError(requestType, error, obj);
	}

	@Override
	public void onHttpResult(int requestType, String result) {
		String action = "";
		Intent intent = new Intent();
		// The same intent is broadcast later, so anything the base class puts in it reaches the UI
		// together with the chosen action.
		super.onHttpResult(requestType, result, intent);

		if (onHttpStatus(headerModel) == 200) {

			switch (requestType) {
			case Constants.Command.CIRCLE:
				action = "com.circle.action";
				processCycle(result);
				break;

			default:
				break;
			}

		} else if (onHttpStatus(headerModel) == 201) {
			// Status 201 maps request codes 100, 101 and 103 to the not-found action, while 602
			// below maps only 101 and 103. Any other code leaves action empty, so nothing is
			// broadcast.
			switch (requestType) {

			case 100:
				action = "com.notfound.cycle.action";
				break;
			case 101:
				action = "com.notfound.cycle.action";
				break;
			case 103:
				action = "com.notfound.cycle.action";
				break;

			default:
				break;
			}
		} else if (onHttpStatus(headerModel) == 602) {
			switch (requestType) {

			case 101:
				action = "com.notfound.cycle.action";
				break;

			case 103:
				action = "com.notfound.cycle.action";
				break;

			default:
				break;
			}
		}
		if (!TextUtils.isEmpty(action)) {
			// 发送消息到UI
			intent.setAction(action);
			sendBroadcastToUI(intent);
		}
	}

	private void processCycle(String result) {
		JsonUtil<CircleModel> jsonParse = new JsonUtil<CircleModel>();

		try {
			// The circle object sits under the key b of the reply. On a JSONException the trace is
			// printed and the arguments keep whatever circle they held, though the broadcast still
			// goes out.
			String cycle = jsonParse.getValueByName(result, "b");

			CircleModel cycleModel = jsonParse.parseJson(cycle,
					CircleModel.class);
			fragment.mFragmentArguments.putSerializable("circle", cycleModel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
