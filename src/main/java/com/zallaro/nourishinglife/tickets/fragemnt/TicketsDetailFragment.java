/*
 * Shows the detail page of a ticket-draw event: a rotating poster, the draw timing, rules,
 * description, the user's draw result and the winners list. onCreate reads the ticket id from the
 * arguments, and onActivityCreated asks TicketService for the detail. Each response comes back as
 * an intent action in uiReceived. The detail action stores mDetailModel, derives mPeriod (1
 * upcoming, 2 running, 3 ended), then calls initRequest and initData before filling
 * period-specific views; the later win-status action adjusts the lottery bar and result panel. The
 * countdown sets mTimeOver, which onFragmentBackStack uses to switch the page to ended, and scroll
 * callbacks keep the lottery bar pinned.
 */
package com.zallaro.nourishinglife.tickets.fragemnt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.util.TextViewUtil;
import com.zallaro.nourishinglife.common.view.AutoScrollViewPager;
import com.zallaro.nourishinglife.common.view.CirclePageIndicator;
import com.zallaro.nourishinglife.common.view.RushBuyCountDownTimerView;
import com.zallaro.nourishinglife.tickets.fragemnt.adapter.TicketPagerAdapter;
import com.zallaro.nourishinglife.tickets.fragemnt.adapter.WinnersAdapter;
import com.zallaro.nourishinglife.tickets.fragemnt.handler.TicketDetailUIHandler;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.tickets.model.TicketMyWinModel;
import com.zallaro.nourishinglife.tickets.model.TicketShareModel;
import com.zallaro.nourishinglife.tickets.model.TicketUserModel;
import com.zallaro.nourishinglife.tickets.service.TicketService;
import com.zallaro.nourishinglife.tickets.view.ObservableScrollView;
import com.zallaro.nourishinglife.where.model.ImagesModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment for one ticket event; as the scroll view's callback it repositions the lottery bar in
 * onScrollChanged.
 */
public class TicketsDetailFragment extends BaseTicketsFragment implements ObservableScrollView.Callbacks {
    /**
     * Name passed to the analytics event begin/end calls in onResume and onPause.
     */
    private final String mPageName = "Ticket_Detail";
	/**
	 * Poster image URIs fed to the pager adapter; filled in initData from the detail model's
	 * images.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();
	public AutoScrollViewPager mTicketsAutoScollViewPager;
	public TextView mTicketsDetailEndContent ;
	public TextView mTicketsDetailUpcomingContent ;
	public TextView mTicketsDetailProgram;
	private CirclePageIndicator mCPIndicator;
	public RushBuyCountDownTimerView mTicketsDetailStartContent ;
	public TextView mTicketsDetailDescriptionContentLong;//详情
	public TextView mTicketsDetailNoticeContentLong, mTicketsDetailNoticeContentShort;
	public TextView mTicketsDetailIsWinTitle,mTicketsDetailIsWinContent;
	public GridView mTicketsDetailWinnersGridView;
	public Button mTicketsDetailWinnersMore;
	public ListView mTicketsDetailRankListView;
	public WinnersAdapter mWinnersAdapter;
	public View mTicketsDetailTimeUpcoming, mTicketsDetailTimeStart, mTicketsDetailTimeEnd,
			mTicketsDetailIsWin, mTicketsDetailNotice, mTicketsDetailLottery, mTicketsDetailDescription;
	private View mParticipantTop,mOfflineStatusImg;
	private ObservableScrollView mObservableScrollView;
	public View mTicketsDetailWinners, mTicketsDetailLotteryShare, mTicketsDetailDevide,
	mTicketsDetailIsWinFlaunt;
	/**
	 * Last detail model received through the detail action; also saved in onSaveInstanceState, and
	 * null until the first successful response.
	 */
	public TicketDetailModel mDetailModel;
	/**
	 * Draw status for the current user, set by the win-status action and read only inside it.
	 */
	public TicketMyWinModel mWinModel;
	public TicketShareModel mShareModel;
	/**
	 * Event phase: 1 upcoming, 2 running, 3 ended; 4 has no handling. It stays 0 until uiReceived
	 * computes it, so before that neither initData nor initRequest picks a branch.
	 */
	public int mPeriod;
	private View mPlaceHolderView;
	/**
	 * Chooses between the token-based and plain detail request in onActivityCreated.
	 */
	private boolean isFromMyTicket;
	/**
	 * Id of the event, read from the "ticket_id" argument; requests are skipped while it is empty.
	 */
	public String mTicketId;
	public ImageButton mTicketsDetailNoticeMore;

	/**
	 * Image loading options that use the same default drawable while loading, on an empty URI and
	 * on failure. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and
	 * IN_SAMPLE_INT scales down by whole-number factors. Only the disk cache is enabled.
	 */
	public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_tickets_detail)
	.showImageForEmptyUri(R.drawable.default_tickets_detail)
	.showImageOnFail(R.drawable.default_tickets_detail)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.build();

	public ImageView mTicketsDetailIsWinImage;


	/**
	 * Set to true by the countdown's end callback. Once true, initData skips the poster and title
	 * setup, and onFragmentBackStack moves the page to the ended phase.
	 */
	public boolean mTimeOver;
	/**
	 * 描述是否打开
	 */
	public static final int CLOSE = -1; // 合起
	/**
	 * Tag values stored on mTicketsDetailNoticeMore; OPEN is set when the rule text needs an
	 * expand button.
	 */
	public static final int OPEN = 1; // 打开

	/**
	 * 描述内容是否超出短文本的高度
	 */
	private boolean mesureDescription(TextView noticeContentShort, TextView noticeContentLong) {
		// Compares the measured heights of the two rule views and keeps only one visible. If the
		// long view is taller (for example 300 against 120), the short one is shown and true is
		// returned, so the caller shows the expand button; equal or smaller heights show the long
		// view and return false. Heights are 0 before layout, so this is only meaningful once the
		// views have been measured.
		boolean isOver = false;
		int descriptionWidth = noticeContentShort.getHeight();
		int descriptionLongWidth = noticeContentLong.getHeight();
		LogUtil.i(descriptionWidth+"---"+descriptionLongWidth);
		if (descriptionLongWidth > descriptionWidth) {
			noticeContentShort.setVisibility(View.VISIBLE);
			noticeContentLong.setVisibility(View.GONE);
			isOver = true;
		} else {
			noticeContentShort.setVisibility(View.GONE);
			noticeContentLong.setVisibility(View.VISIBLE);
			isOver = false;
		}
		return isOver;
	}

	@Override
	protected int getViewId() {
		// Layout that the base class inflates for this page.
		return R.layout.fragment_tickets_detail2;
	}

	@Override
	protected void initView(View view) {
		ImageButton mBack = (ImageButton) view.findViewById(R.id.header_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setOnClickListener(this);

		((TextView) view.findViewById(R.id.header_title)).setText("活动详情");
		mObservableScrollView = (ObservableScrollView) view.findViewById(R.id.layout_ticket_detail);
		mObservableScrollView.setCallbacks(this);
		mOfflineStatusImg = view.findViewById(R.id.tickets_detail_offline_img);
		//头图
		mTicketsAutoScollViewPager = (AutoScrollViewPager) view.findViewById(R.id.tickets_detail_poster);
		mCPIndicator = (CirclePageIndicator) mView.findViewById(R.id.ticket_detail_indicator);
		mTicketsDetailProgram = (TextView) view.findViewById(R.id.tickets_detail_program);
		mPlaceHolderView = view.findViewById(R.id.placeholder);
		// Focusing the poster pager here requests focus for the top of the page.
		mTicketsAutoScollViewPager.setFocusable(true);
		mTicketsAutoScollViewPager.setFocusableInTouchMode(true);
		mTicketsAutoScollViewPager.requestFocus();

		mTicketsDetailStartContent = (RushBuyCountDownTimerView) view.findViewById(R.id.tickets_detail_start_cotent);
		// When the draw countdown reaches zero, only the flag is set; the page changes phase later
		// in onFragmentBackStack.
		mTicketsDetailStartContent.setListener(new RushBuyCountDownTimerView.CountOver() {
			@Override
			public void countOver() {
				//倒计时结束回调
				mTimeOver = true;
			}
		});

		//visibile
		mTicketsDetailUpcomingContent = (TextView) view.findViewById(R.id.tickets_detail_upcoming_cotent);
		mTicketsDetailEndContent = (TextView) view.findViewById(R.id.tickets_detail_end_cotent);
		mTicketsDetailDescriptionContentLong = (TextView) view.findViewById(R.id.tickets_detail_description_content_long);
		mTicketsDetailNoticeContentLong = (TextView) view.findViewById(R.id.tickets_detail_notice_content_long);
		mTicketsDetailNoticeContentShort = (TextView) view.findViewById(R.id.tickets_detail_notice_content_short);
		mTicketsDetailIsWinTitle  = (TextView) view.findViewById(R.id.tickets_detail_isWin_title);
		mTicketsDetailIsWinContent = (TextView) view.findViewById(R.id.tickets_detail_isWin_cotent);
		mTicketsDetailWinnersGridView = (GridView) view.findViewById(R.id.tickets_detail_winners_gridView);
		mTicketsDetailWinnersMore = (Button) view.findViewById(R.id.tickets_detail_winners_more);
		mTicketsDetailRankListView = (ListView) view.findViewById(R.id.tickets_detail_rank_listView);

		//show or hidden
		mParticipantTop = view.findViewById(R.id.tickets_detail_all_participant_top);
		mTicketsDetailTimeUpcoming = view.findViewById(R.id.tickets_detail_time_upcoming);
		mTicketsDetailTimeStart = view.findViewById(R.id.tickets_detail_time_start);
		mTicketsDetailTimeEnd = view.findViewById(R.id.tickets_detail_time_end);
		mTicketsDetailIsWin = view.findViewById(R.id.tickets_detail_isWin);
		mTicketsDetailNotice = view.findViewById(R.id.tickets_detail_notice);
		mTicketsDetailLottery = view.findViewById(R.id.tickets_detail_lottery);
		mTicketsDetailDevide = view.findViewById(R.id.tickets_detail_devide);
		mTicketsDetailIsWinFlaunt = view.findViewById(R.id.tickets_detail_isWin_flaunt);
		mTicketsDetailWinners = view.findViewById(R.id.tickets_detail_winners);
		mTicketsDetailIsWinImage = (ImageView) view.findViewById(R.id.tickets_detail_isWin_image);
		mTicketsDetailNoticeMore = (ImageButton) view.findViewById(R.id.tickets_detail_notice_content_more);
		mTicketsDetailDescription = view.findViewById(R.id.tickets_detail_description);

		view.findViewById(R.id.tickets_detail_all_participant_bottom).setOnClickListener(this);
		mTicketsDetailNoticeMore.setOnClickListener(this);
		mTicketsDetailWinnersMore.setOnClickListener(this);
		mTicketsDetailIsWinFlaunt.setOnClickListener(this);
		mParticipantTop.setOnClickListener(this);
		view.findViewById(R.id.tickets_detail_lottery_shake).setOnClickListener(this);
		mTicketsDetailLotteryShare = view.findViewById(R.id.tickets_detail_lottery_share);
		mTicketsDetailLotteryShare.setOnClickListener(this);
		
		// After every layout pass, the current scroll is fed to onScrollChanged, so the lottery
		// bar's position and color are correct even without a scroll. The listener is never
		// removed.
		ViewTreeObserver vto = mObservableScrollView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				onScrollChanged(mObservableScrollView.getScrollY());
				
			}
		});
	}

	/**
	 * Fills the poster and title, then shows the sections for mPeriod. The poster part runs only
	 * while the countdown has not ended, so a second call from onFragmentBackStack does not append
	 * the images again. Cases 1 and 3 read mDetailModel, so it must be set before this is called.
	 */
	public void initData() {
		if(!mTimeOver){
			if(mDetailModel!=null&&mDetailModel.getImages()!=null){
				for (ImagesModel imagesModel : mDetailModel.getImages()) {
					mImages.add(imagesModel.getUri());
				}
			}

			// With no images, a single empty entry is added so the pager always has one page; one
			// page also hides the indicator below.
			if (0 == mImages.size()) {
				mImages.add("");
			}
			TicketPagerAdapter ticketsDetailBaneAdapter = new TicketPagerAdapter(mImages, this);
			mTicketsAutoScollViewPager.setAdapter(ticketsDetailBaneAdapter);
			mTicketsAutoScollViewPager.setStopScrollWhenTouch(true);
			mTicketsAutoScollViewPager.setCycle(true);
			// Pages change every 3000 ms, cycling back to the first page after the last.
			mTicketsAutoScollViewPager.setInterval(3000);
			mTicketsAutoScollViewPager.setBorderAnimation(false);
			mTicketsAutoScollViewPager.startAutoScroll();

			if(mImages.size()>1){
				mCPIndicator.setVisibility(View.VISIBLE);
				mCPIndicator.setViewPager(mTicketsAutoScollViewPager, 0);
			}else{
				mCPIndicator.setVisibility(View.GONE);
			}
			if(mDetailModel!=null){
				mTicketsDetailProgram.setText(mDetailModel.getName());//活动标题
				if(mDetailModel.isDown()){
					mOfflineStatusImg.setVisibility(View.VISIBLE);
				}else{
					mOfflineStatusImg.setVisibility(View.GONE);
				}
			}
		}
		
		switch (mPeriod) {
		// For an upcoming event, only the start-time row and the divider are shown; the lottery
		// bar and its placeholder are hidden.
		case 1:// 即将开始
			mTicketsDetailTimeUpcoming.setVisibility(View.VISIBLE);
			mTicketsDetailTimeStart.setVisibility(View.GONE);
			mTicketsDetailTimeEnd.setVisibility(View.GONE);
			mTicketsDetailIsWin.setVisibility(View.GONE);// 中奖信息
			mTicketsDetailLottery.setVisibility(View.GONE);
			mPlaceHolderView.setVisibility(View.GONE);
			mTicketsDetailWinners.setVisibility(View.GONE);
			mTicketsDetailDevide.setVisibility(View.VISIBLE);
			String strdate = "";
			String beginDrawTime = mDetailModel.getBeginDrawTime();
			// An empty or unparsable begin time leaves strdate empty, and the exception is only
			// printed.
			try {
				if (!TextUtils.isEmpty(beginDrawTime)) {
				strdate = SystemService.getStringDateLongTicket(SystemService.strToDateLong(beginDrawTime));
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			mTicketsDetailUpcomingContent.setText(strdate);
			
			break;
		case 2:// 进行中
			mTicketsDetailTimeUpcoming.setVisibility(View.GONE);
			mTicketsDetailTimeStart.setVisibility(View.VISIBLE);
			mTicketsDetailTimeEnd.setVisibility(View.GONE);
			mTicketsDetailIsWin.setVisibility(View.GONE);// 中奖信息
			mTicketsDetailWinners.setVisibility(View.GONE);
			//判断是否登录
			if(!isLogin()){
				mTicketsDetailLottery.setVisibility(View.VISIBLE);// 抽奖抢票
				mPlaceHolderView.setVisibility(View.VISIBLE);
				mTicketsDetailDevide.setVisibility(View.GONE);
			}
			break;
		case 3:// 已结束
			mTicketsDetailTimeUpcoming.setVisibility(View.GONE);
			mTicketsDetailTimeStart.setVisibility(View.GONE);
			mTicketsDetailTimeEnd.setVisibility(View.VISIBLE);
			mTicketsDetailLottery.setVisibility(View.GONE);// 抽奖抢票
			mPlaceHolderView.setVisibility(View.GONE);
			mTicketsDetailDevide.setVisibility(View.VISIBLE);
			break;
		case 4:
			
			break;
		}
		
	}

	/**
	 * Asks for the user's draw status only in the running or ended phase, and only with an id and
	 * a login. The result arrives as the "com.ticket.mywin.action" action in uiReceived.
	 */
	public void initRequest() {
		switch (mPeriod) {
		case 2:
			if (!TextUtils.isEmpty(mTicketId)&&isLogin()) {
				new TicketService(getOwnerActivity(), this).queryIsWin(getToken(), mTicketId);
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(mTicketId)&&isLogin()) {
				new TicketService(getOwnerActivity(), this).queryIsWin(getToken(), mTicketId);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		// 得到上个页面Fragment,不管是否显示
		if (getLastFragmentFromStack() instanceof TicketsDetailFragment) {
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)) {
					dismissLoadingAnimation();
					showViewById(R.id.layout_ticket_detail);
		
					if (action.equals("com.ticket.detail.action")) {
						// The detail model is read from the argument bundle under "ticket_detail",
						// the same key used in onSaveInstanceState.
						mDetailModel = (TicketDetailModel) mFragmentArguments.getSerializable("ticket_detail");
						if (null != mDetailModel) {
							// The deleted notice only returns to the previous page once confirmed;
							// the rest of the detail is still filled in meanwhile.
							if(mDetailModel.isDeleted()){
								showConfirmDialog("活动已删除！", new OnClickListener() {
									@Override
									public void onClick(View v, PopupWindow pop) {

									}

									@Override
									public void onClick(View v, AlertDialog dia) {
										if(dia.isShowing()){
											dia.dismiss();
										}
										backFragment();
									}
								});

							}
							try {
								// If isInTime throws, mPeriod keeps its previous value and the
								// branches below use that.
								mPeriod = isInTime(mDetailModel, mDetailModel.getTime());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The order matters: mPeriod must be set before initRequest and
							// initData, and both run before the period-specific views below
							// override their visibility.
							initRequest();
							initData();
							
							switch (mPeriod) {
							case 2:
								mParticipantTop.setVisibility(View.GONE);
								// 距开奖时间的时间差
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date time = sdf.parse(mDetailModel.getTime());
								Date endDrawTime = sdf.parse(mDetailModel.getEndDrawTime());
								// time is subtracted from the end of the draw, so the difference
								// is negative before the end, and each part below is truncated
								// toward zero and negated. For example, time 10:00:00 and end
								// 11:30:15 give difTime -5415000 ms: day 0, hour -1, min -90 -
								// (-60) = -30, sec -5415 - (-3600) - (-1800) = -15, so the timer
								// gets 0, 1, 30, 15. A parse failure throws out of this method.
								long difTime = time.getTime() - endDrawTime.getTime();//(负值)
								long day = difTime / (24 * 3600 * 1000);
								long hour = difTime / (60 * 60 * 1000) - day * 24;
								long min = difTime / (60 * 1000) - day * 24 * 60 - hour * 60;
								long sec = difTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
							
								mTicketsDetailStartContent.setTime(-day, -hour, -min, -sec);
								mTicketsDetailStartContent.start();
								break;
							case 3:
								//是否显示我的中奖名单
								ArrayList<TicketUserModel> winners = mDetailModel.getWinners();
								// Once winners are published, the winners grid replaces the
								// participant header; with no winners yet, the participant header
								// and a pending message are shown instead.
								if(winners!=null&&winners.size()!=0){
									mParticipantTop.setVisibility(View.GONE);
									mTicketsDetailEndContent.setText("关注润生活\u00a0下期更精彩");
									mTicketsDetailWinners.setVisibility(View.VISIBLE);
									mTicketsDetailDevide.setVisibility(View.VISIBLE);
									mWinnersAdapter = new WinnersAdapter(mOwnerActivity, this);
									if(mDetailModel.isWinnersmore()){
										mTicketsDetailWinnersMore.setVisibility(View.VISIBLE);
									}else{
										mTicketsDetailWinnersMore.setVisibility(View.GONE);
									}
									
									// The adapter gets its own copy of the winners list.
									mWinnersAdapter.setDataList(new ArrayList<TicketUserModel>(winners));
									mTicketsDetailWinnersGridView.setAdapter(mWinnersAdapter);
								}else{//奖品公布前
									mTicketsDetailIsWin.setVisibility(View.GONE);
									mParticipantTop.setVisibility(View.VISIBLE);
									mTicketsDetailEndContent.setText("即将公布中奖名单");
									mTicketsDetailWinners.setVisibility(View.GONE);
								}
								break;	
							}
							
							// Both rule views get the same text so that their heights can be
							// compared once they are laid out.
							mTicketsDetailNoticeContentLong.setText(TextViewUtil.ToDBC(mDetailModel.getRuleDesc()));
							mTicketsDetailNoticeContentShort.setText(TextViewUtil.ToDBC(mDetailModel.getRuleDesc()));
							
							String description = mDetailModel.getDescription();
							mTicketsDetailDescriptionContentLong.setVisibility(View.VISIBLE);
							mTicketsDetailDescriptionContentLong.setText(TextViewUtil.ToDBC(description));
							final ViewTreeObserver vto = mTicketsDetailNotice.getViewTreeObserver();
							// Runs once before the next draw, when both rule views have been
							// measured. It decides whether the expand button is needed, then
							// removes itself and returns true so that drawing goes on.
							vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
								@Override
								public boolean onPreDraw() {
									if (mesureDescription(mTicketsDetailNoticeContentShort, mTicketsDetailNoticeContentLong)){
										//显示更多
										LogUtil.i("1111");
										mTicketsDetailNoticeMore.setVisibility(View.VISIBLE);
										mTicketsDetailNoticeMore.setImageResource(R.drawable.ticket_detail_more);
										mTicketsDetailNoticeMore.setTag(OPEN);
									}else{
										LogUtil.i("2222");
										mTicketsDetailNoticeMore.setVisibility(View.GONE);
									}
									
									vto.removeOnPreDrawListener(this);
									return true;
								}
							});

						}
					} else if (action.equals("com.ticket.mywin.action")) {
						mWinModel = (TicketMyWinModel) get("ticket_mywin");
						if(mWinModel!=null){
							// In the running phase, statuses 0, 1 and 3 keep the lottery bar and
							// its placeholder visible, and 0 and 1 also store the status as a tag
							// on the share view. Status 2 hides the bar and shows the win panel.
							if(mPeriod==2){//进行中
								switch(mWinModel.getStatus()){
								case 0://未抽
									mTicketsDetailLottery.setVisibility(View.VISIBLE);// 抽奖抢票
									mPlaceHolderView.setVisibility(View.VISIBLE);
									mTicketsDetailDevide.setVisibility(View.GONE);
									mTicketsDetailLotteryShare.setTag(0);
									break;
								case 1://未中奖
									mTicketsDetailLottery.setVisibility(View.VISIBLE);// 抽奖抢票
									mPlaceHolderView.setVisibility(View.VISIBLE);
									mTicketsDetailDevide.setVisibility(View.GONE);
									mTicketsDetailLotteryShare.setTag(1);
									break;
								case 2://已中奖
									mTicketsDetailLottery.setVisibility(View.GONE);// 隐藏抽奖抢票
									mPlaceHolderView.setVisibility(View.GONE);
									mTicketsDetailDevide.setVisibility(View.VISIBLE);
									mTicketsDetailIsWin.setVisibility(View.VISIBLE);
									mTicketsDetailIsWinFlaunt.setVisibility(View.VISIBLE);
									mTicketsDetailIsWinImage.setImageResource(R.drawable.ticket_detail_end_win);
									mTicketsDetailIsWinTitle.setText("恭喜您抢票成功");
									mTicketsDetailIsWinContent.setText(R.string.ticket_win_description);
									break;
								case 3:
									mTicketsDetailLottery.setVisibility(View.VISIBLE);// 抽奖抢票
									mPlaceHolderView.setVisibility(View.VISIBLE);
									mTicketsDetailDevide.setVisibility(View.GONE);
									break;
								}
							}
							
							// In the ended phase, status 0 hides the result panel and status 1
							// changes nothing. Status 2 shows the win panel only when the detail
							// has winners, and status 3 shows the lost panel without the flaunt
							// button.
							if(mPeriod==3){//已结束
								switch(mWinModel.getStatus()){
								case 0://未抽
									mTicketsDetailIsWin.setVisibility(View.GONE);
									break;
								case 1://未中奖

									break;
								case 2://中奖
									// 中奖信息填写
									ArrayList<TicketUserModel> winners = mDetailModel.getWinners();
									if(winners!=null&&winners.size()>0){
										mTicketsDetailIsWin.setVisibility(View.VISIBLE);
										mTicketsDetailIsWinFlaunt.setVisibility(View.VISIBLE);
										mTicketsDetailIsWinImage.setImageResource(R.drawable.ticket_detail_end_win);
										mTicketsDetailIsWinTitle.setText("恭喜您抢票成功");
										mTicketsDetailIsWinContent.setText("我们将尽快告知您相关领奖事宜，请您稍作等待，并留意短信或推送消息！");
									}
									break;
								case 3:
									mTicketsDetailIsWin.setVisibility(View.VISIBLE);
									mTicketsDetailIsWinFlaunt.setVisibility(View.GONE);
									mTicketsDetailIsWinImage.setImageResource(R.drawable.ticket_detail_end_lost);
									mTicketsDetailIsWinTitle.setText("很遗憾，您木有抢到票哦！");
									mTicketsDetailIsWinContent.setText("谢谢您的参与，\n下次继续努力！");
									break;
								}
							}
						}
					} else if (action.equals("com.ticket.share.action")) {
						// Share data is passed with the current detail model to initShare, which
						// the base class defines.
						mShareModel = (TicketShareModel) mFragmentArguments.getSerializable("ticket_share");
						if(mShareModel!=null){
							initShare(mShareModel,mDetailModel);
						}
					} else if (action.equals("com.ticket.detail.error.action")) {
						// A detail error only shows a short message; the content stays visible.
						showDialogMoment(intent.getStringExtra("http_error_msg"));
					} else if (action.equals("com.ticket.error.action")) {
						// A general error hides the content and returns to the previous page once
						// the dialog is confirmed.
						hiddenViewById(R.id.layout_ticket_detail);
						String msg = intent.getStringExtra("http_error_msg");
						showConfirmDialog(msg,new OnClickListener() {
							@Override
							public void onClick(View v, PopupWindow pop) {

							}

							@Override
							public void onClick(View v, AlertDialog dia) {
								if(dia.isShowing()){
									dia.dismiss();
								}
								backFragment();
							}
						});
					} else if(action.equals("com.token.overdue.action")){
						// When the token has expired, the lottery bar is shown again as for a
						// logged-out user.
						mTicketsDetailLottery.setVisibility(View.VISIBLE);// 抽奖抢票
						mPlaceHolderView.setVisibility(View.VISIBLE);
						mTicketsDetailDevide.setVisibility(View.GONE);
					}else if(action.equals("com.share.success.action")){
						LogUtil.i("TICKETSHARESUCCESS");
						// Tag 1 on the share view records a successful share, the same value set
						// for a status 1 draw.
						mTicketsDetailLotteryShare.setTag(1);
					}else if(action.equals("com.system.busy.action")||action.equals("com.net.error.action")){
						// Busy and network errors replace the page with the failure view only if
						// no detail has loaded yet; onRetry then starts a new request.
						if (mDetailModel == null) {
							hiddenViewById(R.id.layout_ticket_detail);
							dismissLoadingAnimation();
							showLoadFailView();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The loading animation stays until the first action reaches uiReceived.
		showLoadingAnimation();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts loading the detail. Coming from the user's own tickets, the token-based request
		// is used; without an id, nothing is requested and the loading animation stays.
		if(!TextUtils.isEmpty(mTicketId)){
			if (isFromMyTicket) {
				new TicketService(getOwnerActivity(), this).getMyTicketDetail(mTicketId, true, getToken());
			} else {
				new TicketService(getOwnerActivity(), this).getTicketDetail(mTicketId, true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is kept in mFragmentArguments, which uiReceived later reads the response
		// models from.
		if(getArguments()!=null){
			mFragmentArguments = getArguments();
			mTicketId = mFragmentArguments.getString("ticket_id");
			isFromMyTicket = mFragmentArguments.getBoolean("isFromMyTicket");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page and event calls are paired with the matching end calls in onPause.
		MobclickAgent.onPageStart("TicketsDetailFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
		// Any exception from resuming the poster pager is printed and does not leave this
		// callback.
		try {
			mTicketsAutoScollViewPager.startAutoScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TicketsDetailFragment");
		MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
		try {
			mTicketsAutoScollViewPager.stopAutoScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the draw countdown when the views are torn down.
		mTicketsDetailStartContent.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the timing, lottery, result, rules and winners sections and clears the description
		// text.
		mTicketsDetailTimeUpcoming.setVisibility(View.GONE);
		mTicketsDetailTimeStart.setVisibility(View.GONE);
		mTicketsDetailTimeEnd.setVisibility(View.GONE);
		mTicketsDetailLottery.setVisibility(View.GONE);
		mPlaceHolderView.setVisibility(View.GONE);
		mTicketsDetailIsWin.setVisibility(View.GONE);
		mTicketsDetailNotice.setVisibility(View.GONE);
		mTicketsDetailWinners.setVisibility(View.GONE);
		mTicketsDetailDescriptionContentLong.setText("");
	}

	@Override
	public int[] getNeedLoginIds() {
		// Ids of the shake and share buttons, given to the base class as the views that need a
		// login.
		return new int[] { R.id.tickets_detail_lottery_shake, R.id.tickets_detail_lottery_share };
	}

	@Override
	public void onFragmentBackStack() {
		super.onFragmentBackStack();
		try{
			if(mTimeOver){// 判断如果进入fragemnt超过开奖，进行中变为已结束
				LogUtil.i("countOver--"+mTimeOver);
				mPeriod = 3;
				initData();
			}
			initRequest();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFragmentForwardStack() {
		super.onFragmentForwardStack();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("ticket_detail", mDetailModel);
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return TicketDetailUIHandler.class;
	}

	@Override
	public void onRetry() {
		dismissLoadFailView();
		showLoadingAnimation();
		if(!TextUtils.isEmpty(mTicketId)){
			new TicketService(getOwnerActivity(), this).getTicketDetail(mTicketId, true);
		}
	}

	@Override
	public void onScrollChanged(int scrollTop) {
		// Pins the lottery bar: it stays at the placeholder's top until the scroll passes it and
		// then moves with the scroll. For example, with the placeholder at 600, scrolls of 200 and
		// 900 give offsets of 600 and 900. Past the participant header's top, the bar switches to
		// the sticky background color.
		mTicketsDetailLottery.setTranslationY(Math.max(mPlaceHolderView.getTop(), scrollTop));
		if (scrollTop > mParticipantTop.getTop()) {
			mTicketsDetailLottery.setBackgroundColor(mOwnerActivity.getResources().getColor(R.color.tickets_detail_sticky_background));

		} else {
			mTicketsDetailLottery.setBackgroundColor(mOwnerActivity.getResources().getColor(R.color.common_background));
		}
	}
}
