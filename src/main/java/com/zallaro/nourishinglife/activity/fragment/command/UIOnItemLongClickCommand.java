/*
 * Command that reacts only to item long clicks and returns the handler's onItemLongClick result,
 * so the handler decides whether the event is consumed. Other events stay no-ops.
 */
package com.zallaro.nourishinglife.activity.fragment.command;

import android.view.View;
import android.widget.AdapterView;

import com.zallaro.nourishinglife.activity.fragment.handler.UIHandler;

public class UIOnItemLongClickCommand extends UIBaseCommand {
	
	public UIOnItemLongClickCommand() {}

	public UIOnItemLongClickCommand(UIHandler uiHandler) {
		this.mUiHandler = uiHandler;
	}
	
	@Override
	public boolean executeOnItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return mUiHandler.onItemLongClick(parent, view, position, id);
	}
}
