/*
 * Shared base for the personal-centre form pages; subclasses call initHeader, and initGetCode when
 * they have a code button, from their initView. uiReceived acts only when mGetCode was set. The
 * code-sent broadcast starts a countdown on that button from its "expire" seconds, and any
 * broadcast in ERROR_ACTIONS shows the server's message, so pages without the button must handle
 * their own errors. The timer lives in mTimeCount, is replaced on each new code and is cancelled
 * in onDestroy. onResume and onPause report page start and end under the subclass's simple name.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 个人中心的表单页（注册、找回/修改密码、绑定手机号、身份证号、个人资料）共用的部分：标题栏、点空白处收起输入法、
 * 友盟页面统计；有"获取验证码"按钮的页面在验证码发出后按有效期倒计时，并提示服务器返回的错误。
 */
public abstract class PersonFormFragment extends BaseFragment {

	/** 服务器报错的广播，带着错误信息 http_error_msg */
	private static final List<String> ERROR_ACTIONS = Arrays.asList("com.have.register.action",
			"com.regist.error.action", "com.findpwd.error.action", "com.bind.error.action",
			"com.http.error.action");

	/** 输入的手机号、验证码、密码，由UIHandler读入 */
	public String mPhone;
	public String mCode;
	public String mPwd;

	/** "获取验证码"按钮，没有的页面为null */
	public Button mGetCode;
	/**
	 * The running countdown, or null; RegisterFragment also cancels it before leaving.
	 */
	public CountDownTimer mTimeCount;

	/**
	 * 标题栏的标题和返回键；点页面空白处收起输入法
	 */
	protected void initHeader(View view, String title) {
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mOwnerActivity.getCurrentFocus() != null
						&& mOwnerActivity.getCurrentFocus().getWindowToken() != null) {
					mOwnerActivity.hideInputMethod();
				}
				// Returning false leaves the touch unconsumed, so the page's normal touch handling
				// still runs.
				return false;
			}
		});
		((TextView) view.findViewById(R.id.header_title)).setText(title);
		ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(this);
	}

	/**
	 * "获取验证码"按钮，点击交给UIHandler
	 */
	protected void initGetCode(View view, int id) {
		mGetCode = (Button) view.findViewById(id);
		mGetCode.setOnClickListener(this);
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
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the concrete class name, so each form page is counted separately.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		String action = intent == null ? null : intent.getAction();
		if (mGetCode == null || action == null) {
			return;
		}
		if (action.equals("com.personal.code.action")) {
			tipLong("验证码已发送到您手机");
			// "expire" is in seconds; without it no countdown runs and the button stays usable.
			int expire = intent.getIntExtra("expire", -1);
			if (expire > 0) {
				if (null != mTimeCount) {
					// Cancelling first keeps two timers from both writing to the button.
					mTimeCount.cancel();
				}
				// The long factor keeps expire * 1000 from overflowing int; for example, expire 60
				// gives 60000 ms, ticking every 1000 ms.
				mTimeCount = new CountDownTimer(expire * 1000L, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						// Shows whole seconds rounded down: 45300 ms left shows "45秒后重新获取".
						setGetCode(millisUntilFinished / 1000 + "秒后重新获取", false);
					}

					@Override
					public void onFinish() {
						setGetCode("获取验证码", true);
					}
				}.start();
			}
		} else if (ERROR_ACTIONS.contains(action)) {
			showDialogMoment(intent.getStringExtra("http_error_msg"));
		}
	}

	/**
	 * 倒计时中按钮显示剩余秒数且不可点，结束后恢复
	 */
	private void setGetCode(String text, boolean enabled) {
		mGetCode.setText(text);
		mGetCode.setClickable(enabled);
		mGetCode.setBackgroundResource(enabled ? R.drawable.common_green_button : R.drawable.common_gray_button);
	}
}
