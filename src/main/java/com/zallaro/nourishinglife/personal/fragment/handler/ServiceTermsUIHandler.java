/*
 * Handles clicks on the service-terms page, where only the header's back button reacts, by calling
 * onClickBack.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.personal.fragment.ServiceTermsFragment;

/**
 * 功能：用户服务条款界面BI控制
 */
public class ServiceTermsUIHandler extends BaseUIHandler {

    public ServiceTermsUIHandler() {
    }

    public ServiceTermsUIHandler(Context context, ServiceTermsFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // A null view, or any id other than header_back, is ignored.
        if (v != null) {
            switch (v.getId()) {
                case R.id.header_back:
                    onClickBack();
                    break;
            }
        }
    }
}
