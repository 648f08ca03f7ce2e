/*
 * Shows the signed-in user's topics in a pull-to-refresh list with three tabs: launched, partaken
 * and collected. A tab change, a pull or a retry sends a paged request through TopicService. The
 * results come back as a broadcast to uiReceived, which reads the batch from the fragment
 * arguments and merges it into the adapter. The page number comes from the base fragment and is
 * shared between the requests and the merge step. lastTopicsCount records the size of the last
 * non-empty batch, and onPullUpToRefresh uses it to decide whether to move to the next page.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.social.fragment.adapter.MyTopicListAdapter;
import com.zallaro.nourishinglife.social.fragment.handler.MyTopicUIHandler;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.social.service.TopicService;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题
 */
public class MyTopicFragment extends BaseFragment {
	/**
	 * Size of the last non-empty batch merged in uiReceived. onStop resets it to 0, so the first
	 * pull-up after the fragment comes back does not assume the last page was full.
	 */
	public int lastTopicsCount;
	public View mBackView;
	public View mLaunchView;
	public View mPartakeView;
	public View mCollectionView;
	public View mList;
	public PullToRefreshListView mMyTopicPtrl;
	public ListView mMyTopicListView;
	public MyTopicListAdapter mMyTopicAdapter;
	public TopicModel mTopicModel;
	/**
	 * Holds one of the three tab constants, or -1 just before a tab is re-selected from arguments
	 * or from a back bundle.
	 */
	public int currentShowType = LAUNCH_TOPIC;

	// 列表显示类型
	public static final int LAUNCH_TOPIC = 1;
	public static final int PARTAKE_TOPIC = 2;
	public static final int COLLECTION_TOPIC = 3;
	
	public static final String MY_TOPIC_TYPE = "my.topic.type";
	
	public static final long circleId = 1l; //圈子ID 暂新增用不到
	public static final String MY_TOPIC_UPDATE_TIME_LABEL = "my.topic.update.time.label";
	
	@Override
	protected int getViewId() {
		return R.layout.fragment_my_topics;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(View view) {
		mNoDataView = view.findViewById(R.id.layout_no_data);
		((TextView)mNoDataView.findViewById(R.id.txt_no_data)).setText("暂无内容");
		((TextView)mNoDataView.findViewById(R.id.txt_look)).setText("先逛逛");
		
		mBackView = view.findViewById(R.id.img_back);
		mLaunchView = view.findViewById(R.id.img_launch);
		mPartakeView = view.findViewById(R.id.img_partake);
		mCollectionView = view.findViewById(R.id.img_collection);
		mList = view.findViewById(R.id.layout_list);

		mLaunchView.setSelected(true);
		mPartakeView.setSelected(false);
		mCollectionView.setSelected(false);
		
		// The fragment always starts on the launched tab, both in the selected views and in the
		// request type.
		setCurrentShowType(LAUNCH_TOPIC);
		
		mBackView.setOnClickListener(this);
		mLaunchView.setOnClickListener(this);
		mPartakeView.setOnClickListener(this);
		mCollectionView.setOnClickListener(this);
		// The no-data view starts hidden; uiReceived shows it only when the adapter ends up empty.
		if(mNoDataView.getVisibility()==View.VISIBLE){
			mNoDataView.setVisibility(View.GONE);
		}
		mMyTopicPtrl = (PullToRefreshListView) view
				.findViewById(R.id.ddlv_normal_topic);
		mMyTopicPtrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down always reloads page 1, so uiReceived replaces the head of the list
				// instead of appending.
				setPageNo(1);
				requestMyTopic(getCurrentShowType(), false);
				String label = getCurrentTimeLabel();
				mMyTopicPtrl.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// The time label is kept as the ListView tag; uiReceived later saves it under
				// MY_TOPIC_UPDATE_TIME_LABEL.
				mMyTopicListView.setTag(label);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				int page = 1;
				// A full last batch means more pages may exist, so the page advances. A short
				// batch re-requests the same page, and uiReceived drops any topics whose ids are
				// already shown. With pageSize 10 and pageNo 2, a batch of 10 gives page 3 and a
				// batch of 7 keeps page 2.
				if (lastTopicsCount == getPageSize()) {
					page = getPageNo() + 1;
				} else {
					page = getPageNo();
				}
				/**
				 * 1.获取pageNo,若pageNo=1,page=adapter的item数量除获取pageSize的值 +
				 * 1,否则执行第2步;
				 * 2.若pushCount=pageSize,则page=pageNo + 1,否则page=pageNo
				 */
				if (getPageNo() == 1) {
					int count = mMyTopicAdapter.getCount();
					if (count >= (getPageSize() * getPageNo())) {
						page = count / getPageSize() + 1;
					}
				}
				setPageNo(page);
				requestMyMoreTopic(getCurrentShowType());
				String label = getCurrentTimeLabel();
				mMyTopicPtrl.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				mMyTopicListView.setTag(label);
			}
		});
		/**
		 * 设置刷新时间
		 */
		mMyTopicListView = mMyTopicPtrl.getRefreshableView();
		// The label is restored from the in-memory tag first, then from the stored value, and only
		// if that stored value is non-empty.
		if (mMyTopicListView.getTag() != null) {
			String label = mMyTopicListView.getTag().toString();
			mMyTopicPtrl.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		} else {
			String label = getValue(String.class, MY_TOPIC_UPDATE_TIME_LABEL);
			if (!TextUtils.isEmpty(label)) {
				mMyTopicPtrl.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		}
		/**
		 * 设置短按与长按事件
		 */
		mMyTopicListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(
							AdapterView<?> parent, View view, int position, long id) {
						
						// Returning true consumes the long press, so no item click follows it.
						return true;
					}
				});
		mMyTopicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The pull-to-refresh list wraps the adapter with a header, so positions
						// are shifted by one. Position 1 maps to adapter item 0.
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) mMyTopicPtrl
								.getRefreshableView().getAdapter();
						MyTopicListAdapter myTopicAdapter = (MyTopicListAdapter) adapter
								.getWrappedAdapter();
						// If no wrapped adapter is found, mTopicModel keeps whatever topic it held
						// before the click.
						if (myTopicAdapter != null) {
							mTopicModel = (TopicModel) myTopicAdapter
									.getItem(position - 1);
						}
						Bundle args = new Bundle();
						args.putSerializable("topic.model", mTopicModel);
						forwardFragment(new TopicDetailsFragment(), args);
					}
				});
		mMyTopicAdapter = new MyTopicListAdapter(mOwnerActivity, this);
		mMyTopicListView.setAdapter(mMyTopicAdapter);
	}

	public int getCurrentShowType() {
		return currentShowType;
	}

	public void setCurrentShowType(int currentShowType) {
		this.currentShowType = currentShowType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (isLogin()) {
			// -100 marks "no tab requested". Argument values 0, 1 and 2 select the launched,
			// partaken and collected views, not the constants 1, 2 and 3.
			int type = -100;
			if (mFragmentArguments != null) {
				type = mFragmentArguments.getInt(MY_TOPIC_TYPE, -100);
			}
			if (type != -100) {
				// -1 matches none of the tab constants, so the current type no longer equals the
				// tab about to be dispatched through onClick.
				setCurrentShowType(-1);
				switch (type) {
				case 0:
					onClick(mLaunchView);
					break;
				case 1:
					onClick(mPartakeView);
					break;
				case 2:
					onClick(mCollectionView);
					break;
				}
			} else {
				// Without a requested tab, the default launched list is loaded with the loading
				// animation.
				requestMyTopic(getCurrentShowType(), true);
			}
		} else {
			forwardLoginFragment(mFragmentArguments);
		}
	}

	@Override
	public void onFragmentBackStack() {
		super.onFragmentBackStack();
		// The back bundle is read only when the fragment has arguments. It uses the same 0/1/2
		// mapping as onActivityCreated, but calls the tab methods directly.
		int type = -100;
		if (mFragmentArguments != null) {
			Bundle bundle = getBackBundle();
			if (bundle != null) {
				type = bundle.getInt(MY_TOPIC_TYPE, -100);
			}
		}
		if (type != -100) {
			setCurrentShowType(-1);

			switch (type) {
			case 0:
				onLaunch();
				break;
			case 1:
				onPartake();
				break;
			case 2:
				onCollection();
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		/** 友盟统计 */
		MobclickAgent.onPageEnd("MyTopicFragment End");
		MobclickAgent.onEventEnd(getOwnerActivity(), "Cirle_MyTopicList");
	}

	@Override
	public void onResume() {
		super.onResume();
		/** 友盟统计 */
		MobclickAgent.onPageStart("MyTopicFragment Start");
		MobclickAgent.onEventBegin(getOwnerActivity(), "Cirle_MyTopicList");

	}

	@Override
	public void onRetry() {
		super.onRetry();
		if (isLogin()) {
			// The loading animation is shown here and the request passes false, the same flags as
			// a tab switch.
			showLoadingAnimation();
			new TopicService(mOwnerActivity, this).myTopicList(Constants.Command.MY_TOPIC_LIST,
					getToken(), getCurrentShowType(), 0L, getPageNo(),
					getPageSize(), false, true);
		} else {
			forwardLoginFragment();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		lastTopicsCount = 0;
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.mytopic.action")) {
					// Ends the pull indicator and loading animation before merging, whatever the
					// batch holds.
					mMyTopicPtrl.onRefreshComplete();
					dismissLoadingAnimation();
					setValue(MY_TOPIC_UPDATE_TIME_LABEL,
							mMyTopicListView.getTag());
					// The result list is read from the fragment arguments, not from the intent.
					List<TopicModel> topics = mFragmentArguments
							.getParcelableArrayList("my.topic");
					if (topics != null && topics.size() > 0) {
						showViews();
						lastTopicsCount = topics.size();
						if (mMyTopicAdapter != null) {
							List<TopicModel> adapterItems = mMyTopicAdapter
									.getItems();
							if (adapterItems != null) {
								/**
								 * 去重 1.若pageNo=1,则删除adapter中顶部pageSize条数据,再将新数据插入顶部;
								 * 2.否则删除待添加数据中与adapter数据id相同的数据,再追加剩余数据至adapter
								 */
								if (getPageNo() == 1) {
									if (!adapterItems.isEmpty()) {
										int count = adapterItems.size();
										if (count > getPageSize()) {
											count = getPageSize();
										}
										List<TopicModel> deleteTopics = new ArrayList<TopicModel>();
										for (int i = 0; i < count; i++) {
											deleteTopics.add(adapterItems
													.get(i));
										}
										adapterItems.removeAll(deleteTopics);
									}
									mMyTopicAdapter.insertList(0, topics);
								} else {
									// Later pages drop incoming topics whose id matches any shown
									// item, then append the rest.
									if (!adapterItems.isEmpty()) {
										//1.去掉重复
										List<TopicModel> deleteTopics = new ArrayList<TopicModel>();
										int insertCount = topics.size();
										int adapterCount = adapterItems.size();
										for (int i = 0; i < insertCount; i++) {
											TopicModel topic = topics.get(i);
											for (int j = 0; j < adapterCount; j++) {
												TopicModel adapterTopic = adapterItems.get(j);
												if(topic != null && adapterTopic != null){
													if(topic.getId() == adapterTopic.getId()){
														deleteTopics.add(topic);
													}
												}
											}
										}
										topics.removeAll(deleteTopics);
										mMyTopicAdapter.append(topics);
									}
								}
							}
						}
					} else {
						// An empty first page clears the list. An empty later page turns off
						// pull-up and adds the end-of-list footer.
						if (getPageNo() == 1) {
							mMyTopicAdapter.clear();
						}
						if (getPageNo() > 1) {
							mMyTopicPtrl.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							// The footer is added only while exactly one footer exists, so
							// repeated empty pages do not stack footers.
							if (mMyTopicListView.getFooterViewsCount() == 1) {
								View footView = mInflater.inflate(
										R.layout.fragment_ptf_footer, null);
								// The empty listener makes taps on the footer do nothing.
								footView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {

											}
										});
								mMyTopicListView.addFooterView(footView);
							}
						}
					}

					if (mMyTopicAdapter != null) {
						if (mMyTopicAdapter.getCount() > 0) {
							hiddenEmptyView();
							showViewById(R.id.layout_list);
							mMyTopicPtrl.setEnabled(true);
							// Pull-up is re-enabled only when this response had topics; after an
							// empty later page the mode stays PULL_FROM_START.
							if (topics != null && topics.size() > 0) {
								mMyTopicPtrl.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} else {
							if(mNoDataView!= null) {
								if(mNoDataView.getVisibility() == View.GONE) {
									hiddenViewById(R.id.layout_list);
									mNoDataView.setVisibility(View.VISIBLE);
								}
								View layoutLook = mNoDataView.findViewById(R.id.layout_look);
								if(layoutLook!=null){
									if(layoutLook.getVisibility() == View.GONE) {
										layoutLook.setVisibility(View.VISIBLE);
									}
									layoutLook.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// The "look first" link leaves for the main screen,
											// passing 3 to backToMain.
											backToMain(3);
										}
									});
								}
							}
							// With nothing to show, both pull directions are disabled until a tab
							// switch or retry sends a new request.
							mMyTopicPtrl.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						if(mNoDataView!= null) {
							if(mNoDataView.getVisibility() == View.GONE) {
								hiddenViewById(R.id.layout_list);
								mNoDataView.setVisibility(View.VISIBLE);
							}
							View layoutLook = mNoDataView.findViewById(R.id.layout_look);
							if(layoutLook!=null){
								if(layoutLook.getVisibility() == View.GONE) {
									layoutLook.setVisibility(View.VISIBLE);
								}
								layoutLook.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										backToMain(3);
									}
								});
							}
						}
					}
				} else if (action.equals("com.topic.report.action")) {
					showDialogMoment("举报成功");
				} else if (action
						.equals("com.notfound.cycle.action")) {
					showDialogMoment("圈子不存在");
				} else if (action.equals("com.net.error.action")) {
					mMyTopicPtrl.onRefreshComplete();
					// The failure view appears only when the failed request was marked to show the
					// loading animation. A silent pull failure just ends the refresh indicator.
					boolean pushAnimation = intent.getExtras()
							.getBoolean(
									"show.loading.animation");
					if (pushAnimation) {
						showLoadFailView();
						dismissLoadingAnimation();
					}
					hiddenSoftInput();
				}
			}
		}
	}

	@Override
	public Class<? extends BaseFragment> getLoginBackClass() {
		return MainFragment.class;
	}

	/**
	 * Uses the shared page number and page size, so setPageNo must be called before this when the
	 * page changes.
	 */
	public void requestMyTopic(int type, boolean showAnimation) {
		new TopicService(mOwnerActivity, this).myTopicList(Constants.Command.MY_TOPIC_LIST, getToken(),
				type, 0L, getPageNo(), getPageSize(), showAnimation,
				true);
	}

	/**
	 * Each tab switch resets to page 1 and empties the adapter, so the response is merged as a
	 * fresh first page.
	 */
	private void onLaunch() {
		mLaunchView.setSelected(true);
		mPartakeView.setSelected(false);
		mCollectionView.setSelected(false);
		if(mMyTopicAdapter!=null){
			mMyTopicAdapter.clear();	
		}
		// Clears the pull list's empty state before the new request.
		mMyTopicPtrl.removeEmpty();
		setPageNo(1); //重置当前页
		setCurrentShowType(LAUNCH_TOPIC);
		showLoadingAnimation();
		requestMyTopic(getCurrentShowType(), false);
	}

	private void onPartake() {
		mLaunchView.setSelected(false);
		mPartakeView.setSelected(true);
		mCollectionView.setSelected(false);
		if(mMyTopicAdapter!=null){
			mMyTopicAdapter.clear();	
		}
		mMyTopicPtrl.removeEmpty();
		setPageNo(1); //重置当前页
		setCurrentShowType(PARTAKE_TOPIC);
		showLoadingAnimation();
		requestMyTopic(getCurrentShowType(), false);
	}

	private void onCollection() {
		mLaunchView.setSelected(false);
		mPartakeView.setSelected(false);
		mCollectionView.setSelected(true);
		if(mMyTopicAdapter!=null){
			mMyTopicAdapter.clear();	
		}
		mMyTopicPtrl.removeEmpty();
		setPageNo(1); //重置当前页
		setCurrentShowType(COLLECTION_TOPIC);
		showLoadingAnimation();
		requestMyTopic(getCurrentShowType(), false);
	}

	/**
	 * 显示相关视图
	 */
	private void showViews() {
		mList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 更多
	 * @param type
	 */
	private void requestMyMoreTopic(int type){
		new TopicService(mOwnerActivity, this).myTopicList(Constants.Command.MY_TOPIC_LIST, getToken(),
				type, 0L, getPageNo(), getPageSize(), false,
				true);
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		// Supplies MyTopicUIHandler as the handler type to the base fragment.
		return MyTopicUIHandler.class;
	}

}
