/*
 * Holds the UIHandler that a command forwards to, and gives no-op defaults for all three events,
 * so a subclass overrides only the event it handles.
 */
package com.zallaro.nourishinglife.activity.fragment.command;

import android.view.View;
import android.widget.AdapterView;

import com.zallaro.nourishinglife.activity.fragment.handler.UIHandler;

public abstract class UIBaseCommand implements UICommand {

    /**
     * Must be set before an overriding event method runs, since subclasses use it without a null
     * check.
     */
    protected UIHandler mUiHandler;

    public UIHandler getUiHandler() {
        return mUiHandler;
    }

    public void setUiHandler(UIHandler mUiHandler) {
        this.mUiHandler = mUiHandler;
    }

    @Override
    public void executeOnClick(View v) {
    }

    @Override
    public void executeOnItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {
    }

    @Override
    public boolean executeOnItemLongClick(AdapterView<?> parent, View view,
                                          int position, long id) {
        // False tells the AdapterView that the long click was not consumed.
        return false;
    }
}
