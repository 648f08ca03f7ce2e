/*
 * Runs the listing search screen, which shows category tags, recent keywords or paged results in
 * one pull-to-refresh list by swapping its adapter. mShowingData records which of the three is
 * shown, and setRefreshListView matches the list's pull mode and scroll listener to it. onCreate
 * calls initData before onCreateView, so both adapters exist before the views use them; initData
 * loads saved history and asks WhereService for the tags. A category tap or a keyword (typed or
 * from history) sets mSearchType and calls intoSearch, and WhereService answers through broadcasts
 * handled in uiReceived. History is kept newest first, capped at 20, and written back in each
 * onPause.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.common.view.ClearEditText;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.where.fragment.adapter.SearchCategoryAdapter;
import com.zallaro.nourishinglife.where.fragment.adapter.SearchHistoryAdapter;
import com.zallaro.nourishinglife.where.model.WhereListModel;
import com.zallaro.nourishinglife.where.model.WhereTypeModel;
import com.zallaro.nourishinglife.where.service.WhereService;

import java.util.ArrayList;

/**
 * 吃喝玩乐搜索界面
 */
public class WhereSearchFragment extends BaseWhereListFragment {
	
	/**
	 * 当前界面对应的友盟页面统计的名称
	 */
	private final String mPageName = "Weekend_Search";
	/** 显示的是什么内容 0：显示分类标签  1：显示历史搜索  2：显示分类或者关键字搜索的内容*/
	private int mShowingData;
	/** 分类标签列表中第一个可见项的位置，返回分类列表时用于恢复滚动位置 */
	private int firstVisibleCategory;
	/**
	 * Used while tags or history are shown: it stops image loading during a fling and records the
	 * first visible tag so the tag list can be scrolled back there later.
	 */
	private PauseOnScrollListener mSearchScroll;
	private SharedPreferences mPreferences;
	private SearchCategoryAdapter mCategoryAdapter;
	private ImageView mWhereSearchTop,mEmptyImg;
	private SearchHistoryAdapter mHistoryAdapter;
	private TextView mWhereSearchType, mWhereSearchCancel,mEmptyText;
	private LinearLayout mWhereSearchKeyword;
	/**
	 * 搜索的类型:-1:默认状态（显示标签）<br/>2:分类标签搜索 <br/>3:关键字搜索
	 */
	private int mSearchType = -1;
	/**
	 * Keyword sent by intoSearch when mSearchType is 3; set from the input box or a history tap.
	 */
	private String mSearchKey = "";
	/**
	 * Category picked in categoryClick; read by intoSearch and the result header when mSearchType
	 * is 2, and null until a category is tapped.
	 */
	private WhereTypeModel mTypeModle;
	private ClearEditText mWhereSearchInput;
	public WhereSearchFragment(){
		firstVisibleCategory = 0;
		mShowingData = 0;
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if(intent != null){
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action)){
				if (action.equals("com.where.type.action")) {
					dismissLoadingAnimation();// 退出进度条对话框
					showViewById(R.id.where_list);
					// The tag list is read from the shared store under "where_type" and appended
					// to the tag adapter.
					mCategoryAdapter.append((ArrayList<WhereTypeModel>)get("where_type"));
				} else if (action.equals("com.where.list.action")) {
					int taskId = intent.getIntExtra("task_id", -1);
					if(taskId == WhereService.WHERESEARCHLIST){
						WhereListModel model = (WhereListModel)get("where_list");
						// No model: if nothing is listed yet the empty placeholder is filled in;
						// otherwise the page number steps back by one, never below 1.
						if(model == null){
							if(mEntities == null ||mEntities.size() == 0){
                                mEmptyText.setText(getString(R.string.common_no_data));
                                mEmptyImg.setImageResource(R.drawable.public_no_info);
                            }else{
                                if(getPageNo() > 1){
                                    setPageNo(getPageNo() - 1);
                                }
                            }
						}else{
							// A bottom load appends to the current results, while a fresh search
							// replaces them; the flag is reset either way.
							if(!mIsBottomLoad){
								mEntities.clear();
							}
							mIsBottomLoad = false;
							setCursor(model.getCursor());
							mEntities.addAll(model.getData());
							// For a category search the keyword box is hidden and the category
							// name is shown in its place.
							if(mSearchType == 2){
								mWhereSearchKeyword.setVisibility(View.GONE);
								mWhereSearchType.setVisibility(View.VISIBLE);
								mWhereSearchType.setText(mTypeModle.getName());
							}
							// With no results the results adapter is still set, so the list shows
							// the empty placeholder instead of the tags or history.
							if(mEntities.size() ==0){
								mShowingData = 2;
								mEmptyText.setText(getString(R.string.common_no_data));
                                mEmptyImg.setImageResource(R.drawable.public_no_info);
								mPullRefreshWhereList.setAdapter(mWhereLvAdapter);
								mWhereLvAdapter.notifyDataSetChanged();
							}else{
							    // The adapter and list mode are swapped only when first moving to
							    // results, so a load-more keeps the scroll position.
							    if(mShowingData != 2){
							        mPullRefreshWhereList.setAdapter(mWhereLvAdapter);
							        mShowingData = 2;
							        setRefreshListView();
							    }
								mWhereLvAdapter.notifyDataSetChanged();
								// A short page means the last page: with a page size of 20 and 7
								// items returned, mHasMore becomes false and the bottom loader
								// hides.
								if(model.getData().size() < getPageSize()){
									mHasMore = false;
									hideBotomLoading();
								}else{
									showBottomLoading();
								}
							}
						}
					}
				}else if(action.equals("com.user.gag.action") ||
						 action.equals("com.system.busy.action") || 
						 action.equals("com.net.error.action") ){
					int taskId = intent.getIntExtra("task_id", -1);
					if (taskId == WhereService.WHERETYPE) {
						dismissLoadingAnimation();// 退出进度条对话框
						showLoadFailView();
					}else if(taskId == WhereService.WHERESEARCHLIST){
						mPullRefreshWhereList.onRefreshComplete();
						if(getPageNo() > 1){
							setPageNo(getPageNo() - 1);
						}
						mIsBottomLoad = false;
						if(mEntities.size() ==0){
							mShowingData = 2;
							mEmptyText.setText(getString(R.string.common_no_data));
                            mEmptyImg.setImageResource(R.drawable.public_no_info);
							mPullRefreshWhereList.setAdapter(mWhereLvAdapter);
							mWhereLvAdapter.notifyDataSetChanged();
						}
					}
				}else if(action.equals("com.http.error.action") ){
					int taskId = intent.getIntExtra("task_id", -1);
					if (taskId == WhereService.WHERETYPE) {
						dismissLoadingAnimation();// 退出进度条对话框
						showLoadFailView();
					}else if(taskId == WhereService.WHERESEARCHLIST){
						mPullRefreshWhereList.onRefreshComplete();
						String message = intent.getStringExtra("http_error_msg");
						if(!TextUtils.isEmpty(message)){
							showDialogMoment(message);
						}
						if(getPageNo() > 1){
							setPageNo(getPageNo() - 1);
						}
						mIsBottomLoad = false;
					}
				}
			}
        }
	}

	/**
	 * Task ids that let the base class tell this screen's collect and uncollect responses apart.
	 */
	@Override
	protected int getUnCollectTaskId() {
		return WhereService.WHERESEARCHUNCOLLECT;
	}

	@Override
	protected int getCollectTaskId() {
		return WhereService.WHERESEARCHCOLLECT;
	}
	
	/**
	 * Asks for the category tags again after the load-failure view was shown.
	 */
	@Override
	public void onRetry() {
		super.onRetry();
		new WhereService(getOwnerActivity(), this).queryWhereType();
	}

	@Override
	protected String getLastUpdateKey() {
		return "where.search.update.time.label";
	}

	/**
	 * Puts back the resize mode that onCreate replaced with ADJUST_NOTHING, and saves the history
	 * list.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WhereSearchFragment");  
		MobclickAgent.onEventEnd(getOwnerActivity(),"Weekend_Search");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        putSearchs();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WhereSearchFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(),"Weekend_Search");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_where_search;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With pauseOnScroll false and pauseOnFling true, images keep loading during a slow scroll
		// and pause only while flinging.
		mSearchScroll = new PauseOnScrollListener(getImageLoader(), false, true, new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	Log.i("**************onScroll*************", "firstVisibleItem:"+firstVisibleItem);
            	// Only tag-list positions are kept, and position 0 is ignored, so a return to the
            	// very top leaves the last nonzero value in place.
            	if(mShowingData == 0 && firstVisibleItem != 0){
            		firstVisibleCategory = firstVisibleItem;
            	}
            }
        });
        // Keeps the layout from resizing while the soft keyboard is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	    initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // The loading animation stays until the tag broadcast or a tag-load failure dismisses it.
        showLoadingAnimation();
        mWhereSearchInput = (ClearEditText) mView.findViewById(R.id.where_type_input);
        mWhereSearchCancel = (TextView) mView.findViewById(R.id.cancel);
        mEmptyImg = (ImageView) mView.findViewById(R.id.emptyImg);
        mEmptyText = (TextView) mView.findViewById(R.id.emptyText);
        mWhereSearchCancel.setOnClickListener(this);
        mView.findViewById(R.id.header_back).setOnClickListener(this);
        mWhereSearchKeyword = (LinearLayout) mView.findViewById(R.id.keywordSearch);
        mWhereSearchType = (TextView) mView.findViewById(R.id.typeSearch);
        mWhereSearchTop = (ImageView) mView.findViewById(R.id.where_search_top);
        mWhereSearchInput.setExternalWatcher(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
        mWhereSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				String text = "";
				// Fires on the IME send or done action, or on an Enter key press (key down only).
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()	&& event.getAction() == KeyEvent.ACTION_DOWN) {
					text = mWhereSearchInput.getText().toString().trim();
					if(TextUtils.isEmpty(text)){
						showDialogMoment("您还没有输入关键词哦");
					}else if(text.length() > 10){
						showDialogMoment("关键字最多10个字符哦！");
					}else{
						// A new keyword search records the keyword in history, starts again at
						// page 1 and turns load-more back on before the request.
						addSearchs(text);
						setPageNo(1);
						clearInputFocus();
						mSearchType = 3;
						mSearchKey = text;
						mHasMore = true;
						intoSearch(true);
						handled = true;
					}
				}
				return handled;
			}
		});
        mWhereSearchInput.setExtenerChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {	
				// On focus the cancel button appears, and the list switches to history if there is
				// any and it is not already shown.
				if(hasFocus){
					mWhereSearchCancel.setVisibility(View.VISIBLE);
					if(mShowingData != 1 && mHistoryAdapter.getCount() > 0 ){
						mShowingData = 1;
						setRefreshListView();
						mPullRefreshWhereList.setAdapter(mHistoryAdapter);
						mHistoryAdapter.notifyDataSetChanged();
					}
				}
			}
		});
        mWhereSearchInput.setText("");
        mPullRefreshWhereList.setAdapter(mCategoryAdapter);
		// Any touch on the list hides the keyboard; returning false lets the list still handle the
		// touch.
		mPullRefreshWhereList.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInput();
				return false;
			}
		});
		setRefreshListView();
		return mView;
	}
	
	@Override
	protected boolean showGoTopView() {
        return false;
    }
	
	/**
	 * Must be called whenever mShowingData changes. Tags and history have no pull, use the
	 * image-pausing listener and show the top image; results pull from the end to load more, use
	 * the base listener, drop dividers and hide the top image.
	 */
	private void setRefreshListView(){
	    if(mShowingData == 0 || mShowingData == 1){
            mPullRefreshWhereList.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullRefreshWhereList.setOnScrollListener(mSearchScroll);
            mWhereSearchTop.setVisibility(View.VISIBLE);
        }else{
            mPullRefreshWhereList.getRefreshableView().setDividerHeight(0);
            mPullRefreshWhereList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mPullRefreshWhereList.setOnScrollListener(mBaseScroll);
            mWhereSearchTop.setVisibility(View.GONE);
        }
	}
	
	/**
	 * From category results it returns to the tag list; from anywhere else, keyword results
	 * included, it leaves the fragment.
	 */
	private void back(){
		if(mSearchType == 2){
			mSearchType = -1;
			mShowingData = 0;
			mEntities.clear();
			mWhereSearchKeyword.setVisibility(View.VISIBLE);
			mWhereSearchInput.setText("");
			mWhereSearchInput.clearFocus();
			mWhereSearchType.setVisibility(View.GONE);
			setCategoryAdapter();
		}else{
			backFragment();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A repeat count of 0 makes a held key act only once; false is returned in every case.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	back();
	    }
	    return false;
	}
	
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.header_back:
			back();
			break;
		case R.id.cancel:
		    clearInputFocus();
		    // Cancel returns to the tag list unless the tags are already shown; mSearchType is
		    // left as it is.
		    if(mShowingData != 0){
		        mShowingData = 0;
		        mWhereSearchInput.setText("");
		        setCategoryAdapter();
		    }
			break;
		default:
			break;
		}
	}
	private void hideInput(){
		// The keyboard is hidden only when a focused view with a window token exists.
		if(mOwnerActivity.getCurrentFocus() != null && mOwnerActivity.getCurrentFocus().getWindowToken() != null){
			mOwnerActivity.hideInputMethod();
		}
	}
	
	private void clearInputFocus(){
		hideInput();
		mWhereSearchInput.clearFocus();
		mWhereSearchCancel.setVisibility(View.GONE);
	}
	
	private void initData(){
		mCategoryAdapter = new SearchCategoryAdapter(mOwnerActivity, this);
		mHistoryAdapter = new SearchHistoryAdapter(mOwnerActivity, this);
		mPreferences = mOwnerActivity.getSharedPreferences("zjcs_search", Context.MODE_PRIVATE);
		// At most 20 saved entries are read, the same cap that addSearchs keeps.
		int readSize = mPreferences.getInt("zjcs_search_count", 0);
		if (readSize > 20)
			readSize = 20;
		for (int i = 0; i < readSize; i++) {
			String key = mPreferences.getString("zjcs_search" + i, "");
			mHistoryAdapter.append(key);
		}
		if(mCategoryAdapter.getItems() == null || mCategoryAdapter.getItems() .size() == 0){
			new WhereService(getOwnerActivity(), this).queryWhereType();
		}
		setPageNo(1);
	}
	
	/**
	 * Moves a repeated keyword to the front instead of duplicating it: history [a, b, c] with
	 * search b becomes [b, a, c]; a 21st entry drops the oldest.
	 */
	private void addSearchs(String search){
		if(mHistoryAdapter.getItems().contains(search)){
			mHistoryAdapter.getItems().remove(search);
		}
		mHistoryAdapter.getItems().add(0,search);
		if(mHistoryAdapter.getItems().size() > 20){
			mHistoryAdapter.getItems().remove(mHistoryAdapter.getItems().size() - 1);
		}
	}
	
	private void setCategoryAdapter(){
		setRefreshListView();
	    mPullRefreshWhereList.setAdapter(mCategoryAdapter);
	    mCategoryAdapter.notifyDataSetChanged();
	    // Scrolls back toward the saved tag position, plus one, over 10 ms.
	    mPullRefreshWhereList.getRefreshableView().smoothScrollToPositionFromTop(firstVisibleCategory + 1, 0, 10);
	}
	
	@Override
	protected void intoSearch(boolean isRefresh) {
		if(mSearchType == 2){
			new WhereService(getOwnerActivity(), this).categorySearchList(getPageNo(), getPageSize(),mTypeModle.getId(), isRefresh);
		}else if(mSearchType == 3){
			new WhereService(getOwnerActivity(), this).keySearchList(getPageNo(), getPageSize(), mSearchKey, isRefresh);
		}
	}
	@Override
	protected void intoSearch(long delayedTime) {
		if(mSearchType == 2){
			new WhereService(getOwnerActivity(), this).categorySearchList(delayedTime,getPageNo(), getPageSize(),mTypeModle.getId());
		}else if(mSearchType == 3){
			new WhereService(getOwnerActivity(), this).keySearchList(delayedTime,getPageNo(), getPageSize(), mSearchKey);
		}
	}
	/**
	 * Starts a category search from page 1 with load-more turned on; results arrive through
	 * uiReceived.
	 */
	public void categoryClick(WhereTypeModel model){
		setPageNo(1);
		mSearchType = 2;
		mTypeModle = model;
		mHasMore = true;
		clearInputFocus();
		intoSearch(true);
	}
	public void historyClick(String key){
		setPageNo(1);
		mSearchType = 3;
		mSearchKey = key;
		mWhereSearchInput.setText(key + " ");
		addSearchs(key);
		mHasMore = true;
		clearInputFocus();
		intoSearch(true);
	}
	
	/**
	 * clear() removes every key before the list is written back in order with its count, so no
	 * stale entries remain; commit writes synchronously.
	 */
	private void putSearchs(){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
		for (int i = 0; i < mHistoryAdapter.getItems().size(); i++) {
			editor.putString("zjcs_search" + i, mHistoryAdapter.getItems().get(i));
		}
		editor.putInt("zjcs_search_count", mHistoryAdapter.getItems().size()).commit();
	}
}
