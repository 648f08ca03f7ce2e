/*
 * Shows a paged, pull-to-refresh list of prize codes for one ticket activity, under a header with
 * the total count in colour. onCreate reads the ticket id and share flag from the arguments and
 * fixes the page size at 100. onActivityCreated and onRetry request the first load through
 * TicketService, and a pull-up asks for the next page with the stored cursor. Results arrive as
 * broadcasts to uiReceived, which fills mEntities and steps the page number back when a page comes
 * back empty or fails.
 */
package com.zallaro.nourishinglife.tickets.fragemnt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.tickets.fragemnt.adapter.ParticipantsAdapter;
import com.zallaro.nourishinglife.tickets.model.PrizeCode;
import com.zallaro.nourishinglife.tickets.model.TicketPrizeCodesModel;
import com.zallaro.nourishinglife.tickets.service.TicketService;

import java.util.ArrayList;

/**
 * 所有的参与者列表
 *
 */
public class AllParticipantFragment extends BaseFragment {
    /** 所有参与者列表 */
    private PullToRefreshListView mRefreshListView;
    /** 参与者列表的适配器adapter */
    private ParticipantsAdapter mParticipantAdapter;
    /** 抽奖码列表实体对象 */
    private ArrayList<PrizeCode> mEntities = new ArrayList<PrizeCode>();
    /** 活动总参与人次 */
    private TextView mTotalParticipant;
    /** 抽奖风采布局 */
    private View mLayoutTicketWinners;
    /** 上拉加载更多判断 **/
    private boolean isBottomLoad = false;
    /** 一元抽奖活动id **/
    private String mTicketId;
    /** 用户正在参与抽奖邀请 **/
    private boolean isFromTicketShare;

    @Override
    protected int getViewId() {
	return R.layout.fragment_tickets_participant_list;
    }

    @Override
    protected void initView(View rootView) {

	ImageButton imgbtnBack = (ImageButton) rootView.findViewById(R.id.header_back);
	imgbtnBack.setImageResource(R.drawable.back);
	imgbtnBack.setOnClickListener(this);

	TextView title = (TextView) rootView.findViewById(R.id.header_title);
	// When opened from a ticket share, the title says users are taking part now and the total
	// count is hidden.
	if (isFromTicketShare) {
	    title.setText("正在参与用户");
	} else {
	    title.setText("所有参与用户");
	}
	mLayoutTicketWinners = rootView.findViewById(R.id.layout_ticket_wiiners);
	mTotalParticipant = (TextView) rootView.findViewById(R.id.participant_total_num);
	if (isFromTicketShare) {
	    mTotalParticipant.setVisibility(View.GONE);
	} else {
	    mTotalParticipant.setVisibility(View.VISIBLE);
	}
	mRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.participant_pull_refresh_list);

	mParticipantAdapter = new ParticipantsAdapter(getOwnerActivity(), this);
	mRefreshListView.setAdapter(mParticipantAdapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// The first load uses the page-number form of queryAllParticipant; only a pull-up also passes
	// the cursor.
	new TicketService(getOwnerActivity(), this).queryAllParticipant(getPageNo(), getPageSize(), mTicketId,
		getToken());
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.header_back:
	    backFragment();
	    break;

	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (getArguments() != null) {
	    mFragmentArguments = getArguments();
	    mTicketId = mFragmentArguments.getString("ticket_id");
	    isFromTicketShare = mFragmentArguments.getBoolean("isTicketShare");
	}
	// Every request asks for 100 codes per page.
	setPageSize(100);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
	// Clears the paging and share flags when the view is torn down.
	isBottomLoad = false;
	isFromTicketShare = false;
    }

    @Override
    public void onRetry() {
	super.onRetry();
	// Hides the winners layout until a successful result shows it again, then repeats the
	// first-page request.
	mLayoutTicketWinners.setVisibility(View.GONE);
	new TicketService(getOwnerActivity(), this).queryAllParticipant(getPageNo(), getPageSize(), mTicketId,
		getToken());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	showLoadingAnimation();
	mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

	    @Override
	    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Marks the load as an append and moves to the next page before requesting it with the
		// cursor from the previous result, e.g. page 1 becomes 2.
		isBottomLoad = true;
		setPageNo(getPageNo() + 1);
		new TicketService(AllParticipantFragment.this.getOwnerActivity(), AllParticipantFragment.this)
			.queryAllParticipant(getCursor(), getPageNo(), getPageSize(), mTicketId, getToken());
	    }
	});
    }

    @Override
    public void uiReceived(Context context, Intent intent) throws Exception {
	super.uiReceived(context, intent);
	// Broadcasts are ignored unless this fragment is on top of the back stack, so results meant
	// for another screen leave this list alone.
	if (!(getLastFragmentFromStack() instanceof AllParticipantFragment)) {
	    return;
	}
	if (intent == null) {
	    return;
	}
	String action = intent.getAction();
	if (TextUtils.isEmpty(action)) {
	    return;

	}
	// The loading animation is dismissed for any non-empty action, including actions not handled
	// below.
	dismissLoadingAnimation();
	if (action.equals("com.ticket.all.prize.action")) {
	    mLayoutTicketWinners.setVisibility(View.VISIBLE);
	    String updateTimeTip = getCurrentTimeLabel();
	    mRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTimeTip);
	    // The result is read from the fragment arguments under "ticket_all_prize_codes", not from
	    // the intent.
	    TicketPrizeCodesModel prizeCodes = (TicketPrizeCodesModel) mFragmentArguments
		    .getSerializable("ticket_all_prize_codes");
	    if (prizeCodes != null) {
		// The label prefix is 7 characters long. The prefix, 0 to 7, is black and the count after
		// it takes the share colour. For a count of "25" the coloured range is 7 to 9, and the
		// last span, from 9 to the length of 9, is empty.
		SpannableString content = new SpannableString("活动参加总次数" + prizeCodes.getCodeCount());
		content.setSpan(
			new ForegroundColorSpan(context.getResources().getColor(R.color.tickets_content_black)), 0,
			7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(
			new ForegroundColorSpan(context.getResources().getColor(R.color.tickets_share_num)), 7,
			7 + prizeCodes.getCodeCount().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tickets_content_black)),
			7 + prizeCodes.getCodeCount().length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTotalParticipant.setText(content);
		// The cursor stored here is the one the next pull-up sends.
		setCursor(prizeCodes.getCursor());
		// A first load or a retry replaces the list, while an appended page with no data only
		// shows a "no more content" toast.
		if (!isBottomLoad) {
		    mEntities.clear();
		} else {
		    if (prizeCodes == null || prizeCodes.getData() == null || prizeCodes.getData().size() == 0) {
			tipShort("没有内容了！");
		    }
		}
		if (prizeCodes.getData() != null) {
		    mEntities.addAll(prizeCodes.getData());
		}
		// The adapter gets a copy, so later changes to mEntities reach it only through the next
		// setDataList call.
		mParticipantAdapter.setDataList(new ArrayList<PrizeCode>(mEntities));
		// An empty page after page 1 steps the page number back, so the next pull-up asks for the
		// same page again; an empty page 3 returns the count to 2.
		if (mEntities != null && mEntities.size() > 0 && getPageNo() > 1) {
		    if (prizeCodes.getData() == null || prizeCodes.getData().size() == 0) {
			setPageNo(getPageNo() - 1);
		    }
		}
		mRefreshListView.onRefreshComplete();
		mParticipantAdapter.notifyDataSetChanged();
	    }
	} else if (action.equals("com.system.busy.action") || action.equals("com.net.error.action")) {
	    LogUtil.i(action.toString());
	    mRefreshListView.onRefreshComplete();
	    // A failed pull-up undoes the increment made in onRefresh, so the same page is asked for
	    // again.
	    if (isBottomLoad && getPageNo() > 1) {
		setPageNo(getPageNo() - 1);
		isBottomLoad = false;
	    }
	    // With no rows shown yet, the whole screen switches to the load-failure view; otherwise
	    // the existing rows stay and an error dialog opens.
	    if (mEntities == null || mEntities.size() == 0) {
		mLayoutTicketWinners.setVisibility(View.GONE);
		dismissLoadingAnimation();
		showLoadFailView();
	    } else {
		showNetErrorDialog();
	    }

	}

    }
}
