/*
 * Runs a two-step phone-number change screen. In step one the stored number is shown locked, and a
 * 4-character code can be requested and entered. Text watchers gate the obtain-code and confirm
 * buttons through the two ready flags and checkRegist. Broadcasts reach uiReceived: a code-sent
 * action starts the countdown, the check-phone action clears the form for a new number (step two),
 * and the update action saves the new number to the shared store and PersonInfoDao and then
 * leaves. Button clicks go to this fragment's onClick.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.DensityUtil;
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.fragment.handler.ChangePhoneUIHandler;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

/**
 * 更换手机号
 * 
 */
public class ChangePhoneFragment extends BaseFragment {

	public TextView mTvChange;
	public TextView mTvVerify;
	public EditText mPersonChangePhone;
	public EditText mPersonChangeVerify;
	public Button mPersonChangeObtain;
	public Button mPersonChangeConfirm;
	public String mInputPhone;
	/**
	 * Countdown that relabels the obtain-code button. It is created only when a code-sent
	 * broadcast carries a positive expire. It is cancelled on destroy and when moving to step two.
	 */
	public TimeCount mTimeCount;

	/** 页面跳转标志 */
	public boolean mIsFirstStep;
	/**
	 * Pixel value of 5dp, set in onCreate. It is reapplied after every background swap on the
	 * obtain button, because replacing a background drawable can replace the view's padding.
	 */
	public int mPadding = 0;
	public String mPhone;
	/**
	 * Both this and mIsVerifyReady must be true before checkRegist makes the confirm button
	 * clickable.
	 */
	public boolean mIsPhoneReady;
	public boolean mIsVerifyReady;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return ChangePhoneUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_change_phone;
	}

	@Override
	protected void initView(View view) {
		TextView tvTitle = (TextView) view.findViewById(R.id.header_title);
		tvTitle.setText("更换手机号");

		ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(this);

		mTvChange = (TextView) view.findViewById(R.id.text_change);
		mTvVerify = (TextView) view.findViewById(R.id.text_verify);
		mPersonChangePhone = (EditText) view
				.findViewById(R.id.person_change_phone);
		mPersonChangeVerify = (EditText) view
				.findViewById(R.id.person_change_verify);
		mPersonChangeObtain = (Button) view
				.findViewById(R.id.person_change_obtain);
		mPersonChangeConfirm = (Button) view
				.findViewById(R.id.person_change_confirm);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPadding = DensityUtil.dip2px(getOwnerActivity(), 5f);
		mIsFirstStep = true;
		// Concatenating with "" turns a missing value into the text "null", so mPhone is never
		// null.
		mPhone = (String) get("phone_num") + "";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling the timer stops later onTick/onFinish calls from relabelling or re-enabling
		// the obtain button after the fragment is gone.
		mPersonChangePhone.setText("");
		mPersonChangeVerify.setText("");
		if (null != mTimeCount) {
			mTimeCount.cancel();
		}
		setGetCodeDisable();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mTvVerify.setTextColor(getOwnerActivity().getResources().getColor(
				R.color.common_green));
		mTvChange.setTextColor(getOwnerActivity().getResources().getColor(
				R.color.person_black));

		mPersonChangeObtain.setText("获取验证码");
		setGetCodeEnable();

		mPersonChangeConfirm.setBackgroundResource(R.drawable.common_gray_button);

		// The field is filled before any watcher is attached, so the watcher does not fire here.
		// That is why mIsPhoneReady is set by hand on the next line.
		mPersonChangePhone.setText((String) get("phone_num")
				+ "");
		mIsPhoneReady = true;
		// Keeps the current number from being edited in step one. The check-phone action turns
		// editing back on.
		mPersonChangePhone.setFocusableInTouchMode(false);

		mPersonChangePhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable ed) {

				String s = ed.toString().trim();

				// Only exactly 11 characters after trimming count. For example, "138 0000 0000"
				// keeps its inner spaces, has length 13, and disables the obtain button.
				if (s.length() == 11) {// 验证手机号
					mIsPhoneReady = true;
					setGetCodeEnable();
				} else {
					mIsPhoneReady = false;
					setGetCodeDisable();
				}

				checkRegist();
			}
		});

		mPersonChangeVerify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable ed) {

				String s = ed.toString().trim();

				if (s.length() == 4) {// 验证码
					mIsVerifyReady = true;
					// This clickable state is immediately overridden by checkRegist below, which
					// also requires mIsPhoneReady.
					mPersonChangeConfirm.setClickable(true);
					mPersonChangeConfirm
							.setBackgroundResource(R.drawable.common_green_button);
				} else {
					mIsVerifyReady = false;
					mPersonChangeConfirm.setClickable(false);
					mPersonChangeConfirm
							.setBackgroundResource(R.drawable.common_gray_button);
				}

				checkRegist();

			}
		});

		mPersonChangeObtain.setOnClickListener(this);
		mPersonChangeConfirm.setOnClickListener(this);

	}

	/**
	 * Single place that decides the confirm button's final state from both ready flags. Both
	 * watchers call it after updating their own flag.
	 */
	private void checkRegist() {
		if (mIsPhoneReady && mIsVerifyReady) {
			setRegistEnable();
		} else {
			setRegistDisable();
		}

	}

	private void setRegistDisable() {
		mPersonChangeConfirm.setClickable(false);
		mPersonChangeConfirm.setBackgroundResource(R.drawable.common_gray_button);
	}

	private void setRegistEnable() {
		mPersonChangeConfirm.setClickable(true);
		mPersonChangeConfirm.setBackgroundResource(R.drawable.common_green_button);
	}

	private void setGetCodeDisable() {
		mPersonChangeObtain.setClickable(false);
		mPersonChangeObtain.setBackgroundResource(R.drawable.common_gray_button);
		mPersonChangeObtain.setPadding(mPadding, mPadding, mPadding, mPadding);
	}

	private void setGetCodeEnable() {
		mPersonChangeObtain.setClickable(true);
		mPersonChangeObtain.setBackgroundResource(R.drawable.common_green_button);
		mPersonChangeObtain.setPadding(mPadding, mPadding, mPadding, mPadding);
	}

	@Override
	public void uiReceived(final Context context, Intent intent)
			throws Exception {
		super.uiReceived(context, intent);

		if (intent != null) {
			final String action = intent.getAction();

			if (TextUtils.isEmpty(action)) {

				return;
			}

			if (action.equals("com.personal.code.action")) {

				tipLong("验证码已发送到您手机");

				// The value is in seconds, and -1 means the extra is absent, in which case no
				// countdown starts. For example, an expire of 60 gives a 60000 ms timer ticking
				// every 1000 ms.
				int expire = intent.getIntExtra("expire", -1);

				if (expire > 0) {

					mTimeCount = new TimeCount(expire * 1000, 1000);
					mTimeCount.start();

				}

			} else if (action.equals("com.update.phone.action")) {

				tipShort("更改手机号码成功");

				// Updates both the shared "phone_num" value and the cached person_info model, then
				// persists the model locally before leaving the screen.
				put("phone_num", mInputPhone);

				PersonInfoModel model = (PersonInfoModel) get("person_info");
				model.setMobile(mInputPhone);

				put("person_info", model);
				newOrUpdate(PersonInfoDao.class, model,
						PersonInfoModel.class);

				backFragment();

			} else if (action.equals("com.check.phone.action")) {

				// Switches to step two: the next code and confirmation apply to the new number the
				// user will type.
				mIsFirstStep = false;
				mIsPhoneReady = false;
				if (null != mTimeCount) {
					mTimeCount.cancel();
				}
				mTvVerify.setTextColor(getOwnerActivity().getResources()
						.getColor(R.color.person_black));
				mTvChange.setTextColor(getOwnerActivity().getResources()
						.getColor(R.color.common_green));

				// Clearing the field fires the phone watcher. Length 0 sets mIsPhoneReady false,
				// disables the obtain button and disables confirm through checkRegist.
				mPersonChangePhone.setText("");

				mPersonChangePhone.setHint("请输入您要更换的手机号码");

				// The label must be reset here because cancel() stops the timer without calling
				// onFinish.
				mPersonChangeObtain.setText("获取验证码");
				mPersonChangeVerify.setText("");

				mPersonChangePhone.setFocusableInTouchMode(true);
				mPersonChangePhone.requestFocus();

				mPersonChangeConfirm.setClickable(false);
				mPersonChangeConfirm
						.setBackgroundResource(R.drawable.common_gray_button);

			} else if (action.equals("com.http.error.action")) {

				String msg = intent
						.getStringExtra("http_error_msg");

				showDialogMoment(msg);
			}

		}
	}

	/**
	 * Drives the obtain button's label while a code is pending. It ticks once per interval and
	 * restores the button when time runs out.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mPersonChangeObtain.setText("获取验证码");
			setGetCodeEnable();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining time is shown in whole seconds, for example 59500 ms shows 59.
			// Disabling on every tick keeps the button locked even if the phone watcher re-enabled
			// it in between.
			mPersonChangeObtain.setText(millisUntilFinished / 1000 + "秒后重新获取");
			setGetCodeDisable();

		}
	}
}
