/*
 * Handles taps on the settings screen. It drops a tap when CommonUtils.isFastDoubleClick(1000)
 * reports it as a repeat. Most entries open another fragment by passing a
 * SettingFragment.newInstanceFragment result to forwardFragment. Others act in place: clearing
 * cached data after a confirm dialog, showing the share panel, checking for updates, and logging
 * out. Where a context is needed for push, analytics or preferences, the static
 * SettingFragment.getOwnerActivity() supplies it. It also overrides forwardLoginFragment so that
 * login carries AccountFragment as the fragment to open next.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.common.util.FileUtil;
import com.zallaro.nourishinglife.personal.fragment.AccountFragment;
import com.zallaro.nourishinglife.personal.fragment.AppAboutFragment;
import com.zallaro.nourishinglife.personal.fragment.FeedBackFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonInfoFragment;
import com.zallaro.nourishinglife.personal.fragment.SettingFragment;
import com.zallaro.nourishinglife.tickets.dao.TicketDao;
import com.zallaro.nourishinglife.where.dao.WhereDao;

import java.io.File;
import java.util.Set;

public class SettingUIHandler extends BaseUIHandler {

	public SettingUIHandler() {
		super();
	}

	public SettingUIHandler(Context context, SettingFragment ownerFragnent,
			Bundle param) {
		super(context, ownerFragnent, param);
	}

	@Override
	public void onClick(View v) {
		// The throttle runs before the switch, so it applies to every button here, including back.
		if(CommonUtils.isFastDoubleClick(1000)){
			return;
		}
		switch (v.getId()) {
		case R.id.header_back:
			backFragment();
			break;
		case R.id.person_setting_clear:// 清除缓存文件
			onClickClear();
			break;
		case R.id.person_setting_binding:// 绑定手机号
			onClickBinding();
			break;
		case R.id.person_setting_userinfo:// 个人信息页面
			onClickPersonInfo();
			break;
		case R.id.person_setting_feedback:// 意见反馈
			onClickFeedback();
			break;
		case R.id.person_setting_about:// 关于我们
			onClickAbout();
			break;
		case R.id.person_setting_share:// 分享
			onClickShare();
			break;
		case R.id.person_setting_update:// 更新版本
			onClickUpdate();
			break;
		case R.id.person_setting_logout:// 退出登录
			onClickLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * Logging out depends on the owner fragment, but the push alias change and backToMain run even
	 * when it is null.
	 */
	private void onClickLogout() {
		SettingFragment fragment = getOwnerFragment(SettingFragment.class);
		if (fragment != null) {
			fragment.logout();
		}
		// The alias is set to "1", and the callback leaves the result unused.
		JPushInterface.setAlias(SettingFragment.getOwnerActivity(), "1", new TagAliasCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			
			}
		});
		backToMain();
	}

	/**
	 * 版本检测更新
	 */
	private void onClickUpdate() {
		SettingFragment fragment = getOwnerFragment(SettingFragment.class);
		if (fragment != null) {
			// When the network is unavailable, an error dialog is shown, and onCheckUpdate is
			// still called afterward.
			if(!SystemService.isNetworkAvailable(SettingFragment.getOwnerActivity())){
				 fragment.showNetErrorDialog();
			}
			fragment.onCheckUpdate();
		}
	}

	private void onClickShare() {
		SettingFragment fragment = getOwnerFragment(SettingFragment.class);
		if (fragment != null) {
			// The analytics event is recorded on every share tap, including when the panel is
			// already showing.
			MobclickAgent.onEvent(SettingFragment.getOwnerActivity(),"Center_Event_Tuijian");
			// mOks is created lazily by initShare on the first tap and reused afterward; an
			// existing panel is shown only when it is not already visible.
			if (fragment.mOks != null) {
				if (!fragment.mOks.isShowing()) {
					fragment.mOks.show(SettingFragment.getOwnerActivity());
				}
			} else {
				// show is called right after initShare, so this path relies on initShare leaving
				// mOks non-null.
				fragment.initShare();
				fragment.mOks.show(SettingFragment.getOwnerActivity());
			}
		}
	}

	private void onClickAbout() {
		SettingFragment fragment = getOwnerFragment(SettingFragment.class);
		if (fragment != null) {
			forwardFragment(fragment.newInstanceFragment(AppAboutFragment.class));
		}
	}

	private void onClickFeedback() {
		SettingFragment fragment = getOwnerFragment(SettingFragment.class);
		if (fragment != null) {
			forwardFragment(fragment
					.newInstanceFragment(FeedBackFragment.class));
		}
	}

	@Override
	public void forwardLoginFragment(Integer forwardFlag) {
		// The bundle names AccountFragment under "logined.forward.fragment" and is passed, with
		// the flag, to the two-argument base method.
		Bundle bundle = new Bundle();
		bundle.putSerializable("logined.forward.fragment",
				AccountFragment.class);
		super.forwardLoginFragment(forwardFlag, bundle);
	}
	/**
	 * 绑定手机号
	 */
	private void onClickBinding() {
		SettingFragment fragment = getOwnerFragment(SettingFragment.class);
		if (fragment != null) {
			// The binding entry opens AccountFragment, not PhoneBindingFragment directly.
			forwardFragment(fragment.newInstanceFragment(AccountFragment.class));
		}
	}
	/**
	 * 清除缓存
	 */
	private void onClickClear() {
		// The fragment is final because the anonymous listener below reads it after this method
		// returns.
		final SettingFragment fragment = getOwnerFragment(SettingFragment.class);
		if (fragment != null) {
			fragment.showConfirmDialog("是否清除所有缓存", new OnClickListener() {
				@Override
				public void onClick(View v, AlertDialog dialog) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// The cache directory is deleted before the success message is shown, and the
					// message does not depend on the delete result.
					FileUtil.delete(new File(fragment.mPath));
					fragment.showDialogMoment("清除成功");
					// The shown cache value is set to "0" without measuring the folder again.
					fragment.mPersonSettingClear.setContent("0");
					// Failures in either DAO are caught and printed, so the preferences below are
					// cleared anyway; if deleteWhere throws, deleteTicket is skipped.
					try {
						new WhereDao(mContext).deleteWhere();
						new TicketDao(mContext).deleteTicket();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// commit writes synchronously, emptying the "zjcs_search" preferences file.
					SettingFragment.getOwnerActivity().getSharedPreferences("zjcs_search", Context.MODE_PRIVATE).edit().clear().commit();
				}
				
				// This overload is for popup windows and is left empty, since only the dialog path
				// is used.
				@Override
				public void onClick(View v, PopupWindow window) {
					
				}
			});
		}
	}

	/**
	 * 个人信息
	 */
	private void onClickPersonInfo() {
		SettingFragment fragment = getOwnerFragment(SettingFragment.class);
		if (fragment != null) {
			forwardFragment(fragment
					.newInstanceFragment(PersonInfoFragment.class));
		}
	}

}
