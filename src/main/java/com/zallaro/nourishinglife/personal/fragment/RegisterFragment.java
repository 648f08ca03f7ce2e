/*
 * Shows the registration form, prefilled with the phone typed on the login page when one is passed
 * in "login_phone". PersonFormFragment handles code sending, its countdown and the registration
 * error broadcasts, because this page sets a code button. On the registration success broadcast,
 * the page passes the new phone to a login page and leaves.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.personal.fragment.handler.RegisterUIHandler;

/**
 * 注册
 * 
 */
public class RegisterFragment extends PersonFormFragment {

	public EditText mRegisterEtPhone;
	public EditText mRegisterEtCode;
	public EditText mRegisterEtPwd;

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
		initHeader(view, "注册");
		mRegisterEtPhone = (EditText) view.findViewById(R.id.register_et_phone);
		mRegisterEtCode = (EditText) view.findViewById(R.id.register_et_code);
		mRegisterEtPwd = (EditText) view.findViewById(R.id.register_et_pwd);
		initGetCode(view, R.id.register_code);
		view.findViewById(R.id.register_confirm).setOnClickListener(this);
		view.findViewById(R.id.register_cancel).setOnClickListener(this);

		// 从登录页"马上注册"进入时带着输入过的手机号
		Bundle arguments = getArguments();
		if (arguments != null && !TextUtils.isEmpty(arguments.getString("login_phone"))) {
			mRegisterEtPhone.setText(arguments.getString("login_phone"));
		}
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null && "com.personal.regist.action".equals(intent.getAction())) {
			// The account now exists but no token is kept for it, so the user logs in with the
			// new phone: the login page below is filled in, or a new one opens with
			// "register_phone".
			tipShort("注册成功");
			// Stopped before leaving, so the timer no longer changes this page's button.
			if (null != mTimeCount) {
				mTimeCount.cancel();
			}
			BaseFragment login = getFragmentFromStack(LoginFragment.class);
			// instanceof is also false for null, so a missing result takes the else branch.
			if (login instanceof LoginFragment) {
				((LoginFragment) login).mLoginPhone.setText(mPhone);
				((LoginFragment) login).mLoginPwd.setText("");
				// Returns to the existing login page, which now holds the new phone and an empty
				// password.
				backFragment(LoginFragment.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("register_phone", mPhone);
				// Removed first so that the register page is not left below the new login page.
				removeFragment(this);
				forwardLoginFragment(bundle);
			}
		}
	}
}
