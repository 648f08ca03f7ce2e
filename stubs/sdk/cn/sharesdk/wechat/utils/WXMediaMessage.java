/* Stand-in for the ShareSDK WeChat helpers (cn.sharesdk.wechat.utils): a message from WeChat. */
package cn.sharesdk.wechat.utils;

/**
 * A message WeChat passes to the app; mediaObject is its content (e.g. a WXAppExtendObject).
 */
public class WXMediaMessage {

    public Object mediaObject;
}
