/*
 * Wraps the circle topic HTTP API: the request methods build RequestParams and post a Task to a
 * server path, and onHttpResult later gets the text response for a command number. It looks up
 * that command's broadcast action in CMD_ACTION_MAPS and hands the body to a matching process
 * method. Each process method reads the "b" object (and usually its "data" array), stores the
 * parsed models in the argument bundle of the fragment held by the base class, then broadcasts the
 * intent so the UI can read them. Commands without a mapped action, and header statuses other than
 * 200, give no broadcast, except 620 for topic detail. saveTopics and getTopics store and load
 * TopicModel rows through TopicDao.
 */
package com.zallaro.nourishinglife.social.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.personal.model.MessageModel;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.dao.TopicDao;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicModel;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Request builders and response handlers for topic lists, topic details, replies, comments,
 * favourites and reports. Parsed results are passed to the UI through the fragment's argument
 * bundle plus a broadcast intent, not through return values.
 */
public class TopicService extends BaseService {

    /**
     * Maps each command number to the intent action broadcast for its successful response. It is
     * static, so every instance shares the same entries. A command missing here makes getAction
     * return null, and onHttpResult then drops its response.
     */
    public static final Map<Integer, String> CMD_ACTION_MAPS = new HashMap<>();

    static {
        // 帖子列表
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_LIST, "com.toptopic.action");
        // The first page and later pages share one action, so a receiver cannot tell them apart by
        // action alone and must track which page it asked for.
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_MORE_LIST, "com.toptopic.action");
        // topic上传图片token
        CMD_ACTION_MAPS.put(Constants.Command.REPLY_TOPIC_UPLOAD_TOKEN, "com.reply.upload.token.action");
        // The two upload-token commands get different actions, although onHttpResult stores both
        // tokens under the same key "reply.topic.upload.token".
        CMD_ACTION_MAPS.put(Constants.Command.ALL_REPLY_TOPIC_UPLOAD_TOKEN, "com.reply.upload.token.in.all.reply.action");
        CMD_ACTION_MAPS.put(Constants.Command.MY_TOPIC_LIST, "com.mytopic.action");
        // 设置收藏
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_COLLECTION, "com.topic.collection.success.action");
        // Collect and cancel use separate actions but the same server path in
        // collectionOrCancelTopic. Neither has a switch case, so the default branch broadcasts
        // them with no parsed payload.
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_CANCEL, "com.topic.cancel.success.action");
        //帖子详情
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_DETAIL, "com.topic.detail.action");
        // 帖子回复
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_REPLY, "com.topic.reply.action");
        // Two commands share this action. Neither has a switch case in onHttpResult, so both reach
        // the UI through the default broadcast.
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_ALL_REPLY_REPLY, "com.topic.reply.action");
        // 评论或回复的评论
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_COMMENT, "com.topic.comment.action");
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_COMMENT_TO_COMMENT, "com.topic.comment.to.comment.action");
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_ALL_REPLY_COMMENT, "com.topic.all.reply.comment.action");
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_ALL_REPLY_COMMENT_TO_COMMENT, "com.topic.all.reply.comment.to.comment.action");
        // 举报
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_REPORT, "com.topic.report.action");
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_REPLY_REPORT, "com.topic.reply.report.action");
        // 帖子回复详情
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_REPLY_DETAIL, "com.topic.reply.detail.action");
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_REPLY_DETAIL2, "com.topic.reply.detail2.action");
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_COMMENT_DETAIL, "com.topic.comment.detail.action");
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_COMMENT_DETAIL2, "com.topic.comment.detail.action2");
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_ALL_COMMENT_DETAIL, "com.topic.all.comment.detail");
        // The two all-comment-detail commands also have no switch case, so they are broadcast
        // without any parsing here.
        CMD_ACTION_MAPS.put(Constants.Command.TOPIC_ALL_COMMENT_DETAIL2, "com.topic.all.comment.detail2");
    }

    public TopicService() {
        super();
    }

    public TopicService(Context context) {
        super(context);
    }

    /**
     * The fragment given here goes to the base class. The process methods write results into its
     * mFragmentArguments only when that fragment field is non-null.
     */
    public TopicService(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    /**
     * Plain lookup in the static map. It returns null for any command that has no entry, including
     * a null key.
     */
    public String getAction(Integer mDoCmd) {
        return CMD_ACTION_MAPS.get(mDoCmd);
    }

    /**
     * Posts to /circle/topics with five form fields. classfication is sent as showType and type as
     * userTag. For example, groupId 12, pageNo 1 and pageSize 20 send circleId=12, pageNo=1,
     * pageSize=20. Every number is converted with String.valueOf.
     */
    public void topicList(int serialId, String tag, long groupId, int classfication, int type
            , int pageNo, int pageSize, boolean showWaitDialog, boolean showMsg) {
        RequestParams params = new RequestParams();
        params.add("circleId", String.valueOf(groupId));
        params.add("showType", String.valueOf(classfication));
        params.add("userTag", String.valueOf(type));
        params.add("pageNo", String.valueOf(pageNo));
        params.add("pageSize", String.valueOf(pageSize));
        requestPost(new Task(serialId, tag, params, "string", "/circle/topics")
                , showWaitDialog, showMsg);
    }

    /**
     * Builds the same five fields as the overload above and only passes two more flags on to the
     * five-argument requestPost.
     */
    public void topicList(int serialId, String tag, long groupId, int classfication, int type
            , int pageNo, int pageSize, boolean showWaitDialog, boolean showMsg, boolean isCount, boolean useCopyPool) {
        RequestParams params = new RequestParams();
        params.add("circleId", String.valueOf(groupId));
        params.add("showType", String.valueOf(classfication));
        params.add("userTag", String.valueOf(type));
        params.add("pageNo", String.valueOf(pageNo));
        params.add("pageSize", String.valueOf(pageSize));
        requestPost(new Task(serialId, tag, params, "string", "/circle/topics")
                , showWaitDialog, showMsg, isCount, useCopyPool);
    }

    /**
     * Sends only type, pageNo and pageSize to /circle/user/topics. A successful response under
     * MY_TOPIC_LIST is parsed by processMyTopic.
     */
    public void myTopicList(int serialId, String tag, int type, long groupId
            , int pageNo, int pageSize, boolean showWaitDialog, boolean showMsg) {
        RequestParams params = new RequestParams();
        params.add("type", String.valueOf(type));
        params.add("pageNo", String.valueOf(pageNo));
        params.add("pageSize", String.valueOf(pageSize));
        requestPost(new Task(serialId, tag, params, "string", "/circle/user/topics")
                , showWaitDialog, showMsg);
    }

    /**
     * Sends the topic id with paging to /circle/topic. The last three requestPost flags are fixed
     * at true, false, true, so callers can choose only whether the wait dialog shows.
     */
    public void topicDetail(int serialId, String tag, long topicId, long groupId, int pageNo, int pageSize, boolean showWaitDialog) {
        RequestParams params = new RequestParams();
        params.add("id", String.valueOf(topicId));
        params.add("pageNo", String.valueOf(pageNo));
        params.add("pageSize", String.valueOf(pageSize));
        requestPost(new Task(serialId, tag, params, "string", "/circle/topic")
                , showWaitDialog, true, false, true);
    }

    /**
     * Posts a comment. topicType becomes commentType and topicId becomes targetId. toUserId and
     * pics are passed through as given strings without conversion.
     */
    public void replyComment(int serialId, String tag, int topicType, long topicId, String content
            , String toUserId, String pics, boolean showWaitDialog) {
        RequestParams params = new RequestParams();
        params.add("commentType", String.valueOf(topicType));
        params.add("targetId", String.valueOf(topicId));
        params.add("content", content);
        params.add("toUserId", toUserId);
        params.add("pics", pics);
        requestPost(new Task(serialId, tag, params, "string", "/circle/topic/comment")
                , showWaitDialog);
    }

    /**
     * One endpoint handles both collecting and cancelling. The type value picks the operation on
     * the server, and no wait dialog flag is offered.
     */
    public void collectionOrCancelTopic(int serialId, String tag, long topicId, int type) {
        RequestParams params = new RequestParams();
        params.add("topicId", String.valueOf(topicId));
        params.add("type", String.valueOf(type));
        requestPost(new Task(serialId, tag, params, "string", "/circle/topic/collect")
                , false);
    }

    /**
     * Fetches one page of comments on a target, using the same fields and path as the overload
     * below but only the two-argument requestPost.
     */
    public void replyCommentDetail(int serialId, String tag, int topicType, long topicId, int pageNo, int pageSize, boolean showWaitDialog) {
        RequestParams params = new RequestParams();
        params.add("commentType", String.valueOf(topicType));
        params.add("targetId", String.valueOf(topicId));
        params.add("pageNo", String.valueOf(pageNo));
        params.add("pageSize", String.valueOf(pageSize));
        requestPost(new Task(serialId, tag, params, "string", "/circle/topic/comments")
                , showWaitDialog);
    }

    /**
     * Same request as the overload above. The three extra flags are passed through to the
     * five-argument requestPost unchanged.
     */
    public void replyCommentDetail(int serialId, String tag, int topicType, long topicId, int pageNo, int pageSize, boolean showWaitDialog, boolean showFailed, boolean ignoreVersion, boolean doInBackground) {
        RequestParams params = new RequestParams();
        params.add("commentType", String.valueOf(topicType));
        params.add("targetId", String.valueOf(topicId));
        params.add("pageNo", String.valueOf(pageNo));
        params.add("pageSize", String.valueOf(pageSize));
        requestPost(new Task(serialId, tag, params, "string", "/circle/topic/comments")
                , showWaitDialog, showFailed, ignoreVersion, doInBackground);
    }

    /**
     * Reports a target by id and type, passing false where other two-argument calls pass
     * showWaitDialog. The response for TOPIC_REPLY_REPORT shows a toast in onHttpResult.
     */
    public void report(int serialId, String tag, long topicId, int type) {
        RequestParams params = new RequestParams();
        params.add("targetId", String.valueOf(topicId));
        params.add("type", String.valueOf(type));
        requestPost(new Task(serialId, tag, params, "string", "/circle/topic/report")
                , false);
    }

    /**
     * Uses the Task constructor without a tag and sends only the reply id. The flags match those
     * in topicDetail.
     */
    public void replyDetail(int serialId, long replyId) {
        RequestParams params = new RequestParams();
        params.add("id", String.valueOf(replyId));
        requestPost(new Task(serialId, params, "string", "/circle/topic/comment/detail")
                , false, true, false, true);
    }

    /**
     * Null or empty input is ignored, so no DAO is created. A SQLException is printed and
     * swallowed, so callers cannot tell whether the rows were written.
     */
    public void saveTopics(List<TopicModel> topicModels) {
        if (topicModels != null && topicModels.size() > 0) {
            TopicDao dao = new TopicDao(context);
            try {
                dao.newOrUpdate(topicModels, TopicModel.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null, not an empty list, when the query throws a SQLException, so callers must check
     * for null.
     */
    public List<TopicModel> getTopics() {
        List<TopicModel> topicModels = null;
        try {
            TopicDao dao = new TopicDao(context);
            topicModels = dao.queryAll(TopicModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return topicModels;
    }

    /**
     * Handles the first and later topic pages. "tops" and "data" are read from the "b" object and
     * parsed separately, and each may be missing. If any name lookup throws a JSONException, the
     * catch below skips both the storing and the broadcast.
     */
    private void processTopic(String rb, Intent intent) {
        JsonUtil<List<TopicModel>> mJsonUtil = new JsonUtil<>();
        try {
            String b = mJsonUtil.getValueByName(rb, "b");
            if (TextUtils.isEmpty(b)) return;
            String tops = mJsonUtil.getValueByName(b, "tops");
            String data = mJsonUtil.getValueByName(b, "data");
            List<TopicModel> topTopics = null;
            List<TopicModel> normalTopics = null;
            if (!TextUtils.isEmpty(tops)) {
                // The anonymous TypeToken subclass keeps the generic ArrayList<TopicModel> type at
                // runtime so the JSON array can be parsed into models.
                Type type2 = new TypeToken<ArrayList<TopicModel>>() {
                }.getType();
                topTopics = mJsonUtil.parseJsonList(tops, type2);
            }
            if (!TextUtils.isEmpty(data)) {
                // masks one specific id before parsing
                data = data.replace("5465677926021427200", "546567****427200");
                Type type3 = new TypeToken<List<TopicModel>>() {
                }.getType();
                normalTopics = mJsonUtil.parseJsonList(data, type3);
            }

            // Results go into the fragment's argument bundle, not into the intent, so the receiver
            // must read them from that fragment. Without a fragment nothing is stored, yet the
            // broadcast below is still sent.
            if (fragment != null) {
                // mFragmentArguments must be non-null here. The casts below need the parsed lists
                // to be ArrayLists of Parcelable models.
                Bundle bundle = fragment.mFragmentArguments;
                // An empty normal list is stored as null. An empty "topic.top" list is skipped, not
                // cleared, so top topics from an earlier page stay in the bundle.
                if (normalTopics != null && normalTopics.size() > 0)
                    bundle.putParcelableArrayList("topic.normal", (ArrayList<? extends Parcelable>) normalTopics);
                else
                    bundle.putParcelableArrayList("topic.normal", null);
                if (topTopics != null && topTopics.size() > 0)
                    bundle.putParcelableArrayList("topic.top", (ArrayList<? extends Parcelable>) topTopics);
            }
            // Sent whenever "b" is present, even when both lists were empty, so receivers must
            // handle a null "topic.normal".
            sendBroadcastToUI(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "b" as one TopicModel and stores it as a Serializable under "com.topic.detail". If
     * parsing yields null, no broadcast is sent at all.
     */
    private void processTopicDetail(String rb, Intent intent) {
        if (TextUtils.isEmpty(rb)) return;
        JsonUtil<TopicModel> mJsonUtil = new JsonUtil<>();
        String b = "";
        try {
            b = mJsonUtil.getValueByName(rb, "b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(b)) return;
        // A JSONException from the lookup leaves b as the empty string, so the method has already
        // returned before reaching this parse.
        TopicModel topicModel = mJsonUtil.parseJson(b, TopicModel.class);
        if (topicModel != null) {
            if (fragment != null)
                fragment.mFragmentArguments.putSerializable("com.topic.detail", topicModel);
            sendBroadcastToUI(intent);
        }
    }

    /**
     * Used for TOPIC_COMMENT_DETAIL. An empty or missing "data" array is stored as null under
     * "com.comment.detail.list". The broadcast still happens when no fragment is set.
     */
    private void processAllComment(String rb, Intent intent) {
        System.out.println("回复详情:" + rb);
        JsonUtil<List<CommentModel>> mJsonUtil = new JsonUtil<>();
        String b = "";
        try {
            b = mJsonUtil.getValueByName(rb, "b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(b)) return;

        String data = "";
        try {
            data = mJsonUtil.getValueByName(b, "data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<CommentModel> list = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<ArrayList<CommentModel>>() {
            }.getType();
            list = mJsonUtil.parseJsonList(data, type);
        }

        // The else binds to the inner if. So when the fragment is null nothing is stored, and the
        // broadcast below still runs.
        if (fragment != null)
            if (list != null && list.size() > 0) {
                fragment.mFragmentArguments.putParcelableArrayList("com.comment.detail.list", (ArrayList) list);
            } else {
                fragment.mFragmentArguments.putParcelableArrayList("com.comment.detail.list", null);
            }
        sendBroadcastToUI(intent);
    }
    /**
     * Used for TOPIC_COMMENT_DETAIL2 and writes the same key as processAllComment, so whichever
     * response arrives last wins. Unlike that method, it stores an empty parsed list as it is
     * instead of null.
     */
    private void processAllComment2(String rb, Intent intent) {
        JsonUtil<List<CommentModel>> mJsonUtil = new JsonUtil<>();
        String b = "";
        try {
            b = mJsonUtil.getValueByName(rb, "b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(b)) return;

        String data = "";
        try {
            data = mJsonUtil.getValueByName(b, "data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<CommentModel> list = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<ArrayList<CommentModel>>() {
            }.getType();
            list = mJsonUtil.parseJsonList(data, type);
        }

        if (fragment != null) {
            fragment.mFragmentArguments.putParcelableArrayList("com.comment.detail.list", (ArrayList) list);
        }
        sendBroadcastToUI(intent);
    }

    /**
     * Used for TOPIC_REPLY_DETAIL. It parses "b.data" into CommentModel objects under
     * "com.reply.detail", using the same null-for-empty rule as processAllComment.
     */
    private void processAllReply(String rb, Intent intent) {
        if (TextUtils.isEmpty(rb)) return;
        JsonUtil<List<CommentModel>> mJsonUtil = new JsonUtil<>();
        String b = "";
        try {
            b = mJsonUtil.getValueByName(rb, "b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(b)) return;

        String data = "";
        try {
            data = mJsonUtil.getValueByName(b, "data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<CommentModel> list = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<CommentModel>>() {
            }.getType();
            list = mJsonUtil.parseJsonList(data, type);
        }

        if (fragment != null)
            if (list != null && list.size() > 0) {
                fragment.mFragmentArguments.putParcelableArrayList("com.reply.detail", (ArrayList<? extends Parcelable>) list);
            } else {
                fragment.mFragmentArguments.putParcelableArrayList("com.reply.detail", null);
            }
        sendBroadcastToUI(intent);
    }

    /**
     * Used for TOPIC_REPLY_DETAIL2. The whole "b" object is one MessageModel, stored as a
     * Serializable under "message.model". A null parse sends no broadcast.
     */
    private void processAllReply2(String rb, Intent intent) {
        if (TextUtils.isEmpty(rb)) return;
        JsonUtil<MessageModel> mJsonUtil = new JsonUtil<>();
        String b = "";
        try {
            b = mJsonUtil.getValueByName(rb, "b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(b)) return;

        MessageModel message = mJsonUtil.parseJson(b, MessageModel.class);

        if (message != null) {
            if (fragment != null)
                fragment.mFragmentArguments.putSerializable("message.model", message);
            sendBroadcastToUI(intent);
        }
    }

    /**
     * Parses "b.data" into TopicModel objects under "my.topic". An empty list is stored as null,
     * and the broadcast runs whether or not a fragment is set.
     */
    private void processMyTopic(String rb, Intent intent) {
        if (TextUtils.isEmpty(rb)) return;
        JsonUtil<List<TopicModel>> mJsonUtil = new JsonUtil<>();
        String b = "";
        try {
            b = mJsonUtil.getValueByName(rb, "b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(b)) return;

        String c = "";
        try {
            c = mJsonUtil.getValueByName(b, "data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<TopicModel> list = null;
        if (!TextUtils.isEmpty(c)) {
            Type type = new TypeToken<List<TopicModel>>() {
            }.getType();
            list = mJsonUtil.parseJsonList(c, type);
        }

        if (fragment != null)
            if (list != null && list.size() > 0) {
                fragment.mFragmentArguments.putParcelableArrayList("my.topic", (ArrayList<? extends Parcelable>) list);
            } else {
                fragment.mFragmentArguments.putParcelableArrayList("my.topic", null);
            }
        sendBroadcastToUI(intent);
    }

    /**
     * Entry point for text responses. Every early return below ends handling with no broadcast, so
     * a waiting UI hears nothing in those cases.
     */
    @Override
    public void onHttpResult(int doCmd, String result) {
        if (TextUtils.isEmpty(result)) return;

        Intent intent = new Intent();
        // The inherited headerModel is checked only after this base call. If it is still null, the
        // response is dropped.
        super.onHttpResult(doCmd, result, intent);
        if (headerModel == null) return;
        if (onHttpStatus(headerModel) == 200) {
            // The action is set before the switch, so each process method and the default branch
            // broadcast the same intent with that action.
            String action = getAction(doCmd);
            if (TextUtils.isEmpty(action)) return;
            intent.setAction(action);
            switch (doCmd) {
                case Constants.Command.TOPIC_LIST:
                case Constants.Command.TOPIC_MORE_LIST:
                    processTopic(result, intent);
                    break;
                case Constants.Command.TOPIC_DETAIL:
                    processTopicDetail(result, intent);
                    break;
                case Constants.Command.TOPIC_REPLY_DETAIL:
                    processAllReply(result, intent);
                    break;
                case Constants.Command.TOPIC_COMMENT_DETAIL:
                    processAllComment(result, intent);
                    break;
                // This case only shows a toast and sends no broadcast, even though the command has
                // a mapped action.
                case Constants.Command.TOPIC_REPLY_REPORT:
                    Toast.makeText(context, "谢谢您的举报", Toast.LENGTH_SHORT).show();
                    break;
                case Constants.Command.MY_TOPIC_LIST:
                    processMyTopic(result, intent);
                    break;
                case Constants.Command.TOPIC_REPLY_DETAIL2:
                    processAllReply2(result, intent);
                    break;
                case Constants.Command.TOPIC_COMMENT_DETAIL2:
                    processAllComment2(result, intent);
                    break;
                // Both upload-token commands use the same bundle key and differ only in the action
                // already set on the intent.
                case Constants.Command.REPLY_TOPIC_UPLOAD_TOKEN:
                    processUpLoadToken(result, intent, "reply.topic.upload.token");
                    break;
                case Constants.Command.ALL_REPLY_TOPIC_UPLOAD_TOKEN:
                    processUpLoadToken(result, intent, "reply.topic.upload.token");
                    break;
                // Mapped commands without their own case are broadcast with just the action, with
                // nothing parsed by this class.
                default:
                    sendBroadcastToUI(intent);
                    break;
            }
        } else if (onHttpStatus(headerModel) == 620) {
            switch (doCmd) {
                case Constants.Command.TOPIC_DETAIL:
                    intent.setAction("com.topic.not.exist.action");
                    sendBroadcastToUI(intent);
                    break;
            }
        }
    }

    /**
     * Binary responses are ignored by this service.
     */
    @Override
    public void onBinaryHttpResult(int dowCmd, byte[] result) {

    }

    /**
     * Only delegates to the base class, so all error handling for topic commands happens there.
     */
    @Override
    public void onHttpError(int statusCode, String errror, Object object) {
        super.onHttpError(statusCode, errror, object);
    }
}
