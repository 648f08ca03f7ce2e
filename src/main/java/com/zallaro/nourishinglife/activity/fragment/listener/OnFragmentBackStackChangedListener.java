/*
 * Two callbacks, one for popping a fragment and one for pushing one.
 */
package com.zallaro.nourishinglife.activity.fragment.listener;

/**
 * Fragment出栈/入栈Listener
 */
public interface OnFragmentBackStackChangedListener {

    void onFragmentBackStack();
    void onFragmentForwardStack();
	
}
