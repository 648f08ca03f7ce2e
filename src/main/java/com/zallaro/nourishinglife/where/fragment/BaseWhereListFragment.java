/*
 * Shows places in a pull-to-refresh list whose loading, paging keys and task ids come from
 * subclasses. Pulling down resets paging and calls intoSearch(true); pulling up advances the page
 * and calls intoSearch with the cursor, or just closes the footer when mHasMore is false. Collect
 * taps mark the item as working in the adapter and call WhereService. Results, errors and load
 * notices return as broadcasts to uiReceived, which updates mEntities in place, clears the working
 * mark and refreshes the adapter. initView attaches the scroll listener that onCreate builds.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.common.view.pull.ILoadingLayout;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.where.fragment.adapter.WhereListAdapter;
import com.zallaro.nourishinglife.where.model.WhereCollectModel;
import com.zallaro.nourishinglife.where.model.WhereModel;
import com.zallaro.nourishinglife.where.service.WhereService;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWhereListFragment extends BaseWhereFragment {

	/**
	 * RGB_565 decoding with integer subsampling keeps list thumbnails small; one default drawable
	 * covers loading, empty and failed images.
	 */
	public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_where_list)// ImageView在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_where_list)// ImageView设置为空时显示的图片
			.showImageOnFail(R.drawable.default_where_list)// 下载失败显示的图片
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(false)// 不启用内存缓存
			.cacheOnDisk(true)// 启用外存缓存
			.considerExifParams(true)// 识别图片角度
			.build();

	protected PullToRefreshListView mPullRefreshWhereList;
	protected WhereListAdapter mWhereLvAdapter;
	/**
	 * Handed to the adapter in onCreate; collect updates change these models in place and then
	 * give the list to the adapter again.
	 */
	protected ArrayList<WhereModel> mEntities = new ArrayList<WhereModel>();
	protected ImageView mGoTop;
	/**
	 * False after a pull-down, true after a pull-up.
	 */
	protected boolean mIsBottomLoad = false;
	/**
	 * Reset to true on every pull-down; while false, a pull-up fetches nothing.
	 */
	protected boolean mHasMore = true;
	protected PauseOnScrollListener mBaseScroll;

	/**
	 * Called on pull-down with true, after the page number is reset to 1.
	 */
	protected abstract void intoSearch(boolean autoRefresh);

	/**
	 * Called on pull-up with getCursor(), after the page number is incremented.
	 */
	protected abstract void intoSearch(long lastStamp);

	protected abstract boolean showGoTopView();

	/**
	 * Compared with the task_id extra of incoming broadcasts to pick out this screen's uncollect
	 * replies and errors.
	 */
	protected abstract int getUnCollectTaskId();

	protected abstract int getCollectTaskId();

	/**
	 * Preference key under which the last-refresh label is saved and read back.
	 */
	protected abstract String getLastUpdateKey();

	protected int getViewId() {
		return 0;
	}

	@Override
	protected void initView(View root) {
		mPullRefreshWhereList = (PullToRefreshListView) root.findViewById(R.id.pull_refresh_where_list);
		mGoTop = (ImageView) root.findViewById(R.id.goTop);
		mPullRefreshWhereList.setEmptyView(root.findViewById(R.id.empty));
		mPullRefreshWhereList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsBottomLoad = false;
				mHasMore = true;
				setPageNo(1);
				intoSearch(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsBottomLoad = true;
				// With more pages, the page number goes up by one before the cursor search.
				if (mHasMore) {
					setPageNo(getPageNo() + 1);
					intoSearch(getCursor());
				} else {
					// No request is made; the footer is closed through a 100 ms delayed post on
					// the view.
					mPullRefreshWhereList.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshWhereList.onRefreshComplete();
						}
					}, 100);
				}
			}
		});
		final ListView listView = mPullRefreshWhereList.getRefreshableView();
		// mBaseScroll is created in onCreate, so that must have run first.
		mPullRefreshWhereList.setOnScrollListener(mBaseScroll);
		listView.setDividerHeight(0);
		listView.setDivider(new ColorDrawable(R.color.transparent));
		mGoTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while scrolling to the top; onScroll hides the button again once the
				// top is near.
				mGoTop.setClickable(false);
				listView.smoothScrollToPosition(0);
			}
		});
		setLastUpdateTime();
	}

	protected void setGoTopViewState(int vis, boolean state) {
		mGoTop.setVisibility(vis);
		mGoTop.setClickable(state);
	}

	public DisplayImageOptions getImageLoaderOptions() {
		return OPTIONS;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWhereLvAdapter = new WhereListAdapter(this, mEntities);
		// Image loading pauses during both scroll and fling; the inner listener only handles the
		// go-top button.
		mBaseScroll = new PauseOnScrollListener(getImageLoader(), true, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (showGoTopView()) {
					View firstVisibleItemView = view.getChildAt(0);
					if (firstVisibleItemView != null) {
						int top = -firstVisibleItemView.getTop();
						// Estimated scroll distance: rows above the first visible one times its
						// height, plus its hidden part. Example: item 5, rows 200 px, 50 px hidden
						// gives 4*200+50 = 850, which shows the button for an 800 px list.
						if ((firstVisibleItem - 1) * firstVisibleItemView.getHeight() + top > view.getHeight()) {
							setGoTopViewState(View.VISIBLE, true);
						} else {
							setGoTopViewState(View.GONE, false);
						}
					}
				}
			}
		});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setLastUpdateTime() {
		// The tag holds the label set by the last list load; before any load, the saved preference
		// value is used, and an empty one leaves the label unchanged.
		if (mPullRefreshWhereList.getTag() != null) {
			String label = mPullRefreshWhereList.getTag().toString();
			mPullRefreshWhereList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		} else {
			String time = getValue(String.class, getLastUpdateKey());
			if (!TextUtils.isEmpty(time))
				mPullRefreshWhereList.getLoadingLayoutProxy().setLastUpdatedLabel(time);
		}
	}

	public void itemConllectClick(WhereModel where) {

		// Logged-out users are sent to login with this fragment's arguments, and nothing is
		// marked.
		if (!isLogin()) {
			forwardLoginFragment(mFragmentArguments);
			return;
		}
		// The item stays marked as working until a reply or error broadcast for its id removes the
		// mark.
		mWhereLvAdapter.addWoringItem(where.getId());

		if (where.isCollected()) {
			new WhereService(getOwnerActivity(), this).unCollect(getUnCollectTaskId(), getToken(),
					String.valueOf(where.getId()), false);
		} else {
			new WhereService(getOwnerActivity(), this).collect(getCollectTaskId(), getToken(),
					String.valueOf(where.getId()), false);
		}
	}

	protected void loadConllectState(boolean isSyn) {
		// Ids are joined with commas and the trailing comma is dropped: ids 3 and 7 give "3,7".
		StringBuilder ids = new StringBuilder();
		for (WhereModel where : mEntities) {
			ids.append(where.getId()).append(",");
		}

		// An empty list sends no request.
		if (ids.length() < 1)
			return;

		String errorId = ids.toString().substring(0, ids.length() - 1);

		new WhereService(getOwnerActivity(), this).batchCollectState(getToken(), errorId, false);
	}

	/**
	 * With ifCount true, the flag is copied and the follower count moves by one toward the new
	 * state (+1 on collect, -1 on uncollect); with false only the flag is copied. Matching
	 * compares every entity with every reply.
	 */
	private void refreshList(List<WhereCollectModel> list, boolean ifCount) {
		if (ifCount) {
			for (WhereModel whereModel : mEntities) {
				for (WhereCollectModel whereCollectModel : list) {
					if (whereModel.getId() == whereCollectModel.getId()) {
						whereModel.setCollected(whereCollectModel.isCollected());
						if (whereCollectModel.isCollected()) {
							whereModel.setFollowersCount(whereModel.getFollowersCount() + 1);
						} else {
							whereModel.setFollowersCount(whereModel.getFollowersCount() - 1);
						}
					}
				}
			}
		} else {
			for (WhereModel whereModel : mEntities) {
				for (WhereCollectModel whereCollectModel : list) {
					if (whereModel.getId() == whereCollectModel.getId()) {
						whereModel.setCollected(whereCollectModel.isCollected());
					}
				}
			}
		}
		mWhereLvAdapter.setData(mEntities);
	}

	protected void showBottomLoading() {
		// The (false, true) proxy addresses only the bottom loading layout.
		final ILoadingLayout bottom = mPullRefreshWhereList.getLoadingLayoutProxy(false, true);
		bottom.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
		bottom.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		bottom.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
		bottom.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
		setLastUpdateTime();
	}

	protected void hideBotomLoading() {
		final ILoadingLayout bottom = mPullRefreshWhereList.getLoadingLayoutProxy(false, true);
		// Blank labels and a transparent drawable hide the footer while keeping pull-up working.
		bottom.setPullLabel(" ");
		bottom.setRefreshingLabel(" ");
		bottom.setReleaseLabel(" ");
		bottom.setLoadingDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		bottom.setLastUpdatedLabel(" ");
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent == null)
			return;

		String action = intent.getAction();
		if (TextUtils.isEmpty(action))
			return;

		if (action.equals("com.where.collect.action")) {
			// A missing task_id reads as -1, so only broadcasts carrying this screen's collect id
			// are handled.
			if (intent.getIntExtra("task_id", -1) == getCollectTaskId()) {
				List<WhereCollectModel> whereCollectList = (ArrayList<WhereCollectModel>) intent
						.getSerializableExtra("where_collect_list");
				if (whereCollectList != null && whereCollectList.size() > 0) {
					refreshList(whereCollectList, true);
					// The working mark is cleared using the first returned id; the success message
					// shows even when the list is empty.
					mWhereLvAdapter.removeWorkingItem(Long.valueOf((whereCollectList.get(0).getId())));
				}
				showDialogMoment(getString(R.string.common_collect_success));
			}
		} else if (action.equals("com.where.uncollect.action")) {
			if (intent.getIntExtra("task_id", -1) == getUnCollectTaskId()) {
				List<WhereCollectModel> whereCollectList = (ArrayList<WhereCollectModel>) intent
						.getSerializableExtra("where_collect_list");
				if (whereCollectList != null && whereCollectList.size() > 0) {
					refreshList(whereCollectList, true);
					mWhereLvAdapter.removeWorkingItem(Long.valueOf((whereCollectList.get(0).getId())));
				}
				showDialogMoment(getString(R.string.common_uncollect_success));
			}
		} else if (action.equals("com.where.batchcollect.action")) {
			// Batch state replies carry no task id check and leave follower counts unchanged.
			List<WhereCollectModel> whereCollectList = (List<WhereCollectModel>) intent
					.getSerializableExtra("where_collect_list");
			if (whereCollectList != null && whereCollectList.size() > 0) {
				refreshList(whereCollectList, false);
			}
		} else if (action.equals("com.where.list.action")) {
			// The current time label is kept on the view and saved under the subclass key, so
			// setLastUpdateTime finds it later.
			mPullRefreshWhereList.setTag(getCurrentTimeLabel());
			setValue(getLastUpdateKey(), mPullRefreshWhereList.getTag());
			mPullRefreshWhereList.onRefreshComplete();

		} else if (action.equals("com.http.error.action")) {
			String errorMsg = intent.getStringExtra("http_error_msg");
			// Batch state failures only show the message; no working mark is involved.
			if (intent.getIntExtra("task_id", -1) == WhereService.WHEREBATCHCOLLECTS) {
				if (!TextUtils.isEmpty(errorMsg)) {
					showDialogMoment(errorMsg);
				}
			} else if (intent.getIntExtra("task_id", -1) == getCollectTaskId()
					|| intent.getIntExtra("task_id", -1) == getUnCollectTaskId()) {
				// Without a where_id, neither the message nor the mark removal happens.
				String whereId = intent.getStringExtra("where_id");
				if (!TextUtils.isEmpty(whereId)) {
					if (!TextUtils.isEmpty(errorMsg)) {
						showDialogMoment(errorMsg);
					}
					mWhereLvAdapter.removeWorkingItem(Long.valueOf(whereId));
				}
			}
		} else if (action.equals("com.system.busy.action") || action.equals("com.user.gag.action")) {
			if (intent.getIntExtra("task_id", -1) == getCollectTaskId()
					|| intent.getIntExtra("task_id", -1) == getUnCollectTaskId()) {
				String whereId = intent.getStringExtra("where_id");
				if (!TextUtils.isEmpty(whereId)) {
					mWhereLvAdapter.removeWorkingItem(Long.valueOf(whereId));
				}
			}
		} else if (action.equals("com.where.collect.change.action")) {
			ArrayList<WhereCollectModel> whereCollectList = (ArrayList<WhereCollectModel>) intent
					.getSerializableExtra("where_collect_changes");
			if (whereCollectList == null || mEntities == null || whereCollectList.size() <= 0 || mEntities.size() <= 0)
				return;
			for (WhereModel whereModel : mEntities) {
				for (WhereCollectModel whereCollectModel : whereCollectList) {
					if (whereModel.getId() == whereCollectModel.getId()) {
						whereModel.setCollected(whereCollectModel.isCollected());
						// Follower count is replaced by the broadcast value rather than adjusted
						// by one.
						whereModel.setFollowersCount(whereCollectModel.getFollowCount());
					}
				}
			}
			mWhereLvAdapter.notifyDataSetChanged();
			whereCollectList.clear();
		} else if (action.equals("com.personal.login.action")) {
			// After login, the collect state of every shown place is fetched again.
			loadConllectState(false);
		} else if (action.equals("com.net.error.action")) {
			if (intent.getIntExtra("task_id", -1) == getCollectTaskId()
					|| intent.getIntExtra("task_id", -1) == getUnCollectTaskId()) {
				String whereId = intent.getStringExtra("where_id");
				if (!TextUtils.isEmpty(whereId)) {
					// The mark is cleared before the network error dialog appears.
					mWhereLvAdapter.removeWorkingItem(Long.valueOf(whereId));
					showNetErrorDialog();
				}
			}
		}
	}
}
