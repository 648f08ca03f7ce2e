/*
 * Shows the signed-in user's "where" entries in two tabs, collected and signed-up, with paged
 * pull-to-refresh loading and an edit mode for deleting rows. initView finds the views.
 * onViewCreated wires the tab and refresh listeners and, when logged in, asks WhereService for the
 * first collected page. Results and errors come back as intents to uiReceived, which replaces or
 * appends to mEntities and keeps mIsSelected the same length. The isBottomLoad flag, set by the
 * pull-up listener, decides append versus replace, and uiReceived resets it after each list result
 * or list error.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.ListUtils;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.personal.fragment.adapter.MyWhereAdapter;
import com.zallaro.nourishinglife.personal.fragment.handler.MyWhereUIHandler;
import com.zallaro.nourishinglife.where.model.WhereCollectModel;
import com.zallaro.nourishinglife.where.model.WhereListModel;
import com.zallaro.nourishinglife.where.model.WhereModel;
import com.zallaro.nourishinglife.where.service.WhereService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MyWhereFragment extends BaseFragment {

	/**
	 * Shows the default icon while loading, for an empty URI and on failure, and caches images on
	 * disk but not in memory.
	 */
	public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default)
			.showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default)
			.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();

	// 是否为上拉加载更多
	public boolean isBottomLoad = false;
	// 布局控件 相关
	private RadioGroup mRadioGroup;// 切换报名/收藏
	private RadioButton mRadioApply;// 报名
	public RadioButton mRadioCollect;// 收藏
	public PullToRefreshListView mMessageLv;// 显示所有消息项LIST
	public View mMessageFooter;// 底部选择框基局
	public CheckBox mFooterCheck;// 全选删除
	public ImageButton mHeaderBtn;// 删除按钮
	public ImageButton mFooterBtn;// 底部删除按钮

	// 数据 相关
	private final String mPageName = "Center_myMessage";
	/**
	 * One selection flag per row of mEntities; uiReceived appends one false for each item it adds
	 * and clears the flags whenever the list is replaced.
	 */
	public ArrayList<Boolean> mIsSelected = new ArrayList<Boolean>();
	public LinkedList<WhereModel> mEntities = new LinkedList<WhereModel>();
	public MyWhereAdapter mDataAdapter;
	/**
	 * Backup of the selection flags; when a delete task reports an error it is deep-copied back
	 * into mIsSelected, but only if it is non-empty.
	 */
	public ArrayList<Boolean> mDeepSelected = new ArrayList<Boolean>();
	/**
	 * Backup of the rows; when a delete task reports an error it is deep-copied back into
	 * mEntities, but only if it is non-empty.
	 */
	public LinkedList<WhereModel> mDeepEntities = new LinkedList<WhereModel>();
	public LinearLayout mFooterView;
	/**
	 * On the collected tab, once a delete empties the list, each entry here becomes a change
	 * record with collected set to 0 and its follower count lowered by one.
	 */
	public List<WhereModel> mSubEntities = new ArrayList<WhereModel>();
	public ArrayList<Boolean> mSubIsSelected = new ArrayList<Boolean>();
	/**
	 * Set true by setEditAble; set false by setEditUnable and whenever a list result leaves no
	 * rows.
	 */
	public boolean isEditMode = false;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return MyWhereUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_mywhere;
	}

	@Override
	protected void initView(View rootView) {

		// The adapter gets a reference to this fragment along with the activity.
		mDataAdapter = new MyWhereAdapter(getOwnerActivity(), this);
		mNoDataView = rootView.findViewById(R.id.layout_no_data);// 无列表内容界面

		TextView textview_chaoshi = (TextView) rootView.findViewById(R.id.txt_no_data);
		textview_chaoshi.setText("暂无内容");
		TextView textview_cha = (TextView) rootView.findViewById(R.id.txt_look);
		textview_cha.setText("先逛逛");

		((TextView) rootView.findViewById(R.id.header_title)).setText("我的星期八");

		ImageButton back_btn = (ImageButton) rootView.findViewById(R.id.header_back);
		back_btn.setImageResource(R.drawable.back);
		back_btn.setOnClickListener(this);
		// The generic title bar button is hidden; mHeaderBtn below serves as the delete/cancel
		// toggle instead.
		rootView.findViewById(R.id.header_button).setVisibility(View.GONE);// 隐藏标题栏按钮

		mHeaderBtn = (ImageButton) rootView.findViewById(R.id.header_imagebt);
		mHeaderBtn.setVisibility(View.VISIBLE);
		mHeaderBtn.setImageResource(R.drawable.person_delete_button);
		// Every new view starts outside edit mode, with the delete icon showing.
		isEditMode = false;
		mHeaderBtn.setOnClickListener(this);

		mMessageLv = (PullToRefreshListView) rootView.findViewById(R.id.message_listview);// 列表控件

		mRadioGroup = (RadioGroup) rootView.findViewById(R.id.mywhere_radio_group);// 收藏、报名切换组
		mRadioApply = (RadioButton) rootView.findViewById(R.id.mywhere_apply);// 已报名
		mRadioCollect = (RadioButton) rootView.findViewById(R.id.mywhere_collect);// 收藏

		mMessageFooter = rootView.findViewById(R.id.message_footer);// 底部的大布局
		mFooterCheck = (CheckBox) rootView.findViewById(R.id.footer_check);// 底部 全选
		mFooterBtn = (ImageButton) rootView.findViewById(R.id.footer_button);// 底部 编辑删除
		mFooterBtn.setOnClickListener(this);
		// Blank row as tall as R.dimen.common_nav_height, added as a list footer only while edit
		// mode is on.
		mFooterView = new LinearLayout(getOwnerActivity());
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (getOwnerActivity().getResources().getDimension(
						R.dimen.common_nav_height))));
		// No divider is drawn above footer views, so the blank footer row adds no extra line.
		mMessageLv.getRefreshableView().setFooterDividersEnabled(false);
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
		// Every list request from this fragment asks for pages of 10 items.
		this.setPageSize(10);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Resets the no-data view, edit footer and select-all box, and detaches the spacer row
		// before the list reference is dropped.
		mNoDataView.setVisibility(View.GONE);
		mMessageFooter.setVisibility(View.GONE);
		mFooterCheck.setChecked(false);
		mMessageLv.getRefreshableView().removeFooterView(mFooterView);
		// The list reference is null from here on, so nothing that runs after this may touch
		// mMessageLv.
		mMessageLv = null;
		this.hiddenViewById(R.id.layout_where);
		// An exception from clearing the adapter is printed, and destruction still reaches
		// super.onDestroyView.
		try {
			mDataAdapter.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void onFragmentBackStack() {
		// When the fragment comes back into view and the user is logged in, it attaches the list
		// listeners and reloads whichever tab is checked at the current page number.
		super.onFragmentBackStack();
		if (this.isLogin()) {
			mMessageLv.getRefreshableView().setOnItemClickListener(this);
			mFooterCheck.setOnClickListener(this);
			if (mRadioCollect.isChecked()) {
				new WhereService(getOwnerActivity(), this).getWhereCollectList(this.getPageNo(),
						this.getPageSize(), false);
			} else {
				new WhereService(getOwnerActivity(), this).getWhereSignInList(this.getPageNo(),
						this.getPageSize(), false);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page and event begun in onResume, which use the same two names.
		MobclickAgent.onPageEnd("MessageFragment");
		MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MessageFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
	}

	@Override
	public void onRetry() {
		// Swaps the load-fail view for the loading animation before requesting the list again.
		dismissLoadFailView();
		this.showLoadingAnimation();
		// Retry reloads the list of the tab that is checked.
		if (mRadioCollect.isChecked()) {
			new WhereService(getOwnerActivity(), this).getWhereCollectList(this.getPageNo(),
					this.getPageSize(), false);
		} else {
			new WhereService(getOwnerActivity(), this).getWhereSignInList(this.getPageNo(),
					this.getPageSize(), false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.showLoadingAnimation();
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs drops all six lists, goes back to page 1 and hides the list until
				// the new result arrives.
				clearData();
				setPageNo(1);
				hiddenViewById(R.id.layout_where);
				showLoadingAnimation();
				if (checkedId == R.id.mywhere_collect) {// 收藏的
					new WhereService(getOwnerActivity(), MyWhereFragment.this).getWhereCollectList(
							getPageNo(), getPageSize(), false);
				} else if (checkedId == R.id.mywhere_apply) {// 已报名的
					new WhereService(getOwnerActivity(), MyWhereFragment.this).getWhereSignInList(
							getPageNo(), getPageSize(), false);
				}
			}
		});

		mMessageLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 1, so uiReceived replaces the rows instead of
				// appending.
				isBottomLoad = false;
				setPageNo(1);
				if (mRadioCollect.isChecked()) {
					new WhereService(getOwnerActivity(), MyWhereFragment.this).getWhereCollectList(
							getPageNo(), getPageSize(), false);
				} else {
					new WhereService(getOwnerActivity(), MyWhereFragment.this).getWhereSignInList(
							getPageNo(), getPageSize(), false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isBottomLoad = true;
				// Pull-up moves one page forward and passes the cursor saved from the last result.
				// Example: after page 2 is shown, this requests page 3; if page 3 is empty,
				// uiReceived sets the page back to 2.
				setPageNo(getPageNo() + 1);
				if (mRadioCollect.isChecked()) {
					new WhereService(getOwnerActivity(), MyWhereFragment.this).getWhereCollectList(
							getCursor(), getPageNo(), getPageSize());
				} else {
					new WhereService(getOwnerActivity(), MyWhereFragment.this).getWhereSignInList(
							getCursor(), getPageNo(), getPageSize());
				}
			}
		});
		// A logged-out user is sent to login and no list listeners are attached; a logged-in user
		// always starts with the collected list.
		if (!this.isLogin()) {
			forwardLoginFragment(mFragmentArguments);
		} else {
			mMessageLv.getRefreshableView().setOnItemClickListener(this);
			mFooterCheck.setOnClickListener(this);
			new WhereService(getOwnerActivity(), this).getWhereCollectList(this.getPageNo(),
					this.getPageSize(), false);
		}
	}

	/**
	 * Locks both tabs, turns off pull-to-refresh in both directions, shows the delete footer and
	 * row remove controls, and adds the spacer row.
	 */
	public void setEditAble() {
		mRadioApply.setClickable(false);
		mRadioCollect.setClickable(false);
		mHeaderBtn.setImageResource(R.drawable.person_cancel);
		mMessageFooter.setVisibility(View.VISIBLE);
		isEditMode = true;
		mDataAdapter.setShowRemove(true);
		mMessageLv.setMode(PullToRefreshBase.Mode.DISABLED);
		mMessageLv.getRefreshableView().addFooterView(mFooterView);
	}

	/**
	 * Reverses setEditAble: unlocks the tabs, restores pull in both directions, and hides the
	 * footer and remove controls.
	 */
	public void setEditUnable() {
		mRadioApply.setClickable(true);
		mRadioCollect.setClickable(true);
		mHeaderBtn.setImageResource(R.drawable.person_delete_button);
		mMessageFooter.setVisibility(View.GONE);
		isEditMode = false;
		mDataAdapter.setShowRemove(false);
		mMessageLv.setMode(PullToRefreshBase.Mode.BOTH);
		mMessageLv.getRefreshableView().removeFooterView(mFooterView);
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		dismissLoadingAnimation();
		// The collected list arrives in mFragmentArguments under "where_collect_list"; the
		// signed-up list below is read through get("where_list") instead.
		if (action.equals("com.where.clist.action")) {
			WhereListModel list = (WhereListModel) mFragmentArguments
					.getSerializable("where_collect_list");
			// On a fresh load the old flags go before the new page's flags are added, so the flags
			// stay as many as the rows.
			if (!isBottomLoad) {
				mIsSelected.clear();
			}
			if (list != null) {
				this.setCursor(list.getCursor());
				// Builds one false flag per item on this page and appends them to mIsSelected.
				Boolean[] objArray = new Boolean[list.getData().size()];
				Arrays.fill(objArray, false);
				List<Boolean> temp = Arrays.asList(objArray);
				mIsSelected.addAll(temp);
			}

			// A fresh load replaces the rows and stamps the refresh time label; an appended page
			// that turns out empty shows a "no more content" tip.
			if (!isBottomLoad) {
				mEntities.clear();
				mMessageLv.getLoadingLayoutProxy().setLastUpdatedLabel(getCurrentTimeLabel());
			} else {
				if (list == null || list.getData() == null || list.getData().size() == 0) {
					tipShort("没有内容了！");
				}
			}
			if (list != null && list.getData() != null) {
				mEntities.addAll(list.getData());
			}
			if (mEntities != null && mEntities.size() > 0) {
				this.showViewById(R.id.layout_where);
				mHeaderBtn.setClickable(true);
			}
			mDataAdapter.setDataList(mEntities);
			// A fresh load rebinds the adapter to the list; an append only notifies it of the
			// change.
			if (!isBottomLoad) {
				mMessageLv.getRefreshableView().setAdapter(mDataAdapter);
			} else {
				mDataAdapter.notifyDataSetChanged();
			}
			// Rolls back the page count when a later page returns nothing. Example: with 10 rows
			// shown, page 2 comes back empty, pageNo goes back to 1, and the next pull-up asks for
			// page 2 again.
			if (mEntities != null && mEntities.size() > 0 && this.getPageNo() > 1
					&& (list == null || list.getData().size() == 0)) {
				this.setPageNo(this.getPageNo() - 1);
			}
			mMessageLv.onRefreshComplete();
			// With no rows, it leaves edit mode, disables the delete button and shows the no-data
			// view, whose "look" button calls backToMain(1).
			if (mEntities == null || mEntities.size() == 0) {
				mHeaderBtn.setImageResource(R.drawable.person_delete_button);
				mHeaderBtn.setClickable(false);// 列表项数目为0，无法点击删除按钮
				mMessageFooter.setVisibility(View.GONE);
				isEditMode = false;
				if (mNoDataView != null) {
					if (mNoDataView.getVisibility() == View.GONE) {
						this.hiddenViewById(R.id.layout_where);
						mNoDataView.setVisibility(View.VISIBLE);
					}
					View layout_go = mNoDataView.findViewById(R.id.layout_look);
					if (layout_go != null) {
						if (layout_go.getVisibility() == View.GONE) {
							layout_go.setVisibility(View.VISIBLE);
						}
						layout_go.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								backToMain(1);
							}
						});
					}
				}
			}
			// Cleared after every list result, so the next request counts as a fresh load unless
			// pull-up sets the flag again.
			isBottomLoad = false;
		} else if (action.equals("com.where.list.action")) {
			// The list action carries a task id; only WHERESIGNINTLIST is handled here, and other
			// ids fall through unprocessed.
			int taskId = intent.getIntExtra("task_id", -1);
			if (taskId == WhereService.WHERESIGNINTLIST) {
				// Handled the same way as the collected branch above, except that the data is read
				// from get("where_list").
				WhereListModel list = (WhereListModel) get("where_list");
				if (!isBottomLoad) {
					mIsSelected.clear();
				}
				if (list != null) {
					this.setCursor(list.getCursor());
					Boolean[] objArray = new Boolean[list.getData().size()];
					Arrays.fill(objArray, false);
					List<Boolean> temp = Arrays.asList(objArray);
					mIsSelected.addAll(temp);
				}

				if (!isBottomLoad) {
					mEntities.clear();
					mMessageLv.getLoadingLayoutProxy().setLastUpdatedLabel(getCurrentTimeLabel());
				} else {
					if (list == null || list.getData() == null || list.getData().size() == 0) {
						tipShort("没有内容了！");
					}
				}
				if (list != null && list.getData() != null) {
					mEntities.addAll(list.getData());
				}
				if (mEntities != null && mEntities.size() > 0) {
					this.showViewById(R.id.layout_where);
					mHeaderBtn.setClickable(true);
				}
				mDataAdapter.setDataList(mEntities);
				if (!isBottomLoad) {
					mMessageLv.getRefreshableView().setAdapter(mDataAdapter);
				} else {
					mDataAdapter.notifyDataSetChanged();
				}
				if (mEntities != null && mEntities.size() > 0 && this.getPageNo() > 1
						&& (list == null || list.getData().size() == 0)) {
					this.setPageNo(this.getPageNo() - 1);
				}
				mMessageLv.onRefreshComplete();
				if (mEntities == null || mEntities.size() == 0) {
					mHeaderBtn.setImageResource(R.drawable.person_delete_button);
					mHeaderBtn.setClickable(false);// 列表项数目为0，无法点击删除按钮
					mMessageFooter.setVisibility(View.GONE);
					isEditMode = false;
					if (mNoDataView != null) {
						if (mNoDataView.getVisibility() == View.GONE) {
							this.hiddenViewById(R.id.layout_where);
							mNoDataView.setVisibility(View.VISIBLE);
						}
						View layout_go = mNoDataView.findViewById(R.id.layout_look);
						if (layout_go != null) {
							if (layout_go.getVisibility() == View.GONE) {
								layout_go.setVisibility(View.VISIBLE);
							}
							layout_go.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									backToMain(1);
								}
							});
						}
					}
				}
				isBottomLoad = false;
			}
		} else if (action.equals("com.where.batch.remove.action")
				|| action.equals("com.where.delete.applys.action")) {
			// After a delete succeeds, the adapter redraws from mEntities as it stands. If no rows
			// are left, edit controls are undone and the checked tab is reloaded.
			mDataAdapter.notifyDataSetChanged();
			if (mEntities.size() == 0) {
				mFooterCheck.setChecked(false);
				mRadioApply.setClickable(true);
				mRadioCollect.setClickable(true);
				mDataAdapter.setShowRemove(false);
				mMessageLv.setMode(PullToRefreshBase.Mode.BOTH);
				mMessageLv.getRefreshableView().removeFooterView(mFooterView);
				if (mRadioCollect.isChecked()) {// 收藏的
					new WhereService(getOwnerActivity(), this).getWhereCollectList(getPageNo(),
							getPageSize(), false);
					// Change records are appended to a shared list under "where_collect_changes",
					// which is created and stored first if it does not exist yet.
					if (mSubEntities != null) {
						@SuppressWarnings("unchecked")
						ArrayList<WhereCollectModel> models = (ArrayList<WhereCollectModel>) get("where_collect_changes");
						if (models == null) {
							models = new ArrayList<WhereCollectModel>();
							put("where_collect_changes", models);
						}
						for (WhereModel subMode : mSubEntities) {
							WhereCollectModel model = new WhereCollectModel();
							model.setId(subMode.getId());
							model.setCollected(0);
							model.setFollowCount(subMode.getFollowersCount() - 1);
							models.add(model);
						}
					}
				} else {// 已报名的
					new WhereService(getOwnerActivity(), this).getWhereSignInList(getPageNo(),
							getPageSize(), false);
				}
			}
			// The success dialog shows whether or not the list became empty.
			showDialogMoment("删除成功");
		} else if (action.equals("com.http.error.action")
				|| action.equals("com.system.busy.action")
				|| action.equals("com.net.error.action")) {
			// 删除失败，恢复删除前的数据
			if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDELETEAPPLYS
					|| intent.getIntExtra("task_id", -1) == WhereService.WHEREBATCHREMOVE) {
				// A failed delete shows the network error dialog and puts back the rows and flags
				// saved before the delete.
				showNetErrorDialog();
				if (mDeepEntities != null && mDeepEntities.size() > 0) {
					mEntities = (LinkedList<WhereModel>) ListUtils.deepCopy(mDeepEntities);
				}
				if (mDeepSelected != null && mDeepSelected.size() > 0) {
					mIsSelected = (ArrayList<Boolean>) ListUtils.deepCopy(mDeepSelected);
				}
				mDataAdapter.notifyDataSetChanged();
			}
			// 获取列表失败
			else if (intent.getIntExtra("task_id", -1) == WhereService.WHERESIGNINTLIST
					|| intent.getIntExtra("task_id", -1) == WhereService.WHERECOLLECTLIST) {
				// A failed pull-up undoes its page increment. Example: page 3 fails and pageNo
				// returns to 2.
				if (isBottomLoad && getPageNo() > 1) {
					setPageNo(getPageNo() - 1);
				}
				isBottomLoad = false;
				mMessageLv.onRefreshComplete();
				// The fail view, which onRetry dismisses, appears only when there are no rows
				// already on screen.
				if (mEntities == null || mEntities.size() == 0) {
					this.hiddenViewById(R.id.layout_where);
					this.dismissLoadingAnimation();
					this.showLoadFailView();
				}
				mDataAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Empties all six lists, the backups and the sub-selection included, before a different tab
	 * loads.
	 */
	private void clearData() {
		mEntities.clear();
		mDeepEntities.clear();
		mIsSelected.clear();
		mDeepSelected.clear();
		mSubEntities.clear();
		mSubIsSelected.clear();
	}
}
