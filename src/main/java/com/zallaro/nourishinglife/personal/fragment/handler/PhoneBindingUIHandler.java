/*
 * Handles taps on the phone-binding screen: going back, requesting a verification code, and
 * confirming the binding. Each action looks up the owner PhoneBindingFragment, copies its input
 * fields into the fragment's mPhone, mCode and mPwd, and checks them. Only if every check passes
 * does it call a PersonalService made by the fragment. A failed check shows a message through
 * showDialogMoment and returns, so no service call is made. If no owner fragment of that type is
 * found, the tap does nothing.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.MatcherUtil;
import com.zallaro.nourishinglife.personal.fragment.PhoneBindingFragment;
import com.zallaro.nourishinglife.personal.service.PersonalService;

public class PhoneBindingUIHandler extends BaseUIHandler {
	
	public PhoneBindingUIHandler() {
		super();
	}
	
	/**
	 * The context, owner fragment and arguments are handed unchanged to BaseUIHandler.
	 */
	public PhoneBindingUIHandler(Context context, PhoneBindingFragment ownerFragnent,
			Bundle param) {
		super(context, ownerFragnent, param);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, and any id not listed here is ignored.
		switch (v.getId()) {
		case R.id.header_back:
			onClickBack();
			break;
		case R.id.binding_getcode:
			onClickBindingGetCode();
			break;
		case R.id.binding_confirm:
			onClickBindingConfirm();
			break;
		default:
			break;
		}
	}

	private void onClickBindingConfirm() {
		PhoneBindingFragment fragment = getOwnerFragment(PhoneBindingFragment.class);
		if (fragment != null) {
			// Each value is trimmed before it is stored, so spaces at either end never count
			// toward the length checks below.
			fragment.mPwd = fragment.mBindingPwd.getText().toString().trim();
			fragment.mCode = fragment.mBindingCode.getText().toString().trim();
			fragment.mPhone = fragment.mBindingPhone.getText().toString().trim();
			// The checks run in a fixed order (phone, code, password) and stop at the first
			// failure, so each tap shows at most one message.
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
			
			// The code needs at least 4 characters and has no upper limit: "123" is rejected,
			// while "123456" passes.
			if(fragment.mCode.length()<4){
				fragment.showDialogMoment("验证码长度不小于4位");
				return;
			}
			
			if(TextUtils.isEmpty(fragment.mPwd)){
				 fragment.showDialogMoment("密码不能为空");
				 return;
			}
			// The password must be 6 to 16 characters long, inclusive, so 5 or 17 characters fail.
			if(fragment.mPwd.length() <6 || fragment.mPwd.length()>16){
				fragment.showDialogMoment("密码为6到16个字符！");
				return;
			}
			
			// Because mPwd was already trimmed, this can only find a space inside the password,
			// such as "abc def".
			if(fragment.mPwd.lastIndexOf(" ")!=-1){
				fragment.showDialogMoment("密码格式错误！");
			   return;
		   }
			// The fragment's token goes with the three checked values, and the fragment keeps
			// those values in its fields.
			fragment.newInstanceService(PersonalService.class,mContext,fragment)
		   .bindMobile(fragment.getToken(), fragment.mPhone, fragment.mCode, fragment.mPwd);
		}	
	}

	/**
	 * Only the phone number is checked before a code is requested.
	 */
	private void onClickBindingGetCode() {
		PhoneBindingFragment fragment = getOwnerFragment(PhoneBindingFragment.class);
		if (fragment != null) {
			fragment.mPhone = fragment.mBindingPhone.getText().toString().trim();
			
			if(TextUtils.isEmpty(fragment.mPhone)){
				fragment.showDialogMoment("您还没有输入手机号哦");
				return;
			}else{
				if(!MatcherUtil.isMobileNO(fragment.mPhone)){
					fragment.showDialogMoment("您的手机号码不正确");
					return;
				}
			}
			
		   // The second argument, 3, is passed through as is.
		   fragment.newInstanceService(PersonalService.class,mContext,fragment)
		   .getCode(fragment.mPhone,3);
		}
	}
}
