/*
 * Routes clicks on the ticket share screen: the header back button returns to the previous
 * fragment, the more-codes button either sends the user to phone binding or starts sharing, and
 * the all-participants button opens a participant list for the current ticket. Both action buttons
 * drop a repeat click that comes within 800 ms, using CommonUtils.isFastDoubleClick. The share and
 * list steps read state held on the owning TicketsShareFragment: its cached share model, its
 * detail model and its token.
 */
package com.zallaro.nourishinglife.tickets.fragemnt.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.personal.fragment.PhoneBindingFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.AllParticipantFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsShareFragment;
import com.zallaro.nourishinglife.tickets.service.TicketService;

public class TicketShareUIHandler extends BaseUIHandler {

	public TicketShareUIHandler() {
		super();
	}

	public TicketShareUIHandler(Context context, TicketsShareFragment fragment,
			Bundle param) {
		super(context, fragment, param);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:// 返回
			backFragment();
			break;
		case R.id.tickets_detail_more_code:
			if (CommonUtils.isFastDoubleClick(800)) {
				break;
			}
			// The bound phone number is read from the fragment by key, and a null or empty value
			// counts as not bound.
			String phoneNum = (String) mFragment.get("phone_num");
			if (TextUtils.isEmpty(phoneNum)) {// 没有绑定手机需去绑定
				forwardFragment(new PhoneBindingFragment());
				break;
			} else {// 已经绑定手机，可以做分享动作
				TicketsShareFragment fragm = getOwnerFragment(TicketsShareFragment.class);
				if (fragm != null) {
					// If no share model is cached yet, TicketService.joinShare is called with the
					// token and ticket id. If one is cached, initShare reuses it without a
					// request.
					if (fragm.mShareModel == null)
						new TicketService(TicketsShareFragment.mOwnerActivity,
								fragm)
								.joinShare(fragm.getToken(),
										fragm.mDailModel.getId());
					else
						fragm.initShare(fragm.mShareModel, fragm.mDailModel);
				}
			}
			break;
		case R.id.tickets_detail_all_participant:
			if (CommonUtils.isFastDoubleClick(800)) {
				break;
			}
			TicketsShareFragment fragm = getOwnerFragment(TicketsShareFragment.class);
			if (fragm != null) {
				Bundle args = new Bundle();
				// The participant list gets the ticket id and an isTicketShare flag set to true,
				// so it can tell it was opened from sharing.
				args.putString("ticket_id", fragm.mDailModel.getId());
				args.putBoolean("isTicketShare", true);
				fragm.forwardFragment(
						newInstanceFragment(AllParticipantFragment.class), args);
			}

			break;
		default:
			break;
		}
	}
}
