/*
 * Shows the user's notifications as a paged pull-to-refresh list with selection and deletion. Each
 * load goes through PersonalService.getMessages, and the outcome arrives as an intent action in
 * uiReceived. That method reads the page model from mFragmentArguments under "person_messages",
 * merges it into the adapter, saves the cursor and extends the selection flags. Pull-down restarts
 * at page 1, while pull-up advances the page and sends the saved cursor. Error actions restore the
 * list and flags from the mDeep* backups and undo a pull-up page step, and a not-logged-in action
 * sets a flag so that a later return through the back stack reloads once a token exists.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.ListUtils;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.personal.fragment.adapter.MessageListAdapter;
import com.zallaro.nourishinglife.personal.fragment.handler.MessageUIHandler;
import com.zallaro.nourishinglife.personal.model.MessageListModel;
import com.zallaro.nourishinglife.personal.model.MessageModel;
import com.zallaro.nourishinglife.personal.service.PersonalService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的通知
 */
public class MessageFragment extends BaseFragment {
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
     * Set in initView and nulled in onDestroyView, so it may only be used between those calls;
     * uiReceived calls onRefreshComplete on it for both the list action and the error actions.
     */
    public PullToRefreshListView mMessageLv;
    public View mMessageFooter;
    public CheckBox mFooterCheck;
    public ImageButton mFooterBtn;
    /**
     * Blank spacer row whose height is the common_nav_height dimension; it is removed from the
     * list when a deletion empties it and again in onDestroyView.
     */
    public LinearLayout mFooterView;

    // 提示文本
    public TextView mEmptyText;
    public ImageView mEmptyImg;

    public Dialog mLoadDialog;
    /**
     * Header delete button; its image is reset to person_delete_button whenever a response leaves
     * the adapter empty.
     */
    public ImageButton mHeaderBtn;
    
    public MessageListAdapter mDataAdapter;  //适配器
    /**
     * Holds one selection flag per received item, each appended as false by the list action; an
     * error action replaces it with a copy of mDeepSelected when that backup is non-empty.
     */
    public ArrayList<Boolean> mIsSelected = new ArrayList<Boolean>();
    /**
     * Every received item is appended here, on page-1 reloads as well as pull-ups; the error
     * action checks its size to choose between the load-fail view and an error dialog.
     */
    public List<MessageModel> mMessages = new LinkedList<MessageModel>();

    /**
     * Backups restored by the error action; each is used only when non-empty, so an empty backup
     * leaves the current list or flags untouched.
     */
    public ArrayList<Boolean> mDeepSelected = new ArrayList<Boolean>();
    public LinkedList<MessageModel> mDeepMessages = new LinkedList<MessageModel>();

    // 删除
    public List<MessageModel> mSubMessages = new ArrayList<MessageModel>();

    public ArrayList<Boolean> mSubIsSelected = new ArrayList<Boolean>();

    /** 获取下一页 */
    public boolean mIsBottomLoad = false;
    
    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return MessageUIHandler.class;
    }

    /** 删除选项是否被编辑 */
    public boolean mIsEditMode = false;
    /**
     * Set by the not-logged-in action and not cleared in this class, so once it is set, each
     * onFragmentBackStack with a non-empty token reloads the list.
     */
    public boolean mIsBackFromLogin = false;

    /**
     * 设置View ID
     */
    protected int getViewId() {
        return R.layout.fragment_message;
    }

    /**
     * 初始化View视图
     */
    protected void initView(View contentView) {
        TextView title = (TextView) contentView.findViewById(R.id.header_title);
        title.setText("我的通知");

        ImageButton backButton = (ImageButton) contentView
                .findViewById(R.id.header_back);
        backButton.setImageResource(R.drawable.back);
        backButton.setOnClickListener(this);

        View txtBtn = contentView.findViewById(R.id.header_button);
        txtBtn.setVisibility(View.GONE);
        mHeaderBtn = (ImageButton) contentView.findViewById(R.id.header_imagebt);
        mHeaderBtn.setVisibility(View.VISIBLE);
        mHeaderBtn.setImageResource(R.drawable.person_delete_button);
        // The screen starts out of edit mode; uiReceived forces it back to false whenever the list
        // ends up empty.
        mIsEditMode = false;
        mHeaderBtn.setOnClickListener(this);
        
        mMessageLv = (PullToRefreshListView) contentView.findViewById(R.id.message_listview);
        // When a response leaves the adapter empty, uiReceived fills the emptyText and emptyImg
        // views inside this empty view.
        mMessageLv.setEmptyView(contentView.findViewById(R.id.empty));
        mDataAdapter = new MessageListAdapter(mOwnerActivity, this);
        mMessageLv.getRefreshableView().setAdapter(mDataAdapter);
        
        mEmptyText = (TextView) contentView.findViewById(R.id.emptyText);
        mEmptyImg = (ImageView) contentView.findViewById(R.id.emptyImg);

        mMessageFooter = contentView.findViewById(R.id.message_footer);
        mFooterCheck = (CheckBox) contentView.findViewById(R.id.footer_check);
        mFooterCheck.setOnClickListener(this);
        mFooterBtn = (ImageButton) contentView.findViewById(R.id.footer_button);
        mFooterBtn.setOnClickListener(this);
        
        mFooterView = new LinearLayout(getOwnerActivity());
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getOwnerActivity().getResources().getDimension(R.dimen.common_nav_height)));
        mMessageLv.getRefreshableView().setFooterDividersEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ten items per page; the page-1 merge in uiReceived also uses this value as the count of
        // leading items to replace.
        setPageSize(10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // 显示Loading进度条
        showLoadingAnimation();
        
        // The first load uses the page number the base fragment currently holds and sends no
        // cursor.
        new PersonalService(getOwnerActivity(), this).getMessages(getPageNo(), getPageSize(), getToken());
    }

    @Override
    public void onDestroyView() {
        // The footer must be removed while mMessageLv is still set, because any list call after it
        // is nulled would throw a NullPointerException.
        mMessageFooter.setVisibility(View.GONE);
        mMessageLv.getRefreshableView().removeFooterView(mFooterView);
        mFooterCheck.setChecked(false);
        mMessageLv = null;
        try {
            // An exception from clearing the adapter is printed and swallowed so that
            // super.onDestroyView still runs.
            mDataAdapter.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.onDestroyView();
    }

    @Override
    public void onFragmentBackStack() {
        super.onFragmentBackStack();

        // Reload only when coming back from the login screen, and only if a token now exists.
        // Without a token, no loading animation is started.
        if (mIsBackFromLogin) {
            String token = getToken();
            if (!TextUtils.isEmpty(token)) {
                showLoadingAnimation();
                new PersonalService(getOwnerActivity(), this).getMessages(getPageNo(), getPageSize(), token);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page name is the literal "MessageFragment" while the event uses mPageName;
        // each begin in onResume is paired with an end here.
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
        // The list layout is hidden for the retry, and the list action shows layout_message again
        // when the response arrives.
        hiddenViewById(R.id.layout_message);
        dismissLoadFailView();
        showLoadingAnimation();
        new PersonalService(getOwnerActivity(), this).getMessages(getPageNo(), getPageSize(), getToken());
    }

    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opening this screen clears the application-wide have-message flag.
        NourishingLifeApplication.getInstance().setHaveMessage(false);
        
        mMessageLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the bottom-load flag means a failed refresh does not step the page
                // back; the reload starts at page 1 with no cursor.
                mIsBottomLoad = false;
                setPageNo(1);
                new PersonalService(getOwnerActivity(), MessageFragment.this).getMessages(getPageNo(), getPageSize(), getToken());

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsBottomLoad = true;
                setPageNo(getPageNo() + 1);
                // A pull-up passes the cursor from the last response along with the next page
                // number. The page number is advanced before the request, and a failed request
                // steps it back in uiReceived.
                new PersonalService(getOwnerActivity(), MessageFragment.this).getMessages(getCursor(), getPageNo(), getPageSize(), getToken());

            }
        });
        mMessageLv.getRefreshableView().setOnItemClickListener(this);
    }

   
    /** 接收UI层消息进行解析 */
	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		
		if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
            	// Any non-empty action ends the loading animation first, whichever branch then
            	// handles it.
            	dismissLoadingAnimation();
            	
                if (action.equals("com.person_messages_action")) {
                    // 消息列表
                	mMessageLv.onRefreshComplete();
                	mIsBottomLoad = false;
                	showViewById(R.id.layout_message);
                	
                    // The payload comes from the fragment arguments, not from the intent; a null
                    // model skips the merge and the cursor update but still reaches the empty-list
                    // check below.
                    MessageListModel model = (MessageListModel) mFragmentArguments
                            .getSerializable("person_messages");
                    if (model != null) {
                        List<MessageModel> list = model.getData();
                        List temp = mDataAdapter.getItems();
                        if (list != null && list.size() > 0) {
                            // Page 1 replaces the head of the list: the first min(size, pageSize)
                            // entries of the getItems() list are removed, and the new page is
                            // inserted at index 0. For example, with 25 rows and a page size of
                            // 10, rows 0 to 9 go, 15 remain, and the new page goes before them.
                            // Later pages are appended, and an empty or null page changes nothing.
                            if (getPageNo() == 1) {
                                if (!temp.isEmpty()) {
                                    int length = temp.size();
                                    if (length > getPageSize()) {
                                        length = getPageSize();
                                    }
                                    List deleteList = new ArrayList();
                                    for (int i = 0; i < length; i++) {
                                        deleteList.add(temp.get(i));
                                    }
                                    temp.removeAll(deleteList);
                                }

                                List<Parcelable> data = new ArrayList<Parcelable>();
                                data.addAll(list);
                                mMessages.addAll(list);
                                mDataAdapter.insertList(0, data);
                            } else {
                                List<Parcelable> data = new ArrayList<Parcelable>();
                                data.addAll(list);
                                mMessages.addAll(list);
                                mDataAdapter.append(data);
                            }
                        }
                    }

                    // One unchecked flag is appended for each item received, so mIsSelected grows
                    // with every response, including a page-1 reload. A model whose data is null
                    // adds no flags.
                    if (model != null) {
                        // The cursor is saved even for an empty page; it is what the next pull-up
                        // sends.
                        setCursor(model.getCursor());

                        Boolean[] data = new Boolean[model.getData() == null ? 0 : model.getData().size()];
                        Arrays.fill(data, false);
                        List<Boolean> toList = Arrays.asList(data);
                        mIsSelected.addAll(toList);
                    }

                    // Nothing left to show, so edit mode is left: the header icon is reset and the
                    // selection footer hidden.
                    if (mDataAdapter.getCount() <= 0) {
                        mEmptyText.setText("暂无内容");
                        mEmptyImg.setImageResource(R.drawable.public_no_info);
                        mHeaderBtn.setImageResource(R.drawable.person_delete_button);
                        mMessageFooter.setVisibility(View.GONE);
                        mIsEditMode = false;
                    }
                } else if (action.equals("com.delete.message.action")) { // 删除
                    // mSubMessages holds the entries chosen for deletion; they leave the adapter
                    // only once the delete action confirms.
                    List<Parcelable> data = new ArrayList<Parcelable>();
                    data.addAll(mSubMessages);
                    mDataAdapter.removeItems(data);

                    // If the deletion emptied the list, the same page number is requested again to
                    // refill it, pulling in both directions is re-enabled and the spacer row is
                    // removed.
                    if (mDataAdapter.getCount() == 0) {
                        mFooterCheck.setChecked(false);
                        new PersonalService(getOwnerActivity(), this).getMessages(getPageNo(), getPageSize(), getToken()); // 补齐

                        mMessageLv.setMode(PullToRefreshBase.Mode.BOTH);
                        mMessageLv.getRefreshableView().removeFooterView(mFooterView);
                    }

                    showDialogMoment("删除成功");
				} else if (action
						.equals("com.http.error.action")
						|| action
								.equals("com.system.busy.action")
						|| action.equals("com.net.error.action")) { // 出错
					//刷新数据损坏，若为网络问题，恢复数据
					if(mDeepMessages!=null && mDeepMessages.size()>0){
						mMessages = (LinkedList<MessageModel>) ListUtils.deepCopy(mDeepMessages);
					}
					if(mDeepSelected!=null && mDeepSelected.size()>0){
						mIsSelected = (ArrayList<Boolean>) ListUtils.deepCopy(mDeepSelected);
					}
					// Only a failed pull-up steps back, and never below page 1: a failed request
					// for page 3 leaves the page at 2, so the next pull-up asks for 3 again.
					if (mIsBottomLoad && getPageNo() > 1) {
						setPageNo(getPageNo() - 1);
					}
					mIsBottomLoad = false;
					mMessageLv.onRefreshComplete();
					// With no rows to keep, the list layout is hidden and the retry view shown;
					// otherwise the rows stay and only an error dialog appears.
					if (mMessages == null || mMessages.size() == 0) {
						hiddenViewById(R.id.layout_message);
						dismissLoadingAnimation();
						showLoadFailView();
					} else {
						showNetErrorDialog();
					}
					mDataAdapter.notifyDataSetChanged();
				} else if (action.equals("com.person.not.login")) {
                    mIsBackFromLogin = true;
                }
            }
        }
	}
}
