/*
 * Shows the third-party account-binding screen for QQ (via QZone), Sina Weibo and WeChat, using
 * ShareSDK for authorization. authorize registers this fragment as the platform listener. ShareSDK
 * callbacks are turned into Messages for mHandler, which handleMessage processes on the thread
 * that created the handler in onCreate. On a completed authorization, the platform token is sent
 * to PersonalService.bindThird with type 1, 2 or 3. Results arrive as broadcasts in uiReceived,
 * which updates the three SettingBindingView panels and the m*Binded flags, reading data from
 * mFragmentArguments.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.personal.fragment.handler.AccountUIHandler;
import com.zallaro.nourishinglife.personal.model.AccountModel;
import com.zallaro.nourishinglife.personal.service.PersonalService;
import com.zallaro.nourishinglife.personal.view.SettingBindingView;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountFragment extends BaseFragment implements PlatformActionListener, Handler.Callback {
	/**
	 * These message codes link the ShareSDK callbacks to handleMessage; each callback sends
	 * exactly one of them.
	 */
	public static final int MSG_AUTH_CANCEL = 2;
	public static final int MSG_AUTH_ERROR= 3;
	public static final int MSG_AUTH_COMPLETE = 4;
	// 填充第三方平台项
	public SettingBindingView mAccountSina;
	public SettingBindingView mAccountQQ;
	public SettingBindingView mAccountWeixin;
	
	/**
	 * These flags record whether each platform currently has a binding. uiReceived sets them from
	 * query, bind and unbind results.
	 */
	public boolean mIsQQBinded;
	public boolean mIsSinaBinded;
	public boolean mIsWeixinBinded;
	/**
	 * Panel selector read by the bind and unbind branches of uiReceived: 1 is QQ, 2 is Sina Weibo
	 * and 3 is WeChat. It must equal the type of the request whose result is being received.
	 */
	public int mType;// 当前选择绑定的类型
	public Handler mHandler;
	private final String mPageName = "AccountFragment";

	
	public void authorize(Platform plat, boolean isCustemerFlag) {
		if (plat == null) {
			return;
		}
		// The listener must be registered before authorize, otherwise the completion, error and
		// cancel callbacks would not reach this fragment. A null platform returns without doing
		// anything.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(isCustemerFlag);
		// 发起授权
		plat.authorize();
	}

	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return AccountUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_account_bind;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: // 取消授权
			tipShort(R.string.auth_cancel);
			break;

		case MSG_AUTH_ERROR: // 授权出错
			// msg.obj holds the platform name. Only "QQ", "SinaWeibo" and "Wechat" produce a tip;
			// any other name, such as "QZone", shows nothing.
			String obj = (String)msg.obj;
			if("QQ".equals(obj)){
				tipShort(R.string.auth_error);
			}else if("SinaWeibo".equals(obj)){
				tipShort(R.string.auth_error);
			}else if("Wechat".equals(obj)){
				tipShort(R.string.auth_error_weixin);
			}
			break;

		case MSG_AUTH_COMPLETE: // 授权成功
			// 授权成功后，把当前授权的token跟第三方平台的account面板上绑定
			tipShort(R.string.auth_complete_bind);
			// onComplete packs an array whose first element is the platform name and second the
			// result map; only the name is read here. The token comes from the platform's stored
			// data instead.
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			// The bind type is 1 for QZone and 2 for Sina Weibo, and these send only the token.
			// WeChat uses type 3 and also sends the stored user id through the four-argument
			// bindThird.
			if ("QZone".equals(platform)) {
				String tokenQQ = ShareSDK.getPlatform(getOwnerActivity(),
						QZone.NAME).getDb().getToken();
				newInstanceService(PersonalService.class, getOwnerActivity(),
						this).bindThird(getToken(), tokenQQ, 1);
			} else if ("SinaWeibo".equals(platform)) {
				String tokenSina = ShareSDK.getPlatform(getOwnerActivity(),
						SinaWeibo.NAME).getDb().getToken();
				newInstanceService(PersonalService.class, getOwnerActivity(),
						this).bindThird(getToken(), tokenSina, 2);
			} else if("Wechat".equals(platform)){
				LogUtil.i("platform:  " + platform);
				Platform wechat = ShareSDK.getPlatform(getOwnerActivity(), platform);  
				String wechatToken = wechat.getDb().getToken();
				String wechatOpenid = wechat.getDb().getUserId();
				newInstanceService(PersonalService.class, getOwnerActivity(),
						this).bindThird(getToken(), wechatToken, wechatOpenid,3);
			}
			break;
		}
		return false;
	}

	@Override
	protected void initView(View view) {
		// ShareSDK is initialised here, before any platform is looked up in handleMessage or
		// passed to authorize.
		ShareSDK.initSDK(mOwnerActivity);
		TextView headerTv = (TextView) view.findViewById(R.id.header_title);
		headerTv.setText("第三方账号绑定");
		ImageButton headerBack = (ImageButton) view.findViewById(R.id.header_back);
		headerBack.setImageResource(R.drawable.back);
		headerBack.setOnClickListener(this);

		// 第三方绑定项
		mAccountSina = (SettingBindingView) view.findViewById(R.id.account_sina);
		mAccountQQ = (SettingBindingView) view.findViewById(R.id.account_qq);
		mAccountWeixin = (SettingBindingView) view.findViewById(R.id.account_weixin);
		// All three panels start in the same state that uiReceived sets when the query returns an
		// empty list, and stay there until a query result arrives.
		mAccountQQ.setImageBinded();
		mAccountSina.setImageBinded();
		mAccountWeixin.setImageBinded();
		mAccountQQ.setOnClickListener(this);
		mAccountSina.setOnClickListener(this);
		mAccountWeixin.setOnClickListener(this);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 查询是否有绑定的第三方账号
		newInstanceService(PersonalService.class, getOwnerActivity(), this).queryThirdAccount(getToken());
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// 第三方授权取消
		if (action == Platform.ACTION_AUTHORIZING) {
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// 第三方授权成功
		if (action == Platform.ACTION_AUTHORIZING) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The name and result map are sent as an Object array, which handleMessage unpacks by
			// index.
			msg.obj = new Object[] { plat.getName(), res};
			mHandler.sendMessage(msg);
		}
	}

	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created in onCreate with this fragment as its callback, so any ShareSDK
		// callback arriving before onCreate would find mHandler null.
		mHandler = new Handler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// 第三方授权失败
		if (action == Platform.ACTION_AUTHORIZING) {
			// Only authorization failures produce a tip, but the throwable is printed for every
			// action.
			Message msg = Message.obtain();
			msg.what = MSG_AUTH_ERROR;
			msg.obj = plat.getName();
			mHandler.sendMessage(msg);
		}
		t.printStackTrace();
	}

	@Override
	public void onFragmentBackStack() {
		super.onFragmentBackStack();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page end here pairs with the page start in onResume under the same mPageName.
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.third.binding.action")) { // 第三方绑定
					// The panel to update is chosen by mType, not by the returned AccountModel.
					// The success dialog is shown even when no model is stored under
					// "third_binding".
					showDialogMoment("绑定成功");
					AccountModel accountModel = (AccountModel) mFragmentArguments
							.getSerializable("third_binding");
					if (accountModel != null) {
						// 根据返回的类型决定设置那个第三方的绑定
						if (mType == 1) {
							mAccountQQ.setContent(accountModel.getNickname());
							mAccountQQ.setImageUnbind();
							mIsQQBinded = true;
						} else if (mType == 2) {
							mAccountSina.setContent(accountModel.getNickname());
							mAccountSina.setImageUnbind();
							mIsSinaBinded = true;
						} else if(mType == 3) {
							mAccountWeixin.setContent(accountModel.getNickname());
							mAccountWeixin.setImageUnbind();
							mIsWeixinBinded = true;
						}
					}
				} else if (action.equals("com.third.binded.action")) { // 查询了是否有绑定
					ArrayList<AccountModel> accountModels = mFragmentArguments
							.getParcelableArrayList("third_binded");
					if (accountModels != null) {
						// An empty list resets all three panels. A non-empty list only marks the
						// types it contains (1, 2 or 3) as bound; other panels are left unchanged
						// and unknown types are ignored.
						if (accountModels.size() == 0) { // 当前没有绑定
							mAccountQQ.setImageBinded();
							mAccountSina.setImageBinded();
							mAccountWeixin.setImageBinded();
						} else { // 当前有绑定
							for (AccountModel accountModel : accountModels) {
								if (accountModel.getType() == 1) { // QQ已绑定
									mAccountQQ.setContent(accountModel
											.getNickname());
									mAccountQQ.setImageUnbind();
									mIsQQBinded = true;
								} else if (accountModel.getType() == 2) { // 新浪微博已绑定
									mAccountSina.setContent(accountModel
											.getNickname());
									mAccountSina.setImageUnbind();
									mIsSinaBinded = true;
								}else if(accountModel.getType() == 3){	//微信已绑定
									mAccountWeixin.setContent(accountModel
											.getNickname());
									mAccountWeixin.setImageUnbind();
									mIsWeixinBinded = true;
								}
							}

						}
					}
				} else if (action.equals("com.delete.third.action")) { // 第三方取消绑定
					// As with binding, the panel to clear is chosen by mType: its nickname is
					// emptied and its flag set to false.
					showDialogMoment("取消绑定成功");
					if (mType == 1) { // 取消绑定QQ成功
						mAccountQQ.setContent("");
						mAccountQQ.setImageBinded();
						mIsQQBinded = false;
					} else if (mType == 2) { // 取消绑定新浪成功
						mAccountSina.setContent("");
						mAccountSina.setImageBinded();
						mIsSinaBinded = false;
					}else if (mType == 3) { // 取消绑定微信
						mAccountWeixin.setContent("");
						mAccountWeixin.setImageBinded();
						mIsWeixinBinded = false;
					}
				} else if (action.equals("com.http.error.action")) {
					// Shows the message carried by the shared error action, such as the
					// ad-position errors broadcast by MainService.
					showDialogMoment(intent.getStringExtra("http_error_msg"));
				}
			}
		}
	}
}
