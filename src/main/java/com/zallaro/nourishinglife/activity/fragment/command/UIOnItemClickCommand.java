/*
 * Command that reacts only to list item clicks, forwarding all four AdapterView arguments
 * unchanged to its handler's onItemClick. Plain clicks and long clicks stay no-ops.
 */
package com.zallaro.nourishinglife.activity.fragment.command;

import android.view.View;
import android.widget.AdapterView;

import com.zallaro.nourishinglife.activity.fragment.handler.UIHandler;

public class UIOnItemClickCommand extends UIBaseCommand {
	
	public UIOnItemClickCommand() {}

	public UIOnItemClickCommand(UIHandler uiHandler) {
		this.mUiHandler = uiHandler;
	}
	
	@Override
	public void executeOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		mUiHandler.onItemClick(parent, view, position, id);
	}
}
