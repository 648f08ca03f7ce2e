/*
 * Keeps the static WrapperActivity.screenState in step with screen broadcasts: screen-off sets
 * SCREEN_OFF, and screen-on or user-present sets SCREEN_ON.
 */
package com.zallaro.nourishinglife.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallaro.nourishinglife.activity.WrapperActivity;

/**
 * Description:锁屏/亮屏的广播接受者，记录屏幕状态到WrapperActivity.screenState
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action leaves the state unchanged; user-present (unlock) also counts as on.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            WrapperActivity.screenState = WrapperActivity.SCREEN_OFF;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)
                || Intent.ACTION_USER_PRESENT.equals(action)) {
            WrapperActivity.screenState = WrapperActivity.SCREEN_ON;
        }
    }

}
