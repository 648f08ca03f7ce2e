/*
 * Shows the phone-binding form with phone, code and password fields and a code button, so
 * PersonFormFragment runs the countdown and shows the bind error broadcast. On the binding success
 * broadcast, it keeps the entered number, updates both the cached and the stored profile, and
 * closes the page.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.fragment.handler.PhoneBindingUIHandler;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

/**
 * 绑定手机号
 * 
 */
public class PhoneBindingFragment extends PersonFormFragment {

	public EditText mBindingPhone;
	public EditText mBindingCode;
	public EditText mBindingPwd;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return PhoneBindingUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_phone_binding;
	}

	@Override
	protected void initView(View view) {
		initHeader(view, "绑定手机号");
		mBindingPhone = (EditText) view.findViewById(R.id.binding_phone);
		mBindingCode = (EditText) view.findViewById(R.id.binding_code);
		mBindingPwd = (EditText) view.findViewById(R.id.binding_pwd);
		initGetCode(view, R.id.binding_getcode);
		view.findViewById(R.id.binding_confirm).setOnClickListener(this);
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null && "com.phone.binding.action".equals(intent.getAction())) {
			tipShort("绑定手机号成功");
			// The bound number is kept as "phone_num" and in the stored profile, which the
			// screens that asked for a phone (tickets, sign-up, personal centre) read.
			put("phone_num", mPhone);
			// Without a cached profile, only "phone_num" changes.
			PersonInfoModel model = (PersonInfoModel) get("person_info");
			if (model != null) {
				model.setMobile(mPhone);
				put("person_info", model);
				newOrUpdate(PersonInfoDao.class, model, PersonInfoModel.class);
			}
			// Runs after the profile is saved, so that PersonInfoFragment.onFragmentBackStack with
			// mType 5 reads the new number.
			backFragment();
		}
	}
}
