/*
 * Handles taps on the registration screen: going back or cancelling, requesting a verification
 * code, and confirming registration. Each action reads the owner RegisterFragment's inputs into
 * its mPhone, mCode and mPwd fields and checks them in a fixed order. On success it calls a
 * PersonalService made through the fragment. A failed check shows a message with showDialogMoment
 * and returns before any service call. If no owner RegisterFragment is found, the tap does
 * nothing.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.MatcherUtil;
import com.zallaro.nourishinglife.personal.fragment.RegisterFragment;
import com.zallaro.nourishinglife.personal.service.PersonalService;

public class RegisterUIHandler extends BaseUIHandler {
	public RegisterUIHandler() {
		super();
	}

	public RegisterUIHandler(Context context, RegisterFragment ownerFragnent,
			Bundle param) {
		// The arguments are passed unchanged to BaseUIHandler.
		super(context, ownerFragnent, param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			onClickBack();
			break;
		// register_code does not register anyone; it only requests a verification code.
		case R.id.register_code:
			onClickRegister();
			break;
		case R.id.register_confirm:
			onClickRegisterConfirm();
			break;
		// Cancel does the same as the back header.
		case R.id.register_cancel:
			onClickBack();
			break;
		default:
			break;
		}
	}

	private void onClickRegisterConfirm() {
		RegisterFragment fragment = getOwnerFragment(RegisterFragment.class);
		if (fragment != null) {
			// Trimming happens first, so surrounding spaces never affect the length or space
			// checks.
			fragment.mPhone = fragment.mRegisterEtPhone.getText().toString().trim();
			fragment.mPwd = fragment.mRegisterEtPwd.getText().toString().trim();
			fragment.mCode = fragment.mRegisterEtCode.getText().toString().trim();
			
			if(TextUtils.isEmpty(fragment.mPhone)){
				 fragment.showDialogMoment("您还没有输入手机号哦");
				 return;
			}else{
				if(!MatcherUtil.isMobileNO(fragment.mPhone)){
					 fragment.showDialogMoment("您的手机号码不正确");
					 return;
				}
			}
			if(TextUtils.isEmpty(fragment.mCode)){
				 fragment.showDialogMoment("验证码不能为空");
				 return;
			}
			// At least 4 characters are required, with no maximum: "12" fails and "1234" passes.
			if(fragment.mCode.length()<4){
				 fragment.showDialogMoment("验证码长度不小于4位");
				 return;
			}
			if(TextUtils.isEmpty(fragment.mPwd)){
				 fragment.showDialogMoment("密码不能为空");
				 return;
			}
			// Lengths from 6 to 16 are accepted, so "abcde" (5) is rejected.
			if(fragment.mPwd.length() <6|| fragment.mPwd.length()>16){
				fragment.showDialogMoment("密码为6到16个字符！");
				return;
			}
			// After trimming, only an inner space can match here, as in "ab cdefg".
			if(fragment.mPwd.lastIndexOf(" ")!=-1){
				fragment.showDialogMoment("密码格式错误！");
				return;
			}
		   // Unlike binding, registration sends no token, only phone, code and password.
		   fragment.newInstanceService(PersonalService.class,mContext,fragment)
		   .registe(fragment.mPhone, fragment.mCode, fragment.mPwd);
		}
	}

	private void onClickRegister() {
		RegisterFragment fragment = getOwnerFragment(RegisterFragment.class);
		if (fragment != null) {
			// Only the phone is validated, and the code request passes 1 as its second argument.
			fragment.mPhone = fragment.mRegisterEtPhone.getText().toString().trim();
			if(TextUtils.isEmpty(fragment.mPhone)){
				fragment.showDialogMoment("您还没有输入手机号哦");
				return;
			}else{
				if(!MatcherUtil.isMobileNO(fragment.mPhone)){
					fragment.showDialogMoment("您的手机号码不正确");
					return;
				}
			}
			
		   fragment.newInstanceService(PersonalService.class,mContext,fragment)
		   .getCode(fragment.mPhone,1);
		}
	}
}
