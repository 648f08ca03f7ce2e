/*
 * Single key-down callback that takes the key code and KeyEvent and returns a boolean.
 */
package com.zallaro.nourishinglife.activity.fragment.listener;

import android.view.KeyEvent;

/**
 * 按键按下Listener
 */
public interface OnkeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
