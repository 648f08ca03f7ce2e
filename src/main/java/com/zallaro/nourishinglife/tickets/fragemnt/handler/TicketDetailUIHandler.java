/*
 * Routes clicks on the ticket detail screen to the owning TicketsDetailFragment. The actions are
 * going back, shaking, sharing, expanding the notice, opening the winner and participant lists,
 * and showing off a win. Each action looks up the owner fragment again and does nothing when that
 * lookup returns null. Shake and share first require a bound phone number, read from the
 * fragment's "phone_num" value, and only then check mTimeOver. When the event is over they show an
 * ended dialog, set mPeriod to 3 and rerun initData and initRequest. The shake and share screens
 * get a callback that sets mTimeOver, so once they report completion, later presses take the ended
 * path.
 */
package com.zallaro.nourishinglife.tickets.fragemnt.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.personal.fragment.PhoneBindingFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.AllParticipantFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsShakeFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsShareFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.WinersListFragment;
import com.zallaro.nourishinglife.tickets.service.TicketService;

public class TicketDetailUIHandler extends BaseUIHandler {

    public TicketDetailUIHandler() {
    }

    public TicketDetailUIHandler(Context context, TicketsDetailFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // Any click that CommonUtils.isFastDoubleClick(800) flags is dropped before dispatch. This
        // applies to every button here, back included.
        if (CommonUtils.isFastDoubleClick(800))return;

        switch (v.getId()) {
            case R.id.header_back:
                backFragment();
                break;
            case R.id.tickets_detail_lottery_shake://摇一摇
                onClickShake();
                break;
            case R.id.tickets_detail_lottery_share://分享
                onClickShare(v);
                break;
            case R.id.tickets_detail_notice_content_more:
                onClickNoticeMore(v);
                break;
            case R.id.tickets_detail_winners_more:
                onClickWinnersMore(v);
                break;
            case R.id.tickets_detail_all_participant_top:
                onClickAllParticipant(v);
                break;
            // The top and bottom participant buttons lead to the same list screen.
            case R.id.tickets_detail_all_participant_bottom:
                onClickAllParticipant(v);
                break;
            case R.id.tickets_detail_isWin_flaunt:
                sunCharacter();
                break;
            default:
                break;
        }
    }

    //显示更多的参与者界面
    private void onClickAllParticipant(View v) {

        TicketsDetailFragment mFragment = getOwnerFragment(TicketsDetailFragment.class);
        if (mFragment != null && v != null) {

            // The participant list receives only the ticket id, under "ticket_id", and presumably
            // loads its own data from it.
            AllParticipantFragment mParticipantFragment = newInstanceFragment(AllParticipantFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("ticket_id", mFragment.mTicketId);
            mFragment.forwardFragment(mParticipantFragment, bundle);

        }
    }

    //秀起来
    private void sunCharacter() {

        TicketsDetailFragment mFragment = getOwnerFragment(TicketsDetailFragment.class);
        if (mFragment != null) {
            mFragment.sunCharacter(mFragment.mDetailModel);
        }

    }

    //是否显示更多公告
    private void onClickNoticeMore(View v) {

        TicketsDetailFragment mFragment = getOwnerFragment(TicketsDetailFragment.class);
        if (v != null && mFragment != null && v.getTag() != null) {

            // The view's tag holds the toggle state. Tag 1 means collapsed: the long text is shown
            // and the tag becomes -1. Any other non-null tag collapses the notice and sets the tag
            // back to 1. A view with no tag ignores clicks, so the tag must be set when the screen
            // is built. equals(1) compares against a boxed Integer, so a tag stored as a String or
            // Long never matches 1.
            if (v.getTag().equals(1)) {//显示更多

                mFragment.mTicketsDetailNoticeContentLong.setVisibility(View.VISIBLE);
                mFragment.mTicketsDetailNoticeContentShort.setVisibility(View.GONE);
                mFragment.mTicketsDetailNoticeMore.setImageResource(R.drawable.ticket_detail_shrink);
                v.setTag(-1);
            } else {  //不显示更多

                mFragment.mTicketsDetailNoticeContentLong.setVisibility(View.GONE);
                mFragment.mTicketsDetailNoticeContentShort.setVisibility(View.VISIBLE);
                mFragment.mTicketsDetailNoticeMore.setImageResource(R.drawable.ticket_detail_more);
                v.setTag(1);

            }
        }
    }

    //开奖结果中获奖人更多按钮
    private void onClickWinnersMore(View v) {

        TicketsDetailFragment mFragment = getOwnerFragment(TicketsDetailFragment.class);
        if (mFragment != null && v != null) {

            WinersListFragment winersListFragment = newInstanceFragment(WinersListFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("ticket_id", mFragment.mTicketId);
            mFragment.forwardFragment(winersListFragment, bundle);
        }
    }

    //分享按钮
    private void onClickShare(View v) {

        final TicketsDetailFragment mFragment = (TicketsDetailFragment) getOwnerFragment(TicketsDetailFragment.class);
        if (mFragment != null && v != null && v.getTag() != null) {
            // A null or empty "phone_num" sends the user to phone binding before anything else is
            // checked. The cast requires the stored value to be a String or null.
            if (TextUtils.isEmpty((String) mFragment.get("phone_num")))    {  //没有绑定手机

                PhoneBindingFragment fragment = mFragment.newInstanceFragment(PhoneBindingFragment.class);
                forwardFragment(fragment);

            } else if (mFragment != null && ((TicketsDetailFragment) mFragment).mTimeOver) {

                // The dialog callback only dismisses the dialog. The reset below sits outside the
                // callback, so it does not depend on the user's answer.
                mFragment.showConfirmDialog("对不起，抢票活动已经结束", new OnClickListener() {

                    @Override
                    public void onClick(View v, AlertDialog dialog) {
                        if (dialog.isShowing())dialog.dismiss();
                    }

                    @Override
                    public void onClick(View v, PopupWindow window) {

                    }

                });
                // mPeriod is set to 3 before initData and initRequest run, so the reload sees the
                // new value. Keep this order.
                mFragment.mPeriod = 3;
                mFragment.initData();
                mFragment.initRequest();

            } else {

                // Tag 0 shares directly. If no share model is cached, it requests one through
                // joinShare with the token and ticket id; otherwise it builds the share from the
                // cached model. Tag 1 opens the share screen. Any other tag does nothing.
                if (v.getTag().equals(0)) {

                    if (mFragment.mShareModel == null) {

                        TicketService ticketService = mFragment.newInstanceService(TicketService.class, mContext, mFragment);
                        // mDetailModel must already be loaded, because its id is read without a
                        // null check.
                        ticketService.joinShare(mFragment.getToken(), mFragment.mDetailModel.getId());
                    } else {
                        mFragment.initShare(mFragment.mShareModel, mFragment.mDetailModel, mFragment);
                    }

                } else if (v.getTag().equals(1)) {//跳转到分享页面

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ticket_detail", mFragment.mDetailModel);
                    TicketsShareFragment f = mFragment.newInstanceFragment(TicketsShareFragment.class);
                    // When the share screen reports completion, mTimeOver becomes true, so the
                    // next share or shake press takes the ended branch.
                    f.setListener(new TicketsShareFragment.ShareOver() {
                        @Override
                        public void shareOver() {
                            mFragment.mTimeOver = true;
                        }
                    });
                    forwardFragment(f, bundle);

                }
            }
        }
    }

    //摇一摇按钮
    private void onClickShake() {

        final TicketsDetailFragment mFragment = (TicketsDetailFragment) getOwnerFragment(TicketsDetailFragment.class);
        if (mFragment != null) {
            // Same phone-binding gate as sharing. It runs before the ended check, so an unbound
            // user always reaches binding first.
            if (TextUtils.isEmpty((String) mFragment.get("phone_num"))){
                PhoneBindingFragment fragment = new PhoneBindingFragment();
                forwardFragment(fragment);
            }else {
                // The ended dialog returns early here, so the shake screen is not opened
                // after it.
                if (mFragment != null && mFragment.mTimeOver) {

                    mFragment.showConfirmDialog("对不起，抢票活动已经结束", new OnClickListener() {

                        @Override
                        public void onClick(View v, AlertDialog dialog) {
                            if (dialog.isShowing())dialog.dismiss();
                        }

                        @Override
                        public void onClick(View v, PopupWindow window) {

                        }

                    });
                    mFragment.mPeriod = 3;
                    mFragment.initData();
                    mFragment.initRequest();
                    return;
                }
                Bundle bundle = new Bundle();
            // The shake screen receives the detail model under "ticket_detail". Storing it with
            // putSerializable requires that model to be Serializable.
            bundle.putSerializable("ticket_detail", mFragment.mDetailModel);
            TicketsShakeFragment f = new TicketsShakeFragment();
            // Completing a shake marks the event as over for this detail screen, just as sharing
            // does.
            f.setListener(new TicketsShakeFragment.ShakeOver() {
                @Override
                public void shakeOver() {
                    mFragment.mTimeOver = true;
                }
            });
                forwardFragment(f, bundle);
            }
        }
    }
}
