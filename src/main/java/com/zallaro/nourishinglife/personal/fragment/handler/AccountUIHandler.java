/*
 * Turns taps on the third-party account screen into bind or unbind actions for QQ, Sina Weibo and
 * WeChat. onClick drops rapid repeat taps, then sends each button to its own handler. Each handler
 * looks up the owning AccountFragment and checks the network. It then either asks PersonalService
 * to unbind or starts ShareSDK authorization, depending on the fragment's bound flag for that
 * platform. The chosen platform code is then written into the fragment's mType, so this handler
 * and the fragment share that state.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.personal.fragment.AccountFragment;
import com.zallaro.nourishinglife.personal.service.PersonalService;

/**
 * 功能：第三方绑定界面BI控制
 */
public class AccountUIHandler extends BaseUIHandler {

    public AccountUIHandler() {
    }

    public AccountUIHandler(Context context, AccountFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    /**
     * 功能：第三方绑定QQ
     */
    private void onClickBindingQQ() {
        // Every handler does nothing when getOwnerFragment yields null, so no request or
        // authorization starts without an owning fragment.
        AccountFragment fragment = getOwnerFragment(AccountFragment.class);
        if (fragment != null) {
            if (SystemService.isNetworkAvailable(AccountFragment.getOwnerActivity())) {
                // A bound account is unbound through deleteThird with code 1, and an unbound one
                // starts QZone authorization instead. The QQ, Sina and WeChat handlers use codes
                // 1, 2 and 3 in the same way.
                if (fragment.mIsQQBinded) {
                    fragment.newInstanceService(PersonalService.class, mContext, fragment).deleteThird(fragment.getToken(), 1);
                } else {
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    fragment.authorize(qzone, false);
                }
                // mType is written only on the online path, after the unbind request or
                // authorization has been started. An offline tap leaves the previous value in
                // place.
                fragment.mType = 1;
            } else {
                fragment.showNetErrorDialog();
            }
        }
    }

    /**
     * 功能：第三方绑定Sina
     */
    private void onClickBindingSina() {
        AccountFragment fragment = getOwnerFragment(AccountFragment.class);
        if (fragment != null) {
            if (SystemService.isNetworkAvailable(AccountFragment.getOwnerActivity())) {
                if (fragment.mIsSinaBinded) {
                    fragment.newInstanceService(PersonalService.class, mContext, fragment).deleteThird(fragment.getToken(), 2);
                } else {
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // Sina and WeChat pass true as the second authorize argument, while QQ passes
                    // false.
                    fragment.authorize(sina, true);
                }
                fragment.mType = 2;
            } else {
                fragment.showNetErrorDialog();
            }
        }
    }

    /**
     * 功能：第三方绑定Weixin
     */
    private void onClickBindingWeixin() {
        AccountFragment fragment = getOwnerFragment(AccountFragment.class);
        if (fragment != null) {
            if (SystemService.isNetworkAvailable(AccountFragment.getOwnerActivity())) {
                if (fragment.mIsWeixinBinded) {
                    fragment.newInstanceService(PersonalService.class, mContext, fragment).deleteThird(fragment.getToken(), 3);
                } else {
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    fragment.authorize(wechat, true);
                }
                fragment.mType = 3;
            } else {
                fragment.showNetErrorDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isFastDoubleClick(1000) reports as repeats are dropped for every
        // button here, including back, so a double tap cannot fire two unbind requests.
        if (!CommonUtils.isFastDoubleClick(1000)) {
            switch (v.getId()) {
                case R.id.header_back:
                    onClickBack();
                    break;
                case R.id.account_sina:
                    onClickBindingSina();
                    break;
                case R.id.account_qq:
                    onClickBindingQQ();
                    break;
                case R.id.account_weixin:
                    onClickBindingWeixin();
                    break;
            }
        }
    }
}
