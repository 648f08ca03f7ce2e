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
import com.zallaro.nourishinglife.personal.fragment.handler.FindPwdUIHandler;

/**
 * 找回密码(type 0，登录页进入)/修改密码(type 1，个人资料进入，使用绑定的手机号)
 * 
 */
public class FindPwdFragment extends BaseFragment {

	/** 0 找回密码，1 修改密码 */
	public int mType;

	public EditText mFindpwdEtPhone;
	public EditText mFindPwdEtCode;
	public EditText mFindPwdEtPwd;
	public Button mFindPwdCode;

	public String mPhone;
	public String mCode;
	public String mPwd;

	public TimeCount mTimeCount;

	/**
	 * Set before the page is shown: 0 lets the user type the phone, 1 uses the bound phone
	 * ("phone_num").
	 */
	public void setType(int type) {
		this.mType = type;
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return FindPwdUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_find_pwd;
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
		ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(this);

		mFindpwdEtPhone = (EditText) view.findViewById(R.id.findpwd_et_phone);
		mFindPwdEtCode = (EditText) view.findViewById(R.id.findpwd_et_code);
		mFindPwdEtPwd = (EditText) view.findViewById(R.id.findpwd_et_pwd);
		mFindPwdCode = (Button) view.findViewById(R.id.findpwd_code);
		mFindPwdCode.setOnClickListener(this);
		view.findViewById(R.id.findpwd_confirm).setOnClickListener(this);

		if (mType == 0) {
			title.setText("找回密码");
			// 登录页输入过的手机号
			Bundle arguments = getArguments();
			if (arguments != null) {
				String phone = arguments.getString("login_phone");
				if (!TextUtils.isEmpty(phone)) {
					mFindpwdEtPhone.setText(phone);
				}
			}
		} else {
			title.setText("修改密码");
			// 修改密码只用绑定的手机号，不可编辑
			String phone = (String) get("phone_num");
			if (!TextUtils.isEmpty(phone)) {
				mFindpwdEtPhone.setText(phone);
			}
			mFindpwdEtPhone.setEnabled(false);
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
		MobclickAgent.onPageEnd("FindPwdFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindPwdFragment");
	}

	private void setGetCodeEnable() {
		mFindPwdCode.setClickable(true);
		mFindPwdCode.setBackgroundResource(R.drawable.common_green_button);
	}

	private void setGetCodeDisable() {
		mFindPwdCode.setClickable(false);
		mFindPwdCode.setBackgroundResource(R.drawable.common_gray_button);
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

		} else if (action.equals("com.personal.findpwd.action")) {
			if (mType == 0) {
				tipShort("密码已重置，请用新密码登录");
			} else {
				tipShort("密码修改成功");
			}
			backFragment();

		} else if (action.equals("com.findpwd.error.action")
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
			mFindPwdCode.setText("获取验证码");
			setGetCodeEnable();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mFindPwdCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			setGetCodeDisable();
		}
	}
}
