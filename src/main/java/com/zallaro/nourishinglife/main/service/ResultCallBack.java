/*
 * Callback interface with one method that receives a result string on success.
 */
package com.zallaro.nourishinglife.main.service;

public interface ResultCallBack {

    void onSuccess(String result);

}
