/*
 * Command that reacts only to plain clicks by passing the view to its handler's onClick. The other
 * two events keep the base class no-ops.
 */
package com.zallaro.nourishinglife.activity.fragment.command;

import android.view.View;

import com.zallaro.nourishinglife.activity.fragment.handler.UIHandler;

public class UIOnClickCommand extends UIBaseCommand {
	
	public UIOnClickCommand() {}
	public UIOnClickCommand(UIHandler uiHandler) {
		this.mUiHandler = uiHandler;
	}
	
	@Override
	public void executeOnClick(View v) {
		mUiHandler.onClick(v);
	}
}
