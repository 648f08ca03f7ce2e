package com.zallaro.nourishinglife.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.BitmapUtil;
import com.zallaro.nourishinglife.common.util.ListViewUtil;
import com.zallaro.nourishinglife.common.view.CircleFlowIndicator;
import com.zallaro.nourishinglife.common.view.ViewFlow;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshScrollView;
import com.zallaro.nourishinglife.main.fragment.adapter.BottomAdvAdapter;
import com.zallaro.nourishinglife.main.fragment.adapter.GridViewAdvAdapter;
import com.zallaro.nourishinglife.main.fragment.adapter.TopCarouselImageAdapter;
import com.zallaro.nourishinglife.main.handler.MainUIHandler;
import com.zallaro.nourishinglife.main.model.AdvModel;
import com.zallaro.nourishinglife.main.service.MainService;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.personal.model.UnReadModel;
import com.zallaro.nourishinglife.personal.service.PersonalService;
import com.zallaro.nourishinglife.update.UpdateManager;
import com.zallaro.nourishinglife.update.UpdateOptions;
import com.zallaro.nourishinglife.update.UpdatePeriod;

import java.util.ArrayList;

/**
 * 主界面Fragment，呈现用户首页
 */
public class MainFragment extends BaseFragment {
	public static final String TAG = "MainFragment";
	/**
	 * Top images use a different drawable while loading than they do for a missing or failed
	 * image.
	 */
	public static final DisplayImageOptions TOP_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_main_top)
			.showImageForEmptyUri(R.drawable.default_main_bottom)
			.showImageOnFail(R.drawable.default_main_bottom)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	/**
	 * Grid images use ALPHA_8 and show nothing for a missing or failed image.
	 */
	public static final DisplayImageOptions GRID_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.main_grid_default)
			.showImageForEmptyUri(null)
			.showImageOnFail(null)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ALPHA_8)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	public static final DisplayImageOptions BOTTOM_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_main_bottom)
			.showImageForEmptyUri(R.drawable.default_main_bottom)
			.showImageOnFail(R.drawable.default_main_bottom)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	public static final DisplayImageOptions BOTTOM_IMAGE_OPTIONS2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_main_bottom)
			.showImageForEmptyUri(R.drawable.default_main_bottom)
			.showImageOnFail(R.drawable.default_main_bottom)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ALPHA_8)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	public static final String PAGE_NAME = "main_view";
	public static final int WEBVIEW_BACK_REQUEST_CODE = 100;

	public ViewFlow mViewFlow;	//轮换图片
	/**轮换图片适配器*/
	public TopCarouselImageAdapter mTopCarouselImageAdapter;
	/**轮换图片指示器对象*/
	public CircleFlowIndicator mIndic;
	public PullToRefreshScrollView mPrtlSv;
	/**底部广告 列表*/
	public ListView mLvsubject;
	/**底部广告 适配器*/
	public BottomAdvAdapter mBottomAdvAdapter;
	public GridView mGvAdv;
	public GridViewAdvAdapter mGridViewAdvAdapter;
	public long mFirstTime;
	/**图片展示*/
	public ImageView[] gridViews = new ImageView[4];

	/**
	 * 初始化广告位置的每个元素
	 */
	private void initGridView(View content){
		ImageView img1 = (ImageView) content.findViewById(R.id.img_one);
		ImageView img2 = (ImageView) content.findViewById(R.id.img_two);
		ImageView img3 = (ImageView) content.findViewById(R.id.img_three);
		ImageView img4 = (ImageView) content.findViewById(R.id.img_four);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);

		// The order in this array is the display order, and it matches the order of the ad list in
		// uiReceived.
		gridViews[0] = img1;
		gridViews[1] = img2;
		gridViews[2] = img3;
		gridViews[3] = img4;

		hiddenGridView();
	}

	/**
	 * 隐藏Grid广告图
	 */
	private void hiddenGridView(){
		for(int i = 0; i < gridViews.length; i++){
			ImageView img = gridViews[i];
			if(img != null && img.getVisibility() == View.VISIBLE){
				// The first two images become INVISIBLE so they keep their space, while the last
				// two become GONE and collapse. Only images that are VISIBLE change state.
				if(i == 0 || i == 1){
					img.setVisibility(View.INVISIBLE);
				}else{
					img.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return MainUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_main;
	}

	@Override
	protected void initView(View content) {
		mPrtlSv = (PullToRefreshScrollView) content.findViewById(R.id.pull_main);
		//下拉刷新
		mPrtlSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//获取顶部广告
				newInstanceService(MainService.class, mOwnerActivity, MainFragment.this).getTopAdvs(false, false, true, true);
				//获取四个广告
				newInstanceService(MainService.class, mOwnerActivity, MainFragment.this).getGridAdvs(false, false, false, false);
				//获取底部广告
				newInstanceService(MainService.class, mOwnerActivity, MainFragment.this).getBottomAdvs(false, false, false, false);
			}
		});

		//顶部广告轮播
		mViewFlow = (ViewFlow) content.findViewById(R.id.viewflow);
		//轮播指示器
		mIndic = (CircleFlowIndicator) content.findViewById(R.id.viewflowindic);
		//绑定轮播图片数据
		mTopCarouselImageAdapter = new TopCarouselImageAdapter(mOwnerActivity, this, true);
		//设置轮播数据
		mViewFlow.setAdapter(mTopCarouselImageAdapter);
		//指示器参数
		mViewFlow.setFlowIndicator(mIndic);
		//轮播切换时间：3s
		mViewFlow.setTimeSpan(3000L);
		//底部广告
		mLvsubject = (ListView) content.findViewById(R.id.lv_subject);
		//绑定Listview数据
		mBottomAdvAdapter = new BottomAdvAdapter(mOwnerActivity, this);
		//设置Listview数据
		mLvsubject.setAdapter(mBottomAdvAdapter);
		//中间快捷方式
		mGvAdv = (GridView) content.findViewById(R.id.gv_adv);
		//绑定快捷方式的数据
		mGridViewAdvAdapter = new GridViewAdvAdapter(mOwnerActivity, this);
		//设置快捷方式的数据
		mGvAdv.setAdapter(mGridViewAdvAdapter);
		//绑定点击事件
		mGvAdv.setOnItemClickListener(this);
		//初始化四个快捷方式
		initGridView(content);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reuses cached data only when this class is cached and the carousel adapter is absent or
		// non-empty; an empty carousel forces all three ad requests again.
		if(isCache(getClass().getName()) && (mTopCarouselImageAdapter == null || !mTopCarouselImageAdapter.isEmpty())){
			if(isLogin()){
				//查询消息数量
				newInstanceService(PersonalService.class, mOwnerActivity, MainFragment.this).queryNewMessages(getToken());
			}

			//如果未登录不查询用户信息
			if(isLogin()){
				// The profile is fetched only when none is stored under "person_info", so a stored
				// profile is never refreshed here.
				PersonInfoModel piModel = (PersonInfoModel) get("person_info");
				if(piModel == null){
					newInstanceService(PersonalService.class, mOwnerActivity, MainFragment.this).queryPersonInfo(getToken());
				}
			}
		}else{
			//获取顶部广告
			newInstanceService(MainService.class, mOwnerActivity, MainFragment.this).getTopAdvs(false, false, true, true);
			//获取四个广告
			newInstanceService(MainService.class, mOwnerActivity, MainFragment.this).getGridAdvs(false, false, false, false);
			//获取底部广告
			newInstanceService(MainService.class, mOwnerActivity, MainFragment.this).getBottomAdvs(false, false, false, false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCheckUpdate();
	}

	public void onCheckUpdate(){
		String url = "http://192.168.1.201:19080/zjcs/v3/sys/handshake";
		// envState picks the handshake URL. Values outside 0 to 4 keep the URL assigned on the
		// line before.
		if(NourishingLifeApplication.envState == NourishingLifeApplication.TEST_ENV) {
			url = "http://192.168.1.201:19080/zjcs/v3/sys/handshake";
		} else if(NourishingLifeApplication.envState == NourishingLifeApplication.DEV_ENV) {
			url = "http://192.168.1.211:19080/zjcs/v3/sys/handshake";
		} else if(NourishingLifeApplication.envState == NourishingLifeApplication.NORMAL_ENV) {
			url = "https://203.0.113.88:81/v3/sys/handshake";
		} else if(NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_ENV) {
			url = "http://192.168.1.242:18280/zjcs/v3/sys/handshake";
		} else if(NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_DOMAIN_ENV) {
			url = "http://vpn.update-host.example:81/zjcs/v3/sys/handshake";
		}
		UpdateManager updateManager = new UpdateManager(getOwnerActivity());
		UpdateOptions updateOptions = new UpdateOptions.Builder(getOwnerActivity())
				.checkUrl(url)
				.updatePeriod(new UpdatePeriod(365))
				.build();
		// isShowMsg is static, so setting it to false affects every UpdateManager, not just this
		// one.
		UpdateManager.isShowMsg = false;
		updateManager.check(getOwnerActivity(), updateOptions, "home");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment is attached only if its class is not already on the stack, so repeated
		// creation does not add duplicates.
		if(getFragmentFromStack(getClass()) == null)
			attach(this);

		View content = getViewById(getViewId());
		if(content == null)
			content = super.onCreateView(inflater, container, savedInstanceState);
		else{
			ViewGroup parent = (ViewGroup) content.getParent();
			if(parent != null)
				parent.removeAllViewsInLayout();
		}
		return content;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page and event analytics end here to pair with their start in onResume.
		MobclickAgent.onPageEnd(MainFragment.TAG);
		MobclickAgent.onEventEnd(getOwnerActivity(), PAGE_NAME);
		// The carousel timer runs only between onResume and onPause, so it does not keep running
		// while the page is hidden.
		if(mViewFlow != null)
			mViewFlow.stopAutoFlowTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MainFragment.TAG);
		MobclickAgent.onEventBegin(getOwnerActivity(), PAGE_NAME);
		if(mViewFlow != null)
			mViewFlow.startAutoFlowTimer();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public BitmapFactory.Options getGridItemOptions() {
		return BitmapUtil.decodeResourceOptions(getOwnerActivity().getResources(), R.drawable.main_item);
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		// Any UI broadcast ends a pull-to-refresh in progress, including one that fails or comes
		// back empty.
		if(mPrtlSv != null && mPrtlSv.isRefreshing())
			mPrtlSv.onRefreshComplete();

		if(intent != null){
			super.uiReceived(context, intent);
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action)){
				if(action.equals("com.person.new.messages.action")){
					UnReadModel unRead = (UnReadModel) get("person_new_messages");
					if(unRead != null && unRead.getUnreadCount() > 0){
						NourishingLifeApplication.getInstance().setHaveMessage(true);
						if(mOwnerActivity != null){
							ImageView imgTabTip = mOwnerActivity.getImgTabTip();
							// The tab tip is shown only when unread messages are above zero, and
							// nothing here hides it again.
							if(imgTabTip != null && (imgTabTip.getVisibility() == View.GONE || imgTabTip.getVisibility() == View.INVISIBLE)) {
								imgTabTip.setVisibility(View.VISIBLE);
							}
						}
					}
				}else if(action.equals("com.adv.top.action")){
					//获取顶部广告数据
					ArrayList<AdvModel> mTopCarouselImageModels = mFragmentArguments.getParcelableArrayList("main_adv_top");
					if(mTopCarouselImageModels != null && mTopCarouselImageModels.size() > 0){
						// The side buffer is set to the number of ads, so 3 ads give a buffer of
						// 3; it is reset only when the count changes.
						if(mViewFlow.getSideBuffer() != mTopCarouselImageModels.size()){
							mViewFlow.setmSideBuffer(mTopCarouselImageModels.size()); // 缓冲数与广告数一致
						}
						// The auto-flow timer restarts on each delivery of top ads, after onResume
						// may already have started it.
						mViewFlow.startAutoFlowTimer();
						// The carousel is cleared and refilled only for a non-empty list, so an
						// empty or missing result keeps the previous ads.
						mTopCarouselImageAdapter.clear();
						mTopCarouselImageAdapter.append(mTopCarouselImageModels);
					}else{
						//刷新时间
						mPrtlSv.getLoadingLayoutProxy().setLastUpdatedLabel(getCurrentTimeLabel());
						//刷新完成
						mPrtlSv.onRefreshComplete();
					}
					//刷新时间
					mPrtlSv.getLoadingLayoutProxy().setLastUpdatedLabel(getCurrentTimeLabel());
					//刷新完成
					mPrtlSv.onRefreshComplete();
				}else if(action.equals("com.adv.grid.action")){
					//获取中间广告数据
					ArrayList<AdvModel> midModels = mFragmentArguments.getParcelableArrayList("main_adv_grid");
					if(midModels != null && midModels.size() > 0){
						//隐藏快捷方式
						hiddenGridView();
						//获取快捷方式个数
						int count = midModels.size();
						//运行最多4个快捷方式
						for(int i = 0; i < count && i < gridViews.length; i++){
							final ImageView img = gridViews[i];
							if(img != null){
								if(img.getVisibility() == View.GONE || img.getVisibility() == View.INVISIBLE)
									img.setVisibility(View.VISIBLE);

								int[] pixel = getScreenPixel();
								//设置每个快捷方式的宽度
								img.getLayoutParams().width = pixel[0]/2 - 34;
								AdvModel advModel = midModels.get(i);
								if(advModel != null){
									//设置data数据
									img.setTag(advModel);
									//异步获取网络图片
									String url = advModel.getPicUrl();
									// An empty URL leaves the image with whatever drawable it
									// already had.
									if(!TextUtils.isEmpty(url)){
										displayNetWorkImage(url, img, MainFragment.GRID_IMAGE_OPTIONS, new ImageLoadingListener(){
											@Override
											public void onLoadingStarted(String url, View view) {
											}
											@Override
											public void onLoadingFailed(String url, View view, FailReason reason) {
											}
											@Override
											public void onLoadingComplete(String url, View view, Bitmap bitmap) {
												//设置圆角
												if(bitmap != null && !bitmap.isRecycled())
													img.setImageBitmap(BitmapUtil.getRoundCornerImage(bitmap, 20, Bitmap.Config.ARGB_8888));
											}
											@Override
											public void onLoadingCancelled(String url, View view) {
											}
										});
									}	
								}
							}
						}
					}
				}else if(action.equals("com.adv.bottom.action")){
					ArrayList<AdvModel> advModels = mFragmentArguments.getParcelableArrayList("main_adv_bottom");
					// The bottom list is replaced only when ads arrive. Its height is recomputed
					// either way so the ListView can sit inside the scroll view at full height.
					if(advModels != null && advModels.size() > 0){
						mBottomAdvAdapter.clear();
						mBottomAdvAdapter.append(advModels);
					}
					//根据个数动态设置高度
					ListViewUtil.setListViewHeightBasedOnChildren(mLvsubject);
					//刷新时间
					mPrtlSv.getLoadingLayoutProxy().setLastUpdatedLabel(getCurrentTimeLabel());
					//刷新完成
					mPrtlSv.onRefreshComplete();
				}
			}
		}
	}
}
