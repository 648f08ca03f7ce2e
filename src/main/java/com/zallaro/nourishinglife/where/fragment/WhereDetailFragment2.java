/*
 * Shows the detail page for one "where" item: it reads an item id and cover image URL from
 * arguments or saved state, asks WhereService for the details, and fills the views when the result
 * arrives as a broadcast handled in uiReceived. Other broadcasts to uiReceived update the collect
 * count and icon, handle request errors, and query again after login. initViews either renders
 * everything (first load) or, when mIsUpdate is true, refreshes only the collect and signup state.
 * onPause compares the collect state with the value recorded at render time and broadcasts any
 * change to the list fragments; the image pager's auto-scroll follows onResume and onPause.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.share.OnekeyShare;
import com.zallaro.nourishinglife.common.share.ShareContentCustomizeCallback;
import com.zallaro.nourishinglife.common.util.TextViewUtil;
import com.zallaro.nourishinglife.common.view.CirclePageIndicator;
import com.zallaro.nourishinglife.where.fragment.adapter.MyPagerAdapter;
import com.zallaro.nourishinglife.where.handler.WhereDetailHandler;
import com.zallaro.nourishinglife.where.model.ImagesModel;
import com.zallaro.nourishinglife.where.model.WhereCollectModel;
import com.zallaro.nourishinglife.where.model.WhereDetailModel;
import com.zallaro.nourishinglife.where.service.WhereService;
import com.zallaro.nourishinglife.common.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereDetailFragment2 extends BaseWhereFragment {

	public TextView mWhereDetailName;

	public TextView mWhereDetailSubname;

	public TextView mWhereDetailCost;

	public TextView mWhereDetailShort;

	public TextView mWhereDetailAddress;
	public TextView mWhereDetailScenic;
	public TextView mWhereDetailTime;
	public TextView mWhereDetailTips;

	/**
	 * Shows the model's followers count, kept as a string, and rewritten whenever a collect or
	 * uncollect result arrives.
	 */
	public TextView mHearderCollectnumber;
	/**
	 * Collect icon; every collect result or error path below resets its tag to false.
	 */
	public ImageView mHeaderCollect;

	public TextView mWhereCooperation;

	/**
	 * Expand arrow, shown only when the description runs past MAX_DESCRIPTION_LINES.
	 */
	public ImageView mWhereDescMore;

	/**
	 * Holds the two phone links; hidden when the model has no link mobile string.
	 */
	public LinearLayout mWhereDetailPhone;

	public TextView mPhone1;

	public TextView mPhone2;

	/**
	 * Signup button; its text, background and clickability together encode the signup state.
	 */
	public TextView mWhereSingin;

	/**
	 * Image URIs for the pager, rebuilt on each full render and never left empty, since a fallback
	 * drawable URI is added.
	 */
	public ArrayList<String> mImages;

	public CirclePageIndicator mCPIndicator;
	public AutoScrollViewPager mViewFlow;
	/**
	 * Upper bound on the description lines shown before the expand arrow appears.
	 */
	public final int MAX_DESCRIPTION_LINES = 20;
	/**
	 * Event name passed to MobclickAgent begin/end timing in onResume and onPause.
	 */
	public final String mPageName = "Weekend_ItemDetail";

	/**
	 * Null until a detail broadcast arrives; onCreateView uses it to choose between querying again
	 * and rendering at once.
	 */
	public WhereDetailModel mDetailModel;

	public RelativeLayout mTipsLayout;

	// 是否是拉取数据
	public boolean mIsUpdate = false;

	// 初始化ID
	public String mWhereId = "";

	// 封面图片地址
	public String mCoverImage = "";

	/**
	 * Share configuration, filled by initShare once the detail model is known.
	 */
	public OnekeyShare oks;

	// 简介行数
	public int mDescriptionLines = 0;

	// 进入页面时的收藏状态，离开时据此判断是否通知列表页
	public boolean mOriginalCollectState = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored values come first, and then non-null arguments overwrite them, so saved state
		// is used only when the fragment has no arguments.
		if (null != savedInstanceState) {
			mWhereId = savedInstanceState.getString("where_id");
			mCoverImage = savedInstanceState.getString("where_cover_image");
		}
		oks = new OnekeyShare();
		Bundle b = getArguments();
		if (null != b) {
			mWhereId = b.getString("where_id");
			mCoverImage = b.getString("where_cover_image");
		}
	}

	/**
	 * Binds every view and registers click handling on this fragment. If the instance still holds
	 * a model from an earlier view it renders straight away; otherwise it starts the detail query
	 * and shows the loading animation until uiReceived gets the result.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mImages = new ArrayList<String>();
		mView.findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.header_title))
				.setText(R.string.where_detail_title);
		mViewFlow = (AutoScrollViewPager) mView.findViewById(R.id.viewflow);
		mCPIndicator = (CirclePageIndicator) mView
				.findViewById(R.id.viewflowindic);

		mWhereDetailName = (TextView) mView.findViewById(R.id.where_detail_name);
		mWhereDetailSubname = (TextView) mView
				.findViewById(R.id.where_detail_name1);
		mWhereDetailCost = (TextView) mView.findViewById(R.id.where_detail_cost);
		mWhereDetailAddress = (TextView) mView
				.findViewById(R.id.where_place_name);
		mWhereDetailScenic = (TextView) mView
				.findViewById(R.id.where_place_address);
		mWhereDetailTime = (TextView) mView.findViewById(R.id.where_detail_time);
		mWhereDetailShort = (TextView) mView
				.findViewById(R.id.where_content_short);
		mWhereDetailTips = (TextView) mView.findViewById(R.id.where_detail_tips);
		mHearderCollectnumber = (TextView) mView
				.findViewById(R.id.collectNumbers);
		mHeaderCollect = (ImageView) mView.findViewById(R.id.collectState);
		mWhereCooperation = (TextView) mView.findViewById(R.id.where_cooperation);
		mWhereDescMore = (ImageView) mView.findViewById(R.id.where_content_more);

		mWhereDetailPhone = (LinearLayout) mView
				.findViewById(R.id.where_detail_phone);
		mPhone1 = (TextView) mView.findViewById(R.id.where_phone1);
		mPhone2 = (TextView) mView.findViewById(R.id.where_phone2);

		mWhereSingin = (TextView) mView.findViewById(R.id.where_detail_apply);
		mTipsLayout = (RelativeLayout) mView.findViewById(R.id.tipsLayout);

		mWhereDescMore.setOnClickListener(this);
		mWhereSingin.setOnClickListener(this);
		mView.findViewById(R.id.where_place_nav).setOnClickListener(this);
		mView.findViewById(R.id.where_detail_place).setOnClickListener(this);
		mView.findViewById(R.id.collect_layout).setOnClickListener(this);
		mView.findViewById(R.id.header_share).setOnClickListener(this);

		// Content and the empty-state layout both stay hidden until a detail result or failure
		// decides which one to show.
		hiddenViewById(R.id.where_detail_scv);
		hiddenViewById(R.id.layout_no_data);
		if (mDetailModel == null) {
			new WhereService(getOwnerActivity(), this).queryWhereDetail(
					getToken(), mWhereId);
			showLoadingAnimation();
		} else {
			initViews();
		}
		return mView;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_where_detail;
	}

	/**
	 * Blanks the bound text views and hides the expand arrow; this relies on onCreateView having
	 * bound every field.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mWhereDetailName.setText("");
		mWhereDetailSubname.setText("");
		mWhereDetailCost.setText("");
		mWhereDetailTips.setText("");
		mWhereDetailScenic.setText("");
		mWhereDetailAddress.setText("");
		mWhereDetailTime.setText("");
		mWhereDetailShort.setText("");
		mHearderCollectnumber.setText("");
		mWhereDescMore.setVisibility(View.GONE);
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return WhereDetailHandler.class;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read back in onCreate.
		outState.putString("where_id", mWhereId);
		outState.putString("where_cover_image", mCoverImage);
	}

	/**
	 * Dispatches on the intent action. Detail results and detail failures change the page state,
	 * collect results adjust the count locally without a new query, and a login triggers a fresh
	 * query.
	 */
	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.where.detail.action")) {
					mDetailModel = (WhereDetailModel) intent.getExtras()
							.getSerializable("where_detail");
					// A null model on first load (mIsUpdate false) replaces the loading animation
					// with the no-data layout.
					if (mDetailModel != null) {
						initViews();
					} else {
						if (!mIsUpdate) {
							dismissLoadingAnimation();
							showViewById(R.id.layout_no_data);
						}
					}
				} else if (action.equals("com.where.followers.action")) {

				} else if (action.equals("com.where.collect.action")) {
					// The count is parsed from its string form and incremented, e.g. "12" becomes
					// "13"; a non-numeric value throws NumberFormatException out of uiReceived,
					// which declares throws Exception.
					int count = Integer.valueOf(mDetailModel.getFollowersCount());
					mDetailModel.setFollowersCount(String.valueOf(count + 1));
					mDetailModel.setCollected(true);
					mHeaderCollect.setImageResource(R.drawable.where_collect_yes);
					mHeaderCollect.setTag(false);
					mHearderCollectnumber.setText(mDetailModel.getFollowersCount());
					showDialogMoment(getString(R.string.common_collect_success));
				} else if (action.equals("com.where.uncollect.action")) {
					// Same parse as for collecting, but decremented, e.g. "13" becomes "12".
					int count = Integer.valueOf(mDetailModel.getFollowersCount());
					mDetailModel.setFollowersCount(String.valueOf(count - 1));
					mDetailModel.setCollected(false);
					mHearderCollectnumber.setText(mDetailModel.getFollowersCount());
					mHeaderCollect.setImageResource(R.drawable.where_collect_no);
					mHeaderCollect.setTag(false);
					showDialogMoment(getString(R.string.common_uncollect_success));
				} else if (action.equals("com.http.error.action")) {
					// An error whose where_id matches the shown item is taken as a failed collect
					// or uncollect. Otherwise, on first load, only the detail task's error closes
					// the page.
					String msg = intent.getStringExtra("http_error_msg");
					String where_id = intent
							.getStringExtra("where_id");
					// 收藏或者取消收藏的时候，发生错误
					if (mDetailModel != null
							&& where_id.equals(String.valueOf(mDetailModel.getId()))) {
						mHeaderCollect.setTag(false);
						if (!TextUtils.isEmpty(msg))
							showDialogMoment(msg);
						// 拉取详情数据失败
					} else if (!mIsUpdate) {
						// A missing task_id reads as -1, so it never matches WHEREDETAIL.
						int currentActionId = intent.getIntExtra("task_id", -1);
						if (currentActionId == WhereService.WHEREDETAIL) {
							if (!TextUtils.isEmpty(msg))
								showDialogMoment(msg);
							backFragment();
						}
					}
				} else if (action.equals("com.system.busy.action")
						|| action.equals("com.user.gag.action")) {
					// A busy or gag reply to the first detail load shows the retry view handled by
					// onRetry; any other reply only resets the collect icon tag for the matching
					// item.
					if (!mIsUpdate && intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAIL) {
						dismissLoadingAnimation();
						showLoadFailView();
					} else {
						if (mDetailModel != null
								&& intent.getStringExtra("where_id").equals(
										String.valueOf(mDetailModel.getId()))) {
							mHeaderCollect.setTag(false);
						}
					}
				} else if (action.equals("com.net.error.action")) {
					// Same split as the busy case, but a failed collect also shows the network
					// error dialog.
					if (!mIsUpdate && intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAIL) {
						dismissLoadingAnimation();
						showLoadFailView();
					} else {
						if (mDetailModel != null
								&& intent.getStringExtra("where_id").equals(
										String.valueOf(mDetailModel.getId()))) {
							mHeaderCollect.setTag(false);
							showNetErrorDialog();
						}
					}
				} else if (action.equals("com.personal.login.action")) {
					// After login the detail is fetched again so the collect and signup state
					// reflect the logged-in user; mIsUpdate is false, so the result goes through
					// the full render.
					new WhereService(getOwnerActivity(), this).queryWhereDetail(
							getToken(), mWhereId);
					mIsUpdate = false;
				}
			}
		}
	}

	/**
	 * Reads the "back_bundle" left in this fragment's arguments when it is shown again. Each known
	 * where_signin_code sets its own label and greys out and disables the signup button. Any other
	 * value, including 0 when the key is absent, leaves the button as it was.
	 */
	@Override
	public void onFragmentBackStack() {
		Bundle b = getArguments();
		if (b != null) {
			Bundle bundle = b.getBundle("back_bundle");
			if (bundle != null) {
				int type = bundle.getInt("where_signin_code");
				if (type == 200) {
					mWhereSingin.setText(R.string.where_detail_singin);
					mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					mWhereSingin.setClickable(false);
					mWhereSingin.setVisibility(View.VISIBLE);
				} else if (type == 517) {
					mWhereSingin.setText(R.string.where_detail_done);
					mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					mWhereSingin.setClickable(false);
					mWhereSingin.setVisibility(View.VISIBLE);
				} else if (type == 515) {
					mWhereSingin.setText(R.string.where_detail_befor);
					mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					mWhereSingin.setClickable(false);
					mWhereSingin.setVisibility(View.VISIBLE);
				} else if (type == 516) {
					mWhereSingin.setText(R.string.where_detail_after);
					mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					mWhereSingin.setClickable(false);
					mWhereSingin.setVisibility(View.VISIBLE);
				} else if (type == 510
						|| type == 511) {
					mWhereSingin.setText(R.string.where_detail_done1);
					mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					mWhereSingin.setClickable(false);
					mWhereSingin.setVisibility(View.VISIBLE);
				} else if (type == 518) {
					mWhereSingin.setText(R.string.where_detail_unable);
					mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					mWhereSingin.setClickable(false);
					mWhereSingin.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void initViews() {

		// The cooperation line always gets a tel link, whatever the business phone string holds.
		setPhoneViews(mWhereCooperation,
				getString(R.string.where_detail_cooperation),
				mDetailModel.getBusinessPhone(), getResources().getColor(
						R.color.person_item_line));

		if (TextUtils.isEmpty(mDetailModel.getLinkMobile())) {
			mWhereDetailPhone.setVisibility(View.GONE);
		} else {
			// Only the first two comma-separated numbers are shown, e.g. "111,222,333" fills
			// mPhone1 with 111 and mPhone2 with 222 and drops 333.
			String phones[] = mDetailModel.getLinkMobile().split(",");
			if (phones.length >= 2) {
				mWhereDetailPhone.setVisibility(View.VISIBLE);
				setPhoneViews(mPhone1, "", phones[0], getResources().getColor(
						R.color.common_green));
				setPhoneViews(mPhone2, "", phones[1], getResources().getColor(
						R.color.common_green));
			} else if (phones.length == 1) {
				mWhereDetailPhone.setVisibility(View.VISIBLE);
				setPhoneViews(mPhone1, "", phones[0], getResources().getColor(
						R.color.common_green));
			}
		}

		// Update path: only the collect icon and signup label are refreshed, and the signup label
		// only if the button is already visible. The flag is then cleared so the next result
		// renders in full.
		if (mIsUpdate) {
			if (mDetailModel.isCollected()) {
				mHeaderCollect.setImageResource(R.drawable.where_collect_yes);
			} else {
				mHeaderCollect.setImageResource(R.drawable.where_collect_no);
			}
			if (mDetailModel.isSignup() && mWhereSingin.getVisibility() == View.VISIBLE) {
				mWhereSingin.setText(R.string.where_detail_singin);
				mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
				mWhereSingin.setClickable(false);
			}
			mOriginalCollectState = mDetailModel.isCollected();
			mIsUpdate = false;
		} else {
			showViewById(R.id.where_detail_scv);
			dismissLoadingAnimation();

			// Records the collect state as rendered, so onPause can tell whether the user changed
			// it on this page.
			mOriginalCollectState = mDetailModel.isCollected();
			if (mDetailModel.isCollected()) {
				mHeaderCollect.setImageResource(R.drawable.where_collect_yes);
			} else {
				mHeaderCollect.setImageResource(R.drawable.where_collect_no);
			}
			mHeaderCollect.setTag(false);
			mHearderCollectnumber.setText(mDetailModel.getFollowersCount());
			mWhereDetailName.setText(mDetailModel.getTitle());
			mWhereDetailCost.setText(mDetailModel.getFee());

			if (TextUtils.isEmpty(mDetailModel.getSubtitle())) {
				mWhereDetailSubname.setVisibility(View.GONE);
			} else {
				mWhereDetailSubname.setVisibility(View.VISIBLE);
				mWhereDetailSubname.setText(mDetailModel.getSubtitle());
			}

			// The reference time is the model's own time value, not the device clock, so every
			// signup comparison below is made against it.
			Date currentDate = SystemService.strToDateLong(mDetailModel.getTime());
			// Checks run in order: not logged in with isSignup set, then no signup start time
			// (button hidden), then not yet open, then closed, then full, else open. For example,
			// a signup count of 20 with 20 already signed up shows the full label.
			if (!isLogin() && mDetailModel.isSignup()) {
				mWhereSingin.setText(R.string.where_detail_singin);
				mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
				mWhereSingin.setClickable(false);
				mWhereSingin.setVisibility(View.VISIBLE);
			} else if (TextUtils.isEmpty(mDetailModel.getSignupStartTime())) {
				mWhereSingin.setVisibility(View.GONE);
			} else {
				mWhereSingin.setVisibility(View.VISIBLE);
				if (SystemService.strToDateLong(mDetailModel.getSignupStartTime())
						.after(currentDate)) {
					mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					mWhereSingin.setText(R.string.where_detail_befor);
					mWhereSingin.setClickable(false);
				} else {
					if (SystemService.strToDateLong(mDetailModel.getSignupEndTime())
							.before(currentDate)) {
						mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
						mWhereSingin.setText(R.string.where_detail_after);
						mWhereSingin.setClickable(false);
					} else {
						if (mDetailModel.getSignupedCount() >= mDetailModel
								.getSignupCount()) {
							mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
							mWhereSingin.setText(R.string.where_detail_done);
							mWhereSingin.setClickable(false);
						} else {
							mWhereSingin.setBackgroundResource(R.drawable.traffic_button_bg);
							mWhereSingin.setText(R.string.where_detail_go_singin);
							mWhereSingin.setClickable(true);
						}
					}
				}
			}
			// With no address both place lines are blanked, so no text is left over from an
			// earlier render.
			if (mDetailModel.getAddress() != null) {
				mWhereDetailScenic.setText(mDetailModel.getAddress().getName());
				mWhereDetailAddress.setText(mDetailModel.getAddress().getAbbreName());
			} else {
				mWhereDetailScenic.setText("");
				mWhereDetailAddress.setText("");
			}

			String s = TextViewUtil.ToDBC(mDetailModel.getDescription());
			mWhereDetailShort.setText(s);
			// The line count is known only after layout, hence post. For example, 27 lines are cut
			// to 20 and the arrow appears, while 12 lines stay at 12 with the arrow hidden.
			mWhereDetailShort.post(new Runnable() {

				@Override
				public void run() {
					mDescriptionLines = mWhereDetailShort.getLineCount();
					if (mDescriptionLines > MAX_DESCRIPTION_LINES) {
						mDescriptionLines = MAX_DESCRIPTION_LINES;
						mWhereDetailShort.setLines(mDescriptionLines);
						mWhereDescMore.setVisibility(View.VISIBLE);
						mWhereDescMore.setImageResource(R.drawable.ticket_detail_more);
					} else {
						mWhereDetailShort.setLines(mDescriptionLines);
						mWhereDescMore.setVisibility(View.GONE);
					}
				}
			});

			if (!TextUtils.isEmpty(mDetailModel.getTips())) {
				try {
					mTipsLayout.setVisibility(View.VISIBLE);
					mWhereDetailTips.setText(TextViewUtil.ToDBC(mDetailModel
							.getTips()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mTipsLayout.setVisibility(View.GONE);
			}

			// The activity time text wins. Otherwise the start time is formatted short for all-day
			// items and long for the rest. If both are empty, the view keeps whatever text it had.
			if (!TextUtils.isEmpty(mDetailModel.getActivityTime())) {
				mWhereDetailTime.setText(mDetailModel.getActivityTime());
			} else {
				String start = mDetailModel.getStartTime();
				if (!TextUtils.isEmpty(start)) {
					if (mDetailModel.isAllDay()) {
						mWhereDetailTime.setText(SystemService
								.getStringDateShort(SystemService.strToDateLong(start)));
					} else {
						mWhereDetailTime.setText(SystemService
								.getStringDateLong(SystemService.strToDateLong(start)));
					}
				}
			}

			List<ImagesModel> imgs = mDetailModel.getImages();
			// Cleared first so that re-rendering does not append duplicate URIs.
			if (mImages != null)
				mImages.clear();
			for (ImagesModel model : imgs)
				mImages.add(model.getUri());
			if (mImages.size() == 0)
				mImages.add("drawable://2130837546");

			// 设置循环切换
			mViewFlow.setAdapter(new MyPagerAdapter(mImages, this));
			mViewFlow.setStopScrollWhenTouch(true);
			mViewFlow.setCycle(true);
			mViewFlow.setInterval(3000);
			mViewFlow.setBorderAnimation(false);
			mViewFlow.setAnimation(false);
			mViewFlow.startAutoScroll();

			// 设置底部小点
			if (mImages.size() > 1) {
				mCPIndicator.setVisibility(View.VISIBLE);
				mCPIndicator.setViewPager(mViewFlow, 0);
			} else {
				mCPIndicator.setVisibility(View.GONE);
			}

			// 设置分享数据
			initShare();
		}
	}

	/**
	 * The share image path comes from the image loader's disk cache entry for the cover URL, so
	 * sharing uses the locally cached file. The text is the first 30 characters of the
	 * description, e.g. a 45-character description is cut to 30.
	 */
	private void initShare() {
		// 点击通知栏跳转到该Activity时的icon
		oks.setNotification(R.drawable.icon, mDetailModel.getTitle());
		if (!TextUtils.isEmpty(mCoverImage))
			oks.setImagePath(mOwnerActivity.getImageLoader().getDiskCache()
					.get(mCoverImage).getAbsolutePath());

		String url = getWhereShareUrl(mDetailModel);
		StringBuilder des = new StringBuilder();
		String temp = "";
		if (mDetailModel.getDescription().length() > 30) {
			temp = mDetailModel.getDescription().substring(0, 30);
		} else {
			temp = mDetailModel.getDescription();
		}
		des.append(temp);

		// title是分享对象的名称
		StringBuilder title = new StringBuilder();
		title.append(mDetailModel.getTitle());
		if (!TextUtils.isEmpty(mDetailModel.getSubtitle())) {
			title.append(" ").append(mDetailModel.getSubtitle());
		}
		oks.setTitle(title.toString());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(des.toString());
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("");
		// 是否直接分享
		oks.setSilent(false);
		// The Sina Weibo text joins title, description and URL with no separator; the callback
		// swaps it in only for the platform named "SinaWeibo".
		final StringBuilder sinaText = new StringBuilder();
		sinaText.append(title);
		sinaText.append(des.toString()).append(url);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setText(sinaText.toString());
				}
			}
		});
	}

	/**
	 * The prefix stays plain; only the content range, from prefix length to prefix length plus
	 * content length, gets the tel link and colour. Hyphens are removed from the link target only,
	 * e.g. "010-1234" links to "tel:0101234" but still displays with the hyphen.
	 * LinkMovementMethod is needed for the link to respond to taps.
	 */
	private void setPhoneViews(TextView textview, String prefix, String content,
			int foregroundColor) {
		SpannableStringBuilder span = new SpannableStringBuilder(prefix);
		span.append(content);
		span.setSpan(new URLSpan("tel:" + content.replace("-", "")),
				prefix.length(), prefix.length() + content.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(foregroundColor), prefix.length(),
				prefix.length() + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview.setText(span);
		textview.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Names the collect area and the signup button as the views needing login.
	 */
	@Override
	public int[] getNeedLoginIds() {
		return new int[] { R.id.collect_layout, R.id.where_detail_apply };
	}

	/**
	 * Swaps the failure view for the loading animation and sends the same detail query as
	 * onCreateView.
	 */
	@Override
	public void onRetry() {
		dismissLoadFailView();
		showLoadingAnimation();
		new WhereService(getOwnerActivity(), this).queryWhereDetail(getToken(), mWhereId);
	}

	/**
	 * Sends a change only when the collect state differs from the one recorded at render.
	 * Collecting and then uncollecting sends nothing. The one-element list carries the id, 1 or 0,
	 * and the current count, and is sent to the list, search and specials fragments.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WhereDetailFragment");
		MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
		if (mDetailModel != null) {
			if (mDetailModel.isCollected() != mOriginalCollectState) {
				ArrayList<WhereCollectModel> changes = new ArrayList<WhereCollectModel>();
				WhereCollectModel model = new WhereCollectModel();
				model.setId(mDetailModel.getId());
				model.setCollected(mDetailModel.isCollected() ? 1 : 0);
				model.setFollowCount(Integer.valueOf(mDetailModel.getFollowersCount()));
				changes.add(model);
				Intent intent = new Intent();
				intent.setAction("com.where.collect.change.action");
				Bundle bundle = new Bundle();
				bundle.putSerializable("where_collect_changes", changes);
				intent.putExtras(bundle);
				sendToUIBroadcast(intent, WhereListFragment.class.getName());
				sendToUIBroadcast(intent, WhereSearchFragment.class.getName());
				sendToUIBroadcast(intent, WhereSpecialsFragment.class.getName());
			}
		}
		// Any exception from stopping the pager is printed and ignored so the pause still
		// completes.
		try {
			mViewFlow.stopAutoScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WhereDetailFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
		// Restarts the pager scroll stopped in onPause; failures are printed and ignored.
		try {
			mViewFlow.startAutoScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the root view after the base class has torn down its view.
		removeFragmentRootView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
