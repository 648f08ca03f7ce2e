/* Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk.framework): hands out the platforms. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point: keeps one platform per name, built with the context given to initSDK.
 */
public class ShareSDK {

    private static Context appContext;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The platform of that name (QZone.NAME, SinaWeibo.NAME, Wechat.NAME); null for another name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QZone.NAME.equals(name)) {
                platform = new QZone(appContext);
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(appContext);
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat(appContext);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        if (appContext == null) {
            initSDK(context);
        }
        return getPlatform(name);
    }

    /** Sign-in here opens no web page, so there are no cookies to remove. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
