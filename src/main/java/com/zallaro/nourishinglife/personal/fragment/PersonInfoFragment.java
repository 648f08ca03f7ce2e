/*
 * Shows the user's profile as rows for nickname, sex, birthday, identity card, district and bound
 * phone, and each row's click goes through the shared click path. onCreate takes the profile from
 * "person_info", and initData turns the server values into display text (sex codes, dashed dates,
 * district indexes). mType names the row being edited. On return from another page,
 * onFragmentBackStack rereads the profile and refreshes only that row. For edits made in popups,
 * uiReceived keeps the new value or restores the rows.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.view.PersonInfoView;
import com.zallaro.nourishinglife.personal.fragment.handler.PersonInfoUIHandler;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

/**
 * 个人资料
 * 
 */
public class PersonInfoFragment extends PersonFormFragment {

	/**
	 * Districts of Shenzhen; the server stores the index of the chosen one. The last entry only
	 * closes the district popup (position 10 in PersonInfoUIHandler).
	 */
	public static final String[] AREAS = { "福田区", "罗湖区", "南山区", "盐田区",
			"宝安区", "龙岗区", "龙华新区", "坪山新区", "光明新区", "大鹏新区", "取消" };

	/** 正在修改的项：5 手机号，4 生日，3 身份证，2 昵称 */
	public int mType;

	/**
	 * The profile the rows are drawn from; after a failed edit, initData restores the rows from
	 * it.
	 */
	public PersonInfoModel mPersonInfoModel;

	public PersonInfoView mPersonInfoNick;
	public PersonInfoView mPersonInfoSex;
	public PersonInfoView mPersonInfoBirthday;
	public PersonInfoView mPersonInfoIdentity;
	public PersonInfoView mPersonInfoAddress;
	public PersonInfoView mPersonInfoBind;

	public SelectThreePopupWindow mSexPopupWindow;
	public SelectBirthdayPopupWindow mBirthPopupWindow;
	public SelectDistrictPopupWindow mDistrictPopupWindow;


	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return PersonInfoUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_person_info;
	}

	@Override
	protected void initView(View view) {
		initHeader(view, "个人资料");

		mPersonInfoNick = row(view, R.id.person_info_nick);
		mPersonInfoSex = row(view, R.id.person_info_sex);
		mPersonInfoBirthday = row(view, R.id.person_info_birthday);
		mPersonInfoIdentity = row(view, R.id.person_info_identity);
		mPersonInfoAddress = row(view, R.id.person_info_address);
		mPersonInfoBind = row(view, R.id.person_info_bind);
		view.findViewById(R.id.person_info_change).setOnClickListener(this);

		initData();
	}

	/** 一行资料，点击交给UIHandler */
	private PersonInfoView row(View view, int id) {
		PersonInfoView row = (PersonInfoView) view.findViewById(id);
		row.setOnClickListener(this);
		return row;
	}

	/**
	 * 用当前的个人资料填写各行
	 */
	private void initData() {
		// Without a profile, the rows keep their layout text.
		if (mPersonInfoModel == null) {
			return;
		}
		setNickname();
		setSex();
		setBirthday();
		setIdentity();
		setDistrict();
		setMobile();
	}

	private void setNickname() {
		mPersonInfoNick.setContent(textOf(mPersonInfoModel.getNickname()));
	}

	/** 服务器保存"1"男、"2"女 */
	private void setSex() {
		String sex = textOf(mPersonInfoModel.getSex());
		if ("1".equals(sex)) {
			mPersonInfoSex.setContent("男");
		} else if ("2".equals(sex)) {
			mPersonInfoSex.setContent("女");
		} else {
			// Any other value, including an empty one, clears the row.
			mPersonInfoSex.setContent("");
		}
	}

	/** 服务器保存"年-月-日"，显示为"xxxx年xx月xx日" */
	private void setBirthday() {
		String age = textOf(mPersonInfoModel.getAge());
		// For example, "1990-01-05" splits into three parts and shows "1990年01月05日"; an empty
		// value splits into one part and is shown unchanged.
		String[] parts = age.split("-");
		if (parts.length == 3) {
			mPersonInfoBirthday.setContent(parts[0] + "年" + parts[1] + "月" + parts[2] + "日");
		} else {
			mPersonInfoBirthday.setContent(age);
		}
	}

	private void setIdentity() {
		mPersonInfoIdentity.setContent(textOf(mPersonInfoModel.getIdentityCard()));
	}

	/** 服务器保存区的下标 */
	private void setDistrict() {
		String district = "";
		try {
			// "3" gives 盐田区; a missing value parses as "" and throws, so the row is cleared.
			int index = Integer.parseInt(textOf(mPersonInfoModel.getDistrict()).trim());
			// 最后一项"取消"不是区
			if (index >= 0 && index < AREAS.length - 1) {
				district = AREAS[index];
			}
		} catch (NumberFormatException e) {
			district = "";
		}
		mPersonInfoAddress.setContent(district);
	}

	private void setMobile() {
		String mobile = mPersonInfoModel.getMobile();
		if (TextUtils.isEmpty(mobile)) {
			mPersonInfoBind.setContent("未绑定");
		} else {
			mPersonInfoBind.setContent(mobile);
		}
	}

	/** null显示为空串 */
	private static String textOf(Object value) {
		// Accepts any value type, turning it into text through String.valueOf.
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the view exists, so initView can fill the rows.
		mPersonInfoModel = (PersonInfoModel) get("person_info");
	}

	/**
	 * Back from the nickname, identity card or phone page: the page saved the new profile under
	 * "person_info", and mType tells which row to refresh.
	 */
	@Override
	public void onFragmentBackStack() {
		super.onFragmentBackStack();
		mPersonInfoModel = (PersonInfoModel) get("person_info");
		if (mPersonInfoModel != null) {
			// Birthday (4) and any other value refresh no row here.
			switch (mType) {
			case 2:
				setNickname();
				break;
			case 3:
				setIdentity();
				break;
			case 5:
				setMobile();
				break;
			}
		}
		// Reset so that a later return from an unrelated page refreshes nothing.
		mType = 0;
	}

	/**
	 * The sex, birthday and district rows already show the new value when the edit is sent; a
	 * success keeps it and takes the saved profile, an error puts the rows back from the profile.
	 */
	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null) {
			final String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.personal.updataperson.action")) {
					PersonInfoModel model = (PersonInfoModel) get("person_info");
					// If nothing is cached, the old profile stays in use.
					if (model != null) {
						mPersonInfoModel = model;
					}
					mType = 0;
					showDialogMoment("修改成功");
				} else if (action.equals("com.update.userinfo.error.action")) {
					mType = 0;
					// This works because mPersonInfoModel still holds the profile from before the
					// edit.
					initData();
					showDialogMoment(intent.getStringExtra("http_error_msg"));
				}
			}
		}
	}
}
