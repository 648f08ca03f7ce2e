/*
 * Routes taps on the circle screen to actions on its CircleFragment. A list tap is turned into a
 * TopicModel in one of two ways: rows inside the header range are looked up by index in the topic
 * list stored in the fragment arguments under "topic.normal", and other rows come from the wrapped
 * TopicListAdapter. A resolved topic opens in TopicDetailsFragment. The all, fresh and essence
 * buttons each check their own view, empty the adapter, return to page 1, set a show type and
 * request page 1 again, and the publish button opens PublishTopicFragment.
 */
package com.zallaro.nourishinglife.social.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.social.fragment.CircleFragment;
import com.zallaro.nourishinglife.social.fragment.PublishTopicFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.adapter.TopicListAdapter;
import com.zallaro.nourishinglife.social.model.TopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CircleUIHandler extends BaseUIHandler {
    public Map<Integer, View> cacheViews = new HashMap<>();
    /**
     * The topic picked by the last list click; it is null when a click maps to no topic.
     */
    public TopicModel topicModel;

    public CircleUIHandler() {
    }

    public CircleUIHandler(Context mContext, CircleFragment mFragment, Bundle mArguments) {
        super(mContext, mFragment, mArguments);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CircleFragment mFragment = (CircleFragment) this.mFragment;
        if (mFragment != null) {
            // Cleared first, so a topic from an earlier click is never reopened when this click
            // resolves nothing.
            topicModel = null;
            HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) mFragment.mTopicListView.getRefreshableView().getAdapter();
            if (wrapperAdapter != null) {
                TopicListAdapter topicAdapter = (TopicListAdapter) wrapperAdapter.getWrappedAdapter();
                if (topicAdapter != null) {
                    int headerViewsCount = mFragment.mListView.getHeaderViewsCount();
                    // position counts the header views as well
                    int index = position - 2;
                    // Rows from position 2 up to headerViewsCount - 1 are read from the argument
                    // list. For example, with 5 header views, position 4 gives index 2, which is
                    // below 3, so topicList.get(2) is used.
                    if (index >= 0 && index < headerViewsCount - 2) {
                        ArrayList<TopicModel> topicList = mFragment.mFragmentArguments.getParcelableArrayList("topic.normal");
                        if (topicList != null && topicList.size() > 0) {
                            if (index < topicList.size()) {
                                TopicModel topic = topicList.get(index);
                                topicModel = topic;
                            }
                        }
                    } else {
                        // Past the header range, the header count is subtracted instead. With 5
                        // header views, position 7 gives index 7 - 5 = 2 into the adapter.
                        // Positions 0 and 1 leave index negative and resolve nothing.
                        if (index >= 0 && headerViewsCount > 0) {
                            index = position - headerViewsCount;
                        }
                        if (index >= 0 && index < topicAdapter.getCount()) {
                            TopicModel topic = (TopicModel) topicAdapter.getItem(index);
                            topicModel = topic;
                        }
                    }
                }
            }
            // Runs only when this click resolved a topic.
            if (topicModel != null) {
                Bundle args = new Bundle();
                args.putSerializable("topic.model", topicModel);
                forwardFragment(newInstanceFragment(TopicDetailsFragment.class), args);
            }
        }
    }

    /**
     * The adapter is cleared and the page reset before requestTopic, so the list is empty when
     * page 1 is requested. The three tab handlers differ only in the checked view and the show
     * type: 0 here, 1 for essence and 15 for all.
     */
    private void onFresh(CircleFragment circleFragment) {
        circleFragment.mFresh.setChecked(true);
        circleFragment.mAdapter.clear();
        circleFragment.setPageNo(1);
        circleFragment.currentShowType = 0;
        circleFragment.requestTopic(1L, true);
    }

    private void onEssence(CircleFragment circleFragment) {
        circleFragment.mEssence.setChecked(true);
        circleFragment.mAdapter.clear();
        circleFragment.setPageNo(1);
        circleFragment.currentShowType = 1;
        circleFragment.requestTopic(1L, true);
    }

    private void onAll(CircleFragment circleFragment) {
        circleFragment.mAll.setChecked(true);
        circleFragment.mAdapter.clear();
        circleFragment.setPageNo(1);
        circleFragment.currentShowType = 15;
        circleFragment.requestTopic(1L, true);
    }

    private void onPublishTopic() {
        forwardFragment(new PublishTopicFragment(), new Bundle());
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored, and an id not listed below does nothing.
        if (v == null) return;
        CircleFragment mFragment = (CircleFragment) this.mFragment;
        switch (v.getId()) {
            case R.id.txt_publish_topic:
                onPublishTopic();
                break;
            case R.id.circle_img_all:
                onAll(mFragment);
                break;
            case R.id.circle_img_fresh:
                onFresh(mFragment);
                break;
            case R.id.circle_img_essence:
                onEssence(mFragment);
                break;
        }
    }
    /**
     * Only reports the login event to the analytics service; no navigation happens in this
     * override.
     */
    @Override
    public void forwardLoginFragment(Integer key) {
        // 统计后台
        MobclickAgent.onEvent(getContext(), "CirleBaby_topicPost_loginNumber");
    }
}
