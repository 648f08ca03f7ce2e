/*
 * Posts a new topic to /circle/topic/add, then reports a successful publish or an upload-token
 * reply to the UI by broadcast.
 */
package com.zallaro.nourishinglife.social.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.service.BaseService;

public class PublishTopicService extends BaseService {

	public PublishTopicService() {
		super();
	}

	public PublishTopicService(Context context) {
		super(context);
	}

	public PublishTopicService(Context context, BaseFragment fragment) {
		super(context, fragment);
	}
	/**
	 * 发表话题
	 */
	public void publishTopic(int what, String tag,
			long circleId, String title, String content, int sysTag,
			String pics, boolean isProgress) {
		RequestParams params = new RequestParams();
		params.add("circleId", String.valueOf(circleId));
		params.add("title", title);
		params.add("content", content);
		// A sysTag of 0 means none and is left out; any other value is sent under the key userTag,
		// so 5 becomes userTag=5.
		if (sysTag != 0) {
		params.add("userTag", String.valueOf(sysTag));
		}
		params.add("pics",pics);
		// With an empty tag no task is built and nothing is posted, so no result or broadcast
		// follows.
		if(!TextUtils.isEmpty(tag)){
		Task task = new Task(what,tag , params, "string", "/circle/topic/add");

		requestPost(task, isProgress);
		}
	}

	@Override
	public void onHttpResult(int requestType, String result) {
		// An empty reply returns before the base class parses it. A missing header or any status
		// other than 200 is dropped without a broadcast.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		super.onHttpResult(requestType, result);
		if (headerModel == null || onHttpStatus(headerModel) != 200) {
			return;
		}

		switch (requestType) {
		case Constants.Command.PUBLISH_TOPIC_UPLOAD_TOKEN:
			processUpLoadToken(result, "com.publish.upload.token.action",
					"publish.topic.upload.token");
			break;
		case Constants.Command.TOPIC_PUBLISH:
			Intent intent = new Intent("com.topic.publish.success.action");
			sendBroadcastToUI(intent);
			break;
		default:
			break;
		}
	}

}
