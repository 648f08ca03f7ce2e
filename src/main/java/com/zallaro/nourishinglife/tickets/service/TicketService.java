/*
 * Sends ticket-related POST requests and routes their responses to the UI. Each request method
 * builds RequestParams, wraps them in a Task with one of the request codes below and an endpoint
 * path, and calls requestPost; the response comes back through onHttpResult with that code. On
 * status 200 most cases parse the body's "b" field into a model, store it in the fragment's
 * arguments or through putData under a fixed key, and then send a broadcast with a fixed action
 * telling the UI to read it. Some cases map selected error statuses to error broadcasts carrying
 * the header message.
 */
package com.zallaro.nourishinglife.tickets.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.tickets.model.TicketListModel;
import com.zallaro.nourishinglife.tickets.model.TicketMyWinModel;
import com.zallaro.nourishinglife.tickets.model.TicketPrizeCodesModel;
import com.zallaro.nourishinglife.tickets.model.TicketShakeModel;
import com.zallaro.nourishinglife.tickets.model.TicketShareModel;
import com.zallaro.nourishinglife.tickets.model.TicketUserModel;
import com.zallaro.nourishinglife.tickets.model.TicketWinnersModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TicketService extends BaseService {

    /**
     * Request codes: each is put into a Task by the request methods and selects the matching case
     * in onHttpResult. Several are reused by more than one request method, for example
     * TICKETDETAIL by getTicketDetail and getMyTicketDetail, so their results share one key and
     * one action.
     */
    private static final int TICKETSLIST = 1;
    private static final int TICKETDETAIL = 2;
    private static final int TICKETISWIN = 3;
    private static final int TICKETSHAKE = 4;
    private static final int TICKETJIONSHARE = 5;
    private static final int TICKETSHARERANK = 6;
    private static final int TICKETWINNERS = 7;
    private static final int TICKETSHARESUCCESS = 8;
    private static final int TICKETPRIZECODE = 9;
    private static final int DELETEMYTICKETS=10;
    private static final int TICKETPALLRIZECODE=11;


    public TicketService() {
        super();
    }

    public TicketService(Context cxt) {
        super(cxt);
    }

    public TicketService(Context cxt, BaseFragment fg) {
        super(cxt, fg);
    }

    @Override
    public void onHttpResult(int req, String res) {
        // An empty body stops here, before the base class sees it, so no broadcast goes out.
        if (TextUtils.isEmpty(res))
            return;
        super.onHttpResult(req, res);
        // Dispatch reads the header left after the base call; without one the response is dropped
        // silently.
        if (headerModel == null)
            return;

        // Any exception while parsing or dispatching is printed and swallowed, so the UI gets no
        // broadcast for that response.
        try {
            switch (req) {
                // Pattern used by most cases on status 200: take the "b" field, parse it, copy the
                // header's time and message into the model, store it under a fixed key if a
                // fragment is attached, then broadcast.
                case TICKETSLIST:
                    //彩蛋列表
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            TicketListModel listModel = (TicketListModel) jsonUtil.parseJson(
                                    b, TicketListModel.class);
                            if (listModel != null) {
                                listModel.setTime(headerModel.getTime());
                                listModel.setMsg(headerModel.getMsg());
                            }
                            if (listModel != null && fragment != null) {
                                fragment.mFragmentArguments.putSerializable("ticket_list", listModel);
                            }
                        }
                        // Sent even when "b" is empty, parsing returns null or no fragment is
                        // attached, so receivers must check that "ticket_list" is present.
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.list.action");
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETDETAIL:
                    //彩蛋详情
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            TicketDetailModel listModel = (TicketDetailModel) jsonUtil.parseJson(
                                    b, TicketDetailModel.class);
                            if (listModel != null) {
                                listModel.setTime(headerModel.getTime());
                                listModel.setMsg(headerModel.getMsg());
                            }
                            if (listModel != null && fragment != null) {
                                fragment.mFragmentArguments.putSerializable("ticket_detail", listModel);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.detail.action");
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) == 420) {
                        // Status 420 goes to the shared ticket error action, the same one used by
                        // the share cases.
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.error.action");
                        intent.putExtra("http_error_msg", getHeaderModel().getMsg());
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) != -1) {
                        // Any other status except -1 gets the detail-specific error action; -1
                        // sends nothing at all.
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.detail.error.action");
                        intent.putExtra("http_error_msg", getHeaderModel().getMsg());
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETISWIN:
                    //我是否中奖
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            TicketMyWinModel listModel = (TicketMyWinModel) jsonUtil.parseJson(
                                    b, TicketMyWinModel.class);
                            if (listModel != null) {
                                listModel.setTime(headerModel.getTime());
                                listModel.setMsg(headerModel.getMsg());
                            }
                            if (listModel != null) {
                                // Stored through putData rather than fragment arguments, so this
                                // result is kept even when no fragment is attached.
                                putData("ticket_mywin", listModel);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.mywin.action");
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) == 120) {
                        // Status 120 logs the fragment out when there is one, then broadcasts the
                        // token-overdue action either way.
                        if (fragment != null)
                            fragment.logout();
                        Intent intent = new Intent();
                        intent.setAction("com.token.overdue.action");
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETSHAKE:
                    //摇一摇
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            TicketShakeModel listModel = (TicketShakeModel) jsonUtil.parseJson(
                                    b, TicketShakeModel.class);
                            // Unlike the list and detail cases, the shake model does not receive
                            // the header's time and message.
                            if (listModel != null && fragment != null) {
                                fragment.mFragmentArguments.putSerializable("ticket_shake", listModel);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.shake.action");
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) == 420 || onHttpStatus(headerModel) == 440 ||
                            onHttpStatus(headerModel) == 441 || onHttpStatus(headerModel) == 442 ||
                            onHttpStatus(headerModel) == 443) {
                        // Only statuses 420 and 440 to 443 produce the shake error broadcast;
                        // every other non-200 status sends nothing.
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.shake.error.action");
                        intent.putExtra("http_error_msg", getHeaderModel().getMsg());
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETJIONSHARE:
                    //参与分享
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            TicketShareModel listModel = (TicketShareModel) jsonUtil.parseJson(
                                    b, TicketShareModel.class);
                            // Like the shake case, the share model is stored without the header's
                            // time and message.
                            if (listModel != null && fragment != null) {
                                fragment.mFragmentArguments.putSerializable("ticket_share", listModel);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.share.action");
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) == 420) {
                        // Status 420 shares the generic ticket error action with the detail and
                        // share-success cases.
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.error.action");
                        intent.putExtra("http_error_msg", getHeaderModel().getMsg());
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) != -1) {
                        // Any other status except -1 gets the share-specific error action.
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.share.error.action");
                        intent.putExtra("http_error_msg", getHeaderModel().getMsg());
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETSHARERANK:
                    //彩蛋分享排名
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            // The TypeToken carries the generic element type to Gson, which a
                            // plain class literal cannot express for ArrayList<TicketUserModel>.
                            Type type = new TypeToken<ArrayList<TicketUserModel>>() {
                            }.getType();
                            ArrayList<TicketUserModel> rankArray = new Gson().fromJson(b, type);
                            if (rankArray != null && fragment != null) {
                                // putParcelableArrayList needs TicketUserModel to be Parcelable,
                                // unlike the Serializable models stored by the other cases.
                                fragment.mFragmentArguments.putParcelableArrayList("ticket_share_rank", rankArray);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.share.rank.action");
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETWINNERS:
                    //彩蛋获奖用户
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            TicketWinnersModel listModel = (TicketWinnersModel) jsonUtil.parseJson(
                                    b, TicketWinnersModel.class);
                            if (listModel != null && fragment != null) {
                                // getWinners and both queryTicketWinners overloads share this
                                // code, so all their results are written to "ticket_winner" and
                                // announced by the same action; a receiver cannot tell them apart
                                // by action.
                                fragment.mFragmentArguments.putSerializable("ticket_winner", listModel);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.winner.action");
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETSHARESUCCESS:
                    //分享成功回调
                    if (onHttpStatus(headerModel) == 200) {
                        // No body is parsed for this code; only the status decides which action
                        // goes out.
                        Intent intent = new Intent();
                        intent.setAction("com.share.success.action");
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) == 447) {
                        // Status 447 has its own action and carries the header message.
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.share.exceed.action");
                        intent.putExtra("http_error_msg", getHeaderModel().getMsg());
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) == 420) {
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.error.action");
                        intent.putExtra("http_error_msg", getHeaderModel().getMsg());
                        sendBroadcastToUI(intent);
                    } else if (onHttpStatus(headerModel) != -1) {
                        // Any other status except -1 falls back to the general HTTP error action.
                        Intent intent = new Intent();
                        intent.setAction("com.http.error.action");
                        intent.putExtra("http_error_msg", getHeaderModel().getMsg());
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETPRIZECODE:
                    //彩蛋幸运码
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            TicketPrizeCodesModel listModel = (TicketPrizeCodesModel) jsonUtil.parseJson(
                                    b, TicketPrizeCodesModel.class);
                            if (listModel != null) {
                                listModel.setTime(headerModel.getTime());
                                listModel.setMsg(headerModel.getMsg());
                            }
                            if (listModel != null && fragment != null) {
                                // Same model class as the all-participants case but stored under a
                                // different key, so the two lists do not overwrite each other.
                                fragment.mFragmentArguments.putSerializable("ticket_prize_codes", listModel);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.prize.action");
                        sendBroadcastToUI(intent);
                    }
                    break;
                case DELETEMYTICKETS:
                    //删除我的彩蛋
                    if (onHttpStatus(headerModel) == 200) {
                        // Deletion stores nothing; the broadcast alone tells the UI to refresh.
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.deleted.action");
                        sendBroadcastToUI(intent);
                    } else if (headerModel.getCode() != -1) {
                        // Here the -1 test reads the header's code directly instead of going
                        // through onHttpStatus.
                        Intent intent = new Intent();
                        intent.setAction("com.http.error.action");
                        intent.putExtra("http_error_msg", headerModel.getMsg());
                        sendBroadcastToUI(intent);
                    }
                    break;
                case TICKETPALLRIZECODE:
                    //所有人的彩蛋幸运码
                    if (onHttpStatus(headerModel) == 200) {
                        JsonUtil jsonUtil = new JsonUtil();
                        String b = jsonUtil.getValueByName(res, "b");
                        if (!TextUtils.isEmpty(b)) {
                            TicketPrizeCodesModel listModel = (TicketPrizeCodesModel) jsonUtil.parseJson(
                                    b, TicketPrizeCodesModel.class);
                            if (listModel != null) {
                                listModel.setTime(headerModel.getTime());
                                listModel.setMsg(headerModel.getMsg());
                            }
                            if (listModel != null && fragment != null) {
                                // Filled by both queryAllParticipant overloads; the cursor
                                // overload replaces the earlier page stored here.
                                fragment.mFragmentArguments.putSerializable("ticket_all_prize_codes", listModel);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.ticket.all.prize.action");
                        sendBroadcastToUI(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //所有彩蛋列表
    public void getTicketList(int pageNo, int pageSize, boolean isshow, boolean showErrors, int searchType, String tag) {
        // Numbers are sent as decimal strings; isshow and showErrors only go to requestPost, not
        // into the parameters.
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("searchType", searchType + "");

        Task postTask = new Task(TICKETSLIST, tag, params, "string", "/ticket/list");
        requestPost(postTask, isshow, showErrors, false, true);
    }

    public void getTicketList(long cursor, int pageNo, int pageSize, int searchType, String tag) {
        RequestParams params = new RequestParams();
        // A cursor of zero or less is left out of the request; only a positive cursor is sent.
        if (cursor > 0) {
            params.put("cursor", cursor + "");
        }
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("searchType", searchType + "");

        // Same request code and endpoint as the paged overload, so both write to "ticket_list" and
        // send the same action.
        Task postTask = new Task(TICKETSLIST, tag, params, "string", "/ticket/list");
        requestPost(postTask, false);
    }

    //彩蛋详情
    public void getTicketDetail(String id, boolean isshow) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The boolean goes as the string "true" or "false".
        params.put("showWinners", isshow + "");

        // No tag is passed, unlike getMyTicketDetail, which shares TICKETDETAIL and therefore the
        // "ticket_detail" key and its success and error actions.
        Task postTask = new Task(TICKETDETAIL, params, "string", "/ticket/getdetail");
        requestPost(postTask, false);
    }

    //我的彩蛋详情
    public void getMyTicketDetail(String id, boolean isshow, String tag) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("showWinners", isshow + "");

        // Handled exactly like getTicketDetail; only the endpoint path differs.
        Task postTask = new Task(TICKETDETAIL, tag, params, "string", "/ticket/my/getdetail");
        requestPost(postTask, false);
    }

    //我是否中奖
    public void queryIsWin(String tag, String id) {
        RequestParams params = new RequestParams();
        // The result goes through putData under "ticket_mywin", and status 120 in the response
        // triggers logout.
        params.put("id", id);

        Task postTask = new Task(TICKETISWIN, tag, params, "string", "/ticket/getresult");
        requestPost(postTask, false);
    }

    //摇一摇抽取彩蛋
    public void shakeTicket(String tag, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);

        // Handled under TICKETSHAKE: stored as "ticket_shake" on success, and a shake error
        // broadcast for 420 or 440 to 443.
        Task postTask = new Task(TICKETSHAKE, tag, params, "string", "/ticket/drawlottery");
        requestPost(postTask, false);
    }

    //参与分享
    public void joinShare(String tag, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);

        // Handled under TICKETJIONSHARE: stored as "ticket_share" on success; errors split between
        // the generic and share-specific error actions.
        Task postTask = new Task(TICKETJIONSHARE, tag, params, "string", "/ticket/joinshare");
        requestPost(postTask, false);
    }

    //查询彩蛋分享排名
    public void getShareRank(String tag, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);

        // The response is a JSON array, parsed into a list and stored as "ticket_share_rank".
        Task postTask = new Task(TICKETSHARERANK, tag, params, "string", "/ticket/ranklist");
        requestPost(postTask, false);
    }

    //查询最后一个彩蛋获奖用户
    public void getWinners() {
        RequestParams params = new RequestParams();

        // Sent with no parameters; the result lands under "ticket_winner", the same key
        // queryTicketWinners uses.
        Task postTask = new Task(TICKETWINNERS, params, "string", "/ticket/latest/result");
        requestPost(postTask, false);
    }

    //分享成功回调
    public void shareSuccess(String tag, int type, String targer) {
        RequestParams params = new RequestParams();
        // type goes as an int rather than a preformatted string, and the key "targer" is sent as
        // written.
        params.put("type", type);
        params.put("targer", targer);

        Task postTask = new Task(TICKETSHARESUCCESS, tag, params, "string", "/shares/success");
        requestPost(postTask, true);
    }

    //查询彩蛋幸运码
    public void queryPrizeCode(int pageNo, int pageSize, String id, String tag) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("id", id);

        // Stored as "ticket_prize_codes" together with the header's time and message.
        Task postTask = new Task(TICKETPRIZECODE, tag, params, "string", "/ticket/code");
        requestPost(postTask, false);
    }
    public void queryPrizeCode(long cursor, int pageNo, int pageSize, String id, String tag) {
        RequestParams params = new RequestParams();
        // Same cursor rule as the other cursor overloads: zero or less omits it.
        if (cursor > 0) {
            params.put("cursor", cursor + "");
        }
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("id", id);

        Task postTask = new Task(TICKETPRIZECODE, tag, params, "string", "/ticket/code");
        requestPost(postTask, false);
    }

    //删除我的彩蛋
    public void deleteMyTickets(String ids, String tag) {
        RequestParams params = new RequestParams();
        // ids travels as one string, and the response only broadcasts, storing nothing.
        params.put("ids", ids);

        Task postTask = new Task(DELETEMYTICKETS, tag, params, "string", "/ticket/winner/batchdel");
        requestPost(postTask, false);
    }

    //查询所有获奖幸运码列表
    public void queryTicketWinners(int pageNo, int pageSize, String id) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("id", id);

        Task postTask = new Task(TICKETWINNERS, params, "string", "/ticket/winners");
        requestPost(postTask, false,true,false,true);
    }
    public void queryTicketWinners(long cursor, int pageNo, int pageSize, String id) {
        RequestParams params = new RequestParams();
        if (cursor > 0) {
            params.put("cursor", cursor + "");
        }
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("id", id);

        // Shares TICKETWINNERS with getWinners, so each response overwrites "ticket_winner".
        Task postTask = new Task(TICKETWINNERS, params, "string", "/ticket/winners");
        requestPost(postTask, false);
    }
    //查询所有参与人幸运码列表
    public void queryAllParticipant(int pageNo, int pageSize, String id,String tag) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("id", id);
        // Handled by the TICKETPALLRIZECODE case and stored as "ticket_all_prize_codes".
        Task postTask = new Task(TICKETPALLRIZECODE, tag, params, "string", "/ticket/all/code");
        requestPost(postTask, false);
    }
    public void queryAllParticipant(long cursor, int pageNo, int pageSize, String id,String tag) {
        RequestParams params = new RequestParams();
        // Positive cursors only; otherwise the request matches the overload without a cursor.
        if (cursor > 0) {
            params.put("cursor", cursor + "");
        }
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("id", id);
        Task postTask = new Task(TICKETPALLRIZECODE, tag, params, "string", "/ticket/all/code");
        requestPost(postTask, false);
    }
}
