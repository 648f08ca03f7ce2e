package com.zallaro.nourishinglife.activity;

/**
 * 回调接口、用于刷新UI
 */
public interface ActivityCallback {

    /**
     * 刷新UI方法，由广播调用该接口
     * 
     * @param action
     * @param object
     */
    public void onUpdateUI(int action, Object object);
}
