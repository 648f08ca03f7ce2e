/*
 * Click callback that passes an AlertDialog or a PopupWindow along with the clicked view.
 */
package com.zallaro.nourishinglife.activity.fragment.listener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;

public interface OnClickListener {
    public void onClick(View v, AlertDialog dialog);
    public void onClick(View v, PopupWindow popup);
}
