/*
 * Handles taps on the scenic spot screen of a WhereScenicFragment: going back, opening the spot on
 * a map, dialling its phone, and expanding or collapsing the description and traffic texts. The
 * two text toggles keep their current line counts in fragment fields, which each tap reads and
 * rewrites.
 */
package com.zallaro.nourishinglife.where.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.where.fragment.MultyLocationActivity;
import com.zallaro.nourishinglife.where.fragment.WhereScenicFragment;

/**
 * 景点页面监听处理
 *
 */
public class WhereScenicHandler extends BaseUIHandler {
	public WhereScenicHandler(Context context, WhereScenicFragment fragment,
			Bundle savedInstanceState) {
		super(context, fragment, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		WhereScenicFragment mFragment = (WhereScenicFragment) this.mFragment;
		switch (v.getId()) {
		case R.id.header_back:
			backFragment();
			break;
		case R.id.where_scenic_address:
			// There is no coordinate check here: with no detail loaded, the map activity still
			// starts, just without any extras.
			Intent intent = new Intent(mFragment.mOwnerActivity,
					MultyLocationActivity.class);
			if (null != mFragment.mDetailModel) {
				intent.putExtra("lat", mFragment.mDetailModel.getLatitude());
				intent.putExtra("lng", mFragment.mDetailModel.getLongitude());
				intent.putExtra("address", mFragment.mDetailModel.getName());
				intent.putExtra("scenic", mFragment.mDetailModel.getAbbreName());
			}
			mFragment.mOwnerActivity.startActivity(intent);
			break;
		case R.id.where_scenic_phone:
			try {
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed; a failure to start it is printed and otherwise ignored.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL);
				dialIntent.setData(Uri.parse("tel:"
						+ mFragment.mWhereScenicPhone.getText().toString()));
				mFragment.mOwnerActivity.startActivity(dialIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 5 行为折叠时的初始行数
		case R.id.where_scenic_desc_more:
			// A tap expands the text to its full line count and switches to the shrink icon; from
			// any other count it collapses back to 5.
			if (mFragment.mDescriptionLines == 5) {
				mFragment.mDescriptionLines = mFragment.mWhereScenicDesc.getLineCount();
				mFragment.mWhereScenicDesc.setLines(mFragment.mDescriptionLines);
				mFragment.mWhereScenicDescMore.setImageResource(R.drawable.ticket_detail_shrink);
			} else {
				mFragment.mDescriptionLines = 5;
				mFragment.mWhereScenicDesc.setLines(mFragment.mDescriptionLines);
				mFragment.mWhereScenicDescMore.setImageResource(R.drawable.ticket_detail_more);
			}
			break;
		case R.id.where_scenic_traffic_more:
			// The traffic text uses the same 5-line toggle with its own counter, mTrafficLines.
			if (mFragment.mTrafficLines == 5) {
				mFragment.mTrafficLines = mFragment.mWhereScenicTraffic.getLineCount();
				mFragment.mWhereScenicTraffic.setLines(mFragment.mTrafficLines);
				mFragment.mWhereScenicTrafficMore.setImageResource(R.drawable.ticket_detail_shrink);
			} else {
				mFragment.mTrafficLines = 5;
				mFragment.mWhereScenicTraffic.setLines(mFragment.mTrafficLines);
				mFragment.mWhereScenicTrafficMore.setImageResource(R.drawable.ticket_detail_more);
			}
			break;
		}
	}
}
