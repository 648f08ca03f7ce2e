/*
 * Lists all winners of one ticket activity in a pull-to-refresh grid. onCreate reads the ticket id
 * and sets a page size of 99, and onActivityCreated sends the first query. Pulling from the grid's
 * end requests the next page with the saved cursor. Replies arrive as broadcasts in uiReceived,
 * which merges them into mEntities and gives the adapter a copy. On busy or network errors it
 * rolls the page back and shows either a failure view or a dialog.
 */
package com.zallaro.nourishinglife.tickets.fragemnt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshGridView;
import com.zallaro.nourishinglife.tickets.fragemnt.adapter.WinnersAdapter;
import com.zallaro.nourishinglife.tickets.model.TicketUserModel;
import com.zallaro.nourishinglife.tickets.model.TicketWinnersModel;
import com.zallaro.nourishinglife.tickets.service.TicketService;

import java.util.ArrayList;

/**
 * 类描述：全部中奖者名字
 */
public class WinersListFragment extends BaseFragment {

	private PullToRefreshGridView mRefreshGridView;

	private WinnersAdapter mWinnersAdapter;

	private View mLayoutTicketWinners;

	private ArrayList<TicketUserModel> mEntities = new ArrayList<TicketUserModel>();

	/**
	 * Read from the "ticket_id" argument; without arguments it stays null and is sent that way in
	 * every query.
	 */
	private String mTicketId;

	/**
	 * 加载更多标志
	 */
	private boolean isBottomLoad = false;

	@Override
	protected int getViewId() {
		return R.layout.fragment_tickets_winners_list;
	}

	@Override
	protected void initView(View view) {
		ImageButton mImageButton = (ImageButton) view.findViewById(R.id.header_back);
		mImageButton.setImageResource(R.drawable.back);
		mImageButton.setOnClickListener(this);

		TextView mTitle = (TextView) view.findViewById(R.id.header_title);
		mTitle.setText("全部名单");

		mLayoutTicketWinners = view.findViewById(R.id.layout_ticket_wiiners);

		mRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.winners_pull_refresh_list);

		mWinnersAdapter = new WinnersAdapter(getOwnerActivity(), this);

		mRefreshGridView.setAdapter(mWinnersAdapter);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First-page request. The loading animation shown in onViewCreated stays up until a reply
		// action reaches uiReceived.
		new TicketService(getOwnerActivity(), this).queryTicketWinners(getPageNo(), getPageSize(), mTicketId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			backFragment();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mFragmentArguments = getArguments();
			mTicketId = mFragmentArguments.getString("ticket_id");
		}

		/* 将中奖用户信息放到一页加载 */
		setPageSize(99);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset so that the first reply after the view is recreated replaces the list instead of
		// appending to it.
		isBottomLoad = false;
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// The list layout stays hidden until the retried query returns its winner action.
		mLayoutTicketWinners.setVisibility(View.GONE);
		new TicketService(getOwnerActivity(), this).queryTicketWinners(getPageNo(), getPageSize(), mTicketId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		showLoadingAnimation();

		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page number goes up before the call and is lowered again when that page is
				// empty or fails.
				isBottomLoad = true;
				setPageNo(getPageNo() + 1);
				new TicketService(getOwnerActivity(), WinersListFragment.this).queryTicketWinners(getCursor(),
						getPageNo(), getPageSize(), mTicketId);
			}
		});

	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		
		// Replies are handled only while this fragment is on top of the back stack.
		if (getLastFragmentFromStack() instanceof WinersListFragment) {
			
			if (intent == null)
				return;

			String action = intent.getAction();
			if (TextUtils.isEmpty(action))
				return;

			// Any non-empty action ends the loading animation, including actions this method then
			// ignores.
			dismissLoadingAnimation();
			
			if (action.equals("com.ticket.winner.action")) {
				
				mLayoutTicketWinners.setVisibility(View.VISIBLE);
				
				String currentTimeLabel = getCurrentTimeLabel();
				// The refresh header's label and the grid's tag both get the current time text.
				mRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel(currentTimeLabel);
				mRefreshGridView.setTag(currentTimeLabel);
				
				TicketWinnersModel mWinnersModel = (TicketWinnersModel) mFragmentArguments
						.getSerializable("ticket_winner");
				
				// The cursor is only updated when a result is present.
				if (mWinnersModel != null)
					setCursor(mWinnersModel.getCursor());
				
				// After the first pull, isBottomLoad stays true until an error or onDestroyView,
				// so later replies keep appending.
				if (!isBottomLoad)
					mEntities.clear();
				else if (mWinnersModel == null || mWinnersModel.getData() == null
						|| mWinnersModel.getData().size() == 0)
					tipShort("没有内容了！");

				// Only a result with data is appended.
				if (mWinnersModel != null && mWinnersModel.getData() != null)
					mEntities.addAll(mWinnersModel.getData());
				
				mWinnersAdapter.setDataList(new ArrayList<TicketUserModel>(mEntities));

				// For example, pulling to page 2 and getting no winners sets the page back to 1,
				// so the next pull asks for page 2 again.
				if (mEntities != null && mEntities.size() > 0 && getPageNo() > 1
						&& (mWinnersModel == null || mWinnersModel.getData() == null
								|| mWinnersModel.getData().size() == 0))
					setPageNo(getPageNo() - 1);
				
				mRefreshGridView.onRefreshComplete();
				mWinnersAdapter.notifyDataSetChanged();
				
			} else if (action.equals("com.system.busy.action") || action.equals("com.net.error.action")) {
				
				LogUtil.i(action.toString());
				mRefreshGridView.onRefreshComplete();
				// A failed load from the end undoes its page increment and leaves append mode; for
				// example, a failed page 2 resets the page to 1.
				if (isBottomLoad && getPageNo() > 1) {
					setPageNo(getPageNo() - 1);
					isBottomLoad = false;
				}

				// With nothing loaded yet, the full failure view replaces the list; otherwise the
				// loaded winners stay and only a dialog appears.
				if (mEntities == null || mEntities.size() == 0) {
					mLayoutTicketWinners.setVisibility(View.GONE);
					dismissLoadingAnimation();
					showLoadFailView();
				} else
					showNetErrorDialog();
			}
		}

	}

}
