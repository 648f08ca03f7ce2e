/*
 * Callbacks a handler receives for clicks, item clicks and long clicks, plus a call that forwards
 * to the login fragment.
 */
package com.zallaro.nourishinglife.activity.fragment.handler;

import android.view.View;
import android.widget.AdapterView;

public interface UIHandler {

	void onClick(View v);

	void onItemClick(AdapterView<?> parent, View view, int position, long id);
	
	boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);

	/**
	 * 跳转登陆
	 */
	void forwardLoginFragment(Integer needId);
}
