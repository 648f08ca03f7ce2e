package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.personal.fragment.handler.RegisterUIHandler;

/**
 * 注册
 * 
 */
public class RegisterFragment extends BaseFragment {

	public EditText mRegisterEtPhone;
	public EditText mRegisterEtCode;
	public EditText mRegisterEtPwd;
	public Button mRegisterCode;

	public String mPhone;
	public String mCode;
	public String mPwd;

	public TimeCount mTimeCount;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return RegisterUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_register;
	}

	@Override
	protected void initView(View view) {
		// 点击空白处隐藏输入法
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mOwnerActivity.getCurrentFocus() != null
						&& mOwnerActivity.getCurrentFocus().getWindowToken() != null) {
					mOwnerActivity.hideInputMethod();
				}
				return false;
			}
		});
		TextView title = (TextView) view.findViewById(R.id.header_title);
		title.setText("注册");
		ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(this);

		mRegisterEtPhone = (EditText) view.findViewById(R.id.register_et_phone);
		mRegisterEtCode = (EditText) view.findViewById(R.id.register_et_code);
		mRegisterEtPwd = (EditText) view.findViewById(R.id.register_et_pwd);
		mRegisterCode = (Button) view.findViewById(R.id.register_code);
		mRegisterCode.setOnClickListener(this);
		view.findViewById(R.id.register_confirm).setOnClickListener(this);
		view.findViewById(R.id.register_cancel).setOnClickListener(this);

		// 从登录页"马上注册"进入时带着输入过的手机号
		Bundle arguments = getArguments();
		if (arguments != null) {
			String phone = arguments.getString("login_phone");
			if (!TextUtils.isEmpty(phone)) {
				mRegisterEtPhone.setText(phone);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止倒计时，避免页面关闭后仍在修改按钮
		if (null != mTimeCount) {
			mTimeCount.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterFragment");
	}

	private void setGetCodeEnable() {
		mRegisterCode.setClickable(true);
		mRegisterCode.setBackgroundResource(R.drawable.common_green_button);
	}

	private void setGetCodeDisable() {
		mRegisterCode.setClickable(false);
		mRegisterCode.setBackgroundResource(R.drawable.common_gray_button);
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

		if (action.equals("com.personal.code.action")) {
			tipLong("验证码已发送到您手机");
			// "expire" is in seconds; without it no countdown runs and the button stays usable.
			int expire = intent.getIntExtra("expire", -1);
			if (expire > 0) {
				if (null != mTimeCount) {
					mTimeCount.cancel();
				}
				mTimeCount = new TimeCount(expire * 1000, 1000);
				mTimeCount.start();
			}

		} else if (action.equals("com.personal.regist.action")) {
			// The account now exists but no token is kept for it, so the user logs in with the
			// new phone: the login page below is filled in, or a new one opens with
			// "register_phone".
			tipShort("注册成功");
			if (null != mTimeCount) {
				mTimeCount.cancel();
			}
			BaseFragment login = getFragmentFromStack(LoginFragment.class);
			if (login instanceof LoginFragment) {
				((LoginFragment) login).mLoginPhone.setText(mPhone);
				((LoginFragment) login).mLoginPwd.setText("");
				backFragment(LoginFragment.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("register_phone", mPhone);
				removeFragment(this);
				forwardLoginFragment(bundle);
			}

		} else if (action.equals("com.have.register.action")
				|| action.equals("com.regist.error.action")
				|| action.equals("com.http.error.action")) {
			showDialogMoment(intent.getStringExtra("http_error_msg"));
		}
	}

	/**
	 * Shows the seconds left on the get-code button and keeps it disabled until the timer ends.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mRegisterCode.setText("获取验证码");
			setGetCodeEnable();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mRegisterCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			setGetCodeDisable();
		}
	}
}
