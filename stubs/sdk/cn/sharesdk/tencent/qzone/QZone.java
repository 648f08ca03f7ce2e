/* Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk.tencent.qzone): the QZone platform. */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * The QZone platform; see Platform for what signing in and sharing do.
 */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
