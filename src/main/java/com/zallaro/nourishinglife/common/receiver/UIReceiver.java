package com.zallaro.nourishinglife.common.receiver;

import android.content.Context;
import android.content.Intent;

import com.zallaro.nourishinglife.common.observer.UIObservable;

/**
 * Description:数据接收器,触发观察者模式 用于UI更新
 */
public class UIReceiver  extends UIObservable {
    /**
     * Every broadcast this receiver gets goes to the observer named by its class.key extra, but a
     * login goes to all: the screens below the login screen re-read what depends on the user.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.personal.login.action".equals(intent.getAction())) {
            notifyAllUI(context, intent);
        } else {
            notifyUIObservers(context, intent);
        }
    }



}
