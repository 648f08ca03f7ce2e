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
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.fragment.handler.PhoneBindingUIHandler;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

/**
 * 绑定手机号
 * 
 */
public class PhoneBindingFragment extends BaseFragment {

	public EditText mBindingPhone;
	public EditText mBindingCode;
	public EditText mBindingPwd;
	public Button mBindingGetCode;

	public String mPhone;
	public String mCode;
	public String mPwd;

	public TimeCount mTimeCount;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return PhoneBindingUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_phone_binding;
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
		title.setText("绑定手机号");
		ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(this);

		mBindingPhone = (EditText) view.findViewById(R.id.binding_phone);
		mBindingCode = (EditText) view.findViewById(R.id.binding_code);
		mBindingPwd = (EditText) view.findViewById(R.id.binding_pwd);
		mBindingGetCode = (Button) view.findViewById(R.id.binding_getcode);
		mBindingGetCode.setOnClickListener(this);
		view.findViewById(R.id.binding_confirm).setOnClickListener(this);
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
		MobclickAgent.onPageEnd("PhoneBindingFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhoneBindingFragment");
	}

	private void setGetCodeEnable() {
		mBindingGetCode.setClickable(true);
		mBindingGetCode.setBackgroundResource(R.drawable.common_green_button);
	}

	private void setGetCodeDisable() {
		mBindingGetCode.setClickable(false);
		mBindingGetCode.setBackgroundResource(R.drawable.common_gray_button);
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

		} else if (action.equals("com.phone.binding.action")) {
			tipShort("绑定手机号成功");
			// The bound number is kept as "phone_num" and in the stored profile, which the
			// screens that asked for a phone (tickets, sign-up, personal centre) read.
			put("phone_num", mPhone);
			PersonInfoModel model = (PersonInfoModel) get("person_info");
			if (model != null) {
				model.setMobile(mPhone);
				put("person_info", model);
				newOrUpdate(PersonInfoDao.class, model, PersonInfoModel.class);
			}
			backFragment();

		} else if (action.equals("com.have.register.action")
				|| action.equals("com.bind.error.action")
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
			mBindingGetCode.setText("获取验证码");
			setGetCodeEnable();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBindingGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			setGetCodeDisable();
		}
	}
}
