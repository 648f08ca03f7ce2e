/*
 * Builds form-encoded POST requests for activity lists, details, favorites, categories, followers
 * and sign-ups, tags each with a numeric task id, and turns the JSON replies into Android
 * broadcasts for the UI. Most requests go out through the inherited requestPost and come back
 * through the overridden onHttpResult. That method switches on the task id, reads the "b" body,
 * stores parsed models with putData or in the fragment's arguments, and sends an action intent.
 * Favorite and unfavorite calls go through feedbackRequestPost instead, which sends on its own
 * AsyncHttpClient and carries an extra parameter map back to the private onHttpResult, so the
 * broadcast can name the place id. Both paths share the inherited headerModel and HTTP status
 * fields, and the getWhereList family reads its token from the fragment.
 */
package com.zallaro.nourishinglife.where.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.model.HeaderModel;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.where.model.CollectUserListModel;
import com.zallaro.nourishinglife.where.model.WhereCollectModel;
import com.zallaro.nourishinglife.where.model.WhereDetailModel;
import com.zallaro.nourishinglife.where.model.WhereListModel;
import com.zallaro.nourishinglife.where.model.WhereScenicModel;
import com.zallaro.nourishinglife.where.model.WhereSpecialsModel;
import com.zallaro.nourishinglife.where.model.WhereTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * The int constants are task ids that choose the reply branch. WHEREDETAILCOLLECT and
 * WHEREDETAILUNCOLLECT hold 4012 and 4013, the same values as WHEREBATCHCOLLECTS and
 * WHEREBATCHREMOVE, so a task tagged with either name goes through the same switch cases.
 */
public class WhereService extends BaseService {

    /**
     * 得到地点列表
     */
    public static final int WHERELIST = 4001;
    /**
     * 收藏地点
     */
    public static final int WHERECOLLECT = 4002;
    /**
     * 取消收藏地点
     */
    public static final int WHEREUNCOLLECT = 4003;
    /**
     * 地点详情
     */
    public static final int WHEREDETAIL = 4004;
    /**
     * 景点详情
     */
    public static final int SCENICDETAIL = 4005;
    /**
     * 地点收藏列表
     */
    public static final int WHERECOLLECTLIST = 4006;
    /**
     * 活动关注人分享人
     */
    public static final int WHEREFLLOWERS = 4007;
    /**
     * 地点分类
     */
    public static final int WHERETYPE = 4008;
    /**
     * 特色分享
     */
    public static final int WHEREFSPECIALS = 4009;
    /**
     * 景点列表
     */
    public static final int WHERESCENICLIST = 4010;
    /**
     * 报名签到
     */
    public static final int WHERESIGNIN = 4011;
    /**
     * 批量收藏地点
     */
    public static final int WHEREBATCHCOLLECTS = 4012;
    /**
     * 批量取消收藏地点
     */
    public static final int WHEREBATCHREMOVE = 4013;
    /**
     * 删除我的报名
     */
    public static final int WHEREDELETEAPPLYS = 4014;
    /**
     * 得到签到列表
     */
    public static final int WHERESIGNINTLIST = 4015;
    /**
     * 得到地点富文本详情
     */
    public static final int WHERERICHDETAIL = 4111;
    /**
     * 得到我的地点详情
     */
    public static final int MYWHEREDETAIL = 4112;
    /**
     * 得到我的富文本地点详情
     */
    public static final int MYWHERERICHDETAIL = 4113;
    /**
     * 搜索地点列表
     */
    public static final int WHERESEARCHLIST = 4021;
    /**
     * 搜索结果中收藏地点
     */
    public static final int WHERESEARCHCOLLECT = 4032;
    /**
     * 搜索结果中取消收藏地点
     */
    public static final int WHERESEARCHUNCOLLECT = 4033;
    /**
     * 特色中收藏地点
     */
    public static final int WHERESPECIALCOLLECT = 4022;
    /**
     * 特色中取消收藏地点
     */
    public static final int WHERESPECIALUNCOLLECT = 4023;
    /**
     * 详情页面批量收藏
     */
    public static final int WHEREDETAILCOLLECT = 4012;
    /**
     * 详情页面批量取消收藏
     */
    public static final int WHEREDETAILUNCOLLECT = 4013;


    /**
     * 特色列表
     *
     * @param cursor
     *            游标
     *
     * @param token
     * @param id
     * @param pageNo
     * @param pageSize
     * @param longitude
     * @param latitude
     */
    public void querySpecials(long cursor,String token, String id, int pageNo,
                              int pageSize, double longitude, double latitude) {

        // The cursor is only sent when it is positive, so passing 0 for the first page leaves the
        // field out of the request.
        RequestParams requestParams = new RequestParams();
        if (cursor>0){
            requestParams.put("cursor",""+cursor);
        }
        // The "" + id concatenation turns a null id into the text "null" instead of dropping the
        // field. The same concatenation is used for the numeric fields below and in most other
        // builders here.
        requestParams.put("id", "" + id);
        requestParams.put("pageNo", "" + pageNo);
        requestParams.put("pageSize", "" + pageSize);
        // Coordinates go out only as a pair and only when both are above zero. For example,
        // longitude 120.1 with latitude 0 sends neither, and the -1 that several callers pass also
        // keeps them out.
        if (longitude > 0 && latitude > 0) {
            requestParams.put("longitude", "" + longitude);
            requestParams.put("latitude", "" + latitude);
        }

        // WHEREFSPECIALS routes the reply to the specials branch of onHttpResult, which stores a
        // WhereSpecialsModel under "where_specials" before it broadcasts.
        Task task = new Task(WHEREFSPECIALS, token, requestParams, "string",
                "/weekend/activity/specials");

        // Uses the two-argument requestPost with false; the isshow overload below uses the
        // four-argument form instead.
        requestPost(task, false);
    }
    /**
     * 特色列表
     *
     * @param token
     * @param id
     * @param pageNo
     * @param pageSize
     * @param longitude
     * @param latitude
     * @param isshow
     */
    public void querySpecials(String token, String id, int pageNo,
                              int pageSize, double longitude, double latitude,boolean isshow){
        // Builds the same specials request as the cursor overload, except that no cursor field is
        // ever sent and the caller's isshow flag is passed on.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + id);
        requestParams.put("pageNo", "" + pageNo);
        requestParams.put("pageSize", "" + pageSize);
        if (longitude > 0 && latitude > 0) {
            requestParams.put("longitude", "" + longitude);
            requestParams.put("latitude", "" + latitude);
        }

        Task task = new Task(WHEREFSPECIALS, token, requestParams, "string",
                "/weekend/activity/specials");

        // isshow is the last flag of the four-argument requestPost; the two middle flags are fixed
        // at false here.
        requestPost(task, false,false,isshow);
    }
    /**
     * 批量查询收藏状态
     *
     * @param token
     * @param ids
     */
    public void batchCollectState(String token, String ids, boolean isShowPro) {

        // Asks for the favorite state of several places in one request. ids is put exactly as the
        // caller joined it, without the "" + prefix.
        RequestParams requestParams = new RequestParams();
        requestParams.put("ids", ids);

        // The reply arrives under WHEREBATCHCOLLECTS. The public onHttpResult reads the list from
        // the "data" field inside "b" and broadcasts it as "where_collect_list". isShowPro becomes
        // the first flag of the four-argument requestPost.
        requestPost(new Task(WHEREBATCHCOLLECTS, token, requestParams, "string",
                "/weekend/favoriate/batchisfavorite"), isShowPro,false,false);
    }

    /**
     * 批量删除
     *
     * @param token
     * @param ids
     */
    public void batchRemove(String token, String ids) {

        // Cancels favorites for several places. On status 200 the WHEREBATCHREMOVE branch sends
        // only a remove broadcast, with no list attached.
        RequestParams requestParams = new RequestParams();
        requestParams.put("ids", "" + ids);

        // The progress flag is fixed at true for this request.
        requestPost(
                new Task(WHEREBATCHREMOVE, token, requestParams, "string",
                        "/weekend/favoriate/batchcancel"), true);
    }

    /**
     * A callback through which the followers reply hands its parsed CollectUserListModel to a
     * listener. It runs before the followers broadcast is sent.
     */
    public interface ServiceOver {
        void onGetFllwoers(CollectUserListModel collectUserListModel);
    }

    /**
     * Set through setListener. It has to be non-null before a followers reply with a body arrives,
     * because the WHEREFLLOWERS branch calls it without a check. A null listener ends in the
     * caught exception, and the followers broadcast is then skipped.
     */
    private ServiceOver listener;

    public void setListener(ServiceOver listener) {
        this.listener = listener;
    }

    /**
     * Creates the service with no context or fragment. getWhereList and its wrappers call
     * fragment.getToken(), and feedbackRequestPost only delivers results when a fragment is
     * present.
     */
    public WhereService() {
    }

    /**
     * Passes only a context to the base, so calls that read fragment still need the two-argument
     * form.
     */
    public WhereService(Context ctx) {
        super(ctx);
    }

    /**
     * This is the form the getWhereList family needs, since those builders take the token from the
     * fragment.
     */
    public WhereService(Context ctx, BaseFragment fragment) {
        super(ctx, fragment);
    }

    /**
     * 发送带额外参数的请求，结果处理时带回这些参数
     *
     * @param task
     * @param isShowNet
     * @param mparams
     */
    public void feedbackRequestPost(Task task, boolean isShowNet,
                                    final Map<String, String> mparams) {

        // A null task does nothing: no progress bar is shown and the status is left as it was.
        if (null != task) {

            AsyncHttpClient client;
            // A new client is made for each call, so the headers and timeout set below apply only
            // to this request.
            client = new AsyncHttpClient();

            // AsyncHttpClient takes the timeout in milliseconds, so this is ten seconds.
            client.setTimeout(10000);
            if (isShowNet) {
                // The bar is keyed by task id, so the callbacks dismiss it with the same id.
                showNetProgressBar(task.getTaskId());
            }
            // Marks the shared status as requesting. Each callback delivers only while the status
            // still reads HTTP_REQUESTING, then moves it to complete or failed. If requests
            // overlap on one instance, only the first callback after this point is delivered.
            setHttpStatus(HTTP_REQUESTING);

            // Copied into a final local so that the anonymous handler can read it.
            final int taskId = task.getTaskId();

            // The extra map is merged into the task's own params, so a collect call's "id" is sent
            // to the server and also kept for the reply handler. mparams must not be null, because
            // its key set is iterated.
            RequestParams params = task.getRequestParams();
            for (String key : mparams.keySet()) {
                params.put(key, mparams.get(key));
            }

            // The Auth header takes the task's header when that is not empty, and otherwise the
            // fragment's "login_token" value. With neither, no Auth header is added.
            String header = task.getHeader();
            if (!TextUtils.isEmpty(header)) {
                client.addHeader("Auth", header);
            } else {
                if (null != fragment) {
                    String token = (String) fragment.get("login_token");
                    client.addHeader("Auth", token);
                }

            }
            // The UA and IMEI headers come from the base class and go on every feedback request.
            client.addHeader("UA", getUA());
            client.addHeader("IMEI", getIMEI());
            // A final copy of the flag so the handler can decide which dismiss to call.
            final boolean isShowProgress = isShowNet;
            // Posts to the host joined with the path. For collect, that is the host followed by
            // "/weekend/favoriate/add".
            client.post(task.getTaskHost() + task.getTaskPath(), params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // On failure, the task-keyed bar is dismissed only if one was shown.
                            if (isShowProgress) {
                                dismissNetProgressBar(taskId);
                            }
                            // The error is reported only when a fragment exists and the status is
                            // still requesting. onHttpError broadcasts a net error carrying the
                            // place id, and after that the status becomes failed.
                            if (null != fragment) {
                                if (getHttpStatus() == HTTP_REQUESTING) {
                                    onHttpError(task, "http消息失败" + error.getMessage(),
                                            responseBody, mparams);
                                    setHttpStatus(HTTP_FAILED_REQUEST);
                                }
                            }
                        }

                        // The success callback: it dismisses the progress bar, then hands the body
                        // to the map-aware private handler.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // A request whose params contain "showprogress" keeps its bar up.
                            // Otherwise the task-keyed bar is dismissed when one was shown, and
                            // the parameterless dismiss is called when none was.
                            if (!params.has("showprogress")) {
                                if (isShowProgress) {
                                    dismissNetProgressBar(taskId);
                                } else {
                                    dismissNetProgressBar();
                                }
                            }

                            // The body goes to the private three-argument onHttpResult, not the
                            // public override, so the parameter map travels with the reply. The
                            // status is set to complete only after handling.
                            if (null != fragment) {
                                if (getHttpStatus() == HTTP_REQUESTING) {
                                    onHttpResult(task.getTaskId(),
                                            new String(responseBody), mparams);
                                    setHttpStatus(HTTP_COMPLETE_REQUEST);
                                }
                            }
                        }
                    });

        }

    }

    /**
     * The category list is sent with empty params and through the Task constructor that takes no
     * token. The reply is stored as an ArrayList<WhereTypeModel> under "where_type".
     */
    public void queryWhereType() {
        RequestParams requestParams = new RequestParams();
        requestPost(new Task(WHERETYPE, requestParams, "string",
                "/weekend/categories"), false,false,false);
    }

    public void collect(int taskId, String token, String whereId,
                        boolean isShowProgress) {

        // The task's own params stay empty, and the place id travels only in the map, so
        // feedbackRequestPost both sends it and hands it back with the reply. The caller picks
        // taskId, for example WHERECOLLECT or WHERESEARCHCOLLECT. Only WHERECOLLECT and
        // WHEREUNCOLLECT get where_id on the busy and muted broadcasts; the error broadcast
        // carries it for every collect id.
        RequestParams requestParams = new RequestParams();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + whereId);
        // The add path; the private handler sends collect results with action
        // "com.where.collect.action".
        feedbackRequestPost(new Task(taskId, token, requestParams, "string",
                "/weekend/favoriate/add"), isShowProgress, params);
    }

    public void unCollect(int taskId, String token, String whereId,
                          boolean isShowProgress) {
        // Mirrors collect against the cancel path. Replies tagged WHEREUNCOLLECT,
        // WHEREBATCHREMOVE, WHERESPECIALUNCOLLECT or WHERESEARCHUNCOLLECT end in the uncollect
        // broadcast.
        RequestParams requestParams = new RequestParams();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + whereId);
        // The id is passed only through the map, as in collect, so the uncollect and error
        // broadcasts can return it as where_id.
        feedbackRequestPost(new Task(taskId, token, requestParams, "string",
                        "/weekend/favoriate/cancel"), isShowProgress,
                params);
    }

    /**
     * 分类搜索列表
     *
     * @param cursor
     *            游标，第一页传0
     * @param pageNo
     * @param pageSize
     * @param category
     */
    public void categorySearchList(long cursor, int pageNo, int pageSize,
                                   String category) {
        // Uses searchType 2 with a category and no key. For example, categorySearchList(0, 1, 20,
        // "7") sends pageNo=1, pageSize=20, searchType=2 and categoryId=7, with no cursor. The -1
        // coordinates are never sent, because only positive values are added.
        getWhereList(WHERESEARCHLIST, cursor, pageNo, pageSize, 2, category,
                null, -1, -1);
    }

    public void categorySearchList(int pageNo, int pageSize, String category,boolean isshow) {
        // The same category search without a cursor, passing isshow on to the five-flag
        // requestPost.
        getWhereList(WHERESEARCHLIST, pageNo, pageSize, 2, category, null, -1,
                -1,isshow);
    }

    /**
     * 关键字搜索列表
     * @param cursor
     *            游标，第一页传0
     * @param pageNo
     * @param pageSize
     * @param key
     */
    public void keySearchList(long cursor, int pageNo, int pageSize,
                              String key) {
        // Uses searchType 3, sending the keyword as "searchkey" and no category. An empty key
        // sends no searchkey field at all.
        getWhereList(WHERESEARCHLIST, cursor, pageNo, pageSize, 3, null, key,
                -1, -1);
    }

    public void keySearchList(int pageNo, int pageSize,
                              String key,boolean isshow) {
        // The keyword search without a cursor; the reply also lands under WHERESEARCHLIST in
        // "where_list".
        getWhereList(WHERESEARCHLIST, pageNo, pageSize, 3, null, key,
                -1, -1,isshow);
    }

    /**
     * 报名签到活动列表
     *
     * @param cursor
     *            游标，第一页传0
     * @param pageNo
     * @param pageSize
     */
    public void getWhereSignInList(long cursor, int pageNo, int pageSize) {
        // Uses searchType 7 under WHERESIGNINTLIST. Its reply shares the list branch with
        // WHERELIST, so it is also stored under "where_list", and only the broadcast's task_id
        // tells them apart.
        getWhereList(WHERESIGNINTLIST, cursor, pageNo, pageSize, 7, null, null,
                -1, -1);

    }

    /**
     * 报名签到活动列表
     *
     * @param pageNo
     * @param pageSize
     * @param isshow
     */
    public void getWhereSignInList(int pageNo, int pageSize, boolean isshow) {
        // The sign-in list without a cursor, with isshow passed on.
        getWhereList(WHERESIGNINTLIST, pageNo, pageSize, 7, null, null,
                -1, -1, isshow);
    }

    /**
     * 按条件查询活动列表
     *
     * @param taskId
     * @param searchType
     * @param cursor
     *            游标，第一页传0
     * @param pageNo
     * @param pageSize
     */
    public void getWhereList(int taskId, long cursor, int pageNo, int pageSize,
                              int searchType, String category, String key, double longitude,
                              double latitude) {

        // The cursor form of the general list builder. Each optional field is added only when it
        // carries a value: the cursor and each coordinate when positive, the category and key when
        // not empty.
        RequestParams requestParams = new RequestParams();
        if (cursor>0){
            requestParams.put("cursor",""+cursor);
        }
        requestParams.put("pageNo", "" + pageNo);
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("searchType", "" + searchType);
        // Unlike the isshow overload, this one checks longitude and latitude separately. A call
        // with longitude 113.2 and latitude 0 therefore sends only longitude.
        if (longitude>0){
            requestParams.put("longitude",""+longitude );
        }
        if (latitude>0){
            requestParams.put("latitude",""+latitude);
        }
        if (!TextUtils.isEmpty(category)) {
            requestParams.put("categoryId", category);
        }
        if (!TextUtils.isEmpty(key)) {
            requestParams.put("searchkey", key);
        }

        // The token comes from fragment, so calling this on a service built without a fragment
        // throws a NullPointerException. The taskId decides the reply branch: WHERELIST,
        // WHERESIGNINTLIST and WHERESEARCHLIST share the list branch, and WHERECOLLECTLIST has its
        // own.
        Task task = new Task(taskId, fragment.getToken(), requestParams,
                "string", "/weekend/activitys");

        requestPost(task, false);
    }
    /**
     * 按条件查询活动列表
     *
     * @param taskId
     * @param searchType
     * @param pageNo
     * @param pageSize
     */
    public void getWhereList(int taskId,  int pageNo, int pageSize,
                              int searchType, String category, String key, double longitude,
                              double latitude,boolean isshow) {

        // The non-cursor form: no cursor field is sent, and the coordinates go out only as a pair
        // when both are positive.
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", "" + pageNo);
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("searchType", "" + searchType);
        if (!TextUtils.isEmpty(category)) {
            requestParams.put("categoryId", category);
        }
        if (!TextUtils.isEmpty(key)) {
            requestParams.put("searchkey", key);
        }
        if (longitude > 0 && latitude > 0) {
            requestParams.put("longitude", "" + longitude);
            requestParams.put("latitude", "" + latitude);
        }

        Task task = new Task(taskId, fragment.getToken(), requestParams,
                "string", "/weekend/activitys");

        // Uses the five-argument requestPost with false, true, isshow and true; only isshow varies
        // between callers.
        requestPost(task, false,true,isshow,true);
    }

    /**
     * 列表服务
     *
     * @param cursor
     *            游标
     *
     */
    public void getWhereList(long cursor, int pageNo, int pageSize) {
        // Uses searchType 6 under WHERELIST, with no category, key or coordinates.
        getWhereList(WHERELIST, cursor, pageNo, pageSize, 6, null, null, -1, -1);
    }

    public void getWhereList(int pageNo, int pageSize,boolean isshow) {
        // The general list without a cursor, with isshow passed on.
        getWhereList(WHERELIST, pageNo, pageSize, 6, null, null, -1, -1,isshow);
    }

    /**
     * 收藏列表
     *
     * @param cursor
     *            游标
     * @param pageNo
     * @param pageSize
     */
    public void getWhereCollectList(long cursor, int pageNo, int pageSize) {
        // Uses searchType 4 under WHERECOLLECTLIST. That reply is stored in
        // fragment.mFragmentArguments as "where_collect_list" rather than through putData.
        getWhereList(WHERECOLLECTLIST, cursor, pageNo, pageSize, 4, null, null,
                -1, -1);
    }

    /**
     * 收藏列表
     *
     * @param pageNo
     * @param pageSize
     * @param isshow
     */
    public void getWhereCollectList(int pageNo, int pageSize, boolean isshow) {
        // The favorites list without a cursor, with isshow passed on.
        getWhereList(WHERECOLLECTLIST, pageNo, pageSize, 4, null, null, -1, -1,isshow);
    }

    /**
     * 查询详情
     *
     * @param token
     * @param whereId
     */
    public void queryWhereDetail(String token, String whereId) {

        // Sends the same path and body as queryWhererRichDetail; only the task id differs. The
        // detail broadcast's "task_id" extra is what lets a receiver tell plain detail from rich
        // detail.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + whereId);

        Task task = new Task(WHEREDETAIL, token, requestParams, "string",
                "/weekend/activity");

        requestPost(task, false);
    }

    /**
     * 查询详情
     *
     * @param token
     * @param whereId
     */
    public void queryWhererRichDetail(String token, String whereId) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + whereId);

        // WHERERICHDETAIL has its own case, but that case parses and broadcasts exactly as the
        // WHEREDETAIL case does.
        Task task = new Task(WHERERICHDETAIL, token, requestParams, "string",
                "/weekend/activity");

        requestPost(task, false);
    }

    /**
     * 查询地点详情
     *
     * @param token
     * @param whereId
     */
    public void queryMyWhereDetail(String token, String whereId) {

        // Uses the "/weekend/my/activity" path. MYWHEREDETAIL and MYWHERERICHDETAIL share this
        // path and both end in the detail broadcast, told apart by task_id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + whereId);

        Task task = new Task(MYWHEREDETAIL, token, requestParams, "string",
                "/weekend/my/activity");

        requestPost(task, false);
    }

    /**
     * 查询地点富文本旅游
     *
     * @param token
     * @param whereId
     */
    public void queryMyWhereRichDetail(String token, String whereId) {

        // The rich form of the "my" detail, differing from queryMyWhereDetail only by its task id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + whereId);

        Task task = new Task(MYWHERERICHDETAIL, token, requestParams, "string",
                "/weekend/my/activity");

        requestPost(task, false);
    }

    /**
     * 查询景点详情
     *
     * @param token
     * @param scenicId
     */
    public void queryScenicDetail(String token, String scenicId) {

        // Queries "/weekend/address" by id. The reply is parsed into a WhereScenicModel and stored
        // under "where_scenic".
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + scenicId);

        Task task = new Task(SCENICDETAIL, token, requestParams, "string",
                "/weekend/address");

        requestPost(task, false);
    }

    public void getScenicWhereList(int pageNo, int pageSize, String id,
                                   String token, String addressId, double longitude, double latitude, boolean isShow) {

        // searchType is fixed at "5" here. addressId and id are put as given, without the "" +
        // prefix the other fields use.
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", "" + pageNo);
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("searchType", "5");
        if (longitude > 0 && latitude > 0) {
            requestParams.put("longitude", "" + longitude);
            requestParams.put("latitude", "" + latitude);
        }
        requestParams.put("addressId", addressId);
        requestParams.put("id", id);

        Task task = new Task(WHERESCENICLIST, token, requestParams, "string",
                "/weekend/activitys");
        // Both branches amount to requestPost(task, isShow).
        if (isShow) {
            requestPost(task, true);
        } else {
            requestPost(task, false);
        }
    }

    /**
     * 查询随行人
     * @param token
     * @param categoryId
     */
    public void queryFollowers(String token, String categoryId,int pageno,int pagesize){

        // The id field takes the categoryId argument. Replies reach the listener first and then
        // the followers broadcast.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + categoryId);
        requestParams.put("pageNo", "" + pageno);
        requestParams.put("pageSize", "" + pagesize);

        Task task = new Task(WHEREFLLOWERS, token, requestParams, "string",
                "/weekend/activity/followers");

        requestPost(task, false);
    }

    /**
     * 报名
     *
     * @param token
     * @param categoryId
     */
    public void singin(String token, String categoryId) {

        // Signs up for an activity by id. The reply is always broadcast with its status code,
        // whatever that code is.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + categoryId);

        Task task = new Task(WHERESIGNIN, token, requestParams, "string",
                "/weekend/activity/signup/add");

        // Uses the three-argument requestPost with true and false, the same flags as
        // deleteMyApplys.
        requestPost(task, true, false);
    }

    /**
     * 批量删除报名的活动
     *
     * @param token
     * @param ids
     */
    public void deleteMyApplys(String token, String ids) {

        // ids is put as the caller joined it. A status-200 reply sends only
        // "com.where.delete.applys.action", with no data.
        RequestParams requestParams = new RequestParams();
        requestParams.put("ids", ids);

        Task task = new Task(WHEREDELETEAPPLYS, token, requestParams, "string",
                "/weekend/activity/signup/batchdel");

        requestPost(task, true, false);
    }

    /**
     * Handles replies to requests sent through requestPost. An empty result is ignored completely.
     * The base handler runs first, and the switch runs only if headerModel is non-null afterwards.
     */
    @Override
    public void onHttpResult(int taskId, String result) {
        if (!TextUtils.isEmpty(result)) {
            super.onHttpResult(taskId, result);
            // With a null headerModel, no branch runs and no broadcast of any kind is sent from
            // here.
            if (null != headerModel) {

                // Task ids with no case here, such as WHERECOLLECT, fall to default and produce
                // nothing from this method.
                switch (taskId) {

                    // The "b" value is parsed straight into a WhereDetailModel, with no empty
                    // check. If parsing yields null, setTime throws, the catch prints the trace,
                    // and no broadcast is sent.
                    case WHERERICHDETAIL: {
                        try {
                            if (onHttpStatus(headerModel) == 200) {
                                JsonUtil jsonUtil = new JsonUtil();
                                WhereDetailModel listModel = (WhereDetailModel) jsonUtil
                                        .parseJson(
                                                jsonUtil.getValueByName(result,
                                                        "b"), WhereDetailModel.class);
                                // Copies the header's time onto the model, so receivers get the
                                // reply time with the detail.
                                listModel.setTime(headerModel.getTime());

                                Intent intent = new Intent();

                                Bundle bundle = new Bundle();

                                intent.setAction("com.where.detail.action");
                                // The model travels inside the intent as a Serializable extra
                                // rather than through putData.
                                bundle.putSerializable("where_detail",
                                        listModel);
                                intent.putExtra("task_id", taskId);
                                intent.putExtras(bundle);
                                sendBroadcastToUI(intent);

                            } else {
                                // Codes in the common set get no error broadcast from this branch;
                                // isNotCommonCode is what separates them out.
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            taskId);
                                    sendBroadcastToUI(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }

                    // Three list task ids share parsing and all store under "where_list"; the
                    // task_id extra tells receivers which one answered.
                    case WHERELIST:
                    case WHERESIGNINTLIST:
                    case WHERESEARCHLIST: {

                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                JsonUtil jsonUtil = new JsonUtil();
                                String valueByName = jsonUtil.getValueByName(result,
                                        "b");
                                // An empty body skips storing but still broadcasts, so a receiver
                                // is notified even when no new list arrived.
                                if (!TextUtils.isEmpty(valueByName)) {
                                    WhereListModel listModel = (WhereListModel) jsonUtil
                                            .parseJson(
                                                    valueByName,
                                                    WhereListModel.class);
                                    if (null != listModel) {

                                        // Stored before the broadcast, so a receiver that reads
                                        // "where_list" on receipt finds the new model.
                                        putData("where_list", listModel);
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setAction("com.where.list.action");
                                intent.putExtra("task_id", taskId);

                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            taskId);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    // The scenic list is stored under "where_scenic_list". Its success broadcast
                    // carries no task_id; only the error broadcast does.
                    case WHERESCENICLIST: {

                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                JsonUtil jsonUtil = new JsonUtil();
                                String valueByName = jsonUtil.getValueByName(result,
                                        "b");
                                if (!TextUtils.isEmpty(valueByName)) {
                                    WhereListModel listModel = (WhereListModel) jsonUtil
                                            .parseJson(
                                                    valueByName,
                                                    WhereListModel.class);
                                    if (null != listModel) {

                                        // Stored before the scenic list broadcast, as in the
                                        // general list branch.
                                        putData("where_scenic_list", listModel);
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setAction("com.where.scenic.list.action");

                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            WHERESCENICLIST);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    // Deleting sign-ups sends only an action on success, with no list or task_id.
                    case WHEREDELETEAPPLYS: {

                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                Intent intent = new Intent();

                                intent.setAction("com.where.delete.applys.action");
                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id", WHEREBATCHREMOVE);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }

                    // The favorites list is written straight into the fragment's
                    // mFragmentArguments, so this branch needs a fragment.
                    case WHERECOLLECTLIST: {

                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                JsonUtil jsonUtil = new JsonUtil();
                                String valueByName = jsonUtil.getValueByName(result,
                                        "b");

                                if (!TextUtils.isEmpty(valueByName)) {
                                    WhereListModel listModel = (WhereListModel) jsonUtil
                                            .parseJson(
                                                    valueByName,
                                                    WhereListModel.class);
                                    if (null != listModel) {
                                        // Uses the same key name "where_collect_list" that the
                                        // batch and collect broadcasts use for their intent
                                        // extras, but here it lives in the fragment arguments.
                                        fragment.mFragmentArguments.putSerializable(
                                                "where_collect_list", listModel);
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setAction("com.where.clist.action");

                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            WHERECOLLECTLIST);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    // The followers branch hands the model to the listener, then sends
                    // "com.where.followers.action" with no extras.
                    case WHEREFLLOWERS: {

                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                JsonUtil jsonUtil = new JsonUtil();
                                String valueByName = jsonUtil.getValueByName(result,
                                        "b");
                                if (!TextUtils.isEmpty(valueByName)) {
                                    CollectUserListModel listModel = (CollectUserListModel) jsonUtil
                                            .parseJson(
                                                    valueByName,
                                                    CollectUserListModel.class);
                                    if (null != listModel) {
                                        // The listener is called before the broadcast. If it is
                                        // null, the thrown exception skips the broadcast.
                                        listener.onGetFllwoers(listModel);
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setAction("com.where.followers.action");

                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            WHEREFLLOWERS);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // The category list is parsed with a TypeToken, because a generic
                    // ArrayList<WhereTypeModel> cannot be named as a plain class.
                    case WHERETYPE: {
                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                JsonUtil jsonUtil = new JsonUtil();
                                String valueByName = jsonUtil.getValueByName(result,
                                        "b");
                                if (!TextUtils.isEmpty(valueByName)) {
                                    ArrayList<WhereTypeModel> listModel = jsonUtil
                                            .parseJsonList(
                                                    valueByName,
                                                    new TypeToken<ArrayList<WhereTypeModel>>() {
                                                    }.getType());
                                    if (null != listModel) {
                                        // Stored before the type broadcast, so receivers reading
                                        // "where_type" find it. An empty body stores nothing but
                                        // still broadcasts.
                                        putData("where_type", listModel);
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setAction("com.where.type.action");
                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id", WHERETYPE);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Specials are stored under "where_specials"; the success broadcast carries no
                    // task_id.
                    case WHEREFSPECIALS: {
                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                JsonUtil jsonUtil = new JsonUtil();
                                String valueByName = jsonUtil.getValueByName(result,
                                        "b");
                                if (!TextUtils.isEmpty(valueByName)) {
                                    WhereSpecialsModel listModel = (WhereSpecialsModel) jsonUtil
                                            .parseJson(
                                                    valueByName,
                                                    WhereSpecialsModel.class);
                                    if (null != listModel) {
                                        putData("where_specials", listModel);
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setAction("com.where.specisls.action");
                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            WHEREFSPECIALS);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // The scenic detail is stored under "where_scenic" before its broadcast; an
                    // empty body still broadcasts.
                    case SCENICDETAIL: {
                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                JsonUtil jsonUtil = new JsonUtil();
                                String valueByName = jsonUtil.getValueByName(result,
                                        "b");
                                if (!TextUtils.isEmpty(valueByName)) {
                                    WhereScenicModel listModel = (WhereScenicModel) jsonUtil
                                            .parseJson(
                                                    valueByName,
                                                    WhereScenicModel.class);
                                    if (null != listModel) {
                                        putData("where_scenic", listModel);
                                    }
                                }
                                Intent intent = new Intent();

                                intent.setAction("com.where.scenic.action");
                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            SCENICDETAIL);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    // These three detail ids share one body, so they behave exactly like
                    // WHERERICHDETAIL, including the throw and silence on a null parse.
                    case WHEREDETAIL:
                    case MYWHEREDETAIL:
                    case MYWHERERICHDETAIL:{
                        try {
                            if (onHttpStatus(headerModel) == 200) {
                                JsonUtil jsonUtil = new JsonUtil();
                                WhereDetailModel listModel = (WhereDetailModel) jsonUtil
                                        .parseJson(
                                                jsonUtil.getValueByName(result,
                                                        "b"), WhereDetailModel.class);
                                // As in the rich case, the header time is copied onto the detail
                                // model before it is sent.
                                listModel.setTime(headerModel.getTime());

                                Intent intent = new Intent();

                                Bundle bundle = new Bundle();

                                intent.setAction("com.where.detail.action");
                                bundle.putSerializable("where_detail",
                                        listModel);
                                intent.putExtra("task_id", taskId);
                                intent.putExtras(bundle);
                                sendBroadcastToUI(intent);

                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            taskId);
                                    sendBroadcastToUI(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    // There is no status check or try block here. Every sign-in reply broadcasts
                    // the onHttpStatus result as "where_signin_code" together with the header
                    // message, and receivers decide success from that code. headerModel is known
                    // to be non-null because of the outer check.
                    case WHERESIGNIN: {

                        Intent intent = new Intent();
                        intent.setAction("com.where.signin.action");
                        intent.putExtra("where_signin_code",
                                onHttpStatus(headerModel));
                        intent.putExtra("http_error_msg", headerModel.getMsg());
                        intent.putExtra("task_id", WHERESIGNIN);
                        sendBroadcastToUI(intent);

                        break;
                    }
                    // Handles the batch favorite-state reply and anything tagged
                    // WHEREDETAILCOLLECT, which shares its value.
                    case WHEREBATCHCOLLECTS: {

                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                JsonUtil jsonUtil = new JsonUtil();
                                // The list sits two levels down: first "b", then its "data" field,
                                // and that is parsed as ArrayList<WhereCollectModel>.
                                String data = jsonUtil.getValueByName(
                                        result, "b");
                                data = jsonUtil.getValueByName(data, "data");
                                ArrayList<WhereCollectModel> collects = jsonUtil
                                        .parseJsonList(
                                                data,
                                                new TypeToken<ArrayList<WhereCollectModel>>() {
                                                }.getType());

                                Intent intent = new Intent();
                                // The list rides in the intent as a Serializable extra rather than
                                // through putData.
                                intent.putExtra("where_collect_list", collects);
                                intent.setAction("com.where.batchcollect.action");
                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id",
                                            WHEREBATCHCOLLECTS);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Handles batch remove and anything tagged WHEREDETAILUNCOLLECT, which shares
                    // its value; success sends only the action.
                    case WHEREBATCHREMOVE: {

                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                Intent intent = new Intent();

                                intent.setAction("com.where.batch.remove.action");
                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id", WHEREBATCHREMOVE);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    // Reached only when an uncollect is sent through requestPost; unCollect uses
                    // feedbackRequestPost and the private handler instead.
                    case WHEREUNCOLLECT: {

                        try {
                            if (onHttpStatus(headerModel) == 200) {

                                Intent intent = new Intent();
                                intent.setAction("com.where.uncollect.action");
                                sendBroadcastToUI(intent);
                            } else {
                                if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                    Intent intent = new Intent();
                                    intent.setAction("com.http.error.action");
                                    intent.putExtra("http_error_msg",
                                            headerModel.getMsg());
                                    intent.putExtra("task_id", WHEREUNCOLLECT);
                                    sendBroadcastToUI(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    default:
                        break;
                }
            }

        }
    }

    /**
     * 处理收藏、取消收藏的结果，广播中带回地点id
     *
     * @param taskId
     * @param result
     * @param param
     */
    private void onHttpResult(int taskId, String result,
                              Map<String, String> param) {
        // The map-aware handler for feedbackRequestPost. It parses the "h" header itself into the
        // shared headerModel field, replacing whatever an earlier reply left there, and does not
        // call the base handler.
        if (!TextUtils.isEmpty(result)) {
            JsonUtil jsonUtil = new JsonUtil();
            try {
                String header = jsonUtil.getValueByName(result, "h");
                if (!TextUtils.isEmpty(header)) {
                    headerModel = (HeaderModel) jsonUtil.parseJson(header,
                            HeaderModel.class);
                    if (null != headerModel) {
                        int code = headerModel.getCode();
                        Intent intent = new Intent();
                        intent.putExtra("task_id", taskId);
                        // Broadcasts for the common codes come first: -1 busy, 6 sensitive, 120
                        // not logged in, 122 muted. Codes 1 to 4 match no case here, and
                        // isNotCommonCode also rejects them, so they end with no broadcast from
                        // this method.
                        switch (code) {
                            case -1: {
                                intent.setAction("com.system.busy.action");
                                // The where_id extra is added only for WHERECOLLECT and
                                // WHEREUNCOLLECT. Other collect ids get just task_id.
                                if (taskId == WHERECOLLECT || taskId == WHEREUNCOLLECT) {
                                    intent.putExtra("where_id", param.get("id"));
                                }
                                sendBroadcastToUI(intent);
                                break;
                            }
                            case 6: {
                                intent.setAction("com.system.sensitive.action");
                                sendBroadcastToUI(intent);
                                break;
                            }
                            case 120: {
                                intent.setAction("com.person.not.login");
                                sendBroadcastToUI(intent);
                                break;
                            }
                            case 122: {
                                intent.setAction("com.user.gag.action");
                                if (taskId == WHERECOLLECT || taskId == WHEREUNCOLLECT) {
                                    intent.putExtra("where_id", param.get("id"));
                                }
                                sendBroadcastToUI(intent);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // The task switch runs after the code switch in every case. For example, a
                    // WHERECOLLECT reply with code 500 sends nothing from the first switch, then,
                    // if onHttpStatus also reports 500, an error broadcast with where_id.
                    switch (taskId) {
                        case WHERECOLLECT:
                        case WHEREBATCHCOLLECTS:
                        case WHERESPECIALCOLLECT:
                        case WHERESEARCHCOLLECT: {

                            try {
                                // Only status 200 parses the list; any other status goes to the
                                // common-code check.
                                if (onHttpStatus(headerModel) == 200) {

                                    JsonUtil collectUtil = new JsonUtil();
                                    String data = collectUtil.getValueByName(
                                            result, "b");
                                    // The updated favorite list is read from "data" inside "b",
                                    // the same layout as the batch favorite-state reply.
                                    data = collectUtil.getValueByName(data, "data");
                                    ArrayList<WhereCollectModel> collects = collectUtil
                                            .parseJsonList(
                                                    data,
                                                    new TypeToken<ArrayList<WhereCollectModel>>() {
                                                    }.getType());

                                    Intent intent = new Intent();
                                    intent.putExtra("where_collect_list", collects);
                                    intent.setAction("com.where.collect.action");
                                    // task_id lets receivers tell a search, special or plain
                                    // collect result apart, since all share the collect action.
                                    intent.putExtra("task_id", taskId);
                                    sendBroadcastToUI(intent);
                                } else {
                                    if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                        Intent intent = new Intent();
                                        intent.setAction("com.http.error.action");
                                        intent.putExtra("http_error_msg",
                                                headerModel.getMsg());
                                        // The error carries where_id taken from the request map,
                                        // so the receiver can tell which place's favorite failed.
                                        intent.putExtra("where_id", param.get("id"));
                                        intent.putExtra("task_id", taskId);
                                        sendBroadcastToUI(intent);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case WHEREUNCOLLECT:
                        case WHEREBATCHREMOVE:
                        case WHERESPECIALUNCOLLECT:
                        case WHERESEARCHUNCOLLECT: {

                            try {
                                if (onHttpStatus(headerModel) == 200) {

                                    // The same two-level parse as the collect branch; only the
                                    // action differs.
                                    JsonUtil collectUtil = new JsonUtil();
                                    String data = collectUtil.getValueByName(
                                            result, "b");
                                    data = collectUtil.getValueByName(data, "data");
                                    ArrayList<WhereCollectModel> collects = collectUtil
                                            .parseJsonList(
                                                    data,
                                                    new TypeToken<ArrayList<WhereCollectModel>>() {
                                                    }.getType());

                                    Intent intent = new Intent();
                                    intent.putExtra("where_collect_list", collects);
                                    intent.putExtra("task_id", taskId);
                                    // Every uncollect id shares this action; task_id carries which
                                    // one it was.
                                    intent.setAction("com.where.uncollect.action");
                                    sendBroadcastToUI(intent);
                                } else {
                                    if (isNotCommonCode(headerModel)) {// 非通用错误处理

                                        Intent intent = new Intent();
                                        intent.setAction("com.http.error.action");
                                        intent.putExtra("http_error_msg",
                                                headerModel.getMsg());
                                        // As on the collect side, the failed place's id comes from
                                        // the parameter map.
                                        intent.putExtra("where_id", param.get("id"));
                                        intent.putExtra("task_id", taskId);
                                        sendBroadcastToUI(intent);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught at this level; other exceptions inside the task
                // switch are caught by its inner blocks.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for the codes handled elsewhere and true for the rest. For example, 500 gives
     * true and 120 gives false, so a 120 reply never produces a "com.http.error.action" broadcast
     * from the branches above.
     */
    private boolean isNotCommonCode(HeaderModel headerModel) {
        boolean notCommon = false;
        // The status is taken from onHttpStatus, the same value the reply branches compare with
        // 200.
        int onHttpStatus = onHttpStatus(headerModel);

        // 这些状态码已有通用处理
        if (onHttpStatus != -1
                && onHttpStatus != 120
                && onHttpStatus != 122
                && onHttpStatus != 1
                && onHttpStatus != 2
                && onHttpStatus != 3
                && onHttpStatus != 4
                && onHttpStatus != 6) {
            notCommon = true;
        }
        return notCommon;
    }

    /**
     * Sends the network-failure broadcast for feedback requests. It always calls the parameterless
     * dismiss, even after the failure callback has already dismissed the task-keyed bar.
     */
    private void onHttpError(Task task, String errorMsg, byte[] responseBody,
                             Map<String, String> param) {
        dismissNetProgressBar();

        Intent intent = new Intent();
        intent.setAction("com.net.error.action");
        // Carries the task id so receivers know which favorite request failed.
        intent.putExtra("task_id", task.getTaskId());
        // where_id is null when the parameter map has no "id" entry.
        intent.putExtra("where_id", param.get("id"));
        sendBroadcastToUI(intent);
    }
}
