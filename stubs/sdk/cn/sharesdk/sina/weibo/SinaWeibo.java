/* Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk.sina.weibo): the SinaWeibo platform. */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * The SinaWeibo platform; see Platform for what signing in and sharing do.
 */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
