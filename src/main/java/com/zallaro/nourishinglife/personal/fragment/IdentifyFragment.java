package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.personal.fragment.handler.IdentifyUIHandler;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

/**
 * 身份证号
 * 
 */
public class IdentifyFragment extends BaseFragment {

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
		// 点击空白处隐藏输入法
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mOwnerActivity.getCurrentFocus() != null
						&& mOwnerActivity.getCurrentFocus().getWindowToken() != null) {
					mOwnerActivity.hideInputMethod();
				}
				return false;
			}
		});
		TextView title = (TextView) view.findViewById(R.id.header_title);
		title.setText("身份证号");
		ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(this);
		view.findViewById(R.id.header_button).setVisibility(View.GONE);
		ImageButton submit = (ImageButton) view.findViewById(R.id.header_imagebt);
		submit.setVisibility(View.VISIBLE);
		submit.setImageResource(R.drawable.person_submit_yes);
		submit.setOnClickListener(this);

		mPersonIdentify = (EditText) view.findViewById(R.id.person_identify);
		if (mPersonInfoModel != null && !TextUtils.isEmpty(mPersonInfoModel.getIdentityCard())) {
			mPersonIdentify.setText(mPersonInfoModel.getIdentityCard());
			mPersonIdentify.setSelection(mPersonIdentify.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPersonInfoModel = (PersonInfoModel) get("person_info");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IdentifyFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IdentifyFragment");
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null) {
			final String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				// Success closes this page (the profile was saved under "person_info"); an error
				// keeps it open and shows the server's message.
				if (action.equals("com.personal.updataperson.action")) {
					showDialogMoment("修改成功");
					backFragment();
				} else if (action.equals("com.update.userinfo.error.action")) {
					showDialogMoment(intent.getStringExtra("http_error_msg"));
				}
			}
		}
	}
}
