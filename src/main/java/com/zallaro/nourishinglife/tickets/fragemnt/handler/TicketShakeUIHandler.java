/*
 * Handles clicks on the shake screen: the back button, and a shake button whose tag picks between
 * showing off a win (1) and sharing again (2). Sharing reuses the fragment's cached share model
 * when one exists; otherwise it requests one through TicketService.
 */
package com.zallaro.nourishinglife.tickets.fragemnt.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsShakeFragment;
import com.zallaro.nourishinglife.tickets.service.TicketService;

public class TicketShakeUIHandler extends BaseUIHandler {

    public TicketShakeUIHandler() {
    }

    public TicketShakeUIHandler(Context context, TicketsShakeFragment fragment, Bundle savedInstanceState) {

        super(context, fragment, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The base handler's onClick runs first for every click, before this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_back:
                backFragment();
                break;
            case R.id.tickets_shake_button://点击事件

                // The fast-double-click guard covers only the shake button, not back. A button
                // with no tag ignores clicks.
                if (CommonUtils.isFastDoubleClick(800) || v.getTag() == null)return;
                final TicketsShakeFragment mFragment = (TicketsShakeFragment) this.mFragment;

                if (mFragment != null) {

                    // Any tag other than 1 or 2 does nothing.
                    if (v.getTag().equals(1)) {//秀出幸运

                        mFragment.sunCharacter(mFragment.mDetailModel);

                    } else if (v.getTag().equals(2)) {//继续分享

                        if (mFragment.mShareModel == null) {
                            // The service here is built with the static
                            // BaseFragment.mOwnerActivity and the shake fragment. joinShare reads
                            // mDetailModel's id, so the model must already be loaded.
                            TicketService ticketService = new TicketService(BaseFragment.mOwnerActivity, mFragment);
                            ticketService.joinShare(mFragment.getToken(), mFragment.mDetailModel.getId());
                        } else {
                            mFragment.initShare(mFragment.mShareModel, mFragment.mDetailModel);
                        }
                    }
                }
                break;
        }
    }
}
