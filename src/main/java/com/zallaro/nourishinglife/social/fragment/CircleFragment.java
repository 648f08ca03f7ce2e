/*
 * Shows one circle as a header (name, remark, rounded logo, three radio buttons) above a
 * pull-to-refresh list of its topics, paged by the inherited page number and size. Requests go to
 * CircleService and TopicService with this fragment passed in, and results come back through
 * uiReceived, dispatched on the intent action, with the data read from mFragmentArguments.
 * Pull-down resets to page 1 and reloads the circle and topics, while pull-up picks the next page
 * from lastTopicsCount and the adapter's row count. The topic handler merges each reply into the
 * adapter's list, keeping pinned topics first.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.BitmapUtil;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.social.fragment.adapter.TopicListAdapter;
import com.zallaro.nourishinglife.social.fragment.handler.CircleUIHandler;
import com.zallaro.nourishinglife.social.model.CircleModel;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.social.service.CircleService;
import com.zallaro.nourishinglife.social.service.TopicService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment {
    /**
     * Key under which the topic handler saves the last-updated label through setValues.
     */
    public static final String CIRCLE_LIST_UPDATE_TIME_LABEL = "circle.list.update.time.label";
    /**
     * Circle id passed to every circle and topic request made here.
     */
    public static final long CIRCLE_ID = 1L;

    public PullToRefreshListView mTopicListView;
    public ListView mListView;
    public TopicListAdapter mAdapter;

    public ImageView mIcon;
    public TextView mTvName, mTvRemark;
    public View mCircleHeader;
    public View mPublish;

    public ImageView mFloatView;


    /**
     * Passed unchanged as the show-type argument of every topic list request.
     */
    public int currentShowType = 15;
    /**
     * Size of the last topic page received; pull-up advances the page only when it equals
     * getPageSize().
     */
    public int lastTopicsCount = 20;
    public RadioButton mAll, mFresh, mEssence;
    public TopicModel topicModel;
    /**
     * Set when returning from publishing, so that the next topic reply scrolls past the pinned
     * rows; cleared by that reply, by forward navigation and by onStop.
     */
    public boolean isBackStack;

    public void onFragmentBackStack() {
        super.onFragmentBackStack();
        // The flag is deleted once handled, so the page-1 reload runs once each time it is set.
        Boolean flag = (Boolean) get("ispublishback");
        if (flag != null && flag) {
            setPageNo(1);
            requestTopic(CIRCLE_ID, false);
            isBackStack = true;
            delete("ispublishback");
        }
    }

    public void onFragmentForwardStack() {
        super.onFragmentForwardStack();
        isBackStack = false;
    }

    protected int getViewId() {
        return R.layout.fragment_circle;
    }

    protected void initView(View view) {
        mPublish = view.findViewById(R.id.txt_publish_topic);
        // Inflated without a parent because it is attached below as a list header view.
        mCircleHeader = LayoutInflater.from(mOwnerActivity).inflate(R.layout.fragment_herparty_head, null);

        // The title comes from the fragment layout, while the icon, remark and radio buttons come
        // from the header.
        mTvName = (TextView) view.findViewById(R.id.fragment_circle_tv_title);
        mIcon = (ImageView) mCircleHeader.findViewById(R.id.herparty_icon);
        mTvRemark = (TextView) mCircleHeader.findViewById(R.id.txt_herparty_remark);

        mAll = (RadioButton) mCircleHeader.findViewById(R.id.circle_img_all);
        mFresh = (RadioButton) mCircleHeader.findViewById(R.id.circle_img_fresh);
        mEssence = (RadioButton) mCircleHeader.findViewById(R.id.circle_img_essence);
        mTopicListView = (PullToRefreshListView) view.findViewById(R.id.ddlv_normal_topic);
        mListView = mTopicListView.getRefreshableView();
        mAdapter = new TopicListAdapter(mOwnerActivity, this);
        mListView.setAdapter(mAdapter);
        // Passing false makes the header row unselectable.
        mListView.addHeaderView(mCircleHeader, null, false);

        mAll.setOnClickListener(this);
        mFresh.setOnClickListener(this);
        mEssence.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        mPublish.setOnClickListener(this);
        mTopicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads from page 1: the circle with animation and background shown, the topics
                // without.
                setPageNo(1);
                requestCircle(CIRCLE_ID, false, false, true, true);
                requestTopic(CIRCLE_ID, false, false, false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Trace with page size 20: if the last reply held 20 topics, the page goes from n
                // to n + 1; if it held fewer, the same page is requested again and its rows are
                // replaced.
                int newPageNo = lastTopicsCount == getPageSize() ? getPageNo() + 1 : getPageNo();
                if (getPageNo() == 1) {
                    // continue after the pages already held by the adapter
                    int count = mAdapter.getCount();
                    if (count >= getPageSize() * getPageNo()) {
                        // Example with page size 20 and 45 rows in the adapter: 45 / 20 = 2, plus
                        // 1 gives page 3; with 15 rows this is skipped.
                        newPageNo = count / getPageSize() + 1;
                    }
                }
                setPageNo(newPageNo);
                requestMoreTopic(CIRCLE_ID);
            }
        });

        mFloatView = (ImageView) view.findViewById(R.id.goTop);
        mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTopicListView.getRefreshableView().setSelection(0);
            }
        });

        mTopicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // List positions include header rows, so the back-to-top button shows only once
                // more than four rows have scrolled off.
                if (firstVisibleItem > 3) {
                    mFloatView.setVisibility(View.VISIBLE);
                } else {
                    mFloatView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a cache for this class, the loading animation is shown and the circle is fetched
        // plainly; otherwise the circle is refreshed with animation. Both paths then load topics.
        if (!isCache(getClass().getName())) {
            showLoadingAnimation();
            requestCircle(CIRCLE_ID);
            requestTopic(CIRCLE_ID, false, false, false, false);
        } else {
            requestCircle(CIRCLE_ID, false, false, true, true);
            requestTopic(CIRCLE_ID, false, false, false, false);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses a view kept by the base class when there is one. That view is detached from its
        // old parent first, because Android will not add a view that still has a parent.
        View v = getViewById(getViewId());
        if (null == v) {
            v = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            ViewGroup vg = (ViewGroup) v.getParent();
            if (null != vg) {
                vg.removeAllViewsInLayout();
            }
        }
        return v;
    }

    public void onDetach() {
        super.onDetach();
        // reset the support Fragment's child fragment manager through reflection
        try {
            // Sets the support Fragment's private field to null after detaching; any failure, such
            // as the field being absent, is only printed.
            Field childManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childManager.setAccessible(true);
            childManager.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        super.onPause();
        // Closes the Umeng page and timed event opened in onResume; the two calls must stay
        // paired.
        MobclickAgent.onPageEnd("CircleFragment End");
        MobclickAgent.onEventEnd(getOwnerActivity(), "CirleBaby_topicList");
        // Hidden on pause; onScroll shows it again after scrolling.
        mFloatView.setVisibility(View.GONE);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CircleFragment Start");
        MobclickAgent.onEventBegin(getOwnerActivity(), "CirleBaby_topicList");
    }

    public void onRetry() {
        super.onRetry();
        requestCircle(CIRCLE_ID);
        requestTopic(CIRCLE_ID, false, false, false, false);
    }

    public void onStop() {
        super.onStop();
        // On page 1, reset so that the first pull-up after returning does not advance the page.
        if (getPageNo() == 1) {
            lastTopicsCount = 0;
        }
        isBackStack = false;
    }

    public int[] getNeedLoginIds() {
        return new int[]{R.id.txt_publish_topic};
    }

    public Class<CircleUIHandler> getUIHandlerClass() {
        return CircleUIHandler.class;
    }

    public void requestCircle(long id) {
        // Plain circle request with caching off, used for the first load and for retry.
        new CircleService(mOwnerActivity, this).circle(Constants.Command.CIRCLE, id, false);
    }

    public void requestCircle(long id, boolean cache, boolean refresh, boolean isAnimate, boolean isShowBackGround) {
        new CircleService(mOwnerActivity, this).circle(Constants.Command.CIRCLE, id, cache, refresh, isAnimate, isShowBackGround);
    }

    public void requestTopic(long id, boolean cache) {
        // Leaves refresh, animation and background all false; it is used after returning from
        // publishing.
        new TopicService(mOwnerActivity, this).topicList(Constants.Command.TOPIC_LIST, getToken(), id, currentShowType,
                0, getPageNo(), getPageSize(), cache, false, false, false);
    }

    private void requestMoreTopic(long id) {
        // Uses the more-list command, so its reply is told apart from a page-1 load.
        new TopicService(mOwnerActivity, this).topicList(Constants.Command.TOPIC_MORE_LIST, getToken(), id, currentShowType,
                0, getPageNo(), getPageSize(), false, false);
    }

    public void requestTopic(long id, boolean cache, boolean refresh, boolean isAnimate, boolean isShowBackGround) {
        new TopicService(mOwnerActivity, this).topicList(Constants.Command.TOPIC_LIST, getToken(), id, currentShowType,
                0, getPageNo(), getPageSize(), cache, refresh, isAnimate, isShowBackGround);
    }

    public void uiReceived(Context me, final Intent intent) throws Exception {
        super.uiReceived(me, intent);
        // Ends the pull animation for every action, including failures and dialogs.
        mTopicListView.onRefreshComplete();
        String action = intent.getAction();
        if (action.equals("com.circle.action")) {
            // The service is expected to leave the circle under "circle" in the fragment arguments
            // before broadcasting this action.
            final CircleModel cm = (CircleModel) mFragmentArguments.getSerializable("circle");
            mTvName.setText(cm.getName());
            mTvRemark.setText(cm.getSign());

            getImageLoader().displayImage(cm.getLogo(), mIcon, ROUND_IMAGE_OPTIONS, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Replaces the loaded logo with a copy rounded at radius 20. Null or recycled
                    // bitmaps are skipped, since a recycled bitmap cannot be drawn.
                    if (null != loadedImage && !loadedImage.isRecycled()) {
                        mIcon.setImageBitmap(BitmapUtil.getRoundCornerImage(loadedImage, 20));
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        } else if (action.equals("com.toptopic.action")) {
            // Stamps the refresh time on the pull header and the list tag, then saves it under
            // CIRCLE_LIST_UPDATE_TIME_LABEL.
            mTopicListView.onRefreshComplete();
            dismissLoadingAnimation();
            String updateTime = getCurrentTimeLabel();
            mTopicListView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
            mListView.setTag(updateTime);
            setValues(new String[]{CIRCLE_LIST_UPDATE_TIME_LABEL}, new Object[]{mListView.getTag()});

            ArrayList<TopicModel> normalTopics = mFragmentArguments.getParcelableArrayList("topic.normal");
            // Despite its name, this holds the pinned topics, which the adapter keeps at the front
            // of its list.
            ArrayList<TopicModel> allTopics = mFragmentArguments.getParcelableArrayList("topic.top");
            int currPageNo = getPageNo();
            if (currPageNo == 1) {
                List<TopicModel> data = mAdapter.getDataList();
                if (data != null) {
                    int currTopicCount = data.size();// 已加载的帖子总数
                    if (allTopics != null) {
                        int topTopicCount = mAdapter.getTopTopicCount();
                        // On the first load the pinned topics are appended. Later, the old pinned
                        // rows are removed and the new ones inserted at index 0; if the list is
                        // shorter than the stored pinned count, nothing changes.
                        if (topTopicCount == 0) {
                            mAdapter.setTopTopicCount(allTopics.size());
                            mAdapter.append(allTopics, false);
                        } else if (topTopicCount <= currTopicCount) {
                            List<TopicModel> removeList = new ArrayList<TopicModel>();
                            for (int i = 0; i < topTopicCount; i++) {
                                removeList.add(data.get(i));
                            }
                            // removeAll drops every element equal to one in removeList, so an
                            // equal topic further down would be removed too.
                            data.removeAll(removeList);
                            mAdapter.setTopTopicCount(allTopics.size());
                            mAdapter.insertList(0, allTopics, false);
                        }
                    }
                    if (normalTopics != null) {
                        int normalTopicCount = mAdapter.getNormalTopicCount();
                        if (normalTopicCount == 0) {
                            mAdapter.setNormalTopicCount(normalTopics.size());
                            mAdapter.append(normalTopics, false);
                        } else {
                            if (normalTopicCount <= currTopicCount) {
                                List<TopicModel> removeList = new ArrayList<TopicModel>();
                                int topTopicCount = mAdapter.getTopTopicCount();
                                // With fewer than 20 rows held, every normal row after the pinned
                                // ones is dropped and the new page appended. Otherwise only the
                                // first 20 are swapped. Example: 3 pinned rows, 60 normal rows:
                                // indices 3 to 22 go and the new page is inserted at 3, keeping
                                // the later pages.
                                if (normalTopicCount < 20) {
                                    for (int i = topTopicCount; i < currTopicCount; i++) {
                                        removeList.add(data.get(i));
                                    }
                                    data.removeAll(removeList);
                                    mAdapter.append(normalTopics, false);
                                } else {
                                    int endIndex = topTopicCount + 20;
                                    for (int i = topTopicCount; i < endIndex; i++) {
                                        removeList.add(data.get(i));
                                    }
                                    data.removeAll(removeList);
                                    mAdapter.insertList(topTopicCount, normalTopics, false);
                                }
                            }
                            // Recomputed from the list so the count matches what is actually held.
                            // This also runs when the stored count exceeds the list size and
                            // nothing was replaced.
                            mAdapter.setNormalTopicCount(data.size() - mAdapter.getTopTopicCount());
                        }
                    }
                }
            } else if (normalTopics != null) {
                // Page n holds the rows from the pinned ones + (n - 1) * page size on; a page asked
                // for again replaces them, and a new page is appended whole.
                List<TopicModel> data = mAdapter.getDataList();
                // Example: 2 pinned, page 3, page size 20 gives 2 + 40 = 42, so rows from 42 on
                // are cleared before the page is appended.
                int first = mAdapter.getTopTopicCount() + (currPageNo - 1) * getPageSize();
                if (data != null && first < data.size()) {
                    data.subList(first, data.size()).clear();
                }
                mAdapter.append(normalTopics, false);
            }
            if (normalTopics != null) {
                // Read by onPullUpToRefresh to decide whether to advance the page; onStop resets it
                // to 0 on page 1.
                lastTopicsCount = normalTopics.size();
            }

            // An empty page past the first means the end was reached: pull-up is disabled, and the
            // end footer is added only while exactly one footer is present, so repeated empty
            // replies do not stack it.
            if ((normalTopics == null || normalTopics.isEmpty()) && getPageNo() > 1) {
                mTopicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                int footerViewsCount = mListView.getFooterViewsCount();
                if (footerViewsCount == 1) {
                    View view = mInflater.inflate(R.layout.fragment_ptf_footer, null);
                    mListView.addFooterView(view);
                }
            }

            // The no-content view is set only when the list holds no topics and at most one
            // header.
            mTopicListView.removeEmpty();
            int headerViewsCount = mListView.getHeaderViewsCount();
            if (headerViewsCount <= 1 && mAdapter.getCount() <= 0) {
                View mView = mInflater.inflate(R.layout.fragment_no_data, null);
                TextView tv = (TextView) mView.findViewById(R.id.txt_no_data);
                tv.setText("暂无内容");
                mView.setVisibility(View.VISIBLE);
                mTopicListView.setEmptyView(mView);
            }
            if (isBackStack) {
                // Lands past the pinned rows plus two leading rows. The flag is then cleared so
                // only the first reply after publishing scrolls.
                mListView.setSelection(2 + mAdapter.getTopTopicCount());
                isBackStack = false;
            }
            // One refresh after all the edits above, since the list returned by getDataList is
            // changed directly.
            mAdapter.notifyDataSetChanged();
        } else if (action.equals("com.topic.report.action")) {
            // Confirms that a report was sent.
            showDialogMoment("举报成功");
        } else if (action.equals("com.notfound.cycle.action")) {
            // Tells the user that the circle does not exist.
            showDialogMoment("圈子不存在");
        }
    }
}
