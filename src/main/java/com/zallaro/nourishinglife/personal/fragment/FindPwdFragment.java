/*
 * Builds the form that either resets a forgotten password or changes the current one, with mType
 * choosing the mode. setType must run before the view is built, because initView reads mType for
 * the title and for where the phone number comes from. The code button and confirm button go
 * through the shared click path, and PersonFormFragment supplies the countdown and the error
 * dialogs. uiReceived answers the success broadcast with a toast that depends on the mode, then
 * closes the page.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.personal.fragment.handler.FindPwdUIHandler;

/**
 * 找回密码(type 0，登录页进入)/修改密码(type 1，个人资料进入，使用绑定的手机号)
 * 
 */
public class FindPwdFragment extends PersonFormFragment {

	/** 0 找回密码，1 修改密码 */
	public int mType;

	public EditText mFindpwdEtPhone;
	public EditText mFindPwdEtCode;
	public EditText mFindPwdEtPwd;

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
		// Any mType other than 0 is treated as change password, both here and in uiReceived.
		initHeader(view, mType == 0 ? "找回密码" : "修改密码");
		mFindpwdEtPhone = (EditText) view.findViewById(R.id.findpwd_et_phone);
		mFindPwdEtCode = (EditText) view.findViewById(R.id.findpwd_et_code);
		mFindPwdEtPwd = (EditText) view.findViewById(R.id.findpwd_et_pwd);
		initGetCode(view, R.id.findpwd_code);
		view.findViewById(R.id.findpwd_confirm).setOnClickListener(this);

		if (mType == 0) {
			// 登录页输入过的手机号
			Bundle arguments = getArguments();
			if (arguments != null && !TextUtils.isEmpty(arguments.getString("login_phone"))) {
				mFindpwdEtPhone.setText(arguments.getString("login_phone"));
			}
		} else {
			// 修改密码只用绑定的手机号，不可编辑
			String phone = (String) get("phone_num");
			if (!TextUtils.isEmpty(phone)) {
				mFindpwdEtPhone.setText(phone);
			}
			// The field is disabled even when no bound phone was found, so in that case it stays
			// empty.
			mFindpwdEtPhone.setEnabled(false);
		}
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null && "com.personal.findpwd.action".equals(intent.getAction())) {
			tipShort(mType == 0 ? "密码已重置，请用新密码登录" : "密码修改成功");
			backFragment();
		}
	}
}
