/*
 * Runs the phone-and-password login screen and third-party login through QZone, SinaWeibo and
 * Wechat. The login button is enabled only while the phone text trims to 11 characters and the
 * password trims to at least 6. Third-party authorization results arrive as callbacks and are
 * turned into messages on mHandler. handleMessage then reads each platform's stored token and
 * passes it to PersonalService.loginThird. Outcomes come back as intent actions in uiReceived,
 * which saves the phone, reports errors, offers registration or navigates to a target taken from
 * the fragment arguments.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.ActivityManager;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.personal.fragment.handler.LoginUIHandler;
import com.zallaro.nourishinglife.personal.service.PersonalService;

import java.util.HashMap;
import java.util.List;

public class LoginFragment extends BaseFragment implements PlatformActionListener, Handler.Callback {

	/**
	 * What values for messages that the authorization callbacks post to mHandler and that
	 * handleMessage switches on.
	 */
	public static final int MSG_AUTH_CANCEL = 2;
	public static final int MSG_AUTH_ERROR = 3;
	public static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Event name timed between onResume and onPause, separate from the "LoginFragment" page name
	 * used there.
	 */
	private final String mPageName = "Center_LoginView";

	public EditText mLoginPhone;
	public EditText mLoginPwd;
	public View mLoginConfirm;

	public String mPhone;
	public String mPwd;

	/**
	 * Readiness flags written by the text watchers and by initView; checkLogin needs both true to
	 * enable the button.
	 */
	public boolean mIsPhoneReady;
	public boolean mIsPasswordReady;

	/**
	 * Created in onCreate with this fragment as callback, so it must exist before any
	 * authorization callback arrives.
	 */
	public Handler mHandler;

	// 执行授权,获取用户信息
	public void authorize(Platform plat, boolean isSSOSetting) {
		// A null platform does nothing; the listener is attached before authorize() so every
		// result reaches onComplete, onError or onCancel here.
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(isSSOSetting);
			plat.authorize();
		}
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return LoginUIHandler.class;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		// Only authorization results are forwarded; handleMessage uses just the platform name from
		// this array and rereads the token from the platform's own store.
		if (action == Platform.ACTION_AUTHORIZING) {

			// 将消息和第三方平台发过来的消息以及平台名称一起传给handler区处理
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), data };
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_AUTHORIZING) {
			// Only the platform name is sent, so handleMessage can pick the error text per
			// platform.
			Message msg = Message.obtain();
			msg.what = MSG_AUTH_ERROR;
			msg.obj = platform.getName();
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_AUTHORIZING) {
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every case returns false; an error from a platform name other than the three listed
		// shows no tip.
		switch (msg.what) {
		case MSG_AUTH_ERROR: {
			String temp = (String) msg.obj;

			if ("QZone".equals(temp)) {
				tipShort(R.string.auth_error);
			} else if ("SinaWeibo".equals(temp)) {
				tipShort(R.string.auth_error);
			} else if ("Wechat".equals(temp)) {
				tipShort(R.string.auth_error_weixin);
			}
		}
			break;
		case MSG_AUTH_CANCEL: {
			tipShort(R.string.auth_cancel);
		}
			break;
		case MSG_AUTH_COMPLETE: {
			tipShort(R.string.auth_complete);
			Object[] temp = (Object[]) msg.obj;
			String key = (String) temp[0];
			String token;
			String useId;
			Platform platform;
			// Each branch looks the platform up again, reads its token, records the user name
			// under its own key and calls loginThird with a code: 1 here, 2 for SinaWeibo and 3
			// for Wechat.
			if ("QZone".equals(key)) {
				platform = ShareSDK.getPlatform(getOwnerActivity(), QZone.NAME);
				token = platform.getDb().getToken();
				// key(qq_name)
				put("qq_name", platform.getDb().getUserName());
				new PersonalService(getOwnerActivity(), this).loginThird(token, 1);

			} else if ("SinaWeibo".equals(key)) {
				platform = ShareSDK.getPlatform(getOwnerActivity(), SinaWeibo.NAME);
				token = platform.getDb().getToken();
				// key(sina_name)
				put("sina_name", platform.getDb().getUserName());
				new PersonalService(getOwnerActivity(), this).loginThird(token, 2);

			} else if ("Wechat".equals(key)) {
				LogUtil.i("platform:  " + key);
				// Unlike the other branches, this looks the platform up by the received name, and
				// loginThird also receives the user id.
				platform = ShareSDK.getPlatform(getOwnerActivity(), key);
				LogUtil.i("getUserId:  " + platform.getDb().getUserId());

				token = platform.getDb().getToken();
				useId = platform.getDb().getUserId();
				// key(weixin_name)
				put("weixin_name", platform.getDb().getUserName());
				new PersonalService(getOwnerActivity(), this).loginThird(token, useId, 3);
			}

		}
			break;
		}
		return false;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_login;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView(View view) {
		TextView title = (TextView) view.findViewById(R.id.header_title);
		title.setText("登录");
		ImageButton header_back = (ImageButton) view.findViewById(R.id.header_back);
		header_back.setImageResource(R.drawable.back);
		header_back.setOnClickListener(this);
		Button header_button = (Button) view.findViewById(R.id.header_button);
		header_button.setText("注册");
		header_button.setOnClickListener(this);

		mLoginConfirm = view.findViewById(R.id.login_login);
		mLoginConfirm.setOnClickListener(this);
		view.findViewById(R.id.login_qq).setOnClickListener(this);
		view.findViewById(R.id.login_sina).setOnClickListener(this);
		view.findViewById(R.id.login_weixin).setOnClickListener(this);
		view.findViewById(R.id.login_forget_pwd).setOnClickListener(this);

		mLoginPhone = (EditText) view.findViewById(R.id.login_phone);
		mLoginPwd = (EditText) view.findViewById(R.id.login_pwd);
		mLoginPhone.requestFocus();
		// The touch listener hides the keyboard only when some view has focus with a window token,
		// and returns false so the touch still goes on to the views.
		hiddenSoftInput();
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mOwnerActivity.getCurrentFocus() != null && mOwnerActivity.getCurrentFocus().getWindowToken() != null) {
					mOwnerActivity.hideInputMethod();
				}
				return false;
			}
		});

		mLoginPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: "13800000000" trims to 11 characters and sets the flag, while 10 or 12
				// characters clear it; checkLogin runs after every edit.
				if (s.toString().trim().length() == 11) {
					mIsPhoneReady = true;
				} else {
					mIsPhoneReady = false;
				}
				checkLogin();
			}
		});

		mLoginPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: "abc12" is 5 characters, so the flag stays false and the button stays
				// gray until a sixth character is typed.
				if (s.toString().trim().length() >= 6) {
					mIsPasswordReady = true;
				} else {
					mIsPasswordReady = false;
				}
				checkLogin();
			}
		});

		// A phone passed as "register_phone" takes priority; only when it is empty are both the
		// saved phone and password loaded, so after a registration hand-off no password is filled
		// in.
		Bundle arguments = getArguments();
		if (null != arguments) {
			mPhone = arguments.getString("register_phone");
		}
		if (TextUtils.isEmpty(mPhone)) {
			List<Object> values = SharePreferenceUtil.getValues(mOwnerActivity, new String[] { "phone_num", "user_pwd" });
			mPhone = (String) values.get(0);
			mPwd = (String) values.get(1);
		}
		if (TextUtils.isEmpty(mPhone)) {
			mIsPhoneReady = false;
		} else {
			// setText fires the watchers registered above, then the flag is set directly;
			// checkLogin at the end applies the final state of both flags.
			mLoginPhone.setText(mPhone);
			mIsPhoneReady = true;
		}
		if (TextUtils.isEmpty(mPwd)) {
			mIsPasswordReady = false;
		} else {
			mLoginPwd.setText(mPwd);
			mIsPasswordReady = true;
		}
		checkLogin();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);
		// ShareSDK is initialized here, before any platform lookup in handleMessage.
		ShareSDK.initSDK(getOwnerActivity());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears both inputs when the fragment is destroyed.
		mLoginPhone.setText("");
		mLoginPwd.setText("");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginFragment");
		MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);

		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}

		// On success, the phone is saved with an empty password string. Navigation tries
		// "logined.back", then "logined.forward.activity" (request code 100, carrying webUrl),
		// then "logined.forward.fragment", then a plain backFragment. With no arguments bundle,
		// nothing navigates.
		if (action.equals("com.personal.login.action")) {
			showDialogMoment("登录成功");
			String[] keys = { "phone_num", "user_pwd" };
			Object[] values = { mPhone, "" };
			SharePreferenceUtil.setValues(context, keys, values);
			Bundle bundle = mFragmentArguments;
			if (bundle != null) {
				@SuppressWarnings("unchecked")
				Class<? extends BaseFragment> clazz = (Class<? extends BaseFragment>) bundle.getSerializable("logined.back");
				if (clazz != null) {
					backFragment(clazz, bundle);
				} else {
					Class<?> cls = (Class<?>) bundle.getSerializable("logined.forward.activity");
					if (cls != null) {
						String webUrl = bundle.getString("webUrl");
						Intent intent1 = new Intent(getOwnerActivity(), cls);
						intent1.putExtra("webUrl", webUrl);
						ActivityManager.forwardActivityForResult(getOwnerActivity(), intent1, 100);
						// This fragment is removed and the tab host shown after the activity is
						// started.
						removeFragment(this);
						this.showTabHost();
					} else {
						Class<? extends BaseFragment> clazz1 = (Class<? extends BaseFragment>) bundle.getSerializable("logined.forward.fragment");
						if (clazz1 != null) {
							// Removed before the target fragment is created and shown.
							removeFragment(this);
							BaseFragment fragment = (BaseFragment) newInstanceFragment(clazz1);
							forwardFragment(fragment);
						} else {
							backFragment(bundle);
						}
					}
				}
			}

		} else if (action.equals("com.login.error.action")) {
			// Shows the error text carried in "http_error_msg".
			showDialogMoment(intent.getStringExtra("http_error_msg"));

		} else if (action.equals("com.not.register.action")) {

			String errorMsg = intent.getStringExtra("http_error_msg");
			// Offers registration; confirming passes the typed phone as "login_phone" when it is
			// not empty, and either button closes the dialog if it is still showing.
			showConfirmDialog(errorMsg, "马上注册", "取消", new OnClickListener() {

				@Override
				public void onClick(View v, AlertDialog dialog) {
					if (v.getId() == R.id.common_confirm_ensure) {
						Bundle bundle = new Bundle();
						if (!TextUtils.isEmpty(mPhone)) {
							bundle.putString("login_phone", mPhone);
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						RegisterFragment fragment = new RegisterFragment();
						forwardFragment(fragment, bundle);
					} else if (v.getId() == R.id.common_confirm_cancel) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}

				@Override
				public void onClick(View v, PopupWindow dialog) {
				}
			});

		}
	}

	private void checkLogin() {
		// The only gate for the login button: it is clickable with a green background when both
		// flags are true, otherwise unclickable and gray.
		if (mIsPhoneReady && mIsPasswordReady) {
			setLoginEnable();
		} else {
			setLoginDisable();
		}
	}

	private void setLoginEnable() {
		mLoginConfirm.setClickable(true);
		mLoginConfirm.setBackgroundResource(R.drawable.common_green_button);
	}

	private void setLoginDisable() {
		mLoginConfirm.setClickable(false);
		mLoginConfirm.setBackgroundResource(R.drawable.common_gray_button);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.i("onSaveInstanceState");
	}
}
