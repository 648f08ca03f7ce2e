/*
 * Routes clicks on the login screen to its owning LoginFragment. A phone-and-password login is
 * checked locally and then passed to PersonalService.login. QQ space, Sina Weibo and WeChat
 * sign-in go through ShareSDK platform authorization. Two other buttons open the register screen
 * and the find-password screen. Each action first looks up the owner fragment with
 * getOwnerFragment and does nothing if it is null; the handler keeps no fields of its own and
 * reads and writes the fragment's fields instead.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.MatcherUtil;
import com.zallaro.nourishinglife.personal.fragment.FindPwdFragment;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;
import com.zallaro.nourishinglife.personal.fragment.RegisterFragment;
import com.zallaro.nourishinglife.personal.service.PersonalService;

public class LoginUIHandler extends BaseUIHandler {

    public LoginUIHandler() {
    }

    public LoginUIHandler(Context context, LoginFragment fragment, Bundle bundle) {
        super(context, fragment, bundle);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; header_button and login_register lead to the same
        // RegisterFragment, and any other id is ignored.
        switch (v.getId()) {
            case R.id.header_back:
                onClickBack();
                break;
            case R.id.header_button:
                onClickHead();
                break;
            case R.id.login_login:// 登录
                onClickLogin();
                break;
            case R.id.login_register:// 注册
                onClickRegister();
                break;
            case R.id.login_qq:// QQ 登录
                onClickLoginQQ();
                break;
            case R.id.login_sina:// 微博 登录
                onClickLoginSina();
                break;
            case R.id.login_weixin:// 微信登录
                onClickLoginWeixin();
                break;
            case R.id.login_forget_pwd:// 忘记密码
                onClickForgetPwd();
                break;
            default:
                break;
        }
    }

    private void onClickForgetPwd() {
        LoginFragment loginFragment = getOwnerFragment(LoginFragment.class);
        if (loginFragment != null) {
            // The trimmed phone is saved on the fragment and through put under "login_phone" even
            // when empty, but it goes into the bundle only when non-empty, so FindPwdFragment then
            // gets no key at all rather than an empty string.
            loginFragment.mPhone = loginFragment.mLoginPhone.getText().toString().trim();
            loginFragment.put("login_phone", loginFragment.mPhone);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(loginFragment.mPhone))
                bundle.putString("login_phone", loginFragment.mPhone);
            FindPwdFragment findPwdFragment = loginFragment.newInstanceFragment(FindPwdFragment.class);
            // The type is set on the new fragment before forwarding, so it is already in place
            // when that fragment starts.
            findPwdFragment.setType(0);/* 登录  */
            forwardFragment(findPwdFragment, bundle);
        }
    }

    private void onClickHead() {
        LoginFragment loginFragment = getOwnerFragment(LoginFragment.class);
        if (loginFragment != null) {
            forwardFragment(loginFragment.newInstanceFragment(RegisterFragment.class));
        }
    }

    private void onClickLogin() {
        LoginFragment loginFragment = getOwnerFragment(LoginFragment.class);
        if (loginFragment != null) {
            loginFragment.mPhone = loginFragment.mLoginPhone.getText().toString().trim();
            loginFragment.mPwd = loginFragment.mLoginPwd.getText().toString().trim();
            try {
                // A failure while hiding the keyboard is only printed, so validation and login
                // still go ahead.
                loginFragment.hiddenSoftInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The checks run in this order and only the first failure is shown. For example, a
            // valid phone with password "abc12" (5 characters) stops at the length check. "abc
            // 123" (7 characters) passes the length check but fails the space check, because
            // lastIndexOf finds the inner space; trim has already removed any leading or trailing
            // spaces.
            if (TextUtils.isEmpty(loginFragment.mPhone)) {
                loginFragment.showDialogMoment("您还没有输入手机号哦");
            } else if (!MatcherUtil.isMobileNO(loginFragment.mPhone)) {
                loginFragment.showDialogMoment("您的手机号码不正确");
            } else if (TextUtils.isEmpty(loginFragment.mPwd)) {
                loginFragment.showDialogMoment("密码不能为空");
            } else if (loginFragment.mPwd.length() < 6) {
                loginFragment.showDialogMoment("密码最少需要6位哦");
            } else if(loginFragment.mPwd.lastIndexOf(" ") != -1){
            	 loginFragment.showDialogMoment("密码格式错误！");
            }else {
                // The analytics event is recorded only once every check passes, right before the
                // service call, which is given the fragment so the login result can reach it.
                MobclickAgent.onEvent(LoginFragment.getOwnerActivity(), "Center_Event_Login");
                PersonalService service = loginFragment.newInstanceService(PersonalService.class, mContext, loginFragment);
                service.login(loginFragment.mPhone, loginFragment.mPwd);
            }
        }
    }

    private void onClickLoginQQ() {
        LoginFragment loginFragment = getOwnerFragment(LoginFragment.class);
        if (loginFragment != null) {
            // QZone and WeChat are authorized with false, while Sina below uses true after its
            // stored state is cleared.
            loginFragment.authorize(ShareSDK.getPlatform(QZone.NAME), false);
        }
    }

    /**
     * 微博登录
     */
    private void onClickLoginSina() {
        LoginFragment loginFragment = getOwnerFragment(LoginFragment.class);
        if (loginFragment != null) {
            final Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            // removeAccount drops any saved Sina authorization, and removeCookieOnAuthorize(true)
            // clears web cookies during authorization, so the user signs in afresh instead of
            // reusing an earlier session.
            sina.removeAccount();
            ShareSDK.removeCookieOnAuthorize(true);
            loginFragment.authorize(sina, true);
        }
    }

    private void onClickLoginWeixin() {
        LoginFragment loginFragment = getOwnerFragment(LoginFragment.class);
        if (loginFragment != null) {
            loginFragment.authorize(ShareSDK.getPlatform(Wechat.NAME), false);
        }
    }

    /**
     * Opens the same RegisterFragment as the header button.
     */
    private void onClickRegister() {
        LoginFragment loginFragment = getOwnerFragment(LoginFragment.class);
        if (loginFragment != null) {
            forwardFragment(loginFragment.newInstanceFragment(RegisterFragment.class));
        }
    }
}
