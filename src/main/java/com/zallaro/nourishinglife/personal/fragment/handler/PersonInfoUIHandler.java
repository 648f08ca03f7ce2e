/*
 * Handles taps on the personal info screen, either by editing a field in place or by opening a
 * separate page for it. Sex, birthday and district are picked from bottom popups. Each popup is
 * stored on the owning PersonInfoFragment, so its callbacks can close it and read the choice. A
 * confirmed choice updates the on-screen row first, then sends the new value through
 * PersonalService.updataPersonInfo with the user's token and a Constants.EItem key. Nickname,
 * identity, phone binding and password changes open separate fragments. Before navigating, several
 * of these set f.mType to a distinct number: 2, 3 or 5, and 4 for birthday.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.personal.fragment.ChangePhoneFragment;
import com.zallaro.nourishinglife.personal.fragment.FindPwdFragment;
import com.zallaro.nourishinglife.personal.fragment.IdentifyFragment;
import com.zallaro.nourishinglife.personal.fragment.NicknameFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonInfoFragment;
import com.zallaro.nourishinglife.personal.fragment.PhoneBindingFragment;
import com.zallaro.nourishinglife.personal.fragment.SelectBirthdayPopupWindow;
import com.zallaro.nourishinglife.personal.fragment.SelectDistrictPopupWindow;
import com.zallaro.nourishinglife.personal.fragment.SelectThreePopupWindow;
import com.zallaro.nourishinglife.personal.service.PersonalService;

public class PersonInfoUIHandler extends BaseUIHandler {

	public PersonInfoUIHandler() {
		super();
	}
	
	public PersonInfoUIHandler(Context context,PersonInfoFragment f,Bundle bundle) {
		super(context,f,bundle);
	}
	
	
	/**
	 * The popup is assigned to the fragment field before it is shown, because the item callback
	 * closes it through that field.
	 */
	private void onClickPersonInfoAddress(final View v) {
		final PersonInfoFragment f = getOwnerFragment(PersonInfoFragment.class);
		if (f == null) return;
		
		MobclickAgent.onEvent(PersonInfoFragment.getOwnerActivity(),"Center_Event_Address");
		f.mDistrictPopupWindow = new SelectDistrictPopupWindow(
				PersonInfoFragment.getOwnerActivity(), new OnClickListener() {

					@Override
					public void onClick(View v, AlertDialog a) {
					}

					@Override
					public void onClick(View v, PopupWindow popup) {
						popup.dismiss();
					}
				}, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position 10 only closes the window
						if (position == 10) {
							f.mDistrictPopupWindow.dismiss();
						} else {
							f.mDistrictPopupWindow.dismiss();
							// The list index is both the display lookup and the stored value; for
							// example, position 3 shows AREAS[3] and sends "3" as the district.
							f.mPersonInfoAddress
									.setContent(PersonInfoFragment.AREAS[position]);
							
							f.newInstanceService(PersonalService.class,mContext,f)
								.updataPersonInfo(f.getToken(),
										Constants.EItem.district,String.valueOf(position));
						}
					}
				}, PersonInfoFragment.AREAS);

		f.mDistrictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * TextUtils.isEmpty treats a null or empty mobile number as not bound, so the user gets the
	 * binding page; otherwise the change-phone page opens.
	 */
	private void onClickPersonInfoBind() {
		PersonInfoFragment f = getOwnerFragment(PersonInfoFragment.class);
		if (f == null) return;
		
		f.mType = 5;
		Class cls;
		if (TextUtils.isEmpty(f.mPersonInfoModel.getMobile())) {
			cls = PhoneBindingFragment.class;
		} else {
			cls = ChangePhoneFragment.class;
		}
		if (cls != null) {
			BaseFragment fragment = (BaseFragment) f.newInstanceFragment(cls);
			forwardFragment(fragment);
		}
	}

	/**
	 * Logs the birthday event, sets mType to 4 and shows the date popup; cancel only closes it,
	 * and OK saves the picked date.
	 */
	private void onClickPersonInfoBirthday(final View v) {
		final PersonInfoFragment f = getOwnerFragment(PersonInfoFragment.class);
		if (f == null) return;
		
		MobclickAgent.onEvent(PersonInfoFragment.getOwnerActivity(),"Center_Event_BirthDay");
		f.mType = 4;
		f.mBirthPopupWindow = new SelectBirthdayPopupWindow(
				PersonInfoFragment.getOwnerActivity(), new OnClickListener() {

					@Override
					public void onClick(View v, AlertDialog a) {

					}

					@Override
					public void onClick(View v, PopupWindow popup) {
						switch (v.getId()) {
						case R.id.txt_cancel:
							popup.dismiss();
							break;
						case R.id.txt_ok:
							popup.dismiss();
							// The row shows the parts with the suffix characters after year, month
							// and day. The server gets them joined by hyphens: year "1990", month
							// "05" and day "03" give "1990-05-03".
							f.mPersonInfoBirthday.setContent(f.mBirthPopupWindow
									.getStrYear()
									+ "年"
									+ f.mBirthPopupWindow.getStrMonth()
									+ "月"
									+ f.mBirthPopupWindow.getStrDay() + "日");
							String birthday = f.mBirthPopupWindow.getStrYear() + "-"
									+ f.mBirthPopupWindow.getStrMonth() + "-"
									+ f.mBirthPopupWindow.getStrDay();
							
							f.newInstanceService(PersonalService.class,mContext,f)
								.updataPersonInfo(f.getToken(),
											Constants.EItem.age, birthday);
							break;
						}

					}
				});

		f.mBirthPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Opens the password page through FindPwdFragment with type 1; mType is left unchanged here.
	 */
	private void onClickPersonInfoChange() {
		PersonInfoFragment f = getOwnerFragment(PersonInfoFragment.class);
		if (f == null) return;
		FindPwdFragment fragment = f.newInstanceFragment(FindPwdFragment.class);
		fragment.setType(1);
		forwardFragment(fragment);
	}

	private void onClickPersonInfoIdentity() {
		PersonInfoFragment f = getOwnerFragment(PersonInfoFragment.class);
		if (f == null) return;
		// Logs the identity event, then sets mType to 3 before opening the identity page.
		MobclickAgent.onEvent(PersonInfoFragment.getOwnerActivity(),"Center_Event_Identifier");
		
		f.mType = 3;
		
		IdentifyFragment fragment = f.newInstanceFragment(IdentifyFragment.class);
		forwardFragment(fragment);
	}

	private void onClickPersonInfoNickname() {
		PersonInfoFragment f = getOwnerFragment(PersonInfoFragment.class);
		if (f == null) return;
		// Sets mType to 2 before the nickname page opens.
		f.mType = 2;
		NicknameFragment fragment = f.newInstanceFragment(NicknameFragment.class);
		forwardFragment(fragment);
	}

	/**
	 * The first popup button stores sex code "1" and the second stores "2", each after the row
	 * text is updated.
	 */
	private void onClickPersonInfoSex(final View v) {
		final PersonInfoFragment f = getOwnerFragment(PersonInfoFragment.class);
		if (f == null) return;
		
		MobclickAgent.onEvent(PersonInfoFragment.getOwnerActivity(),"Center_Event_Sex");
		f.mSexPopupWindow = new SelectThreePopupWindow(
				PersonInfoFragment.getOwnerActivity(), new OnClickListener() {

					@Override
					public void onClick(View v, AlertDialog a) {
					}

					@Override
					public void onClick(View v, PopupWindow popup) {

						switch (v.getId()) {
						case R.id.pop_cancel:
							popup.dismiss();
							break;
						case R.id.pop_button1:
							popup.dismiss();
							f.mPersonInfoSex
									.setContent("男");
							f.newInstanceService(PersonalService.class,mContext,f)
							.updataPersonInfo(f.getToken(),Constants.EItem.sex,"1");
							break;
						case R.id.pop_button2:
							popup.dismiss();
							f.mPersonInfoSex
									.setContent("女");
							f.newInstanceService(PersonalService.class,mContext,f)
							.updataPersonInfo(f.getToken(),Constants.EItem.sex,"2");
							break;
						}
					}
				});
		// Button labels are set after the popup is built and before it is shown, in the same order
		// as the codes "1" and "2".
		f.mSexPopupWindow.setText("男",
				"女");

		f.mSexPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	public void onClick(View v) {
		// Back logs an exit event before leaving; clicks from views with any other id are ignored.
		switch (v.getId()) {
		case R.id.header_back:
			MobclickAgent.onEvent(PersonInfoFragment.getOwnerActivity(),"Center_Event_Exit");
			onClickBack();
			break;
		case R.id.person_info_nick:
			onClickPersonInfoNickname();
			break;
		case R.id.person_info_sex:
			onClickPersonInfoSex(v);
			break;
		case R.id.person_info_birthday:
			onClickPersonInfoBirthday(v);
			break;
		case R.id.person_info_identity:
			onClickPersonInfoIdentity();
			break;
		case R.id.person_info_address:
			onClickPersonInfoAddress(v);
			break;
		case R.id.person_info_change:
			onClickPersonInfoChange();
			break;
		case R.id.person_info_bind:
			onClickPersonInfoBind();
			break;
		}
	}
	
}
