/*
 * Shows one ticket activity's detail: an auto-scrolling poster pager, a countdown to the draw end,
 * a headline about the user's prize codes and a paged rank list of codes. onCreate reads the
 * detail model from the fragment arguments. initView lays out the screen from that model, and
 * onActivityCreated sends the first prize-code query. TicketService replies arrive as broadcasts
 * in uiReceived, which reads each result from mFragmentArguments and updates the countdown,
 * headline and list. Pulling from the end requests the next page with the cursor saved from the
 * last reply, and isBottomLoad decides whether a reply replaces or extends the list.
 */
package com.zallaro.nourishinglife.tickets.fragemnt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.view.AutoScrollViewPager;
import com.zallaro.nourishinglife.common.view.CirclePageIndicator;
import com.zallaro.nourishinglife.common.view.RushBuyCountDownTimerView;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshScrollView;
import com.zallaro.nourishinglife.tickets.fragemnt.adapter.RankAdapter;
import com.zallaro.nourishinglife.tickets.fragemnt.adapter.TicketPagerAdapter;
import com.zallaro.nourishinglife.tickets.fragemnt.handler.TicketShareUIHandler;
import com.zallaro.nourishinglife.tickets.model.PrizeCode;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.tickets.model.TicketPrizeCodesModel;
import com.zallaro.nourishinglife.tickets.model.TicketShareModel;
import com.zallaro.nourishinglife.tickets.service.TicketService;
import com.zallaro.nourishinglife.tickets.view.LinearListView;
import com.zallaro.nourishinglife.where.model.ImagesModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：活动详情
 */
public class TicketsShareFragment extends BaseTicketsFragment {

	private AutoScrollViewPager mTicketsAutoScollViewPager;

	private CirclePageIndicator mCPIndicator;

	// 活动名称
	private TextView mTicketsDetailProgram;
	// 计时器
	private RushBuyCountDownTimerView mTicketsDetailStartContent;
	// 文字状态显示
	private TextView mTicketsDetailIsWinTitle;

	private PullToRefreshScrollView mPullToRefresh;

	private RankAdapter mRankAdapter;

	/**
	 * Codes gathered across pages; on each reply the adapter is given a fresh copy of this list.
	 */
	private List<PrizeCode> prizeCodes = new ArrayList<>();

	// 轮播图片
	private ArrayList<String> mImages = new ArrayList<>();

	/**
	 * Set in onCreate from the "ticket_detail" argument; initView, onActivityCreated and the
	 * refresh listener skip their work when it is null.
	 */
	public TicketDetailModel mDailModel;

	private View mLayoutButtons;

	private LinearListView mTicketsDetailRankListView;

	private View mTicketsDetailRank;

	/**
	 * Becomes true once a load from the end is requested, and from then on replies are appended
	 * instead of replacing prizeCodes; only onDestroyView resets it.
	 */
	private boolean isBottomLoad = false;

	/**
	 * Umeng event name; onResume begins the event and onPause ends it, so each begin has a
	 * matching end.
	 */
	private final String mPageName = "Ticket_share";

	/**
	 * Filled from the "ticket_share" result when the share action arrives, then passed to
	 * initShare along with the detail model.
	 */
	public TicketShareModel mShareModel;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		// Names the handler class the base fragment uses for this screen.
		return TicketShareUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_tickets_share;
	}

	@Override
	protected void initView(View view) {
		ImageButton mImageButton = (ImageButton) view.findViewById(R.id.header_back);
		mImageButton.setImageResource(R.drawable.back);
		mImageButton.setOnClickListener(this);

		TextView mTitle = (TextView) view.findViewById(R.id.header_title);
		mTitle.setText("活动详情");

		mTicketsAutoScollViewPager = (AutoScrollViewPager) view.findViewById(R.id.tickets_detail_poster);
		mCPIndicator = (CirclePageIndicator) mView.findViewById(R.id.ticket_detail_indicator);

		mTicketsDetailProgram = (TextView) view.findViewById(R.id.tickets_detail_program);
		mTicketsDetailStartContent = (RushBuyCountDownTimerView) view
				.findViewById(R.id.tickets_detail_start_cotent);
		mTicketsDetailIsWinTitle = (TextView) view.findViewById(R.id.tickets_detail_isWin_title);

		mLayoutButtons = view.findViewById(R.id.layout_share_buttons);

		mPullToRefresh = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_share);

		mTicketsDetailRank = view.findViewById(R.id.tickets_detail_rank);

		mTicketsDetailRankListView = (LinearListView) view.findViewById(R.id.tickets_detail_rank_listView);

		mRankAdapter = new RankAdapter(mOwnerActivity, this);

		view.findViewById(R.id.tickets_detail_more_code).setOnClickListener(this);

		view.findViewById(R.id.tickets_detail_all_participant).setOnClickListener(this);

		View view1 = view.findViewById(R.id.tickets_share_divide1);
		View view2 = view.findViewById(R.id.tickets_share_divide2);

		// Without a detail model the views keep their inflated defaults and the pager gets no
		// adapter.
		if (mDailModel != null) {

			// Type 1 shows the dividers, rank list and share buttons and allows loading more from
			// the end. Type 2 hides all of them and turns pulling off. Any other type leaves the
			// layout as inflated.
			if (mDailModel.getType() == 1) {
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				mTicketsDetailRank.setVisibility(View.VISIBLE);
				mLayoutButtons.setVisibility(View.VISIBLE);
				mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			} else if (mDailModel.getType() == 2) {
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				mTicketsDetailRank.setVisibility(View.GONE);
				mLayoutButtons.setVisibility(View.GONE);
				mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
			}

			if (mDailModel.getImages() != null)
				for (ImagesModel image : mDailModel.getImages())
					mImages.add(image.getUri());

			// When there are no image URIs, one entry is added so the pager still has a single
			// page.
			if (mImages.size() == 0)
				mImages.add("");

			mTicketsAutoScollViewPager.setAdapter(new TicketPagerAdapter(mImages, this));
			mTicketsAutoScollViewPager.setStopScrollWhenTouch(true);
			mTicketsAutoScollViewPager.setCycle(true);
			// Pages advance every 3000 ms, wrap back to the first page, and pause while the pager
			// is touched.
			mTicketsAutoScollViewPager.setInterval(3000);
			mTicketsAutoScollViewPager.setBorderAnimation(false);
			mTicketsAutoScollViewPager.startAutoScroll();

			// The page dots are only shown when there is more than one page.
			if (mImages.size() > 1) {
				mCPIndicator.setVisibility(View.VISIBLE);
				mCPIndicator.setViewPager(mTicketsAutoScollViewPager, 0);
			} else
				mCPIndicator.setVisibility(View.GONE);

			mTicketsDetailProgram.setText(mDailModel.getName());

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First-page query, sent without a cursor; later pages are requested from the refresh
		// listener.
		if (mDailModel != null)
			new TicketService(getOwnerActivity(), this).queryPrizeCode(getPageNo(), getPageSize(),
					mDailModel.getId(), getToken());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be set. A missing "ticket_detail" entry leaves the model null, and
		// most setup steps are then skipped.
		mDailModel = (TicketDetailModel) getArguments().getSerializable("ticket_detail");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isBottomLoad = false;
		// Stops the countdown that uiReceived started, so it doesn't run after the view is gone.
		mTicketsDetailStartContent.stop();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TicketsShareFragment");
		MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
		// Any exception from the pager is printed and swallowed, so onPause still completes;
		// onResume handles starting the scroll the same way.
		try {
			mTicketsAutoScollViewPager.stopAutoScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TicketsShareFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
		try {
			mTicketsAutoScollViewPager.startAutoScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Asks for the next page with the cursor from the last reply. The page number goes
				// up before the call, and uiReceived lowers it again if that page comes back
				// empty.
				if (mDailModel != null) {
					isBottomLoad = true;
					setPageNo(getPageNo() + 1);
					new TicketService(getOwnerActivity(), TicketsShareFragment.this).queryPrizeCode(
							getCursor(), getPageNo(), getPageSize(), mDailModel.getId(), getToken());
				}
			}
		});
	}

	public void setListener(ShareOver listener) {
		this.listener = listener;
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);

		// Broadcasts are handled only while this fragment is on top of the back stack; replies
		// that arrive while another fragment is on top are ignored.
		if (getLastFragmentFromStack() instanceof TicketsShareFragment) {

			if (intent == null)
				return;

			String action = intent.getAction();
			if (TextUtils.isEmpty(action))
				return;

			if (action.equals("com.ticket.share.action")) {

				// Each result is read from mFragmentArguments under a key for its action, not from
				// the intent extras.
				mShareModel = (TicketShareModel) mFragmentArguments.getSerializable("ticket_share");

				if (mShareModel != null)
					initShare(mShareModel, mDailModel);

			} else if (action.equals("com.ticket.prize.action")) {

				TicketPrizeCodesModel mCodesModel = (TicketPrizeCodesModel) mFragmentArguments
						.getSerializable("ticket_prize_codes");

				if (mCodesModel != null) {

					// Both times are parsed with this pattern. A string in another format makes
					// parse throw, and the exception leaves through the method's throws clause.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = sdf.parse(mCodesModel.getTime());// 系统当前时间

					Date date1 = sdf.parse(mDailModel.getEndDrawTime());// 抽奖结束时间

					// 时间差
					long diff = date.getTime() - date1.getTime();

					// diff is the current time minus the end time, so it is negative before the
					// draw ends. For example, now 10:00:00 and end 11:30:15 give diff = -5415000
					// ms. Integer division truncates toward zero, so day = 0, hour = -1, min = -90
					// + 60 = -30 and sec = -5415 + 3600 + 1800 = -15. Negating these sets a
					// countdown of 0 d 1 h 30 min 15 s.
					long day = diff / (24 * 60 * 60 * 1000);
					long hour = (diff / (60 * 60 * 1000) - day * 24);
					long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
					long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

					mTicketsDetailStartContent.setTime(-day, -hour, -min, -sec);
					mTicketsDetailStartContent.start();

					// For type 2 with a first code present, the headline shows that code's order
					// and value, and the method returns before the list is updated.
					if (mCodesModel.getType() == 2) {

						PrizeCode mPrizeCode = mCodesModel.getData() == null ? null : mCodesModel.getData().get(0);

						if (mPrizeCode != null) {

							SpannableString msp = new SpannableString("你是第" + mPrizeCode.getOrder() + "位，抽奖码为"
									+ mPrizeCode.getCode());

							// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The first 3 characters are
							// the fixed prefix, and the order digits come next; order 12, for
							// example, covers characters 3 to 5 and gets the highlight colour and
							// 23 dip size. The rest goes back to the content colour.
							msp.setSpan(
									new ForegroundColorSpan(
											context.getResources().getColor(R.color.tickets_content_black)), 0, 3, 33);

							msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(
									R.color.tickets_share_num)), 3, ("" + mPrizeCode.getOrder()).length() + 3, 33);

							msp.setSpan(new AbsoluteSizeSpan(23, true), 3, ("" + mPrizeCode.getOrder()).length()
									+ 3, 33);

							msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(
									R.color.tickets_content_black)), ("" + mPrizeCode.getOrder()).length() + 3,
									msp.length(), 33);

							mTicketsDetailIsWinTitle.setText(msp);

							return;
						}
					}

					// The fixed prefix is 9 characters, so the count covers 9 to 9 plus its
					// length; a count of "15" is highlighted over characters 9 to 11.
					SpannableString msp = new SpannableString("截至目前，您得到了" + mCodesModel.getCodeCount() + "个抽奖码");
					msp.setSpan(
							new ForegroundColorSpan(context.getResources().getColor(R.color.tickets_content_black)), 0,
							9, 33);

					msp.setSpan(
							new ForegroundColorSpan(context.getResources().getColor(R.color.tickets_share_num)), 9,
							mCodesModel.getCodeCount().length() + 9, 33);

					msp.setSpan(new AbsoluteSizeSpan(23, true), 9, mCodesModel.getCodeCount().length() + 9, 33);

					msp.setSpan(
							new ForegroundColorSpan(context.getResources().getColor(R.color.tickets_content_black)),
							mCodesModel.getCodeCount().length() + 9, msp.length(), 33);

					mTicketsDetailIsWinTitle.setText(msp);
					// Stores the reply's cursor for the next load from the end.
					setCursor(mCodesModel.getCursor());

					// A first or reloaded page replaces the list; an appended page that brings
					// nothing only shows a toast.
					if (!isBottomLoad)
						prizeCodes.clear();
					else if (mCodesModel == null || mCodesModel.getData() == null
							|| mCodesModel.getData().size() == 0)
						tipShort("没有内容了！");

					if (mCodesModel.getData() != null)
						prizeCodes.addAll(mCodesModel.getData());
					// The adapter is given a copy, so later changes to prizeCodes reach it only on
					// the next reply.
					mRankAdapter.setDataList(new ArrayList<PrizeCode>(prizeCodes));

					mTicketsDetailRankListView.setAdapter(mRankAdapter);

					// An empty appended page undoes the increment made by the refresh listener, so
					// the next pull asks for the same page again; for example, an empty page 3
					// sets the page back to 2.
					if (prizeCodes != null && prizeCodes.size() > 0 && getPageNo() > 1
							&& (mCodesModel == null || mCodesModel.getData() == null || mCodesModel.getData().size() == 0))
						setPageNo(getPageNo() - 1);

					mPullToRefresh.onRefreshComplete();
				}

			} else if (action.equals("com.ticket.share.error.action")) {
				// On a share error the message is shown, and the ShareOver listener, if one is
				// set, is told the share flow has ended.
				showDialogMoment(intent.getStringExtra("http_error_msg"));

				if (listener != null)
					listener.shareOver();

			} else if (action.equals("com.ticket.share.exceed.action"))
				showDialogMoment(intent.getStringExtra("http_error_msg"));
			else if (action.equals("com.share.success.action")) {
				// After a successful share, the codes are cleared and the current page is queried
				// again, so the new result fills the headline and the list.
				tipShort("获取抽奖码成功");
				prizeCodes.clear();
				new TicketService(getOwnerActivity(), TicketsShareFragment.this).queryPrizeCode(getPageNo(),
						getPageSize(), mDailModel.getId(), getToken());
			}
		}

	}

	/**
	 * Optional callback set through setListener; when it is null, nobody is notified.
	 */
	private ShareOver listener;

	/**
	 * Callback run when the share attempt ends with an error reply.
	 */
	public interface ShareOver {
		void shareOver();
	}

}
