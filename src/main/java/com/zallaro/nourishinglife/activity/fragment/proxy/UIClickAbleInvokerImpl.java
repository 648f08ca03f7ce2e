/*
 * Handler whose three event callbacks each pass their arguments straight to the matching execute
 * method of its UICommand, while navigation comes from BaseUIHandler. UIClickAbleInvokerProxy
 * wraps instances of this class and checks the login need before letting a call through.
 */
package com.zallaro.nourishinglife.activity.fragment.proxy;

import android.view.View;
import android.widget.AdapterView;

import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.command.UICommand;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.handler.UIHandler;

/**
 * 点击事件实现类, 转交给UICommand执行
 */
public class UIClickAbleInvokerImpl extends BaseUIHandler implements UIHandler {

    public UIClickAbleInvokerImpl() {}

    /**
     * The command must be set, here or through a setter, before any event arrives, because the
     * callbacks use it without a check.
     */
    public UIClickAbleInvokerImpl(UICommand uiCommand, BaseFragment fragment) {
        this.mUiCommand = uiCommand;
        this.mFragment = fragment;
    }

    /**
     * Sets the same field as setUiCommand under another name.
     */
    public void setOnClickAbleCommand(UICommand clickAbleCommand) {
        this.mUiCommand = clickAbleCommand;
    }

    @Override
    public void forwardLoginFragment(Integer needId) {
        super.forwardLoginFragment(needId);
    }

    @Override
    public void onClick(View v) {
        mUiCommand.executeOnClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mUiCommand.executeOnItemClick(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        return mUiCommand.executeOnItemLongClick(parent, view, position, id);
    }
}
