package com.zallaro.nourishinglife.common.share;

import cn.sharesdk.framework.Platform;

/**
 * Lets the caller adjust the share parameters for the platform the user picked, just before
 * sharing.
 */
public interface ShareContentCustomizeCallback {

    /**
     * Called on the chosen platform after the default fields are set; whatever paramsToShare holds
     * afterwards is what gets shared.
     */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
