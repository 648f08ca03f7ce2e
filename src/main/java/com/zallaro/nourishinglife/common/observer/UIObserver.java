package com.zallaro.nourishinglife.common.observer;

import android.content.Context;
import android.content.Intent;

/**
 * Description:UI观察者接口
 */
public interface UIObserver {

    /**
     * UI收到广播
     *
     * @param intent
     * @throws Exception
     */
    abstract void uiReceived(Context context, Intent intent) throws Exception;

}
