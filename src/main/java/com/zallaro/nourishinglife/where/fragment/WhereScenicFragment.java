/*
 * Shows one scenic spot's detail screen. It requests the spot's details by id, fills the image
 * pager, name, description, traffic, phone, hours and tips from the returned model, and then
 * requests a paged list shown below them. Results arrive as broadcast intents in uiReceived, which
 * reads the stored model and posts message 0 (details) or 1 (list) to the handler, and the handler
 * updates the views. Pulling up on the scroll view requests the next list page, and mIsBottomLoad
 * marks such loads so results are appended and failures step the page number back.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.ListViewUtil;
import com.zallaro.nourishinglife.common.util.TextViewUtil;
import com.zallaro.nourishinglife.common.view.CirclePageIndicator;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshScrollView;
import com.zallaro.nourishinglife.where.fragment.adapter.MyPagerAdapter;
import com.zallaro.nourishinglife.where.fragment.adapter.WhereScenicListAdapter;
import com.zallaro.nourishinglife.where.handler.WhereScenicHandler;
import com.zallaro.nourishinglife.where.model.ImagesModel;
import com.zallaro.nourishinglife.where.model.WhereListModel;
import com.zallaro.nourishinglife.where.model.WhereScenicModel;
import com.zallaro.nourishinglife.where.service.WhereService;
import com.zallaro.nourishinglife.common.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我去详情
 */
public class WhereScenicFragment extends BaseWhereFragment {

	private final String mPageName = "Weekend_AddressDetail";

	private TextView mHeaderTitle; // 标题
	// 布局
	private PullToRefreshScrollView mWhereDetailScv;

	// 有头像的详情
	private WhereScenicListAdapter mWSAdapter;
	private ListView mPullRefreshWhereScenic;

	// 头部viewpager
	private AutoScrollViewPager mViewFlow;
	// 底部指示器
	private CirclePageIndicator mCPIndicator;
	private ArrayList<String> mImages;

	// 底部详情
	private TextView mWhereScenicName;
	private TextView mWhereScenicAddress;
	private TextView mWhereScenicTime;
	public TextView mWhereScenicPhone;
	public TextView mWhereScenicDesc;
	public TextView mWhereScenicTraffic;
	private TextView mWhereScenicTips;

	// 底部布局
	private LinearLayout mWhereScenicPhoneLayout;
	private TextView mWhereScenicListEmpty;

	public ImageView mWhereScenicDescMore;
	public ImageView mWhereScenicTrafficMore;
	private LinearLayout mWhereScenicTimes;
	private RelativeLayout mTips;
	public View mWhereScenicTipsPadding;

	/**
	 * True from a pull-up request until its result or failure is handled; the handler's list case
	 * reads it to choose between replacing and appending items.
	 */
	private boolean mIsBottomLoad = false;
	/**
	 * Line counts measured after layout, capped at 5 for the description and MAX_TRAFFIC_LINES for
	 * traffic; both stay 0 until the posted measuring runnables run.
	 */
	public int mDescriptionLines = 0;
	public int mTrafficLines = 0;
	public static final int MAX_TRAFFIC_LINES = 5;

	// 传递过来的数据
	private String scenicId; // 景点id
	private String whereId; // 有头像的详情页传递过来

	/**
	 * Stays null until the detail broadcast delivers a model. If the view is rebuilt while it is
	 * set, onCreateView redraws from it instead of requesting the details again.
	 */
	public WhereScenicModel mDetailModel;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return WhereScenicHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_where_scenic;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			scenicId = savedInstanceState.getString("where_scenic_id");
			whereId = savedInstanceState.getString("where_id");
		}
		// Arguments are read after the saved state, so whenever arguments exist they override the
		// saved ids, even with null for a missing key.
		Bundle bundle = getArguments();
		if (null != bundle) {
			scenicId = bundle.getString("where_scenic_id");
			whereId = bundle.getString("where_id");
		}
		// List paging restarts at page 1 for each new instance.
		setPageNo(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);

		mWSAdapter = new WhereScenicListAdapter(mOwnerActivity, this);
		// 头部
		mImages = new ArrayList<String>();
		// 标题
		mHeaderTitle = (TextView) mView.findViewById(R.id.header_title);
		mHeaderTitle.setText(R.string.where_scenic_title);
		// 后退按钮
		ImageButton headerBack = (ImageButton) mView
				.findViewById(R.id.header_back);
		headerBack.setImageResource(R.drawable.back);
		headerBack.setOnClickListener(this);

		mViewFlow = (AutoScrollViewPager) mView.findViewById(R.id.viewflow);
		mCPIndicator = (CirclePageIndicator) mView
				.findViewById(R.id.viewflowindic);
		// 底部
		mWhereScenicName = (TextView) mView.findViewById(R.id.where_scenic_name);
		mWhereScenicAddress = (TextView) mView
				.findViewById(R.id.where_scenic_address);
		mWhereScenicTime = (TextView) mView
				.findViewById(R.id.where_scenic_opentime);
		mWhereScenicPhone = (TextView) mView
				.findViewById(R.id.where_scenic_phone);
		mWhereScenicDesc = (TextView) mView.findViewById(R.id.where_scenic_desc);
		mWhereScenicTraffic = (TextView) mView
				.findViewById(R.id.where_scenic_traffic);
		mWhereScenicTips = (TextView) mView.findViewById(R.id.where_detail_tips);
		// 底部电话布局
		mWhereScenicPhoneLayout = (LinearLayout) mView
				.findViewById(R.id.where_scenic_phone_layout);
		mWhereScenicListEmpty = (TextView) mView.findViewById(R.id.emptyText);
		mWhereScenicDescMore = (ImageView) mView
				.findViewById(R.id.where_scenic_desc_more);
		mWhereScenicTrafficMore = (ImageView) mView
				.findViewById(R.id.where_scenic_traffic_more);
		mWhereScenicTimes = (LinearLayout) mView
				.findViewById(R.id.where_scenic_times);
		mTips = (RelativeLayout) mView.findViewById(R.id.tipsLayout);
		mWhereScenicTipsPadding = mView.findViewById(R.id.where_scenic_tips_padding);
		// 绑定点击事件
		mWhereScenicPhone.setOnClickListener(this);
		mWhereScenicAddress.setOnClickListener(this);
		mWhereScenicDescMore.setOnClickListener(this);
		mWhereScenicTrafficMore.setOnClickListener(this);
		// 有头像列表
		mPullRefreshWhereScenic = (ListView) mView
				.findViewById(R.id.pull_refresh_where_scenic);
		// The empty text shows whenever the adapter holds no rows.
		mPullRefreshWhereScenic.setEmptyView(mWhereScenicListEmpty);

		// 滚动控件
		mWhereDetailScv = (PullToRefreshScrollView) mView
				.findViewById(R.id.where_detail_scv);
		// 底部加载
		mWhereDetailScv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The flag is set before the request so that the result or failure path
						// knows this was an append. For example, at page 2 a pull-up asks for page
						// 3, and a failure sets the page back to 2.
						mIsBottomLoad = true;
						setPageNo(getPageNo() + 1);
						// 请求
						new WhereService(getOwnerActivity(), WhereScenicFragment.this)
								.getScenicWhereList(getPageNo(), getPageSize(),
										whereId, getToken(), scenicId, -1.0,
										-1.0, false);
					}
				});
		mPullRefreshWhereScenic.setAdapter(mWSAdapter);
		// 正常 隐藏布局
		hiddenViewById(R.id.where_detail_scv);
		hiddenViewById(R.id.layout_no_data);
		// 请求景点详情
		if (null == mDetailModel) {
			// On first creation the details are requested and the loading animation is shown. With
			// a kept model, message 0 redraws at once, and that redraw also reloads page 1 of the
			// list.
			new WhereService(getOwnerActivity(), this).queryScenicDetail("",
					scenicId);
			showLoadingAnimation();
		} else {
			// 设置显示
			handler.sendEmptyMessage(0);
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeFragmentRootView();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WhereScenicFragment");
		MobclickAgent.onEventEnd(getOwnerActivity(), "Weekend_AddressDetail");
		// Auto-scroll stops while paused and restarts in onResume.
		mViewFlow.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WhereScenicFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), "Weekend_AddressDetail");
		mViewFlow.startAutoScroll();
	}

	@Override
	public void onRetry() {
		// Only the details are requested again; the list follows through message 0 once they
		// succeed.
		dismissLoadFailView();
		showLoadingAnimation();
		new WhereService(getOwnerActivity(), this).queryScenicDetail("",
				scenicId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("where_scenic_id", scenicId);
		outState.putString("where_id", whereId);
	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs the fragment, so both
	 * cases run their view updates on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 展示数据
				// 加载内容 显示内容
				// 隐藏框架
				dismissLoadingAnimation();
				// 显示滚动布局
				showViewById(R.id.where_detail_scv);
				// Case 0 needs a non-null mDetailModel, and because trim is called, description,
				// traffic, hours and tips must be non-null too.
				mWhereScenicName.setText(mDetailModel.getAbbreName());
				// 景点描述
				mWhereScenicDesc.setText(TextViewUtil.ToDBC(mDetailModel
						.getDescription().trim()));
				// Posting defers the measuring until after layout, when getLineCount reflects the
				// wrapped text. For example, 8 lines are capped at 5 and the more icon is shown,
				// while 3 lines keep setLines(3) and the icon is hidden.
				mWhereScenicDesc.post(new Runnable() {
					@Override
					public void run() {
						mDescriptionLines = mWhereScenicDesc.getLineCount();

						if (mDescriptionLines > 5) {
							mDescriptionLines = 5;
							mWhereScenicDesc.setLines(mDescriptionLines);
							mWhereScenicDescMore.setVisibility(View.VISIBLE);
							mWhereScenicDescMore
									.setImageResource(R.drawable.ticket_detail_more);
						} else {
							mWhereScenicDesc.setLines(mDescriptionLines);
							mWhereScenicDescMore.setVisibility(View.GONE);
						}
					}
				});
				// 景点交通
				mWhereScenicTraffic.setText(TextViewUtil.ToDBC(mDetailModel
						.getTraffice().trim()));
				// Measured the same way as the description, with the cap at MAX_TRAFFIC_LINES;
				// text of 5 lines or fewer hides the more icon.
				mWhereScenicTraffic.post(new Runnable() {
					@Override
					public void run() {
						mTrafficLines = mWhereScenicTraffic.getLineCount();
						if (mTrafficLines > MAX_TRAFFIC_LINES) {
							mTrafficLines = MAX_TRAFFIC_LINES;
							mWhereScenicTraffic.setLines(mTrafficLines);
							mWhereScenicTrafficMore
									.setVisibility(View.VISIBLE);
							mWhereScenicTrafficMore
									.setImageResource(R.drawable.ticket_detail_more);
						} else {
							mWhereScenicTraffic.setLines(mTrafficLines);
							mWhereScenicTrafficMore.setVisibility(View.GONE);
						}
					}
				});

				mWhereScenicAddress.setText(mDetailModel.getName());
				// A null or empty phone hides the whole phone row, not just the text.
				if (TextUtils.isEmpty(mDetailModel.getMobile())) {
					mWhereScenicPhoneLayout.setVisibility(View.GONE);
				} else {
					mWhereScenicPhoneLayout.setVisibility(View.VISIBLE);
					mWhereScenicPhone.setText(mDetailModel.getMobile());
				}
				// 时间
				if (TextUtils.isEmpty(mDetailModel.getOperHours().trim())) {
					mWhereScenicTimes.setVisibility(View.GONE);
				} else {
					mWhereScenicTimes.setVisibility(View.VISIBLE);
					// The blank check trims, so whitespace-only hours hide the row, but the text
					// shown here is untrimmed.
					mWhereScenicTime.setText(mDetailModel.getOperHours());
				}
				// SHOW TIPS
				if (TextUtils.isEmpty(mDetailModel.getTips().trim())) {
					mTips.setVisibility(View.GONE);
					// The padding view is shown or hidden together with the tips block.
					mWhereScenicTipsPadding.setVisibility(View.GONE);
				} else {
					mTips.setVisibility(View.VISIBLE);
					mWhereScenicTipsPadding.setVisibility(View.VISIBLE);
					mWhereScenicTips.setText(TextViewUtil.ToDBC(mDetailModel
							.getTips().trim()));
				}
				// 头部图片展示
				List<ImagesModel> imagesModel = mDetailModel.getImages();

				// The same list is reused on each redraw, so clearing it keeps image URIs from
				// piling up when message 0 runs again.
				if (null != mImages) {
					mImages.clear();
				}
				for (ImagesModel item : imagesModel) {
					mImages.add(item.getUri());
				}
				// When the model has no images, a built-in drawable URI is added so the pager
				// still has one page.
				if (mImages.size() == 0) {
					mImages.add("drawable://2130837548");
				}
				if (mImages.size() == 0) {
					mImages.add("drawable://2130837546");
				}
				mViewFlow.setAdapter(new MyPagerAdapter(mImages,
						WhereScenicFragment.this));
				mViewFlow.setStopScrollWhenTouch(true);
				mViewFlow.setCycle(true);
				// Pages turn every 3 seconds, wrap from last to first, and stop turning while
				// touched.
				mViewFlow.setInterval(3 * 1000L);
				mViewFlow.setBorderAnimation(false);
				mViewFlow.setAnimation(false);
				mViewFlow.startAutoScroll();
				// The dot indicator appears only when there is more than one page.
				if (mImages.size() > 1) {
					mCPIndicator.setVisibility(View.VISIBLE);
					mCPIndicator.setViewPager(mViewFlow, 0);
				} else {
					mCPIndicator.setVisibility(View.GONE);
				}
				// 发送请求
				setPageNo(1);
				// The list request uses the same arguments as a pull-up but is pinned to page 1,
				// so the details always reload the list from its start.
				new WhereService(BaseFragment.getOwnerActivity(), WhereScenicFragment.this)
						.getScenicWhereList(getPageNo(), getPageSize(),
								whereId, getToken(), scenicId, -1.0, -1.0, false);
				break;
			case 1: // 展示有头像的列表
				// The list model is taken from the shared store under this key, not from the
				// message.
				WhereListModel model = (WhereListModel) get("where_scenic_list");
				// A fresh load replaces the rows and a bottom load appends to them. The flag is
				// cleared right after, once it has been used.
				if (!mIsBottomLoad) {
					mWSAdapter.getItems().clear();
				}
				mIsBottomLoad = false;
				// 设置cursor
				setCursor(model.getCursor());
				mWSAdapter.append(model.getData());
				mWSAdapter.notifyDataSetChanged();
				if (mWSAdapter.getItems() != null
						&& mWSAdapter.getItems().size() > 0) {
					// When a later page returns no rows, the page number goes back one, so the
					// next pull-up asks for the same page again. For example, if page 3 comes back
					// empty, the page is set to 2 and the next pull requests 3 again.
					if (getPageNo() > 1) {
						if (model == null
								|| model.getData().size() == 0) {
							// 恢复原来页码
							setPageNo(getPageNo() - 1);
						}
					}
				}
				// After the rows change, the list's height is recomputed from its children, and
				// the pull-to-refresh indicator is ended.
				ListViewUtil.setListViewHeightBasedOnChildren(mPullRefreshWhereScenic);
				mWhereDetailScv.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/*******************************************************************************
	 * uimodel刷新界面
	 ******************************************************************************/
	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		// The intent's action string decides the branch, and the task id in the error extras tells
		// whether the detail request or the list request failed.
		super.uiReceived(context, intent);
		if (null != intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				// 服务器错误
				if (action.equals("com.net.error.action")
						|| action.equals("com.user.gag.action")
						|| action.equals("com.system.busy.action")) {
					// A missing task id reads as -1, which matches neither branch, so such errors
					// change nothing here.
					int taskId = intent.getIntExtra("task_id", -1);
					// Task 4005 failures replace the loading animation with the retry view. Task
					// 4010 failures end the pull-to-refresh and undo a bottom load's page step, so
					// the items already loaded stay on screen.
					if (taskId == WhereService.SCENICDETAIL) {
						dismissLoadingAnimation();
						showLoadFailView();
					} else if (taskId == WhereService.WHERESCENICLIST) {
						if (mIsBottomLoad) {
							setPageNo(getPageNo() - 1);
							mIsBottomLoad = false;
						}
						mWhereDetailScv.onRefreshComplete();
						mWSAdapter.notifyDataSetChanged();
					}
				} else if (action.equals("com.where.scenic.action")) { // 景点详情获得成功
					// A null model means no usable details came back, so the no-data layout is
					// shown in place of the content.
					mDetailModel = (WhereScenicModel) get("where_scenic");

					if (null != mDetailModel) {
						handler.sendEmptyMessage(0);
					} else {
						// 没有获取到有效数据
						dismissLoadingAnimation();
						showViewById(R.id.layout_no_data);
					}
				} else if (action
						.equals("com.where.scenic.list.action")) { // 有头像的数据获取成功
					// Only the handler touches the list views; this branch just posts message 1.
					handler.sendEmptyMessage(1);
				} else if (action.equals("com.http.error.action")) { // 请求异常提示
					String msg = intent
							.getStringExtra("http_error_msg");
					int taskId = intent.getIntExtra("task_id", -1);
					// For task 4005 the server message is shown, if there is one, and the fragment
					// then goes back. For task 4010 the pull-to-refresh is ended and a bottom
					// load's page step is undone.
					if (taskId == WhereService.SCENICDETAIL) {
						if (!TextUtils.isEmpty(msg)) {
							showDialogMoment(msg);
						}
						// 返回
						backFragment();
					} else if (taskId == WhereService.WHERESCENICLIST) {
						// Rolls back a failed bottom load the same way as the network-error
						// branch, so the next pull asks for the same page.
						if (mIsBottomLoad) {
							setPageNo(getPageNo() - 1);
							mIsBottomLoad = false;
						}
						mWhereDetailScv.onRefreshComplete();
						mWSAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
