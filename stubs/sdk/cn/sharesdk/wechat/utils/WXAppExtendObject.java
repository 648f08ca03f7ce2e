/* Stand-in for the ShareSDK WeChat helpers (cn.sharesdk.wechat.utils): app-defined message content. */
package cn.sharesdk.wechat.utils;

/**
 * Message content defined by the app: extInfo is its text.
 */
public class WXAppExtendObject {

    public String extInfo;
}
