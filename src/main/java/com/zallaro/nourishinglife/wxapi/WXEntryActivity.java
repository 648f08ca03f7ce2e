/*
 * Receives WeChat callbacks through ShareSDK's WechatHandlerActivity. When WeChat requests an app
 * message, this app's own launch intent is started. When WeChat shows a message whose media is a
 * WXAppExtendObject, its extInfo appears as a short toast.
 */
package com.zallaro.nourishinglife.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 处理微信发出的向第三方应用请求app message
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // 打开本应用
        Intent intent = getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        startActivity(intent);
    }

    /**
     * 处理微信向第三方应用发起的消息
     * <p>
     * 当消息内容为WXAppExtendObject时，以Toast显示其extInfo。
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // A null message, a missing media object or any other media type is ignored without
        // feedback.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
