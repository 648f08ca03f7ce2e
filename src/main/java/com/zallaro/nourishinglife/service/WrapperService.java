/*
 * Adds nothing of its own: each constructor passes its arguments to the matching BaseService
 * constructor.
 */
package com.zallaro.nourishinglife.service;

import android.content.Context;

import com.zallaro.nourishinglife.activity.fragment.BaseFragment;

public class WrapperService extends BaseService {

	public WrapperService() {

	}

	public WrapperService(Context context) {
		super(context);
	}

	public WrapperService(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

}
