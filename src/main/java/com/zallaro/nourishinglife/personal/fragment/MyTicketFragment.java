/*
 * Shows the user's tickets as a paged pull-to-refresh list with selection and deletion. Loads go
 * through TicketService.getTicketList, and uiReceived handles the outcome only while a
 * MyTicketFragment is the top fragment on the stack, reading the page model from
 * mFragmentArguments under "ticket_list". A refresh clears mEntities and mIsSelected and sets the
 * adapter on the list again, while a pull-up appends to both and only notifies the adapter. An
 * empty result shows the no-data view, whose look button calls backToMain(0). Error actions
 * restore the list and flags from the mDeep* backups and undo a pull-up page step.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.ListUtils;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.personal.fragment.adapter.MyTicketAdapter;
import com.zallaro.nourishinglife.personal.fragment.handler.MyTicketUIHandler;
import com.zallaro.nourishinglife.tickets.fragemnt.BaseTicketsFragment;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.tickets.model.TicketListModel;
import com.zallaro.nourishinglife.tickets.service.TicketService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTicketFragment extends BaseTicketsFragment{
    /** 统计页面名称 */
    private final String mPageName = "Center_myMessage";

    /** 图片加载选项 */
    public final static DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_default)
            .showImageForEmptyUri(R.drawable.icon_default)
            .showImageOnFail(R.drawable.icon_default)
            .cacheInMemory(false).cacheOnDisk(true)
            .considerExifParams(true).build();

    /**
     * Set in initView and nulled in onDestroyView; uiReceived calls onRefreshComplete on it for
     * both the list action and the error actions.
     */
    public PullToRefreshListView mMessageLv;
    public View mMessageFooter;
    public CheckBox mFooterCheck;
    public ImageButton mFooterBtn;
    /**
     * Blank spacer whose height is common_nav_height; it is removed when a deletion empties the
     * list and in onDestroyView.
     */
    public LinearLayout mFooterView;

    public ImageButton mHeaderBtn;
    
    public MyTicketAdapter mDataAdapter;  //适配器
    /**
     * Holds one false flag per received ticket. It is cleared together with mEntities on a refresh
     * and appended on a pull-up, so after each list response it has the same length as mEntities.
     */
    public ArrayList<Boolean> mIsSelected = new ArrayList<Boolean>();
    /**
     * This is the list handed to the adapter via setDataList; the delete action checks its size,
     * not the adapter's count, to decide whether to reload.
     */
    public List<TicketDetailModel> mEntities = new ArrayList<TicketDetailModel>();

    public ArrayList<Boolean> mDeepSelected = new ArrayList<Boolean>();
    /**
     * Backups restored by the error action, each only when it is non-empty.
     */
    public List<TicketDetailModel> mDeepEntities = new ArrayList<TicketDetailModel>();

    // 删除
    public List<TicketDetailModel> mSubEntities = new ArrayList<TicketDetailModel>();
    public ArrayList<Boolean> mSubIsSelected = new ArrayList<Boolean>();

    /** 获取下一页 */
    public boolean isBottomLoad = false;
    
    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return MyTicketUIHandler.class;
    }

    //是否选择 是删除
    public boolean isEditMode = false;
    /**
     * Holds the time value from the latest non-null list response.
     */
    public String mTime;
    /**
     * 设置View ID
     */
    protected int getViewId() {
        return R.layout.fragment_myticket;
    }

    /**
     * 初始化View视图
     */
    protected void initView(View contentView) {
    	// The adapter is created before the view lookups, and it is attached to the list only when
    	// a refresh response arrives.
    	mDataAdapter = new MyTicketAdapter(getOwnerActivity(), this);
    	
    	// Placeholder shown when the list is empty; uiReceived wires up its look layout.
    	mNoDataView = contentView.findViewById(R.id.layout_no_data);
		TextView txt_tips = (TextView) contentView.findViewById(R.id.txt_no_data);
		txt_tips.setText("暂无内容");
		TextView txt_look = (TextView) contentView.findViewById(R.id.txt_look);
		txt_look.setText("先逛逛");
		
        TextView title = (TextView) contentView.findViewById(R.id.header_title);
        title.setText("我的发票");

        ImageButton backButton = (ImageButton) contentView
                .findViewById(R.id.header_back);
        backButton.setImageResource(R.drawable.back);
        backButton.setOnClickListener(this);

        View txtBtn = contentView.findViewById(R.id.header_button);
        txtBtn.setVisibility(View.GONE);
        mHeaderBtn = (ImageButton) contentView.findViewById(R.id.header_imagebt);
        mHeaderBtn.setVisibility(View.VISIBLE);
        mHeaderBtn.setImageResource(R.drawable.person_delete_button);
        isEditMode = false;
        mHeaderBtn.setOnClickListener(this);
        
        mMessageLv = (PullToRefreshListView) contentView.findViewById(R.id.message_listview);
        
        mMessageFooter = contentView.findViewById(R.id.message_footer);
        mFooterCheck = (CheckBox) contentView.findViewById(R.id.footer_check);
        mFooterBtn = (ImageButton) contentView.findViewById(R.id.footer_button);
        mFooterBtn.setOnClickListener(this);
        
        mFooterView = new LinearLayout(getOwnerActivity());
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getOwnerActivity().getResources().getDimension(R.dimen.common_nav_height)));
        mMessageLv.getRefreshableView().setFooterDividersEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ten tickets per page.
        setPageSize(10);
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // No request is sent here; the first page is requested at the end of onViewCreated.
        super.onActivityCreated(savedInstanceState);
        
    }

    @Override
    public void onDestroyView() {
    	// The views are reset and the footer is removed while mMessageLv is still set, and the
    	// list layout is hidden; errors from clearing the adapter are printed and swallowed so
    	// that super.onDestroyView still runs.
    	mNoDataView.setVisibility(View.GONE);
    	mMessageFooter.setVisibility(View.GONE);
    	mFooterCheck.setChecked(false);
    	mMessageLv.getRefreshableView().removeFooterView(mFooterView);
        mMessageLv = null;
        hiddenViewById(R.id.layout_where);
        try {
        	mDataAdapter.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports under the same analytics page name and event name as MessageFragment.
        MobclickAgent.onPageEnd("MessageFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        MobclickAgent.onPageStart("MessageFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
        
    }

    /**
     * 加载失败后重新加载
     */
    public void onRetry() { 
    	// A retry requests the current page number again with no cursor.
    	dismissLoadFailView();
    	showLoadingAnimation();
    	new TicketService(getOwnerActivity(), this).getTicketList(getPageNo(), getPageSize(), false, false, 1, getToken());
    }

    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading animation starts first, and the initial request is sent only after the
        // refresh and click listeners are in place.
        showLoadingAnimation();
        mMessageLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing isBottomLoad makes the response clear the list and selection flags; the
                // request asks for page 1.
                isBottomLoad = false;
                setPageNo(1);
                new TicketService(getOwnerActivity(), MyTicketFragment.this).getTicketList(getPageNo(), getPageSize(), false, false, 1, getToken());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// The page number is advanced before the request, and the call sends the cursor
            	// saved from the last response; a null model, an empty page or an error steps the
            	// page back.
            	isBottomLoad = true;
                setPageNo(getPageNo() + 1);
                new TicketService(getOwnerActivity(), MyTicketFragment.this).getTicketList(getCursor(), getPageNo(), getPageSize(),1,getToken());
            }
        });
        mMessageLv.getRefreshableView().setOnItemClickListener(this);
        mFooterCheck.setOnClickListener(this);
        new TicketService(getOwnerActivity(), this).getTicketList(getPageNo(), getPageSize(), false, false, 1, getToken());
    }

    
    /** 接收UI层消息进行解析 */
	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		// These actions change nothing unless the top fragment on the stack is a MyTicketFragment.
		if(getLastFragmentFromStack() instanceof MyTicketFragment) {
			if (intent != null) {
	            String action = intent.getAction();
	            if (!TextUtils.isEmpty(action)) {
	            	dismissLoadingAnimation();
	            	
	                if (action.equals("com.ticket.list.action")) {
	                	TicketListModel ticketListModel = (TicketListModel) mFragmentArguments.getSerializable("ticket_list");
	                	 if (ticketListModel != null) {
		                        // The cursor is saved before anything else, even for a page with
		                        // no data.
		                        setCursor(ticketListModel.getCursor());
		                        if (!isBottomLoad) {
		                        	mIsSelected.clear();
		                        }

		                        // A null data list yields zero flags, keeping the flag count equal
		                        // to the number of tickets added below.
		                        Boolean[] data = new Boolean[ticketListModel.getData() == null ? 0 : ticketListModel.getData().size()];
		                        Arrays.fill(data, false);
		                        List<Boolean> toList = Arrays.asList(data);
		                        mIsSelected.addAll(toList);
		                    }
	
	                    // A null model ends the refresh here and rolls back a pull-up page.
	                    if (ticketListModel == null) {
	                    	if (isBottomLoad && getPageNo() > 1) {
	                    		setPageNo(getPageNo() - 1);
	                    	}
	                    	isBottomLoad = false;
	                    	mMessageLv.onRefreshComplete();
	                    	return;
	                    }
	                    mTime = ticketListModel.getTime();
	
	                    // A refresh clears the list and updates the last-updated label, while a
	                    // pull-up that brings no tickets shows a short no-more-content tip.
	                    if(!isBottomLoad) {
	                    	mEntities.clear();
	                    	mMessageLv.getLoadingLayoutProxy().setLastUpdatedLabel(
	        						getCurrentTimeLabel());
	                    }else if (ticketListModel == null || ticketListModel.getData() == null || ticketListModel.getData().size() ==0) {
	                    	tipShort("没有内容了！");
	                    }
	                    if (ticketListModel.getData() != null) {
	                    	mEntities.addAll(ticketListModel.getData());
	                    }
	                    if(mEntities !=null && mEntities.size()>0 ){
	                    	 showViewById(R.id.layout_where);
	                    }
	                   // On a refresh the adapter is set on the list again; on a pull-up it is
	                   // only notified.
	                   mDataAdapter.setDataList(mEntities);
	                    if(!isBottomLoad) {
	                   	 mMessageLv.getRefreshableView().setAdapter(mDataAdapter);
	                   }else {
	                   	mDataAdapter.notifyDataSetChanged();
	                   }
	                    // A pull-up that returns no tickets undoes its page step so that the next
	                    // pull-up asks for the same page: requesting page 3 and getting nothing
	                    // leaves the page at 2. This applies only while some tickets are shown.
	                    if(mEntities !=null && mEntities.size()>0 &&getPageNo()>1 && (ticketListModel == null || ticketListModel.getData() == null || ticketListModel.getData().size() ==0)) {
	                    		setPageNo(getPageNo()-1);
	                    }
	                    mMessageLv.onRefreshComplete();
	                    // With an empty list, the screen leaves edit mode, hides the selection
	                    // footer and, if the no-data view is hidden, swaps layout_where for it.
	                    if (mEntities == null || mEntities.size() ==0) {
						mHeaderBtn.setImageResource(R.drawable.person_delete_button);
						mMessageFooter.setVisibility(View.GONE);
						isEditMode = false;
						if (mNoDataView != null) {
				    		if (mNoDataView.getVisibility() == View.GONE) {
				    			hiddenViewById(R.id.layout_where);
				    			mNoDataView.setVisibility(View.VISIBLE);
				    		}
				    		View layout_look = mNoDataView.findViewById(R.id.layout_look);
				    		if (layout_look != null) {
				    			if (layout_look.getVisibility() == View.GONE) {
				    				layout_look.setVisibility(View.VISIBLE);
				    			}
								// The listener is set again on each empty response and returns to
								// the main screen via backToMain(0).
								layout_look.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										backToMain(0);
									}
								});
				    		}
				    	}
					}
	                    // isBottomLoad is reset last, so a later failure does not roll the page
	                    // back again.
	                    isBottomLoad = false;
	                   
	                }  else if (action.equals("com.ticket.deleted.action")) { // 删除
	                    // The delete action only notifies the adapter. When mEntities is empty,
	                    // the footer checkbox is cleared, pulling in both directions is
	                    // re-enabled, the spacer is removed and the current page is requested
	                    // again.
	                    mDataAdapter.notifyDataSetChanged();
	                    if (mEntities.size() == 0) {
	                        mFooterCheck.setChecked(false);
	                        mMessageLv.setMode(PullToRefreshBase.Mode.BOTH);
	                        mMessageLv.getRefreshableView().removeFooterView(mFooterView);
	                        new TicketService(getOwnerActivity(), this).getTicketList(getPageNo(), getPageSize(), false, false, 1, getToken());
	                    }

	                    showDialogMoment("删除成功");
					} else if (action
							.equals("com.http.error.action")
							|| action
									.equals("com.system.busy.action")
							|| action.equals("com.net.error.action")) { // 出错
						//刷新数据损坏，若为网络问题，恢复数据
						if(mDeepEntities!=null && mDeepEntities.size()>0){
							mEntities = ListUtils.deepCopy(mDeepEntities);
						}
						if(mDeepSelected!=null && mDeepSelected.size()>0){
							mIsSelected = (ArrayList<Boolean>)ListUtils.deepCopy(mDeepSelected);
						}
						// Only a failed pull-up steps back, and never below page 1.
						if (isBottomLoad && getPageNo() > 1) {
							setPageNo(getPageNo() - 1);
						}
						isBottomLoad = false;
						mMessageLv.onRefreshComplete();
						// With nothing to show, the list layout is hidden and the retry view
						// shown; otherwise the kept rows stay and an error dialog appears.
						if (mEntities == null || mEntities.size() == 0 ) {
							hiddenViewById(R.id.layout_where);
							dismissLoadingAnimation();
							showLoadFailView();
						} else {
							showNetErrorDialog();
						}
						mDataAdapter.notifyDataSetChanged();
					} 
	            }
	        }
		}
		
	}
}
