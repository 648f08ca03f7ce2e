/*
 * Shows a form for editing the identity card number, prefilled from the profile cached under
 * "person_info". onCreate reads that profile before initView runs, because a fragment is created
 * before its view. In the header, the image button replaces the text button as the submit action.
 * uiReceived closes the page on the profile-update success broadcast and shows the server's
 * message on the update error broadcast.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.personal.fragment.handler.IdentifyUIHandler;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

/**
 * 身份证号
 * 
 */
public class IdentifyFragment extends PersonFormFragment {

	public EditText mPersonIdentify;
	public PersonInfoModel mPersonInfoModel;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return IdentifyUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_identify;
	}

	@Override
	protected void initView(View view) {
		initHeader(view, "身份证号");
		// The text button is hidden so that only the image submit button shows in the header.
		view.findViewById(R.id.header_button).setVisibility(View.GONE);
		ImageButton submit = (ImageButton) view.findViewById(R.id.header_imagebt);
		submit.setVisibility(View.VISIBLE);
		submit.setImageResource(R.drawable.person_submit_yes);
		submit.setOnClickListener(this);

		mPersonIdentify = (EditText) view.findViewById(R.id.person_identify);
		if (mPersonInfoModel != null && !TextUtils.isEmpty(mPersonInfoModel.getIdentityCard())) {
			mPersonIdentify.setText(mPersonInfoModel.getIdentityCard());
			// Puts the cursor after the prefilled number, so typing adds to the end.
			mPersonIdentify.setSelection(mPersonIdentify.getText().length());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPersonInfoModel = (PersonInfoModel) get("person_info");
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		String action = intent == null ? null : intent.getAction();
		// Success closes this page (the profile was saved under "person_info"); an error keeps it
		// open and shows the server's message.
		if ("com.personal.updataperson.action".equals(action)) {
			showDialogMoment("修改成功");
			backFragment();
		} else if ("com.update.userinfo.error.action".equals(action)) {
			// The error is shown here because PersonFormFragment.uiReceived returns early on pages
			// without a code button, and this page has none.
			showDialogMoment(intent.getStringExtra("http_error_msg"));
		}
	}
}
