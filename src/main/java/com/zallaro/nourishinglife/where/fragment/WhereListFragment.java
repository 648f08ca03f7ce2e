/*
 * Shows a paged, pull-to-refresh list of WhereModel entries held in the base class's mEntities and
 * keeps them across restarts. The list is saved in instance state, written to a local WhereDao
 * table on pause, and read back from that table when nothing was restored. Requests go through
 * WhereService by page number and size, or by cursor. Replies arrive as intents in uiReceived and
 * are matched on action and task id WHERELIST. A successful reply replaces or extends the list and
 * sets the bottom-loading state. Each error reply ends the refresh, shows the failure view when
 * the list is empty, and steps the page number back.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.where.dao.WhereDao;
import com.zallaro.nourishinglife.where.model.WhereListModel;
import com.zallaro.nourishinglife.where.model.WhereModel;
import com.zallaro.nourishinglife.where.service.WhereService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <h3>哪儿吃系列</h3> 列表数据缓存在 field:mEntities 集合中，并通过 onSaveInstanceState 保存
 */
public class WhereListFragment extends BaseWhereListFragment {
    /**
     * Analytics event name; onResume begins it and onPause ends it.
     */
    private final String mPageName = "Weekend_List";
    private ImageView mEmptyImg;
    private TextView mEmptyText;
    /**
     * Becomes true once a server reply has cleared the list, so restored or cached entries are
     * replaced only by the first reply.
     */
    private boolean mRefreshed = false;
    /**
     * Created in onCreate, which runs before onActivityCreated reads from it and onPause writes to
     * it.
     */
    private WhereDao mWhereDao;
    @Override protected boolean showGoTopView() {
        return true;
    }

    @Override
    public Class<? extends BaseFragment> getLoginBackClass() {
        return WhereListFragment.class;
    }

    @Override
    protected void intoSearch(boolean isFlush) {
        new WhereService(getOwnerActivity(), this).getWhereList(getPageNo(), getPageSize(), isFlush);
    }

    @Override
    protected String getLastUpdateKey() {
        return "where.list.update.time.label";
    }

    @Override protected void initView(View view) {
        super.initView(view);
        mEmptyText = (TextView) view.findViewById(R.id.emptyText);
        mEmptyImg = (ImageView) view.findViewById(R.id.emptyImg);

        final View header = view.findViewById(R.id.header_search);
        header.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                forwardFragment(new WhereSearchFragment());
            }
        });
        mPullRefreshWhereList.setAdapter(mWhereLvAdapter);
        // The list content stays hidden until cached or fetched data is shown.
        hiddenViewById(R.id.where_list_content);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored list under "where_list" replaces the current one before the local table is
        // consulted.
        if (savedInstanceState != null) {
            mEntities = (ArrayList<WhereModel>) savedInstanceState.getSerializable("where_list");
        }

        if (mEntities == null || mEntities.size() == 0) {
            try {
                // Rows from the local table are appended only when nothing was restored, and the
                // content is shown at once.
                final List<WhereModel> cacheData = mWhereDao.queryAll(WhereModel.class);
                if (null != cacheData && cacheData.size() > 0) {
                    mEntities.addAll(cacheData);
                    showViewById(R.id.where_list_content);
                    mWhereLvAdapter.notifyDataSetChanged();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // When isCache is false, a request is made, with the loading animation shown only over an
        // empty list. When it is true, no request is made, and the held entries or the failure
        // view are shown.
        boolean isCache = isCache(WhereListFragment.this.getClass().getName());
        if (!isCache) {

            if (mEntities == null || mEntities.size() == 0) {
                showLoadingAnimation();
            }
            intoSearch(false);
        } else {
            if (mEntities == null || mEntities.size() == 0) {
                showLoadFailView();
            } else {
                showViewById(R.id.where_list_content);
                mWhereLvAdapter.setData(mEntities);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWhereDao = new WhereDao(getActivity());
    }

    @Override
    public void uiReceived(Context context, Intent intent) throws Exception {
        super.uiReceived(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.where.list.action")) {// 列表请求
                int taskId = intent.getIntExtra("task_id", -1);
                if (taskId == WhereService.WHERELIST) { // 推荐列表
                    dismissLoadingAnimation();
                    showViewById(R.id.where_list_content);

                    // A null model means the request failed.
                    WhereListModel whereListModel = (WhereListModel) get("where_list");
                    if (null == whereListModel) { // 请求错误
                        if (mEntities == null || mEntities.size() == 0) {
                            mEmptyText.setText(getString(R.string.common_no_data));
                            mEmptyImg.setImageResource(R.drawable.public_no_info);
                        } else {
                            // After a failed request with data already shown, the page number is
                            // stepped back by one, never below 1.
                            if (getPageNo() > 1) {
                                this.setPageNo(getPageNo() - 1);
                            }
                        }
                    } else {
                        // A pull-down refresh always clears the list. A bottom load clears it only
                        // on the first non-empty reply. For example, 20 entries restored from the
                        // table, then a bottom load returning 10, leaves only those 10.
                        if (!mIsBottomLoad) {// 下拉刷新,删除所有的数据
                            mRefreshed = true;
                            mEntities.clear();
                        } else { // 上啦加载
                            if (!mRefreshed && whereListModel.getData().size() > 0) {
                                mRefreshed = true;
                                mEntities.clear();
                            }
                        }
                        // Reset here so the next reply is treated as a refresh unless a bottom
                        // load sets the flag again.
                        mIsBottomLoad = false; // 当获取完资源时，就变成不是底部加载状态
                        // Stored for the cursor-based intoSearch(long) variant.
                        this.setCursor(whereListModel.getCursor());
                        mEntities.addAll(whereListModel.getData());
                        if (mEntities == null || mEntities.size() == 0) {
                            mEmptyText.setText(getString(R.string.common_no_data));
                            mEmptyImg.setImageResource(R.drawable.public_no_info);
                        } else {
                            mWhereLvAdapter.setData(mEntities);
                            // A page shorter than the page size marks the end. With size 20, 12
                            // results set mHasMore false and hide bottom loading, while 20 results
                            // keep it visible.
                            if (whereListModel.getData().size() < getPageSize()) { // 数据是否已全部展示
                                mHasMore = false;
                                hideBotomLoading();
                            } else {
                                showBottomLoading();
                            }
                        }
                    }
                    // Runs on both the success and the error branch, so the adapter always
                    // redraws.
                    mWhereLvAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.user.gag.action")) { // 禁言用户
                // The user-gag, busy, HTTP-error and no-network actions share one pattern: stop
                // the pull-to-refresh, dismiss loading, and show the failure view only when the
                // list is empty.
                if (intent.getIntExtra("task_id", -1) == WhereService.WHERELIST) {
                    mPullRefreshWhereList.onRefreshComplete();
                    dismissLoadingAnimation();
                    if (mEntities == null || mEntities.size() == 0) {
                        showLoadFailView();
                    }

                    // Steps back by one, never below 1: page 3 becomes 2, and page 1 stays 1.
                    if (getPageNo() > 1) {
                        this.setPageNo(getPageNo() - 1);
                    }
                }
            } else if (action.equals("com.system.busy.action")) { // 繁忙
                if (intent.getIntExtra("task_id", -1) == WhereService.WHERELIST) {
                    mPullRefreshWhereList.onRefreshComplete();
                    dismissLoadingAnimation();
                    if (mEntities == null || mEntities.size() == 0) {
                        showLoadFailView();
                    }

                    if (getPageNo() > 1) {
                        this.setPageNo(getPageNo() - 1);
                    }
                }
            } else if (action.equals("com.http.error.action")) {
                String msg = intent.getStringExtra("http_error_msg");
                // The HTTP error path shows the server message, dismisses the loading animation
                // and shows the failure view when no entries are held.
                if (intent.getIntExtra("task_id", -1) == WhereService.WHERELIST) {
                    mPullRefreshWhereList.onRefreshComplete();
                    dismissLoadingAnimation();
                    if (mEntities == null || mEntities.size() == 0) {
                        showLoadFailView();
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        showDialogMoment(msg);
                    }

                    if (getPageNo() > 1) {
                        this.setPageNo(getPageNo() - 1);
                    }
                }
            } else if (action.equals("com.net.error.action")) { // 无网络提醒
                if (intent.getIntExtra("task_id", -1) == WhereService.WHERELIST) {
                    mPullRefreshWhereList.onRefreshComplete();
                    dismissLoadingAnimation();
                    if (mEntities == null || mEntities.size() == 0) {
                        showLoadFailView();
                    }

                    if (getPageNo() > 1) {
                        this.setPageNo(getPageNo() - 1);
                    }
                }
            }
        }
    }

    @Override protected int getViewId() {
        return R.layout.fragment_where_list;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // A view already held for this layout id is reused. Its old parent has all its child views
        // removed so the view can be returned again.
        View cacheView = getViewById(getViewId());
        if (null == cacheView) {
            cacheView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) cacheView.getParent();
            if (null != parent) {
                parent.removeAllViewsInLayout();
            }
        }
        return cacheView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WhereListFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
        try {
            // Saves the current entries on every pause so onActivityCreated can read them back. A
            // failed write is printed and does not stop the pause.
            if(mEntities.size() > 0) {
                mWhereDao.batchAdd(mEntities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WhereListFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
    }

    @Override public void onRetry() {
        super.onRetry();
        // Retry issues the same non-flush page request as the first load.
        intoSearch(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onActivityCreated reads back.
        outState.putSerializable("where_list", mEntities);
    }

    @Override
    protected void intoSearch(long cursor) {
        // Passes the cursor saved from the last successful reply together with the page number and
        // size.
        new WhereService(getOwnerActivity(), this).getWhereList(cursor, getPageNo(), getPageSize());
    }

    @Override
    protected int getUnCollectTaskId() {
        // Task ids from WhereService that the base class uses for collect and uncollect requests.
        return WhereService.WHEREUNCOLLECT;
    }

    @Override
    protected int getCollectTaskId() {
        return WhereService.WHERECOLLECT;
    }
}
