/*
 * Full-screen, dimmed popup menu with a clip entry and a cancel entry. Both entries forward the
 * tapped view and this popup to the caller's listener, so the caller tells them apart by view id
 * and can dismiss the popup itself.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;

public class ClipPopupWindow extends PopupWindow {

	private Button mBtnTakePhoto, mBtnPickPhoto, mBtnCancel;

	private View mMenuView;

	@SuppressLint("InflateParams")
	public ClipPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, which is why the lint warning is suppressed. The size comes
		// from setWidth/setHeight below instead of the layout's root params.
		mMenuView = inflater.inflate(R.layout.pop_clip, null);
		View ll_clip = mMenuView.findViewById(R.id.pop_clip);
		ll_clip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != itemsOnClick) {
					// A null listener simply makes both entries do nothing.
					itemsOnClick.onClick(v, ClipPopupWindow.this);
				}
			}
		});

		View ll_cancel = mMenuView.findViewById(R.id.pop_cancel);
		ll_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != itemsOnClick) {
					itemsOnClick.onClick(v, ClipPopupWindow.this);
				}
			}
		});

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Focusable so the popup receives key events, such as back, while shown.
		this.setFocusable(true);

		// Semi-transparent black fills the full-screen window and dims the content behind the
		// menu.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

	}
}
