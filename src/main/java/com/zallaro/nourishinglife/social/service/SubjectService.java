/*
 * Requests subject topic lists and details with POST, then parses list replies into the attached
 * fragment's arguments and broadcasts to the UI. Only TOPIC_SUBJECT_LIST replies are parsed here;
 * other request codes stop after the base class handling.
 */
package com.zallaro.nourishinglife.social.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SubjectService extends BaseService {

	public SubjectService() {
		super();
	}

	public SubjectService(Context context) {
		super(context);
	}

	public SubjectService(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

	/**
	 * 专题列表
	 * 
	 * @param what
	 * @param deviseId
	 * @param id
	 */
	public void subjectList(int what, String deviseId, long id, long cursor,
			int pageno, int pagesize) {
		RequestParams params = new RequestParams();

		params.add("id", String.valueOf(id));
		// A cursor of 0 is left out; for example, id 9, cursor 0, page 1 and size 20 send only
		// id=9, pageNo=1 and pageSize=20.
		if (cursor != 0) {
			params.add("cursor", String.valueOf(cursor));
		}
		params.add("pageNo", String.valueOf(pageno));
		params.add("pageSize", String.valueOf(pagesize));
		Task task = new Task(what, deviseId, params, "string",
				"/circle/topic/special");

		requestPost(task, false);
	}

	public void subjectDetail(int what, String deviseId, long id) {
		RequestParams params = new RequestParams();

		params.add("id", String.valueOf(id));
		Task task = new Task(what, deviseId, params, "string", "/circle/topic");

		requestPost(task, false);
	}

	@Override
	public void onHttpResult(int requestType, String result) {
		// Empty replies, a missing header or a non-200 status end here, with no parse and no
		// broadcast.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		super.onHttpResult(requestType, result);
		if (headerModel == null || onHttpStatus(headerModel) != 200) {
			return;
		}
		switch (requestType) {
		// 获取专题列表
		case Constants.Command.TOPIC_SUBJECT_LIST:
			processSubjectList(result);
			break;
		default:
			break;
		}
	}

	private void processSubjectList(String result) {
		if (!TextUtils.isEmpty(result)) {
			JsonUtil<TopicModel> jsonUtil = new JsonUtil<TopicModel>();
			TopicModel header = null;
			List<TopicModel> topics = null;
			String topic = "";
			try {
				topic = jsonUtil.getValueByName(result, "b");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(topic)){
				// The object under b is used twice: it is parsed whole as the header TopicModel,
				// and its nested topics array becomes the list.
				header = jsonUtil.parseJson(topic, TopicModel.class);
				String json = "";
				try {
					json = jsonUtil.getValueByName(topic, "topics");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(json)) {
					topics = jsonUtil
							.parseJsonList(
									json,
									new TypeToken<List<TopicModel>>() {
									}.getType());
				}
				if (fragment != null) {
					if(header != null){
						fragment.mFragmentArguments
								.putSerializable("subject.header", header);
					}
					// An empty or missing list stores null under subject.list, so a list from an
					// earlier reply does not linger in the arguments.
					if(topics != null && topics.size() > 0){
						fragment.mFragmentArguments.putParcelableArrayList(
								"subject.list", (ArrayList<TopicModel>) topics);
					}else{
						fragment.mFragmentArguments.putParcelableArrayList(
								"subject.list", null);
					}
				}
				 // The broadcast goes out whenever b was non-empty, even without a fragment, but
				 // never when b is missing or empty.
				 sendBroadcastToUI(new Intent("com.topic.subject.list.action"));
			}
		}
	}
}
