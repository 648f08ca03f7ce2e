/*
 * Turns the system close-dialogs broadcast into an app-wide flag: when its reason extra is the
 * home key, the receiver puts true under "home" in the application's global data map.
 */
package com.zallaro.nourishinglife.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallaro.nourishinglife.NourishingLifeApplication;

/**
 * Description:Home键监听的广播接受者，按下Home键时置全局标记"home"，回到应用时据此显示启动画面
 */
public class KeyWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checks are needed, because the same action is also sent for other reasons; nothing
        // in this receiver ever clears the flag.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            NourishingLifeApplication.getInstance().getGlobalData().put("home", true);
        }
    }

}
