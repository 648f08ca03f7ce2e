/*
 * Three execute methods mirror the click, item click and long click callbacks, and long clicks
 * return whether the event was consumed.
 */
package com.zallaro.nourishinglife.activity.fragment.command;

import android.view.View;
import android.widget.AdapterView;

public interface UICommand {

	void executeOnClick(View v);
	
	void executeOnItemClick(AdapterView<?> parent, View view, int position, long id);
	
	boolean executeOnItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
