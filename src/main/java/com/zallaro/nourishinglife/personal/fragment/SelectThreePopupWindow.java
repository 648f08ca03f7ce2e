/*
 * Builds a full-screen, focusable popup over a dimmed backdrop, with two choice buttons and a
 * cancel button from its layout. All three buttons share one forwarding listener, so the caller
 * tells them apart by the clicked view and also receives this window; nothing here calls dismiss.
 * setText replaces the two choice labels after construction.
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

/**
 * Full-screen popup with two choices and a cancel item at the bottom (e.g. 男 / 女 / 取消); each
 * item forwards the click and this window to the given listener.
 */
public class SelectThreePopupWindow extends PopupWindow {

	private Button mButton1, mButton2, mBtnCancel;

	private View mMenuView;

	@SuppressLint("InflateParams")
	public SelectThreePopupWindow(Activity context, final OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_select_three, null);

		// With a null listener, every button does nothing.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != itemsOnClick) {
					itemsOnClick.onClick(v, SelectThreePopupWindow.this);
				}
			}
		};
		mButton1 = (Button) mMenuView.findViewById(R.id.pop_button1);
		mButton1.setOnClickListener(listener);
		mButton2 = (Button) mMenuView.findViewById(R.id.pop_button2);
		mButton2.setOnClickListener(listener);
		// Cancel is forwarded like the choices rather than handled here.
		mBtnCancel = (Button) mMenuView.findViewById(R.id.pop_cancel);
		mBtnCancel.setOnClickListener(listener);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// 可获得焦点，接收点击和返回键
		this.setFocusable(true);

		// 半透明黑色背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * 设置前两个选项的文字
	 */
	public void setText(String text1, String text2) {
		// For example, setText("男", "女") for a sex choice; the cancel label stays as in the
		// layout.
		mButton1.setText(text1);
		mButton2.setText(text2);
	}
}
