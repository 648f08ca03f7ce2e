package com.zallaro.nourishinglife.common.receiver;

import android.content.Context;
import android.content.Intent;

import com.zallaro.nourishinglife.common.observer.UIObservable;

/**
 * Description:数据接收器,触发观察者模式 用于UI更新
 */
public class UIReceiver  extends UIObservable {
    /**
     * Every broadcast this receiver gets goes to the observer named by its class.key extra.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        notifyUIObservers(context, intent);
    }



}
