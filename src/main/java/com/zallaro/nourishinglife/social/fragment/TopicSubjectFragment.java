/*
 * Shows one topic subject as a pull-to-refresh list of topics under a header image, with the title
 * taken from the server reply. onActivityCreated reads an AdvModel from the fragment arguments and
 * parses its url as the subject id for every SubjectService request. Pull down reloads page 1,
 * pull up picks the next page, and uiReceived merges the list that arrives in the shared fragment
 * arguments into the adapter. The page number kept by the base fragment is shared state: each
 * handler sets it before requesting, and uiReceived reads it again to choose between replacing the
 * first page and appending.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.main.model.AdvModel;
import com.zallaro.nourishinglife.social.fragment.adapter.TopicSubjectItemAdapter;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.social.service.SubjectService;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 描述信息：专题Fragment显示
 */
public class TopicSubjectFragment extends BaseFragment {


    private ImageView imgBack;
    private TextView txtTitle;
    /**
     * Key under which uiReceived saves the last-updated label with setValue; initView reads it
     * back when the ListView has no tag yet.
     */
    public static final String TOPIC_SUBJECT_UPDATE_TIME_LABEL = "topic.subject.update.time.label";
    //专题广告实体类
    private AdvModel model;
    /**
     * Size of the last non-empty page received; pull-up compares it with the page size to decide
     * whether to move to the next page.
     */
    private int lastTopicsCount;
    private ListView listView;
    private TopicSubjectItemAdapter adapter;
    private View mSubjectList;
    private View subjectHeader;
    private ImageView imgSubjectLogo;
    private PullToRefreshListView topicSubjectList;

    @Override
    protected int getViewId() {
        return R.layout.fragment_herparty_topic_subject;
    }

    @Override
    protected void initView(View view) {
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragment();
            }
        });
        mSubjectList = view.findViewById(R.id.layout_subject_list);
        topicSubjectList = (PullToRefreshListView) view.findViewById(R.id.topic_subject_list);

        topicSubjectList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a model there is no subject id, so nothing is requested, but the label
                // is still refreshed.
                if (null != model) {
                    setPageNo(1);  //刷新，即下拉的时候调用第一页数据
                    // The model url must hold the subject id as decimal digits, or Long.parseLong
                    // throws NumberFormatException.
                    requestSubject(Long.parseLong(model.getUrl()));
                }
                String label = getCurrentTimeLabel();
                topicSubjectList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The label is kept as the ListView tag so initView can restore it and uiReceived
                // can persist it.
                listView.setTag(label);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example with page size 10 on page 2: a last page of 10 items requests page 3,
                // while a last page of 7 requests page 2 again, and uiReceived drops the repeated
                // ids.
                int _pageNo = lastTopicsCount == getPageSize() ? getPageNo() + 1 : getPageNo();//上一页数据满页时翻到下一页，否则重新拉取当前页
                //当前为第一页且列表已有足够条数时，按已有条数计算翻页
                if (1 == getPageNo()) {
                    int _lastItemNumber = adapter.getCount();  //列表中已有的条数
                    int _visibilityCount = getPageSize() * getPageNo();  //每页拉取的条数
                    // Example with page size 10 on page 1 and 25 rows shown: 25 >= 10, so the next
                    // page is 25 / 10 + 1 = 3.
                    if (_lastItemNumber >= _visibilityCount) {
                        _pageNo = _lastItemNumber / getPageSize() + 1;  //翻页后的页数
                    }
                }

                if (null != model) {
                    setPageNo(_pageNo);    //上拉的时候调用下一页数据
                    requestMoreSubject(Long.parseLong(model.getUrl()));
                }
                String label = getCurrentTimeLabel();
                topicSubjectList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                listView.setTag(label);
            }
        });
        // The listeners above only use listView when they fire, which is after this assignment.
        listView = topicSubjectList.getRefreshableView();
        //下拉刷新时间提示
        if (null != listView.getTag()) {
            String label = listView.getTag().toString();
            topicSubjectList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        } else {
            String label = getValue(String.class, TOPIC_SUBJECT_UPDATE_TIME_LABEL);
            if (!TextUtils.isEmpty(label)) {
                topicSubjectList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        }
        //专题Header
        if (listView.getHeaderViewsCount() == 1) {
            subjectHeader = mInflater.inflate(R.layout.fragment_herparty_topic_subject_header, null);
            listView.addHeaderView(subjectHeader);
            imgSubjectLogo = (ImageView) subjectHeader.findViewById(R.id.img_subject);
        } else {
            // getChildAt counts laid-out children, so imgSubjectLogo may be null here; that is why
            // the listener below is guarded and uiReceived looks the image up again.
            subjectHeader = listView.getChildAt(1);
            imgSubjectLogo = (ImageView) subjectHeader.findViewById(R.id.img_subject);
        }
        if (imgSubjectLogo != null) {
            imgSubjectLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TODO 专题logo点击事件处理

                }
            });
        }

        // Once wrapped by a ListView that has headers, this adapter sits inside a
        // HeaderViewListAdapter, which the item click handler unwraps.
        adapter = new TopicSubjectItemAdapter(mOwnerActivity, this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int _position = position;
                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) topicSubjectList.getRefreshableView().getAdapter();
                if (null != headerAdapter) {
                    TopicSubjectItemAdapter adapter = (TopicSubjectItemAdapter) headerAdapter.getWrappedAdapter();
                    if (null != adapter) {
                        // Positions include header rows: header clicks are ignored and the rest
                        // are shifted. Example: with 2 headers, position 2 opens item 0.
                        if (position < listView.getHeaderViewsCount()) {
                            return;
                        }
                        _position = position - listView.getHeaderViewsCount();
                        TopicModel model = (TopicModel) adapter.getItem(_position);
                        //跳转到话题详情
                        Bundle b = new Bundle();
                        // The tapped topic goes to TopicDetailsFragment under the key
                        // "topic.model".
                        b.putSerializable("topic.model", model);
                        forwardFragment(new TopicDetailsFragment(), b);
                    }
                }

            }
        });
    }

    /**
     * 获取专题分页列表
     */
    private void requestMoreSubject(long id) {
        // Sends the same request as a refresh; the page number set just before the call decides
        // what is fetched.
        requestSubject(id);
    }

    private void requestSubject(long id) {
        // The reply is handled in uiReceived, and the page requested is whatever getPageNo returns
        // at the moment of the call.
        new SubjectService(mOwnerActivity, this).subjectList(Constants.Command.TOPIC_SUBJECT_LIST, getToken(), id, 0, getPageNo(), getPageSize());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mFragmentArguments != null)
            model = (AdvModel) mFragmentArguments.getSerializable("com.topic.subject");
        if ((null != model)) {
            // The loading animation is dismissed in uiReceived once any action arrives.
            showLoadingAnimation();
            new SubjectService(mOwnerActivity, this).subjectList(Constants.Command.TOPIC_SUBJECT_LIST, getToken(), Long.parseLong(model.getUrl()), 0, getPageNo(), getPageSize());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicSubjectFragment End");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicSubjectFragment Start");
    }

    @Override
    public void onRetry() {
        super.onRetry();
        if ((null != model)) {
            showLoadingAnimation();
            // Retry repeats the current page rather than resetting to page 1.
            new SubjectService(mOwnerActivity, this).subjectList(Constants.Command.TOPIC_SUBJECT_LIST, getToken(), Long.parseLong(model.getUrl()), 0, getPageNo(), getPageSize());
        }
    }

    @Override
    public void uiReceived(Context context, Intent intent) throws Exception {
        super.uiReceived(context, intent);
        // The refresh indicator is stopped before any check, so it also stops for a null intent or
        // an empty action.
        topicSubjectList.onRefreshComplete();
        if (intent == null)
            return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return;
        dismissLoadingAnimation();
        // 获取专题分页列表
        if (action.equals("com.topic.subject.list.action")) {
            // Persists the label so a later instance can show it before its first refresh.
            setValue(TOPIC_SUBJECT_UPDATE_TIME_LABEL, listView.getTag());
            ArrayList<TopicModel> models = mFragmentArguments.getParcelableArrayList("subject.list");
            TopicModel _headerModel = (TopicModel) mFragmentArguments.get("subject.header");
            // The empty view is shown only when the reply has neither a header topic nor any list
            // items.
            if (null == _headerModel && (models == null || models.size() <= 0)) {
                showEmptyView();
            } else {
                if (null != _headerModel) {
                    mSubjectList.setVisibility(View.VISIBLE);
                    if (null != subjectHeader && null == imgSubjectLogo) {
                        imgSubjectLogo = (ImageView) subjectHeader.findViewById(R.id.img_subject);
                    }
                    if (null != imgSubjectLogo) {
                        getImageLoader().displayImage(_headerModel.getUri(), imgSubjectLogo, NORMAL_IMAGE_OPTIONS);
                    }
                    txtTitle.setText(_headerModel.getName());  //专题名称
                }
                if (models != null && models.size() > 0) {  //可用记录集合
                    // Updated only for non-empty pages, so an empty reply leaves the previous
                    // count in place.
                    lastTopicsCount = models.size();
                    if (adapter != null) {
                        List topics = adapter.getItems();
                        if (null != topics) {
                            // Page 1 replaces at most one page of leading rows and keeps later
                            // pages. Example: page size 10 with 23 rows shown removes the first
                            // 10, then inserts the new page at index 0.
                            if (getPageNo() == 1) {  //第一页刷新
                                if (!topics.isEmpty()) { //清除列表中最多一页的已有数据
                                    int _removeFromIndex = topics.size();
                                    if (_removeFromIndex > getPageSize()) {
                                        _removeFromIndex = getPageSize();
                                    }
                                    List<Object> _removerList = new ArrayList<Object>();
                                    for (int i = 0; i < _removeFromIndex; i++) {
                                        Object _topic = topics.get(i);
                                        _removerList.add(_topic);
                                    }
                                    // removeAll matches by equals, so any row equal to a collected
                                    // one is removed wherever it sits, not only in the first
                                    // positions.
                                    topics.removeAll(_removerList);
                                }
                                adapter.insertList(0, models);
                            } else {
                                // Incoming topics whose id matches a row already shown are
                                // dropped. Example: rows with ids 1–10 and a reply with ids 8–12
                                // append only 11 and 12.
                                if (!topics.isEmpty()) {//移除重叠对象
                                    List<Object> _tempRemoveList = new ArrayList<Object>();
                                    int _topicSize = models.size();
                                    int _adapterObjSize = topics.size();
                                    for (int i = 0; i < _topicSize; i++) {
                                        TopicModel _topicModel = models.get(i);
                                        boolean _isEquals;
                                        for (int j = 0; j < _adapterObjSize; j++) {
                                            TopicModel _adapter_topicModel = (TopicModel) topics.get(j);
                                            _isEquals = null != _topicModel && null != _adapter_topicModel && _topicModel.getId() == _adapter_topicModel.getId();
                                            if (_isEquals) {
                                                _tempRemoveList.add(_topicModel);
                                            }
                                        }
                                    }
                                    // removeAll uses equals on TopicModel, removing the matched
                                    // objects collected above from the reply list.
                                    models.removeAll(_tempRemoveList);  //移除与列表中已有记录重复的记录，再添加
                                }
                                adapter.append(models);
                            }
                        }
                    }
                } else {
                    // An empty reply turns off pull-up, so no further pages are asked for, and
                    // adds a footer view.
                    topicSubjectList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    ListView pullListview = topicSubjectList.getRefreshableView();
                    // The footer is added only while the footer count is exactly 1, so repeated
                    // empty replies do not stack footers.
                    if (pullListview.getFooterViewsCount() == 1) {
                        View v = mInflater.inflate(R.layout.fragment_ptf_footer, null);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        pullListview.addFooterView(v);
                    }
                }
            }
        } else if (action.equals("com.net.error.action")) {  //网络错误时处理，包括所有的网络请求失败时
            topicSubjectList.onRefreshComplete();
            Bundle bundle = intent.getExtras();
            // The failure view is shown only for requests that had shown the loading animation;
            // otherwise the list keeps its content.
            boolean f = bundle.getBoolean("show.loading.animation");
            if (f) {
                showLoadFailView();
                dismissLoadingAnimation();
            }
        }
    }
}
