/* Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk.wechat.friends): the Wechat platform. */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * The Wechat platform; see Platform for what signing in and sharing do.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
