/*
 * Drives a two-step phone-number change: the first step verifies the current number, and the
 * second verifies and submits the new one. The fragment's mIsFirstStep flag picks the step. Each
 * step requests a code with getCode and confirms it with updateMobile, using code 4 for the first
 * step and 5 for the second. The obtain handler stores the typed new number in the fragment's
 * mInputPhone, which the confirm handler reads later. So in the second step a code must be
 * requested before confirming.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.common.util.MatcherUtil;
import com.zallaro.nourishinglife.personal.fragment.ChangePhoneFragment;
import com.zallaro.nourishinglife.personal.service.PersonalService;

/**
 * 功能：修改手机界面BI控制
 */
public class ChangePhoneUIHandler extends BaseUIHandler {

    public ChangePhoneUIHandler() {
    }

    public ChangePhoneUIHandler(Context context, ChangePhoneFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    /**
     * 功能：点击确认
     */
    private void onClickChangeConfirm() {
        ChangePhoneFragment fragment = getOwnerFragment(ChangePhoneFragment.class);
        if (fragment != null) {
            // Only confirm is guarded against rapid repeat taps; requesting a code is not.
            if (CommonUtils.isFastDoubleClick(1000)) {
                return;
            }
            String changeCode = fragment.mPersonChangeVerify.getText().toString().trim();
            if (TextUtils.isEmpty(changeCode)) {
                fragment.showDialogMoment("验证码不能为空");
            } else if (changeCode.length() < 4) {
                fragment.showDialogMoment("验证码输入错误");
            } else {
                if (fragment.mIsFirstStep) {
                    fragment.newInstanceService(PersonalService.class, mContext, fragment).updateMobile(fragment.getToken(), fragment.mPhone, changeCode, 4);
                } else {
                    fragment.newInstanceService(PersonalService.class, mContext, fragment).updateMobile(fragment.getToken(), fragment.mInputPhone, changeCode, 5);
                }
            }
        }
    }

    /**
     * 功能：获取验证码
     */
    private void onClickChangeObtain() {
        ChangePhoneFragment fragment = getOwnerFragment(ChangePhoneFragment.class);
        if (fragment != null) {
            if (fragment.mIsFirstStep) {
                fragment.newInstanceService(PersonalService.class, mContext, fragment).getCode(fragment.getToken(), fragment.mPhone, 4);
            } else {
                // The new number is read without trimming and stored before any check, so
                // mInputPhone keeps the last typed value even when it is rejected below.
                fragment.mInputPhone = fragment.mPersonChangePhone.getText().toString();
                // Typing the current number again is refused before the format check.
                if (fragment.mInputPhone.equals(fragment.mPhone)) {
                    fragment.showDialogMoment("该手机号码已经注册，请直接登录");
                } else {
                    if (!MatcherUtil.isMobileNO(fragment.mInputPhone)) {
                        fragment.showDialogMoment("请输入正确的手机号码");
                    } else {
                        fragment.newInstanceService(PersonalService.class, mContext, fragment).getCode(fragment.getToken(), fragment.mInputPhone, 5);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                onClickBack();
                break;
            case R.id.person_change_obtain:
                onClickChangeObtain();
                break;
            case R.id.person_change_confirm:
                onClickChangeConfirm();
                break;
        }
    }
}
