/*
 * Routes taps on the shop detail screen, by view id, to actions that read the
 * WhereDetailFragment's loaded detail model and views. A tap either moves to another fragment,
 * starts an activity by intent, or sends a collect or uncollect request through WhereService,
 * which is handed the fragment. Some branches write state back into the fragment that the next tap
 * reads, such as the collect view's tag and the description line count.
 */
package com.zallaro.nourishinglife.where.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.ActivityManager;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.personal.fragment.PhoneBindingFragment;
import com.zallaro.nourishinglife.where.fragment.MultyLocationActivity;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereScenicFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSignInFragment;
import com.zallaro.nourishinglife.where.fragment.WhereWebViewActivity;
import com.zallaro.nourishinglife.where.service.WhereService;

/**
 * 探店页面监听处理
 * 
 */
public class WhereDetailHandler extends BaseUIHandler {
	public WhereDetailHandler(Context context, WhereDetailFragment fragment,
			Bundle savedInstanceState) {
		super(context, fragment, savedInstanceState);
	}

	/**
	 * ACTION_CALL places the call at once instead of opening the dialer, and Android requires the
	 * CALL_PHONE permission for this action.
	 */
	private void call(String phoneNum) {
		Uri uri = Uri.parse("tel:" + phoneNum);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		mFragment.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The local variable shadows the inherited field with the fragment cast to its concrete
		// type, so the fragment's own fields can be read below.
		WhereDetailFragment mFragment = (WhereDetailFragment) this.mFragment;
		switch (v.getId()) {
		case R.id.header_back:
			backFragment();
			break;
		// 收藏点击
		case R.id.collect_layout:
			// The collect view's tag acts as an in-flight flag: it is set to true before either
			// request goes out, so repeat taps are ignored while it stays true.
			if (mFragment.mDetailModel != null && !(Boolean) mFragment.mHeaderCollect.getTag()) {

				// The loaded detail's current state picks the request: collect when not yet
				// collected, otherwise uncollect.
				if (!mFragment.mDetailModel.isCollected()) {
					mFragment.mHeaderCollect.setTag(true);
					new WhereService(mFragment.mOwnerActivity, mFragment).collect(
							WhereService.WHEREDETAILCOLLECT, mFragment.getToken(),
							mFragment.mWhereId, false);
				} else {// 取消收藏
					WhereService mService = new WhereService(mFragment.mOwnerActivity,
							mFragment);
					mFragment.mHeaderCollect.setTag(true);
					mService.unCollect(WhereService.WHEREDETAILUNCOLLECT, mFragment.getToken(),
							mFragment.mWhereId, false);
				}
			}
			break;
		// 分享点击
		case R.id.header_share:
			// Taps that CommonUtils judges too close to the previous one (threshold 1000) are
			// dropped, and the share panel opens only when details are loaded and it is not
			// already showing.
			if (!CommonUtils.isFastDoubleClick(1000)) {// 防止快速双击
				if (mFragment.mDetailModel != null && !mFragment.oks.isShowing()) {
					mFragment.oks.show(mFragment.mOwnerActivity);
				}
			}
			break;
		case R.id.where_detail_place:
			if (mFragment.mDetailModel != null) {
				// The address id is kept on the fragment, then both ids go into the bundle as text
				// by appending an empty string, e.g. 42 becomes "42".
				mFragment.mAdderssId = mFragment.mDetailModel.getAddress().getId();
				
				Bundle bundle = new Bundle();
				bundle.putString("where_scenic_id", mFragment.mAdderssId + "");
				bundle.putString("where_id", mFragment.mDetailModel.getId()+"");
				forwardFragment(new WhereScenicFragment(), bundle);
			}
			break;
		case R.id.where_place_nav:
			// An address whose latitude or longitude is exactly 0 opens no map.
			if (mFragment.mDetailModel != null && 0D != mFragment.mDetailModel.getAddress().getLatitude()
					 && 0D != mFragment.mDetailModel.getAddress().getLongitude()) {
				Intent intent = new Intent(mFragment.mOwnerActivity,
						MultyLocationActivity.class);
				if (null != mFragment.mDetailModel) {
					intent.putExtra("lat", mFragment.mDetailModel.getAddress().getLatitude());
					intent.putExtra("lng", mFragment.mDetailModel.getAddress().getLongitude());
					intent.putExtra("address", mFragment.mDetailModel.getAddress().getName());
					intent.putExtra("scenic", mFragment.mDetailModel.getAddress().getAbbreName());
				}
				mFragment.mOwnerActivity.startActivity(intent);
			}
			break;
		// 电话0
		case R.id.where_phone1_layout:
			// Dashes are stripped from the shown number before calling, e.g. "12-34-56" becomes
			// "123456".
			call(mFragment.mPhone1.getText().toString().replace("-", ""));
			break;
		// 电话1
		case R.id.where_phone2_layout:
			call(mFragment.mPhone2.getText().toString().replace("-", ""));
			break;
		// A count of 20 marks the collapsed state: a tap expands to the TextView's full line count
		// and shows the shrink icon, and any other count collapses back to 20, so a 35-line text
		// goes 20, 35, 20 on successive taps.
		case R.id.where_content_more:
			// 20 行为描述的初始折叠行数
			if (mFragment.mDescriptionLines == 20) {
				mFragment.mDescriptionLines = mFragment.mWhereDetailShort.getLineCount();
				mFragment.mWhereDetailShort.setLines(mFragment.mDescriptionLines);
				mFragment.mWhereDescMore.setImageResource(R.drawable.ticket_detail_shrink);
			} else {
				mFragment.mDescriptionLines = 20;
				mFragment.mWhereDetailShort.setLines(mFragment.mDescriptionLines);
				mFragment.mWhereDescMore.setImageResource(R.drawable.ticket_detail_more);
			}
			break;
		// Checks run in order: a user with no stored phone number goes to phone binding even when
		// a link exists; otherwise a non-empty link opens the web view for a result with request
		// code 100, else the sign-up fragment gets the tips and detail id. With a bound phone but
		// no detail loaded, nothing happens.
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
