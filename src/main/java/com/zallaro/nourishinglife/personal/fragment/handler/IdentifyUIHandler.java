/*
 * Checks and saves the user's identity card number when the header button is tapped. The trimmed
 * input is either sent as empty to clear it, rejected with a message, or sent to PersonalService
 * as the new identityCard item. If it is unchanged, the screen is simply closed.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.personal.fragment.IdentifyFragment;
import com.zallaro.nourishinglife.personal.service.PersonalService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：身份证界面BI控制
 */
public class IdentifyUIHandler extends BaseUIHandler {

    public IdentifyUIHandler() {
    }

    public IdentifyUIHandler(Context context, IdentifyFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    /**
     * 功能：提交个人身份证号
     */
    private void onClickImageBt() {
        IdentifyFragment fragment = getOwnerFragment(IdentifyFragment.class);
        if (fragment != null) {
            String userfasFascard = fragment.mPersonIdentify.getText().toString().trim();
            // An empty field is not treated as an error; it sends an empty value for the
            // identityCard item.
            if (TextUtils.isEmpty(userfasFascard)) {
                fragment.newInstanceService(PersonalService.class, mContext, fragment).updataPersonInfo(fragment.getToken(), Constants.EItem.identityCard, "");
            } else if (userfasFascard.length() != 18) {
                fragment.showDialogMoment("中国公民身份证号码为十八位！");
            } else {
                // After the length check, this accepts 18 digits, or 17 digits followed by X or x.
                // "12345678901234567X" passes, and "1234567890123456X7" fails.
                String patternStr = "^(\\d{18}$|^\\d{17}(\\d|X|x))$";
                Pattern patter = Pattern.compile(patternStr);
                Matcher matcher = patter.matcher(userfasFascard);
                if (!matcher.matches()) {
                    fragment.showDialogMoment("您输入的身份证不合法！");
                } else {
                    // An unchanged number only goes back, so no update request is sent.
                    if (userfasFascard.equals(fragment.mPersonInfoModel.getIdentityCard())) {
                        backFragment();
                    } else {
                        fragment.newInstanceService(PersonalService.class, mContext, fragment).updataPersonInfo(fragment.getToken(), Constants.EItem.identityCard, userfasFascard);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.header_back:
                    onClickBack();
                    break;
                case R.id.header_imagebt:
                    onClickImageBt();
                    break;
            }
        }
    }
}
