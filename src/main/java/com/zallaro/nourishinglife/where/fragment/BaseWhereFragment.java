/*
 * Base for the place screens. It fixes the page size, frees the root view and the image loader's
 * memory cache when the view goes away, and sends UI broadcasts tagged with a class name.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallaro.nourishinglife.activity.fragment.BaseFragment;

public class BaseWhereFragment extends BaseFragment {

	protected int getViewId() {
		return 0;
	}

	@Override
	protected void initView(View root) {

	}

	@Override
	public int getPageSize() {
		// Page size is ten for every place screen.
		return 10;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Teardown runs after the framework's own onDestroyView; clearing the memory cache
		// releases decoded images held for this screen.
		removeFragmentRootView();
		getImageLoader().clearMemoryCache();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Does nothing when either the intent or the class name is null; otherwise the name is stored
	 * under "class.key" and the intent is broadcast through the owning activity.
	 */
	public void sendToUIBroadcast(Intent intent, String classy) {
		if (intent == null || classy == null)
			return;
		intent.putExtra("class.key", classy);
		mOwnerActivity.sendBroadcast(intent);
	}
}
