/*
 * Receives network-state broadcasts and, on each one, asks SystemService.isNetworkAvailable
 * whether the device has a connection.
 */
package com.zallaro.nourishinglife.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallaro.nourishinglife.common.service.SystemService;

/**
 * Description:网络状态监听的广播接受者
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断是否联网
        boolean hasNetwork = SystemService
                .isNetworkAvailable(context);
        if (!hasNetwork) {
        }
    }

}
