/*
 * Handles taps on the rich-text shop detail screen of a WhereRichDetailFragment: back, share and
 * apply. Back calls the fragment's own back method rather than the handler's backFragment. Share
 * and apply read the fragment's mDetailModel and share panel and follow the same checks as the
 * plain detail screen.
 */
package com.zallaro.nourishinglife.where.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.ActivityManager;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.personal.fragment.PhoneBindingFragment;
import com.zallaro.nourishinglife.where.fragment.WhereRichDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSignInFragment;
import com.zallaro.nourishinglife.where.fragment.WhereWebViewActivity;

/**
 * 探店富文本页面监听处理
 * 
 */
public class WhereRichDetailHandler extends BaseUIHandler {
	public WhereRichDetailHandler(Context context, WhereRichDetailFragment fragment,
			Bundle savedInstanceState) {
		super(context, fragment, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		WhereRichDetailFragment mFragment = (WhereRichDetailFragment) this.mFragment;
		switch (v.getId()) {
		case R.id.header_back:
			mFragment.back();
			break;
		// 分享点击
		case R.id.header_share:
			// After the fast double-click check, the share panel opens only for a loaded detail
			// and only when it is not already showing.
			if (!CommonUtils.isFastDoubleClick(1000)) {// 防止快速双击
				if (mFragment.mDetailModel != null && !mFragment.oks.isShowing()) {
					mFragment.oks.show(mFragment.mOwnerActivity);
				}
			}
			break;
		// A missing stored phone number always leads to phone binding first; with a bound phone, a
		// non-empty link wins over the sign-up fragment and opens the web view for a result with
		// request code 100.
		case R.id.where_detail_apply:
			if (TextUtils.isEmpty((String)mFragment.get("phone_num"))) {
				forwardFragment(new PhoneBindingFragment());
			} else if(mFragment.mDetailModel != null && !TextUtils.isEmpty(mFragment.mDetailModel.getLink())){
				Intent intent = new Intent(mFragment.getActivity(),WhereWebViewActivity.class);
				intent.putExtra("webUrl",mFragment.mDetailModel.getLink());
				ActivityManager.forwardActivityForResult(mFragment.getActivity(), intent,100);
			} else if (mFragment.mDetailModel != null) {
				Bundle bundle = new Bundle();
				bundle.putString("where_remind",
						mFragment.mDetailModel.getSignupTips());
				bundle.putString("where_id",
						String.valueOf(mFragment.mDetailModel.getId()));
				forwardFragment(new WhereSignInFragment(), bundle);
			}
			
			break;
		}
	}
}
