package com.zallaro.nourishinglife.model;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.common.constant.Constants;

/**
 * One http request: the request id, the login token sent as the "Auth" header, the request
 * params, the task type ("string" / "stream") and the path below the server's host.
 */
public class Task {

	/** Java system property holding the server's base URL; it overrides every fixed host. */
	public static final String HOST_PROPERTY = "zjcs.host";

	private int taskId;
	private String header;
	private RequestParams requestParams;
	private String taskType;
	private String taskPath;
	private String txtProgress;

	public Task(int taskId, RequestParams requestParams, String taskType,
			String taskPath) {
		// Leaves the header null, so this request carries no login token.
		this(taskId, null, requestParams, taskType, taskPath);
	}

	/**
	 * @param header 登录的token，作为请求头"Auth"发送
	 */
	public Task(int taskId, String header, RequestParams requestParams,
			String taskType, String taskPath) {
		this.taskId = taskId;
		this.header = header;
		this.requestParams = requestParams;
		this.taskType = taskType;
		this.taskPath = taskPath;
	}

	public int getTaskId() {
		return taskId;
	}

	public String getHeader() {
		return header;
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}

	public String getTaskPath() {
		return taskPath;
	}

	/** 进度条上显示的文字，null 时显示默认文字 */
	public String getTxtProgress() {
		return txtProgress;
	}

	/**
	 * 服务器地址：设置了系统属性 zjcs.host 时用它，否则按 NourishingLifeApplication.envState 取。
	 */
	public String getTaskHost() {
		// The system property is read first, so it wins over envState. An empty value counts as
		// unset and falls through to the switch.
		String host = System.getProperty(HOST_PROPERTY);
		if (!TextUtils.isEmpty(host)) {
			return host;
		}
		switch (NourishingLifeApplication.envState) {
		case NourishingLifeApplication.DEV_ENV:
			return Constants.Http.DEV_HOST;
		case NourishingLifeApplication.NORMAL_ENV:
			return Constants.Http.NORMAL_HOST;
		case NourishingLifeApplication.PREPARED_ENV:
			return Constants.Http.PREPARED_HOST;
		case NourishingLifeApplication.PREPARED_DOMAIN_ENV:
			return Constants.Http.PREPARED_DOMAIN;
		// TEST_ENV and any envState not listed above both resolve to TEST_HOST.
		case NourishingLifeApplication.TEST_ENV:
		default:
			return Constants.Http.TEST_HOST;
		}
	}

}
