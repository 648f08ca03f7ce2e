/* Stand-in for the ShareSDK WeChat helpers (cn.sharesdk.wechat.utils): the activity WeChat calls
 * back into. There is no WeChat here: it reads nothing by itself. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * The app's wxapi.WXEntryActivity extends this and overrides the two handlers.
 */
public class WechatHandlerActivity extends Activity {

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message of the app. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
