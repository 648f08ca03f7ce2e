/*
 * Validates the password-recovery form and sends its requests through PersonalService. The
 * fragment's mType selects where the phone number comes from. With 0 it is read from the phone
 * field; otherwise it is taken from the fragment's stored "phone_num" value. Both handlers store
 * the phone in the fragment's fields before checking it, and the confirm handler also stores the
 * code and password. Each then stops at the first failed check and shows a message.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.MatcherUtil;
import com.zallaro.nourishinglife.personal.fragment.FindPwdFragment;
import com.zallaro.nourishinglife.personal.service.PersonalService;

/**
 * 功能：找回密码界面BI控制
 */
public class FindPwdUIHandler extends BaseUIHandler {

    public FindPwdUIHandler() {
    }

    public FindPwdUIHandler(Context context, FindPwdFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    private void onClickFindPwdCode() {
        FindPwdFragment fragment = getOwnerFragment(FindPwdFragment.class);
        if (fragment != null) {
            if (fragment.mType == 0) {
                fragment.mPhone = fragment.mFindpwdEtPhone.getText().toString().trim();
            } else {
                // The stored value is cast to String, so it must have been saved as a String under
                // "phone_num".
                fragment.mPhone = (String) fragment.get("phone_num");
            }
            if (TextUtils.isEmpty(fragment.mPhone)) {
                fragment.showDialogMoment("您还没有输入手机号哦");
            } else {
                if (!MatcherUtil.isMobileNO(fragment.mPhone)) {
                    fragment.showDialogMoment("您的手机号码不正确");
                } else {
                    // mType also picks the request code for getCode: 2 for a typed number, 6 for a
                    // stored one.
                    if (fragment.mType == 0) {
                        fragment.newInstanceService(PersonalService.class, mContext, fragment).getCode(fragment.mPhone, 2);
                    } else {
                        fragment.newInstanceService(PersonalService.class, mContext, fragment).getCode(fragment.mPhone, 6);
                    }
                }
            }
        }
    }

    private void onClickFindPwdConfirm() {
        FindPwdFragment fragment = getOwnerFragment(FindPwdFragment.class);
        if (fragment != null) {
            if (fragment.mType == 0) {
                fragment.mPhone = fragment.mFindpwdEtPhone.getText().toString().trim();
            } else {
                fragment.mPhone = (String) fragment.get("phone_num");
            }
            fragment.mPwd = fragment.mFindPwdEtPwd.getText().toString().trim();
            fragment.mCode = fragment.mFindPwdEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(fragment.mPhone)) {
                fragment.showDialogMoment("您还没有输入手机号哦");
            } else {
                if (!MatcherUtil.isMobileNO(fragment.mPhone)) {
                    fragment.showDialogMoment("您的手机号码不正确");
                } else {
                    // Checks run in a fixed order: phone, then code, then password. Only the first
                    // problem is reported.
                    if (TextUtils.isEmpty(fragment.mCode)) {
                        fragment.showDialogMoment("验证码不能为空");
                    } else if (fragment.mCode.length() < 4) {
                        fragment.showDialogMoment("验证码长度不小于4位");
                    } else if (TextUtils.isEmpty(fragment.mPwd)) {
                        fragment.showDialogMoment("密码不能为空");
                    } else if (fragment.mPwd.length() < 6 || fragment.mPwd.length() > 16) {
                        fragment.showDialogMoment("密码为6到16个字符！");
                    } else if (fragment.mPwd.lastIndexOf(" ") != -1) {
                        fragment.showDialogMoment("密码格式错误！");
                    } else {
                        fragment.newInstanceService(PersonalService.class, mContext, fragment).findPassword(fragment.mPhone, fragment.mCode, fragment.mPwd);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored, and ids not listed fall through the switch with no action.
        if (v != null) {
            switch (v.getId()) {
                case R.id.header_back:
                    onClickBack();
                    break;
                case R.id.findpwd_code:
                    onClickFindPwdCode();
                    break;
                case R.id.findpwd_confirm:
                    onClickFindPwdConfirm();
                    break;
            }
        }
    }
}
