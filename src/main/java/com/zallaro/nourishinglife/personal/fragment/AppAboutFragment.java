/*
 * Shows the "about" screen: a header, the version label, two text blocks passed through
 * TextViewUtil.ToDBC, and clickable QQ, agreement, phone and email rows. Every click goes to
 * BaseFragment.onClick through super, so this class holds no click logic of its own. onResume and
 * onPause bracket analytics page and event tracking.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.TextViewUtil;
import com.zallaro.nourishinglife.common.view.PersonInfoView;
import com.zallaro.nourishinglife.personal.fragment.handler.AppAboutUIHandler;

public class AppAboutFragment extends BaseFragment {
	private final String mPageName = "Center_AboutMe";

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return AppAboutUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_about;
	}

	@Override
	protected void initView(View view) {
		TextView headerTv = (TextView) view.findViewById(R.id.header_title);
		headerTv.setText("关于润生活");
		ImageButton headerBack = (ImageButton) view.findViewById(R.id.header_back);
		headerBack.setImageResource(R.drawable.back);
		headerBack.setOnClickListener(this);
		
		((TextView)view.findViewById(R.id.about_version)).setText("润生活 v" + SystemService.getVersion(getOwnerActivity()) + "版本");
		((TextView)mView.findViewById(R.id.about_content)).setText(TextViewUtil.ToDBC(getString(R.string.app_about)));
		((TextView)mView.findViewById(R.id.about_content_extra)).setText(TextViewUtil.ToDBC(getString(R.string.about_content_extra)));
		PersonInfoView aboutQQ = (PersonInfoView)view.findViewById(R.id.about_qq);
		aboutQQ.setColor(mOwnerActivity.getResources().getColor(R.color.common_green));
		// The four rows are registered with this fragment as listener, and their clicks reach the
		// BaseFragment handler through onClick.
		aboutQQ.setOnClickListener(this);
		view.findViewById(R.id.about_agreement).setOnClickListener(this);
		view.findViewById(R.id.about_phone).setOnClickListener(this);
		view.findViewById(R.id.about_email).setOnClickListener(this);
	}

	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater,container, savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page name and event that onResume started, so both calls must keep the same
		// strings as the ones there.
		MobclickAgent.onPageEnd("AppAboutFragment");
		MobclickAgent.onEventEnd(getOwnerActivity(),"Center_AboutMe");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name used here is "AppAboutFragment", while the event name is "Center_AboutMe";
		// onPause closes both.
		MobclickAgent.onPageStart("AppAboutFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), "Center_AboutMe");
	}
}
