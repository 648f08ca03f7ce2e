/*
 * Builds the requests for the personal account and handles each reply in onHttpResult. The
 * requests cover login, third-party login, verification codes, registration, password reset,
 * feedback, profile, phone and third-party binding, and messages. Each request method wraps its
 * parameters in a Task with a private request id. That id comes back in onHttpResult, where one
 * switch routes the reply. Within a case, the status from onHttpStatus decides between success and
 * error, and a success body is read from the "b" field with JsonUtil. Results are stored through
 * the fragment's DAO calls, its argument bundle, setValue or putData, and then an action is
 * broadcast to the UI. The state shared across all of this is the headerModel, context and
 * fragment used from BaseService.
 */
package com.zallaro.nourishinglife.personal.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.model.Task;
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.model.AccountModel;
import com.zallaro.nourishinglife.personal.model.BaseBodyModel;
import com.zallaro.nourishinglife.personal.model.MessageListModel;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.personal.model.UnReadModel;
import com.zallaro.nourishinglife.service.BaseService;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;

public class PersonalService extends BaseService {

	/**
	 * Request ids: a request method puts one into its Task and it returns as requestId in
	 * onHttpResult, where the switch dispatches on it, so the case labels there must stay distinct
	 * or the class will not compile.
	 */
	private static final int LOGIN_CONFIRM = 0x001;

	private static final int LOGIN_THIRD = 0x002;

	private static final int REQUEST_CODE = 0x003;

	private static final int REGISTER_CONFIRM = 0x004;

	/** 找回密码 */
	private static final int FINDPWD = 0x005;

	/**
	 * These ids follow the same pairing; for example getMessages sends MESSAGES (0x00D) and its
	 * reply is handled by the MESSAGES case.
	 */
	private static final int FEEDBACK = 0x006;
	private static final int QUERY_PERSONINFO = 0x007;
	private static final int UPDATA_PERSONINFO = 0x008;
	private static final int UPLOAD_TOKEN = 0x009;
	private static final int PHONE_BINDING = 0x00A;
	private static final int BINDING_THIRD = 0x00B;
	private static final int BINDED_THIRD = 0x00C;
	private static final int MESSAGES = 0x00D;
	private static final int DELETEMESSAGES = 0x00E;
	private static final int NEWMESSAGES = 0X00F;
	private static final int PHONE_UPDATE = 0x010;
	private static final int DELETE_THIRD = 0x011;
	private static final int PHONE_CHECK = 0x012;

	public PersonalService(Context context) {
		super(context);
	}

	/**
	 * The fragment given here is the one that onHttpResult uses for setValue, the DAO writes,
	 * initLogin, logout and mFragmentArguments.
	 */
	public PersonalService(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

	/**
	 * An empty result is dropped. Otherwise the base handler runs first, and the switch runs only
	 * when headerModel is non-null, reading its status through onHttpStatus and its message
	 * through getMsg for the error broadcasts.
	 */
	@Override
	public void onHttpResult(int requestId, String result) {
		if(!TextUtils.isEmpty(result)) {
			super.onHttpResult(requestId, result);

			if (headerModel != null) {
				Intent intent;
				JsonUtil<BaseBodyModel> jt;
				JsonUtil<PersonInfoModel> jp;
				JsonUtil<AccountModel> ja;
				BaseBodyModel bodyModel;
				PersonInfoModel personModel;
				String key;
				UnReadModel unReadModel;
				// Most cases share one shape: status 200 parses the "b" field when present, stores
				// the result and then broadcasts a success action even if nothing was stored;
				// other statuses broadcast an error action with the header message as
				// http_error_msg.
				switch (requestId) {
				case LOGIN_CONFIRM:
					try {
						// Only JSONException is caught in this branch, so any other runtime
						// exception thrown while reading the body leaves onHttpResult.
						if (onHttpStatus(headerModel) == 200) {
							key = "login_token";
							jt = new JsonUtil<BaseBodyModel>();
							String json = jt.getValueByName(result, "b");
							if (!TextUtils.isEmpty(json)) {
								bodyModel = jt.parseJson(json,
										BaseBodyModel.class);
								if (bodyModel != null) {
									// The push alias is the user id as text, for example id 42
									// gives alias "42"; the callback given here does nothing with
									// the result.
									JPushInterface.setAlias(context,
											bodyModel.getInfoModel().getId()
													+ "", new TagAliasCallback() {

												@Override
												public void gotResult(int code,
														String alias,
														Set<String> tags) {

												}
											});
									// The token is saved under "login_token" before the profile is
									// written.
									if (fragment != null) {
										fragment.setValue(key,
												bodyModel.getToken());
									}
									if (fragment != null) {
										// All stored PersonInfoModel rows are deleted first and
										// then the reply's profile is written, and initLogin runs
										// only after that write.
										fragment.deleteAll(PersonInfoDao.class,
												PersonInfoModel.class);
										fragment.newOrUpdate(
												PersonInfoDao.class,
												bodyModel.getInfoModel(),
												PersonInfoModel.class);
										fragment.initLogin();
									}
								}
							}
							// The success broadcast goes out whenever the status is 200, even when
							// "b" was empty and nothing was stored.
							intent = new Intent();
							intent.setAction("com.personal.login.action");
							sendBroadcastToUI(intent);
						} else if (onHttpStatus(headerModel) == 121) {
							intent = new Intent();
							intent.setAction("com.not.register.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						} else {
							intent = new Intent();
							intent.setAction("com.login.error.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case LOGIN_THIRD:
					try {
						if (onHttpStatus(headerModel) == 200) {
							key = "login_token";
							jt = new JsonUtil<BaseBodyModel>();
							String json = jt.getValueByName(result, "b");
							if(!TextUtils.isEmpty(json)) {
								bodyModel = jt.parseJson(json,
										BaseBodyModel.class);
								if (bodyModel != null) {
									// Unlike LOGIN_CONFIRM, setAlias gets no callback and stored
									// profile rows are not deleted before newOrUpdate.
									JPushInterface.setAlias(context,
											bodyModel.getInfoModel().getId()
													+ "", null);
									if (fragment != null) {
										fragment.setValue(key,
												bodyModel.getToken());
									}
									if (fragment != null) {
										fragment.newOrUpdate(
												PersonInfoDao.class,
												bodyModel.getInfoModel(),
												PersonInfoModel.class);
										fragment.initLogin();
									}
								}
							}
							intent = new Intent();
							intent.setAction("com.personal.login.action");
							sendBroadcastToUI(intent);
						} else {
							intent = new Intent();
							intent.setAction("com.login.error.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_CODE:
					try {
						if (onHttpStatus(headerModel) == 200) {
							jt = new JsonUtil<BaseBodyModel>();
							// The body is parsed without the emptiness check used in other cases;
							// any exception thrown while reading it is caught below, and then no
							// broadcast is sent.
							bodyModel = jt.parseJson(
									jt.getValueByName(result, "b"),
									BaseBodyModel.class);
							intent = new Intent();
							intent.setAction("com.personal.code.action");
							// The body's expire value rides on the success broadcast as the
							// "expire" extra.
							intent.putExtra("expire",
									bodyModel.getExpire());
							sendBroadcastToUI(intent);
						} else if (onHttpStatus(headerModel) == 101) {
							intent = new Intent();
							intent.setAction("com.have.register.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						} else {
							// A status of -1 sends nothing. Any other failing status broadcasts
							// the shared com.http.error.action with the header message, and
							// several later cases repeat this pattern.
							if(onHttpStatus(headerModel)!=-1){
								intent = new Intent();
								intent.setAction("com.http.error.action");
								intent.putExtra("http_error_msg",
										headerModel.getMsg());
								sendBroadcastToUI(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REGISTER_CONFIRM:
					try {
						if (onHttpStatus(headerModel) == 200) {
							jt = new JsonUtil<BaseBodyModel>();
							String json = jt.getValueByName(result, "b");
							if(!TextUtils.isEmpty(json)) {
								bodyModel = jt.parseJson(json,
										BaseBodyModel.class);
								if (bodyModel != null) {
									JPushInterface.setAlias(context,
											bodyModel.getInfoModel().getId()
													+ "", null);
									if (fragment != null) {
										// After registration, logout() runs before the new profile
										// is written, which clears prior login state first.
										fragment.logout();
									}
									if (fragment != null) {
										fragment.newOrUpdate(
												PersonInfoDao.class,
												bodyModel.getInfoModel(),
												PersonInfoModel.class);
										fragment.initLogin();
									}
								}
							}
							// Registration success has its own action, sent after logout, the
							// profile write and initLogin when a body was present, and sent as
							// well when none was.
							intent = new Intent();
							intent.setAction("com.personal.regist.action");
							sendBroadcastToUI(intent);
						} else if (onHttpStatus(headerModel) == 101) {
							intent = new Intent();
							intent.setAction("com.have.register.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						} else {
							intent = new Intent();
							intent.setAction("com.regist.error.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case FINDPWD:
					try {
						// Password reset and feedback only need the status, so no body is parsed
						// for their replies.
						if (onHttpStatus(headerModel) == 200) {
							intent = new Intent();
							intent.setAction("com.personal.findpwd.action");
							sendBroadcastToUI(intent);
						} else {
							intent = new Intent();
							intent.setAction("com.findpwd.error.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case FEEDBACK:
					try {
						if (onHttpStatus(headerModel) == 200) {
							intent = new Intent();
							intent.setAction("com.personal.feedback.action");
							sendBroadcastToUI(intent);
						} else {
							intent = new Intent();
							intent.setAction("com.feedback.error.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case QUERY_PERSONINFO:
					try {
						// A non-200 status here sends no broadcast at all, because there is no
						// else branch.
						if (onHttpStatus(headerModel) == 200) {
							key = "person_info";
							jp = new JsonUtil<PersonInfoModel>();
							String json = jp.getValueByName(result, "b");
							if(!TextUtils.isEmpty(json)){
								personModel = jp.parseJson(json, PersonInfoModel.class);
								if (personModel != null) {
									JPushInterface.setAlias(context, 
											personModel.getId()+"", null);
									if (fragment != null) {
										// As in LOGIN_CONFIRM, stored profile rows are cleared,
										// the fetched profile is written and initLogin runs.
										fragment.deleteAll(PersonInfoDao.class, PersonInfoModel.class);
									}
									if (fragment != null) {
										fragment.newOrUpdate(PersonInfoDao.class,
												personModel, PersonInfoModel.class);
										fragment.initLogin();
									}
									// Besides the DAO write, the profile goes to putData under
									// "person_info" and its mobile number under "phone_num".
									putData(key, personModel);
									putData("phone_num", personModel.getMobile());
								}
							}
							intent = new Intent();
							intent.setAction("com.personal.queryperson.action");
							sendBroadcastToUI(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case UPDATA_PERSONINFO:
					try {
						if (onHttpStatus(headerModel) == 200) {
							jp = new JsonUtil<PersonInfoModel>();
							String json = jp.getValueByName(result, "b");
							if(!TextUtils.isEmpty(json)){
								personModel = jp.parseJson(json, PersonInfoModel.class);
								if (personModel != null) {
									// Edits are written with newOrUpdate only, without clearing
									// stored rows first.
									if (fragment != null) {
										fragment.newOrUpdate(PersonInfoDao.class,
												personModel, PersonInfoModel.class);
										fragment.initLogin();
									}
								}
							}
							intent = new Intent();
							intent.setAction("com.personal.updataperson.action");
							sendBroadcastToUI(intent);
						} else {
							intent = new Intent();
							intent.setAction("com.update.userinfo.error.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// upload token response
				case Constants.Command.UPLOAD_TOKEN:
					try {
						// The case label comes from Constants.Command. On status 200, parsing and
						// storage are handed to processUpLoadToken with the action and the
						// "upload_token" key; other statuses send nothing.
						if (onHttpStatus(headerModel) == 200) {
							String action = "com.upload.token.action";
							key = "upload_token";
							processUpLoadToken(result, action, key);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PHONE_BINDING:
					try {
						if (onHttpStatus(headerModel) == 200) {
							intent = new Intent();
							intent.setAction("com.phone.binding.action");
							sendBroadcastToUI(intent);
						} else {
							intent = new Intent();
							intent.setAction("com.bind.error.action");
							intent.putExtra("http_error_msg",
									headerModel.getMsg());
							sendBroadcastToUI(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case BINDING_THIRD:
					try {
						if (onHttpStatus(headerModel) == 200) {
							// The parsed account is put into the fragment's argument bundle under
							// "third_binding" before the broadcast is sent.
							key = "third_binding";
							ja = new JsonUtil<AccountModel>();
							String json = ja.getValueByName(result, "b");
							if(!TextUtils.isEmpty(json)) {
								AccountModel account = ja.parseJson(json, AccountModel.class);
								if (account != null) {
									fragment.mFragmentArguments.putSerializable(key,
											account);
								}
							}
							intent = new Intent();
							intent.setAction("com.third.binding.action");
							sendBroadcastToUI(intent);
						} else {
							if(onHttpStatus(headerModel)!=-1){
								intent = new Intent();
								intent.setAction("com.http.error.action");
								intent.putExtra("http_error_msg",
										headerModel.getMsg());
								sendBroadcastToUI(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case BINDED_THIRD:
					try {
						if (onHttpStatus(headerModel) == 200) {
							key = "third_binded";
							ja = new JsonUtil<AccountModel>();
							String json = ja.getValueByName(result, "b");
							if(!TextUtils.isEmpty(json)) {
								// An anonymous TypeToken subclass carries the full
								// ArrayList<AccountModel> type, which Gson needs to build
								// AccountModel elements rather than generic maps.
								ArrayList<AccountModel> accounts = ja
										.parseJsonList(
												json,
												new TypeToken<ArrayList<AccountModel>>() {
												}.getType());
								if (accounts != null) {
									// The list is stored under "third_binded"; non-200 replies
									// send no broadcast.
									fragment.mFragmentArguments.putSerializable(key,
											accounts);
								}
							}
							intent = new Intent();
							intent.setAction("com.third.binded.action");
							sendBroadcastToUI(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MESSAGES:
					try {
						if (onHttpStatus(headerModel) == 200) {
							key = "person_messages";
							JsonUtil<MessageListModel> jm = new JsonUtil<MessageListModel>();
							String json = jm.getValueByName(result, "b");
							if(!TextUtils.isEmpty(json)) {
								System.out.println("消息通知:" + json);
								MessageListModel messageListModel = jm.parseJson(json,
										MessageListModel.class);
								// The message list is stored under "person_messages" only when
								// both it and the fragment are present; the broadcast below goes
								// out either way.
								if (messageListModel != null&&fragment!=null) {
									fragment.mFragmentArguments.putSerializable(key,
											messageListModel);
								}
							}
							intent = new Intent();
							intent.setAction("com.person_messages_action");
							sendBroadcastToUI(intent);
						}else {
							if(onHttpStatus(headerModel)!=-1){
								intent = new Intent();
								intent.setAction("com.http.error.action");
								intent.putExtra("http_error_msg",
										headerModel.getMsg());
								sendBroadcastToUI(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DELETEMESSAGES:
					try {
						if (onHttpStatus(headerModel) == 200) {
							intent = new Intent();
							intent.setAction("com.delete.message.action");
							sendBroadcastToUI(intent);
						}else{
							if(onHttpStatus(headerModel)!=-1){
								intent = new Intent();
								intent.setAction("com.http.error.action");
								intent.putExtra("http_error_msg",
										headerModel.getMsg());
								sendBroadcastToUI(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NEWMESSAGES:
					try {
						if(onHttpStatus(headerModel) == 200) {
							key = "person_new_messages";
							JsonUtil<UnReadModel> ju = new JsonUtil<UnReadModel>();
							String json = ju.getValueByName(result, "b");
							if(!TextUtils.isEmpty(json)) {
								unReadModel=ju.parseJson(json, UnReadModel.class);
								if(unReadModel!=null) {
									// The unread statistics go to putData under
									// "person_new_messages"; non-200 replies send nothing.
									putData(key, unReadModel);
								}
							}
							intent = new Intent();
							intent.setAction("com.person.new.messages.action");
							sendBroadcastToUI(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PHONE_UPDATE:
					try {
						if(onHttpStatus(headerModel) == 200) {
							//操作成功
							intent = new Intent();
							intent.setAction("com.update.phone.action");
							sendBroadcastToUI(intent);
						}else{
							if(onHttpStatus(headerModel)!=-1) {
								//错误提示
								intent = new Intent();
								intent.setAction("com.http.error.action");
								intent.putExtra("http_error_msg",
										headerModel.getMsg());
								sendBroadcastToUI(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DELETE_THIRD:
					try {
						if (onHttpStatus(headerModel) == 200) {
							intent = new Intent();
							intent.setAction("com.delete.third.action");
							sendBroadcastToUI(intent);
						}else	{
							if(onHttpStatus(headerModel)!=-1){
								intent = new Intent();
								intent.setAction("com.http.error.action");
								intent.putExtra("http_error_msg",
										headerModel.getMsg());
								sendBroadcastToUI(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// PHONE_CHECK and PHONE_UPDATE hit the same endpoint and differ only in the
				// success action; updateMobile picks between them by type.
				case PHONE_CHECK:
					try {
						if(onHttpStatus(headerModel)==200){
							intent = new Intent();
							intent.setAction("com.check.phone.action");
							sendBroadcastToUI(intent);
						}else{
							if(onHttpStatus(headerModel)!=-1){
								intent = new Intent();
								intent.setAction("com.http.error.action");
								intent.putExtra("http_error_msg",headerModel.getMsg());
								sendBroadcastToUI(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	/**
	 * Posts mobile and password to /user/login under LOGIN_CONFIRM, so the reply stores the token
	 * and profile in the first case of onHttpResult.
	 */
	public void login(String phone, String password) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("password", password);
		requestPost(new Task(LOGIN_CONFIRM, params,
				"string", "/user/login"), true);
	}

	/**
	 * The int type is sent as text, for example 2 becomes "2"; this overload sends no openid.
	 */
	public void loginThird(String token, int type) {
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		params.put("type", type + "");
		requestPost(new Task(LOGIN_THIRD, params, "string",
				"/user/login/thirdparty"), true);
	}

	/** 第三方登录 */
	public void loginThird(String token, String openId, int type) {
		// Same request as the two-argument form with openid added; both replies land in the
		// LOGIN_THIRD case.
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		params.put("openid", openId);
		params.put("type", type + "");
		requestPost(new Task(LOGIN_THIRD, params, "string",
				"/user/login/thirdparty"), true);
	}

	/**
	 * Here type is put as an int rather than as text; the reply's expire value reaches the UI
	 * through the REQUEST_CODE case.
	 */
	public void getCode(String phone, int type) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("mobile", phone);
		requestPost(new Task(REQUEST_CODE, params, "string",
				"/user/getcode"), true);
	}

	/**
	 * Same request as above, with the tag carried in the Task.
	 */
	public void getCode(String tag, String phone, int type) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("mobile", phone);
		requestPost(new Task(REQUEST_CODE, tag, params,
				"string", "/user/getcode"), true);
	}

	/**
	 * Posts mobile, code and password to /user/registry; on success the REGISTER_CONFIRM case logs
	 * out first and then saves the new profile.
	 */
	public void registe(String phone, String requestCode, String password) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("code", requestCode);
		params.put("password", password);
		requestPost(new Task(REGISTER_CONFIRM, params,
				"string", "/user/registry"), true);
	}

	/**
	 * Posts the same three fields as registe, to /user/forgetpassword, with false instead of true
	 * as the second requestPost argument.
	 */
	public void findPassword(String phone, String requestCode, String password) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("code", requestCode);
		params.put("password", password);
		requestPost(new Task(FINDPWD, params, "string",
				"/user/forgetpassword"), false);
	}

	/**
	 * Sends only content; the tagged overload below adds the phone under the "contact" key and
	 * passes false instead of true.
	 */
	public void feedback(String content) {
		RequestParams params = new RequestParams();
		params.put("content", content);
		requestPost(new Task(FEEDBACK, params, "string",
				"/user/feedback"), true);
	}

	public void feedback(String tag, String phone, String content) {
		RequestParams params = new RequestParams();
		params.put("contact", phone);
		params.put("content", content);
		requestPost(new Task(FEEDBACK, tag, params,
				"string", "/user/feedback"), false);
	}

	/** 查询个人资料 */
	public void queryPersonInfo(String tag) {
		// Sends no parameters and uses the five-argument requestPost; the QUERY_PERSONINFO case
		// refreshes the stored profile from the reply.
		RequestParams params = new RequestParams();
		requestPost(new Task(QUERY_PERSONINFO, tag, params,
				"string", "/user/profile"), false, false,
				false, true);
	}

	/** 查新消息 */
	public void queryNewMessages(String tag){
		// Same empty request and flags as queryPersonInfo, sent to /user/message/stat.
		RequestParams params = new RequestParams();
		requestPost(new Task(NEWMESSAGES, tag, params, "string"
						, "/user/message/stat")
					, false, false, false, true);
	}

	/** 更新个人资料 */
	public void updataPersonInfo(String tag, Constants.EItem item, String value) {
		// The enum constant's name becomes the parameter key, so each call changes a single
		// profile field.
		RequestParams params = new RequestParams();
		params.put(item.name(), value);
		requestPost(new Task(UPDATA_PERSONINFO, tag, params,
				"string", "/user/profile/edit"), false);
	}

	/** 绑定手机 */
	public void bindMobile(String tag, String mobile, String code,
			String password) {
		// Posts mobile, code and password; the reply yields only a success or error broadcast.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("password", password);
		requestPost(new Task(PHONE_BINDING, tag, params,
				"string", "/user/bindmobile"), true);
	}

	/** 绑定第三方 */
	public void bindThird(String tag, String token, int type) {
		// The BINDING_THIRD case keeps the account the server returns under "third_binding".
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		params.put("type", type + "");
		requestPost(new Task(BINDING_THIRD, tag, params, "string", "/user/account/add"), true);
	}

	/**解绑第三方*/
	public void deleteThird(String tag,int type){
		// Only the account type is sent, as text.
		RequestParams params=new RequestParams();
		params.put("type", type+"");
		requestPost(new Task(DELETE_THIRD, tag, params, "string", "/user/account/del"),true);
	}
	/** 绑定第三方 */
	public void bindThird(String tag, String token, String openid, int type) {
		// Same as the other bindThird, with openid added.
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		params.put("openid", openid);
		params.put("type", type + "");
		requestPost(new Task(BINDING_THIRD, tag, params, "string", "/user/account/add"), true);
	}

	/** 查询绑定的第三方 */
	public void queryThirdAccount(String tag) {
		// Sends no parameters; the BINDED_THIRD case stores the reply's account list under
		// "third_binded".
		RequestParams params = new RequestParams();
		requestPost(new Task(BINDED_THIRD, tag, params,
				"string", "/user/accounts"), false);
	}

	/** 获取消息消息列表 */
	public void getMessages(int pageNo, int pageSize, String tag) {
		// Page number and size are sent as text, for example page 1 of 20 sends "1" and "20".
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		requestPost(new Task(MESSAGES, tag, params, "string",
				"/user/messages"), false);
	}

	/** 获取消息消息列表 */
	public void getMessages(long cursor, int pageNo, int pageSize, String tag) {
		RequestParams params = new RequestParams();
		// A cursor of zero or less is left out, so getMessages(0, 1, 20, tag) sends the same
		// fields as the three-argument form, while a cursor of 1500 adds "1500".
		if(cursor>0){
			params.put("cursor", cursor+"");
		}
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		requestPost(new Task(MESSAGES, tag, params, "string",
				"/user/messages"), false);
	}
	
	/**删除消息列表*/
	public void deleteMessages(String ids,String tag){
		RequestParams params=new RequestParams();
		// Appending "" leaves a non-null ids unchanged and turns a null into the text "null".
		params.put("ids", ids+"");
		requestPost(new Task(DELETEMESSAGES, tag, params, "string", "/user/messages/del"), true);
	}

	public void updateMobile(String tag, String mobile, String code, int type){
		RequestParams params=new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("type", type);

		// Type 4 goes to PHONE_CHECK and type 5 to PHONE_UPDATE, both on /user/updatebindmobile;
		// any other type, for example 3, sends no request.
		if(type==4){
			requestPost(new Task(PHONE_CHECK, tag, params, "string", "/user/updatebindmobile"), true);
		}else if(type==5){
			requestPost(new Task(PHONE_UPDATE, tag, params, "string", "/user/updatebindmobile"), true);
		}
	}

}
