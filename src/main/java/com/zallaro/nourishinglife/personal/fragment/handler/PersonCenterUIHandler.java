/*
 * Sends each tap on the personal center screen to a navigation action. onClick matches the view id
 * and calls a private method. That method looks up the owning PersonCenterFragment and stops if
 * the lookup returns null. Otherwise it builds the target fragment and forwards to it, sometimes
 * with a Bundle that says where to return. Some taps first log an analytics event or change the
 * screen, such as hiding the message notice. The login overrides put PersonCenterFragment in the
 * bundle as the screen to return to once login succeeds.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;
import com.zallaro.nourishinglife.personal.fragment.MessageFragment;
import com.zallaro.nourishinglife.personal.fragment.MyTicketFragment;
import com.zallaro.nourishinglife.personal.fragment.MyWhereFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonCenterFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonInfoFragment;
import com.zallaro.nourishinglife.personal.fragment.RegisterFragment;
import com.zallaro.nourishinglife.personal.fragment.SettingFragment;
import com.zallaro.nourishinglife.social.fragment.MyTopicFragment;

public class PersonCenterUIHandler extends BaseUIHandler {

	public PersonCenterUIHandler() {
		super();
	}
	
	public PersonCenterUIHandler(Context context,PersonCenterFragment fragment,Bundle bundle) {
		super(context,fragment,bundle);
	}
	
	/**
	 * Logs the head-image analytics event, then opens the image picker. The picker's bundle holds
	 * a selected-image count of -1 and names PersonCenterFragment under the back-fragment key.
	 */
	private void onClickHead() {
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		MobclickAgent.onEvent(PersonCenterFragment.getOwnerActivity(),"Center_Event_HeadImg");
		
		Bundle bundle2 = new Bundle();
		bundle2.putInt("com.selected.img.count", -1);
		bundle2.putSerializable("com.back.fragment.key", PersonCenterFragment.class);
		BaseFragment fragment = f.newInstanceFragment(ImageSelectListFragment.class);
		forwardFragment(fragment, bundle2);
	}

	private void onClickLogin() {
		// 登录
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		
		// Names MainFragment as the screen to return to after login, then passes the bundle to the
		// fragment's own forwardLoginFragment.
		Bundle bundle = new Bundle();
		bundle.putSerializable("logined.back", MainFragment.class);
		f.forwardLoginFragment(bundle);
	}

	private void onClickMessage() {
		// 消息
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		// Hides the unread-message marker before the message list opens.
		f.mImageNotice.hideImageNotice();
		BaseFragment fragment = f.newInstanceFragment(MessageFragment.class);
		forwardFragment(fragment);
	}

	/**
	 * Opens the user's tickets.
	 */
	private void onClickMyTicket() {
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		BaseFragment fragment = f.newInstanceFragment(MyTicketFragment.class);
		forwardFragment(fragment);
	}

	/**
	 * Opens the user's topics.
	 */
	private void onClickMyTopic() {
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		BaseFragment fragment = f.newInstanceFragment(MyTopicFragment.class);
		forwardFragment(fragment);
	}

	/**
	 * Opens the user's activity list, whose taps MyWhereUIHandler handles.
	 */
	private void onClickMyWhere() {
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		BaseFragment fragment = f.newInstanceFragment(MyWhereFragment.class);
		forwardFragment(fragment);
	}

	/**
	 * Opens registration; unlike login, no return-target bundle is passed.
	 */
	private void onClickRegister() {
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		BaseFragment registerFragment = f.newInstanceFragment(RegisterFragment.class);
		forwardFragment(registerFragment);
	}

	/**
	 * Opens settings.
	 */
	private void onClickSetting() {
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		BaseFragment fragment = f.newInstanceFragment(SettingFragment.class);
		forwardFragment(fragment);
	}

	/**
	 * Opens the personal info page, where PersonInfoUIHandler handles edits.
	 */
	private void onClickZoom() {
		PersonCenterFragment f = getOwnerFragment(PersonCenterFragment.class);
		if (f == null) return;
		BaseFragment fragment = f.newInstanceFragment(PersonInfoFragment.class);
		forwardFragment(fragment);
	}

	/**
	 * Ignores type and writes PersonCenterFragment as the return target, replacing any value
	 * already under that key. The bundle must be non-null, or putSerializable throws.
	 */
	@Override
	public void forwardLoginFragment(Integer type, Bundle bundle) {
		bundle.putSerializable("logined.back", PersonCenterFragment.class);
		BaseFragment fragment = newInstanceFragment(LoginFragment.class);
		forwardFragment(fragment,bundle);
	}

	@Override
	public void onClick(View v) {
		// Each case calls one private handler; clicks from views with any other id do nothing.
		switch (v.getId()) {
		case R.id.person_center_head:
			onClickHead();
			break;
		case R.id.person_center_message:
			onClickMessage();
			break;
		case R.id.person_center_mytopic:
			onClickMyTopic();
			break;
		case R.id.person_center_setting:
			onClickSetting();
			break;
		case R.id.person_center_mywhere:
			onClickMyWhere();
			break;
		case R.id.person_center_myticket:
			onClickMyTicket();
			break;
		case R.id.person_imageview_zoom:
			onClickZoom();
			break;
		case R.id.person_center_register:
			onClickRegister();
			break;
		case R.id.person_center_login:
			onClickLogin();
			break;
		}
	}
}
