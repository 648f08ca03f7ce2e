/*
 * Shows a paged ticket list with pull-to-refresh, a back-to-top button and image loading that
 * pauses while scrolling. initView wires the list, and onActivityCreated either restores saved
 * rows or asks TicketService for the first page. The pull gestures set isBottomLoad and the page
 * number before each request. Outcomes arrive as intents in uiReceived: the success action reads a
 * TicketListModel from mFragmentArguments and replaces or appends to mEntities, while the busy and
 * network-error actions roll back a pull-up page. mEntities, isBottomLoad and the page number are
 * the state shared by all these paths.
 */
package com.zallaro.nourishinglife.tickets.fragemnt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.DensityUtil;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.tickets.fragemnt.adapter.TicketListAdapter;
import com.zallaro.nourishinglife.tickets.fragemnt.handler.TicketListUIHandler;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.tickets.model.TicketListModel;
import com.zallaro.nourishinglife.tickets.service.TicketService;

import java.util.ArrayList;

public class TicketsListFragment extends BaseTicketsFragment {
    /**
     * Key for the stored "last updated" label. uiReceived writes it after each successful load,
     * and initView reads it when the list carries no tag.
     */
    public static final String TICKET_LIST_UPDATE_TIME_LABEL = "ticket.list.update.time.label";
    private final String mPageName = "Ticket_List";
    public PullToRefreshListView mRefreshListView;
    /**
     * True only while a pull-up (next page) request is pending. uiReceived uses it to choose
     * append over replace, and every response resets it to false.
     */
    private boolean isBottomLoad = false;
    private TicketListAdapter mTicketListAdapter;
    private View mLayoutTicketList;
    /**
     * Every row loaded so far. The adapter is always handed a fresh ArrayList copy, never this
     * list itself.
     */
    private ArrayList<TicketDetailModel> mEntities = new ArrayList<TicketDetailModel>();
    /**
     * One placeholder drawable covers loading, empty URI and failure. RGB_565 stores 2 bytes per
     * pixel instead of ARGB_8888's 4, and images are cached in memory and on disk.
     */
    public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable
            .default_tickets_list).showImageForEmptyUri(R.drawable.default_tickets_list).showImageOnFail(R.drawable
            .default_tickets_list).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType
            .EXACTLY).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    public String mTime;
    public View mBackToTop;
    /**
     * Outlives the view, so initView can restore the button when the view is recreated.
     */
    private boolean isShowBackToTop;
    private TextView mEmptyText;
    private ImageView mEmptyImg;
    /**
     * False only until the first onViewCreated. On any later view creation with no rows, the empty
     * message is shown at once.
     */
    private boolean isLoaded = false;

    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return TicketListUIHandler.class;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_tickets_poster;
    }

    @Override
    protected void initView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.header_title);
        textView.setText("发票");
        mLayoutTicketList = view.findViewById(R.id.layout_ticket_list);
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mRefreshListView.getRefreshableView().setDividerHeight(DensityUtil.dip2px(mOwnerActivity, 11));
        mRefreshListView.setEmptyView(view.findViewById(R.id.empty));
        mEmptyText = (TextView) view.findViewById(R.id.emptyText);
        mEmptyImg = (ImageView) view.findViewById(R.id.emptyImg);
        mTicketListAdapter = new TicketListAdapter(getOwnerActivity(), this);
        mRefreshListView.getRefreshableView().setSelector(R.color.transparent);
        mBackToTop = view.findViewById(R.id.back_to_top);
        mBackToTop.setOnClickListener(this);
        // Restores the button state remembered from the previous view instance.
        if (isShowBackToTop) {
            mBackToTop.setVisibility(View.VISIBLE);
            mBackToTop.setClickable(true);
        }
        // The first true pauses image loading while dragging and the second while flinging.
        // Scroll-state events are still passed on to the inner listener.
        mRefreshListView.getRefreshableView().setOnScrollListener(new PauseOnScrollListener(mOwnerActivity
                .getImageLoader(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Once the list settles, the button appears only past the fourth row. For
                    // example, a last visible position of 4 shows it and 3 hides it. While the
                    // list is moving, the button is dimmed to half alpha and cannot be clicked.
                    if (view.getLastVisiblePosition() > 3) {
                        mBackToTop.setVisibility(View.VISIBLE);
                        mBackToTop.setClickable(true);
                        isShowBackToTop = true;
                    } else {
                        mBackToTop.setVisibility(View.GONE);
                        mBackToTop.setClickable(false);
                        isShowBackToTop = false;
                    }
                    mBackToTop.setAlpha(1.0f);
                } else {
                    mBackToTop.setClickable(false);
                    mBackToTop.setAlpha(0.5f);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }));
        mRefreshListView.setAdapter(mTicketListAdapter);
        // The tag holds the label set by the last load in this view. Without it, the stored value
        // is used, and an empty stored label leaves the default text in place.
        if (mRefreshListView.getTag() != null) {
            String label = mRefreshListView.getTag().toString();
            mRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        } else {
            String label = getValue(String.class, TICKET_LIST_UPDATE_TIME_LABEL);
            if (!TextUtils.isEmpty(label)) {
                mRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        }
        mRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtil.i("onItemClick");
                // Forwards the click to the fragment's own onItemClick with the same arguments.
                TicketsListFragment.this.onItemClick(adapterView, view, i, l);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i("onActivityCreated");
        // On restore, mEntities is replaced by the saved list. That list may be null, which the
        // check below handles.
        if (savedInstanceState != null) {
            mEntities = (ArrayList<TicketDetailModel>) savedInstanceState.getSerializable("ticket_list");
            mTicketListAdapter.notifyDataSetChanged();
            mTime = savedInstanceState.getString("ticket_time");
        }
        // With no rows, the list is hidden behind the loading animation and the page is requested.
        // Otherwise the restored rows go straight to the adapter.
        if (mEntities == null || mEntities.size() == 0) {
            mLayoutTicketList.setVisibility(View.GONE);
            showLoadingAnimation();
            TicketService service = new TicketService(getOwnerActivity(), this);
            service.getTicketList(getPageNo(), getPageSize(), false, true, 0, getToken());
        } else {
            mLayoutTicketList.setVisibility(View.VISIBLE);
            mTicketListAdapter.setDataList(new ArrayList(mEntities));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page size must be set here, before onActivityCreated issues the first request using
        // getPageSize().
        setPageSize(10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated sets the empty message again if the view is rebuilt with no rows.
        mEmptyText.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume. The page and the timed event both start on resume and end on pause.
        MobclickAgent.onPageEnd("TicketsListFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TicketsListFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Hides the list and reissues the same request onActivityCreated makes, using the current
        // page number.
        mLayoutTicketList.setVisibility(View.GONE);
        TicketService service = new TicketService(getOwnerActivity(), this);
        service.getTicketList(getPageNo(), getPageSize(), false, true, 0, getToken());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i("onSaveInstanceState");
        // Saves the whole row list and the last response time, so a restored fragment can skip the
        // first request.
        outState.putSerializable("ticket_list", mEntities);
        outState.putString("ticket_time", mTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("----" + isLoaded);
        // The first creation leaves the empty message to uiReceived. Later creations with no rows
        // set it at once.
        if (isLoaded && mEntities.size() == 0) {
            mEmptyText.setText("暂无内容");
            mEmptyImg.setImageResource(R.drawable.public_no_info);
        }
        isLoaded = true;
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1 in replace mode.
                isBottomLoad = false;
                setPageNo(1);
                TicketService service = new TicketService(getOwnerActivity(), TicketsListFragment.this);
                service.getTicketList(getPageNo(), getPageSize(), false, false, 0, getToken());

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request, so a failure can undo it. For
                // example, on page 2 this requests page 3, and an error or empty result moves back
                // to 2. This call goes through the cursor-taking overload.
                isBottomLoad = true;
                setPageNo(getPageNo() + 1);
                TicketService service = new TicketService(getOwnerActivity(), TicketsListFragment.this);
                service.getTicketList(getCursor(), getPageNo(), getPageSize(), 0, getToken());
            }
        });
    }

    /**
     * Copies the view's current layout params, which must exist, into margins and swaps in
     * RelativeLayout params. For x=10, y=20, width=100, height=50, the left, top, right and bottom
     * margins become 10, 20, 110 and 70.
     */
    public static void setLayout(View view, int x, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view
                .getLayoutParams());
        margin.setMargins(x, y, x + margin.width, y + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void uiReceived(Context context, Intent intent) throws Exception {
        super.uiReceived(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.ticket.list.action")) {
                    dismissLoadingAnimation();
                    mLayoutTicketList.setVisibility(View.VISIBLE);

                    // The new timestamp label goes on the list tag for this view and is also
                    // stored for future views.
                    String currentTimeLabel = getCurrentTimeLabel();
                    mRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(currentTimeLabel);
                    mRefreshListView.setTag(currentTimeLabel);
                    setValue(TICKET_LIST_UPDATE_TIME_LABEL, mRefreshListView.getTag());

                    // The response model is read from the fragment arguments, not from the intent.
                    // A null model still completes the refresh.
                    TicketListModel model = (TicketListModel) mFragmentArguments.getSerializable("ticket_list");
                    if (null != model) {
                        setCursor(model.getCursor());
                        mTime = model.getTime();
                    }
                    // After a pull-down or first load, the rows are replaced, and a null model or
                    // null data leaves the list empty. A pull-up appends only a non-empty page and
                    // otherwise shows a short tip.
                    if (!isBottomLoad) {
                        mEntities.clear();
                        if (null != model && null != model.getData()) {
                            mEntities.addAll(model.getData());
                        }
                        mTicketListAdapter.setDataList(new ArrayList(mEntities));
                    } else if (null != model && null != model.getData() && model.getData().size() != 0) {
                        mEntities.addAll(model.getData());
                        mTicketListAdapter.setDataList(new ArrayList(mEntities));
                    } else {
                        tipShort("没有内容了！");
                    }
                    isBottomLoad = false;
                    // A page that returned nothing is not counted as loaded
                    if (mEntities != null && mEntities.size() > 0) {
                        // For example, if page 3 comes back empty, the page drops to 2, so the
                        // next pull-up asks for 3 again.
                        if (getPageNo() > 1 && (null == model || null == model.getData() || model.getData().size() == 0)) {
                            setPageNo(getPageNo() - 1);
                        }
                    }
                    mRefreshListView.onRefreshComplete();
                    // An empty result swaps the empty view to its "no content" text and image.
                    if (mEntities == null || mEntities.size() == 0) {
                        mEmptyText.setText("暂无内容");
                        mEmptyImg.setImageResource(R.drawable.public_no_info);
                    }
                    mTicketListAdapter.notifyDataSetChanged();
                } else if (action.equals("com.system.busy.action") || action.equals("com.net.error.action")) {
                    LogUtil.i(action.toString());
                    dismissLoadingAnimation();
                    if (isBottomLoad) {
                        setPageNo(getPageNo() - 1);
                        isBottomLoad = false;
                    }
                    mRefreshListView.onRefreshComplete();
                    if (mEntities == null || mEntities.size() == 0) {
                        mLayoutTicketList.setVisibility(View.GONE);
                        dismissLoadingAnimation();
                        showLoadFailView();
                    } else {
                        showNetErrorDialog();
                    }
                    mTicketListAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
