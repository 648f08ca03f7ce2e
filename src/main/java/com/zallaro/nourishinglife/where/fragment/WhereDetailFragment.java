/*
 * Shows the detail page for one item, identified by mWhereId. On first view creation it asks
 * WhereService for the detail, using the "my" query when mFromMyWhere is set, and shows a loading
 * animation. The reply arrives later as a broadcast in uiReceived. initViews then fills the
 * header, phones, description, tips, time, image carousel and action button from mDetailModel, and
 * configures the shared OnekeyShare. Collect and uncollect replies adjust the follower count
 * locally. onPause broadcasts any collect change to the list, search and specials fragments.
 * mIsUpdate marks a silent refresh after login, which updates only collect state and the sign-up
 * button and never touches the loading or failure views.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.share.OnekeyShare;
import com.zallaro.nourishinglife.common.share.ShareContentCustomizeCallback;
import com.zallaro.nourishinglife.common.util.TextViewUtil;
import com.zallaro.nourishinglife.common.view.CircleFlowIndicator;
import com.zallaro.nourishinglife.common.view.ViewFlow;
import com.zallaro.nourishinglife.where.fragment.adapter.DetailImageAdapter;
import com.zallaro.nourishinglife.where.handler.WhereDetailHandler;
import com.zallaro.nourishinglife.where.model.ImagesModel;
import com.zallaro.nourishinglife.where.model.WhereCollectModel;
import com.zallaro.nourishinglife.where.model.WhereDetailModel;
import com.zallaro.nourishinglife.where.service.WhereService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 玩乐详情页
 */
public class WhereDetailFragment extends BaseWhereFragment {

    // 描述字段最多显示行数
    public final int MAX_DESCRIPTION_LINES = 20;
    public final String mPageName = "Weekend_ItemDetail";

    public ViewFlow mViewFlow; // 顶部滑动图片
    public DetailImageAdapter mTopCarouselImageAdapter; // 顶部滑动图片适配器
    public CircleFlowIndicator mCPIndicator; // 顶部滑动图片小圆点


    public ImageView mWhereDescMore; // 描述字段展开全屏图标
    public TextView mWhereSingin; // 报名或者确认成团按钮
    public LinearLayout mCollectLayout; // 收藏布局
    public TextView mWhereDetailName; // 顶部景点名称
    public TextView mWhereDetailCost; // 顶部价格
    public TextView mWhereDetailAddress; // 地址
    public TextView mWhereDetailScenic; // 所属景区
    public TextView mWhereDetailTime; // 时间
    public TextView mWhereDetailTips; // 温馨提示描述文字
    public TextView mWhereDetailShort; // 描述文字
    public TextView mWhereDetailSubname; // 子标题
    /**
     * Container for up to two contact numbers taken from the comma-separated link mobile; hidden
     * when that value is empty.
     */
    public LinearLayout mWhereDetailPhone;
    public TextView mHearderCollectnumber;//收藏数
    public ImageView mHeaderCollect;// 是否收藏
    public TextView mWhereCooperation;//合作商电话

    public LinearLayout mPhone1Layout;
    public LinearLayout mPhone2Layout;
    public TextView mPhone1;
    public TextView mPhone2;
    /**
     * Inflated in initViews only when the item is marked down.
     */
    public ViewStub mOffline; // 下架视图
    public RelativeLayout mTipsLayout;//温馨提示

    /**
     * Kept across view re-creation, so a fragment returning from the back stack renders this model
     * at once instead of querying again.
     */
    public WhereDetailModel mDetailModel;
    public boolean mIsUpdate = false; // 为true时是刷新详情，不显示loading
    /**
     * Comes from the arguments or from saved state, and is the id sent with every detail query.
     */
    public String mWhereId = "";
    public long mAdderssId; // 所属景区地址id
    /**
     * Read from the arguments or saved state and written back in onSaveInstanceState.
     */
    public String mCoverImage = "";
    /**
     * Chooses queryMyWhereDetail over queryWhereDetail in onCreateView and onRetry.
     */
    public boolean mFromMyWhere = false;
    /**
     * Measured after layout in initViews and capped at MAX_DESCRIPTION_LINES.
     */
    public int mDescriptionLines = 0; // 实际描述字段行数

    /**
     * Replaced by a new empty list on each onCreateView and refilled by initViews with image URIs.
     */
    public ArrayList<String> mImages; // 顶部展示图片
    /**
     * Collect state as of the last load or refresh; onPause compares the current state against it
     * to decide whether to broadcast a change.
     */
    public boolean mOriginalCollectState = false;

    /**
     * Created once in onCreate and configured by initShare each time the full view is built.
     */
    public OnekeyShare oks;


    /**
     * Layout resource handed to the base fragment for this page.
     */
    @Override
    protected int getViewId() {
        return R.layout.fragment_where_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Adds nothing to the base handling; every view registered with this listener in onCreateView
     * is routed here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Saved state is read before the arguments. So whenever arguments exist, their values replace
     * the saved ones, with null if a key is absent. mFromMyWhere is taken only from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mWhereId = savedInstanceState.getString("where_id");
            mCoverImage = savedInstanceState.getString("where_cover_image");
        }
        // One share configuration per fragment instance, reused across view re-creations.
        oks = new OnekeyShare();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWhereId = bundle.getString("where_id");
            mCoverImage = bundle.getString("where_cover_image");
            mFromMyWhere = bundle.getBoolean("from_mywhere", false);
        }
    }

    /**
     * Binds every view field, registers click listeners, then either starts a detail query or
     * renders the retained model directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // A fresh list per view, so initViews never sees images left from an earlier view.
        mImages = new ArrayList<String>();

        mView.findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.header_title)).setText(R.string.where_detail_title);

        mViewFlow = (ViewFlow) mView.findViewById(R.id.viewflow);
        mCPIndicator = (CircleFlowIndicator) mView.findViewById(R.id.viewflowindic);
        mWhereDetailName = (TextView) mView.findViewById(R.id.where_detail_name);
        mWhereDetailSubname = (TextView) mView.findViewById(R.id.where_detail_name1);
        mWhereDetailCost = (TextView) mView.findViewById(R.id.where_detail_cost);
        mWhereDetailAddress = (TextView) mView.findViewById(R.id.where_place_name);
        mWhereDetailScenic = (TextView) mView.findViewById(R.id.where_place_address);
        mWhereDetailTime = (TextView) mView.findViewById(R.id.where_detail_time);
        mWhereDetailShort = (TextView) mView.findViewById(R.id.where_content_short);
        mWhereDetailTips = (TextView) mView.findViewById(R.id.where_detail_tips);
        mHearderCollectnumber = (TextView) mView.findViewById(R.id.collectNumbers);
        mHeaderCollect = (ImageView) mView.findViewById(R.id.collectState);
        mWhereCooperation = (TextView) mView.findViewById(R.id.where_cooperation);

        mWhereDescMore = (ImageView) mView.findViewById(R.id.where_content_more);
        mWhereDetailPhone = (LinearLayout) mView.findViewById(R.id.where_detail_phone);
        mPhone1 = (TextView) mView.findViewById(R.id.where_phone1);
        mPhone2 = (TextView) mView.findViewById(R.id.where_phone2);
        mPhone1Layout = (LinearLayout) mView.findViewById(R.id.where_phone1_layout);
        mPhone2Layout = (LinearLayout) mView.findViewById(R.id.where_phone2_layout);
        mOffline = (ViewStub) mView.findViewById(R.id.where_offline);
        mWhereSingin = (TextView) mView.findViewById(R.id.where_detail_apply);
        mTipsLayout = (RelativeLayout) mView.findViewById(R.id.tipsLayout);

        mCollectLayout = (LinearLayout) mView.findViewById(R.id.collect_layout);

        // collect_layout and where_detail_apply are also the ids returned by getNeedLoginIds.
        mWhereDescMore.setOnClickListener(this);
        mWhereSingin.setOnClickListener(this);
        mView.findViewById(R.id.where_place_nav).setOnClickListener(this);
        mView.findViewById(R.id.where_detail_place).setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mView.findViewById(R.id.header_share).setOnClickListener(this);
        mPhone1Layout.setOnClickListener(this);
        mPhone2Layout.setOnClickListener(this);

        // Both the content scroll view and the no-data layout stay hidden until a reply arrives.
        // initViews reveals the content; a null model reveals the no-data layout.
        hiddenViewById(R.id.where_detail_scv);
        hiddenViewById(R.id.layout_no_data);
        // A view built here always counts as a full load, so the next detail reply rebuilds every
        // view rather than doing a silent refresh.
        mIsUpdate = false;

        // A null model means no reply has been received yet for this fragment instance, so a query
        // is sent. Otherwise the retained model is shown without a network call.
        if (mDetailModel == null) {
            if (mFromMyWhere) {
                new WhereService(getOwnerActivity(), this).queryMyWhereDetail(getToken(), mWhereId);
            } else {
                new WhereService(getOwnerActivity(), this).queryWhereDetail(getToken(), mWhereId);
            }
            showLoadingAnimation();
        } else {
            initViews();
        }

        return mView;
    }

    /**
     * Empties the bound text views and hides the expand icon. The fields still reference the views
     * from the last onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWhereDetailName.setText("");
        mWhereDetailSubname.setText("");
        mWhereDetailCost.setText("");
        mWhereDetailTips.setText("");
        mWhereDetailScenic.setText("");
        mWhereDetailAddress.setText("");
        mWhereDetailTime.setText("");
        mWhereDetailShort.setText("");
        mHearderCollectnumber.setText("");
        mWhereDescMore.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads "back_bundle" from this fragment's own arguments, so the returning page must have
     * stored it there. Every recognised code greys the button, disables clicks and shows it; only
     * the text differs. For example, 510 and 511 both show where_detail_done1. Any other code
     * leaves the button unchanged.
     */
    @Override
    public void onFragmentBackStack() {
        Bundle args = getArguments();
        if (args != null) {
            Bundle bundleBack = args.getBundle("back_bundle");
            if (bundleBack != null) {
                // 根据报名返回码更新报名按钮
                int signinCode = bundleBack.getInt("where_signin_code");
                if (signinCode == 200) {
                    mWhereSingin.setText(R.string.where_detail_singin);
                    mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                    mWhereSingin.setClickable(false);
                    mWhereSingin.setVisibility(View.VISIBLE);
                } else if (signinCode == 517) {
                    mWhereSingin.setText(R.string.where_detail_done);
                    mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                    mWhereSingin.setClickable(false);
                    mWhereSingin.setVisibility(View.VISIBLE);
                } else if (signinCode == 510 || signinCode == 511) {
                    mWhereSingin.setText(R.string.where_detail_done1);
                    mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                    mWhereSingin.setClickable(false);
                    mWhereSingin.setVisibility(View.VISIBLE);
                } else if (signinCode == 515) {
                    mWhereSingin.setText(R.string.where_detail_befor);
                    mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                    mWhereSingin.setClickable(false);
                    mWhereSingin.setVisibility(View.VISIBLE);
                } else if (signinCode == 516) {
                    mWhereSingin.setText(R.string.where_detail_after);
                    mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                    mWhereSingin.setClickable(false);
                    mWhereSingin.setVisibility(View.VISIBLE);
                } else if (signinCode == 518) {

                    mWhereSingin.setText(R.string.where_detail_unable);
                    mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                    mWhereSingin.setClickable(false);
                    mWhereSingin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ends the page and event timing begun in onResume before the collect check.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WhereDetailFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), "Weekend_ItemDetail");
        // For example, the item loads uncollected and the user collects it: isCollected is true,
        // the original is false, and one change with collected 1 and the new count is sent.
        // Collecting then uncollecting leaves the states equal, so nothing is sent.
        // Integer.valueOf throws if the follower count is not a decimal integer.
        if (mDetailModel != null && mDetailModel.isCollected() != mOriginalCollectState) {
            ArrayList<WhereCollectModel> listChanges = new ArrayList<WhereCollectModel>();

            WhereCollectModel changeModel = new WhereCollectModel();
            changeModel.setId(mDetailModel.getId());
            changeModel.setCollected(mDetailModel.isCollected() ? 1 : 0);
            changeModel.setFollowCount(Integer.valueOf(mDetailModel.getFollowersCount()));
            listChanges.add(changeModel);

            Intent changeIntent = new Intent();
            changeIntent.setAction("com.where.collect.change.action");
            Bundle bundle = new Bundle();

            bundle.putSerializable("where_collect_changes", listChanges);
            changeIntent.putExtras(bundle);
            // The same intent goes to three fragments by class name, so each can update its copy
            // of this item.
            sendToUIBroadcast(changeIntent, WhereListFragment.class.getName());
            sendToUIBroadcast(changeIntent, WhereSearchFragment.class.getName());
            sendToUIBroadcast(changeIntent, WhereSpecialsFragment.class.getName());
        }
        // Any exception from stopping the carousel timer is printed and swallowed, so the rest of
        // pausing is unaffected.
        try {
            mViewFlow.stopAutoFlowTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onPause: starts page and event timing and restarts the carousel, which initViews
     * also starts on the first render.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟场景统计
        MobclickAgent.onPageStart("WhereDetailFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), "Weekend_ItemDetail");
        try {
            mViewFlow.startAutoFlowTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the load-fail view. It repeats the same query choice as onCreateView and leaves
     * mIsUpdate as it is.
     */
    @Override
    public void onRetry() {
        dismissLoadFailView();
        showLoadingAnimation();
        if (mFromMyWhere) {
            new WhereService(getOwnerActivity(), this).queryMyWhereDetail(getToken(), mWhereId);
        } else {
            new WhereService(getOwnerActivity(), this).queryWhereDetail(getToken(), mWhereId);
        }
    }

    /**
     * Only the id and cover image are saved; the model itself is fetched again after re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("where_id", mWhereId);
        outState.putString("where_cover_image", mCoverImage);
    }

    /**
     * Dispatches first on the intent action, then on task_id. Replies whose task_id belongs to
     * neither the detail query nor the collect calls are ignored.
     */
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

        // A detail reply either renders the page, leaves it when the item is deleted, or shows the
        // no-data layout when the model is null.
        if (action.equals("com.where.detail.action")) {

            if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAIL
                    || intent.getIntExtra("task_id", -1) == WhereService.MYWHEREDETAIL) {
                mDetailModel = (WhereDetailModel) intent.getExtras().getSerializable("where_detail");
                if (mDetailModel != null) {
                    // A deleted item shows a short message and pops this fragment; nothing is
                    // rendered.
                    if (mDetailModel.isDeleted()) {
                        showDialogMoment(getString(R.string.common_deleted));
                        backFragment();
                        return;
                    }
                    initViews();
                } else {
                    // During a silent refresh, a null reply keeps the content already on screen.
                    if (!mIsUpdate) {
                        dismissLoadingAnimation();
                        showViewById(R.id.layout_no_data);
                    }

                }
            }

        } else if (action.equals("com.where.followers.action")) {

        } else if (action.equals("com.where.collect.action")) {
            // The count is stored as a string, so it is parsed, incremented and written back; for
            // example "12" becomes "13". The tag is reset to false after every collect and
            // uncollect reply, whether it succeeds or fails.
            if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAILCOLLECT) {
                int tmpInt = Integer.valueOf(mDetailModel.getFollowersCount());
                mDetailModel.setFollowersCount(String.valueOf(tmpInt + 1));
                mDetailModel.setCollected(true);
                mHeaderCollect.setImageResource(R.drawable.where_collect_yes);
                mHeaderCollect.setTag(false);
                mHearderCollectnumber.setText(mDetailModel.getFollowersCount());
                showDialogMoment(getString(R.string.common_collect_success));
            }

        } else if (action.equals("com.where.uncollect.action")) {
            // Same as collecting but decrements the count, so "13" becomes "12", and shows the
            // uncollected icon.
            if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAILUNCOLLECT) {
                int tmpInt = Integer.valueOf(mDetailModel.getFollowersCount());
                mDetailModel.setFollowersCount(String.valueOf(tmpInt - 1));
                mDetailModel.setCollected(false);
                mHearderCollectnumber.setText(mDetailModel.getFollowersCount());
                mHeaderCollect.setImageResource(R.drawable.where_collect_no);
                mHeaderCollect.setTag(false);
                showDialogMoment(getString(R.string.common_uncollect_success));
            }

        } else if (action.equals("com.http.error.action")) {

            // On a failed detail load during a full load, the server message is shown if present
            // and the page is closed. During a silent refresh, the error is ignored.
            String msg = intent.getStringExtra("http_error_msg");
            if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAIL
                    || intent.getIntExtra("task_id", -1) == WhereService.MYWHEREDETAIL) {
                if (!mIsUpdate) {
                    if (!TextUtils.isEmpty(msg)) {
                        showDialogMoment(msg);
                    }
                	backFragment();
                }

            } else if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAILUNCOLLECT
                    || intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAILCOLLECT) {
                // Collect errors apply only when the reply's where_id matches the id of the
                // current model. Replies for other items are ignored.
                if (mDetailModel != null && intent.getStringExtra("where_id").equals(String.valueOf(mDetailModel.getId()))) {
                    mHeaderCollect.setTag(false);
                    if (!TextUtils.isEmpty(msg))
                        showDialogMoment(msg);
                }
            }

        } else if (action.equals("com.system.busy.action") || action.equals("com.user.gag.action")) {
            // A busy or gag reply on the detail load shows the load-fail view, whose retry leads
            // to onRetry. For a collect call, it only resets the tag.
            if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAIL
                    || intent.getIntExtra("task_id", -1) == WhereService.MYWHEREDETAIL) {

                if (!mIsUpdate) {
                    dismissLoadingAnimation();
                    showLoadFailView();
                }
            } else if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAILUNCOLLECT
                    || intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAILCOLLECT) {
                if (mDetailModel != null && intent.getStringExtra("where_id").equals(String.valueOf(mDetailModel.getId()))) {
                    mHeaderCollect.setTag(false);

                }
            }

        } else if (action.equals("com.net.error.action")) {

            // Same handling as the busy case, but a collect failure here also shows the network
            // error dialog.
            if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAIL
                    || intent.getIntExtra("task_id", -1) == WhereService.MYWHEREDETAIL) {
                if (!mIsUpdate) {
                    dismissLoadingAnimation();
                    showLoadFailView();
                }
            } else if (intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAILUNCOLLECT
                    || intent.getIntExtra("task_id", -1) == WhereService.WHEREDETAILCOLLECT) {
                if (mDetailModel != null && intent.getStringExtra("where_id").equals(String.valueOf(mDetailModel.getId()))) {
                    mHeaderCollect.setTag(false);
                    showNetErrorDialog();
                }
            }

        } else if (action.equals("com.personal.login.action")) { // 进行登录操作

            // After login, only an item without a link is refreshed: its sign-up button depends on
            // login, while the order button does not. mIsUpdate makes the reply take the light
            // refresh path in initViews.
            if (mDetailModel != null && TextUtils.isEmpty(mDetailModel.getLink())) {
                new WhereService(getOwnerActivity(), this).queryWhereDetail(getToken(), mWhereId);
                mIsUpdate = true;
            }

        }
    }

    /**
     * 
     * 根据详情数据设置视图 返回 void
     */
    private void initViews() {

        // The cooperation phone line is built before the refresh check, so it is redrawn on both
        // full loads and silent refreshes.
        String mCooperation = getString(R.string.where_detail_cooperation);
        setPhoneViews(mWhereCooperation, mCooperation, mDetailModel.getBusinessPhone(), getResources().getColor(R.color.person_item_line));

        if (TextUtils.isEmpty(mDetailModel.getLinkMobile())) {
            mWhereDetailPhone.setVisibility(View.GONE);
        } else {
            // For example, "111,222" fills both rows. "111,222,333" shows only the first two.
            // "111" reveals only the first row and leaves the second row's layout visibility
            // untouched.
            String[] phone = mDetailModel.getLinkMobile().split(",");
            if (phone.length >= 2) {
                mWhereDetailPhone.setVisibility(View.VISIBLE);
                mPhone1Layout.setVisibility(View.VISIBLE);
                mPhone2Layout.setVisibility(View.VISIBLE);
                mPhone1.setText(phone[0]);
                mPhone2.setText(phone[1]);
            } else if (phone.length == 1) {
                mWhereDetailPhone.setVisibility(View.VISIBLE);
                mPhone1Layout.setVisibility(View.VISIBLE);
                mPhone1.setText(phone[0]);
            }
        }
        // Silent refresh: updates the collect icon and, only if the button is already visible,
        // greys it for a signed-up user. It resets the original collect state so onPause compares
        // against the refreshed value, then returns before initShare.
        if (mIsUpdate) {
            if (mDetailModel.isCollected()) {
                mHeaderCollect.setImageResource(R.drawable.where_collect_yes);
            } else {
                mHeaderCollect.setImageResource(R.drawable.where_collect_no);
            }
            if (mDetailModel.isSignup() && mWhereSingin.getVisibility() == View.VISIBLE) {
                mWhereSingin.setText(R.string.where_detail_singin);
                mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                mWhereSingin.setClickable(false);
            }
            mOriginalCollectState = mDetailModel.isCollected();
            mIsUpdate = false;
            return;
        } else {
            // Full load: reveals the content, stops the loading animation and records the loaded
            // collect state as the baseline for onPause.
            showViewById(R.id.where_detail_scv);
            dismissLoadingAnimation();

            mOriginalCollectState = mDetailModel.isCollected();
            if (mDetailModel.isCollected()) {
                mHeaderCollect.setImageResource(R.drawable.where_collect_yes);
            } else {
                mHeaderCollect.setImageResource(R.drawable.where_collect_no);
            }
            // The tag starts out false on every full load, as it does after each collect reply.
            mHeaderCollect.setTag(false);
            mHearderCollectnumber.setText(mDetailModel.getFollowersCount());
            mCollectLayout.setVisibility(View.VISIBLE);
            mWhereDetailName.setText(mDetailModel.getTitle());
            mWhereDetailCost.setText(mDetailModel.getFee());
            if (TextUtils.isEmpty(mDetailModel.getSubtitle())) {
                mWhereDetailSubname.setVisibility(View.GONE);
            } else {
                mWhereDetailSubname.setVisibility(View.VISIBLE);
                mWhereDetailSubname.setText(mDetailModel.getSubtitle());
            }
            if (mDetailModel.getAddress() != null) {
                mWhereDetailScenic.setText(mDetailModel.getAddress().getName());
                mWhereDetailAddress.setText(mDetailModel.getAddress().getAbbreName());
            } else {
                mWhereDetailScenic.setText("");
                mWhereDetailAddress.setText("");
            }

            String toDBCString = TextViewUtil.ToDBC(mDetailModel.getDescription());
            mWhereDetailShort.setText(toDBCString);

            // The line count is known only after the text has been laid out, so it is read in a
            // runnable posted to the view. For example, 35 lines are cut to 20 with the expand
            // icon shown; 8 lines stay 8 with the icon hidden.
            mWhereDetailShort.post(new Runnable() {

                @Override
                public void run() {
                    mDescriptionLines = mWhereDetailShort.getLineCount();
                    if (mDescriptionLines > MAX_DESCRIPTION_LINES) {
                        mDescriptionLines = MAX_DESCRIPTION_LINES;
                        mWhereDetailShort.setLines(mDescriptionLines);
                        mWhereDescMore.setVisibility(View.VISIBLE);
                        mWhereDescMore.setImageResource(R.drawable.ticket_detail_more);
                    } else {
                        mWhereDetailShort.setLines(mDescriptionLines);
                        mWhereDescMore.setVisibility(View.GONE);
                    }
                }
            });

            // 设置Tips描述
            if (!TextUtils.isEmpty(mDetailModel.getTips())) {
                try {
                    mTipsLayout.setVisibility(View.VISIBLE);
                    String finalTips = TextViewUtil.ToDBC(mDetailModel.getTips());
                    mWhereDetailTips.setText(finalTips);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mTipsLayout.setVisibility(View.GONE);
            }
            // 设置时间
            if (!TextUtils.isEmpty(mDetailModel.getActivityTime())) {

                mWhereDetailTime.setText(mDetailModel.getActivityTime());

            } else {

                String mStartTime = mDetailModel.getStartTime();
                if (!TextUtils.isEmpty(mStartTime)) {
                    if (mDetailModel.isAllDay()) {
                        mWhereDetailTime.setText(SystemService.getStringDateShort(SystemService.strToDateLong(mStartTime)));

                    } else {
                        mWhereDetailTime.setText(SystemService.getStringDateLong(SystemService.strToDateLong(mStartTime)));

                    }
                }

            }

            // Any images left from an earlier render are cleared first, so images are never shown
            // twice.
            List<ImagesModel> mList = mDetailModel.getImages();
            if (mImages != null) {
                mImages.clear();
            }

            for (ImagesModel imgModel : mList) {
                mImages.add(imgModel.getUri());
            }
            // With no images, a single fixed drawable entry is added, so the carousel always has
            // at least one page.
            if (mImages.size() == 0) {
                mImages.add("drawable://2130837546");
            }

            // A new adapter is built on every full load, holding this fragment and the collected
            // image list.
            mTopCarouselImageAdapter = new DetailImageAdapter(mOwnerActivity, WhereDetailFragment.this, true);
            mTopCarouselImageAdapter.append(mImages);
            mViewFlow.setAdapter(mTopCarouselImageAdapter);
            // The side buffer is one less than the page count: 4 images give 3, and the single
            // fallback image gives 0.
            mViewFlow.setmSideBuffer(mImages.size() - 1);
            mViewFlow.setFlowIndicator(mCPIndicator);
            mViewFlow.setTimeSpan(3000);
            mViewFlow.setSelection(0); // 设置初始位置
            mViewFlow.startAutoFlowTimer(); // 启动自动滚动
            // A non-empty link makes the button an order button; otherwise the sign-up rules
            // decide it.
            if (!TextUtils.isEmpty(mDetailModel.getLink())) {
                setOrderButton();
            } else {
                setSignInButton();
            }
            // 设置是否下架
            if (mDetailModel.isDown()) {
                mOffline.inflate();
            }
        }
        initShare();
    }

    /**
     * 
     * 初始化分享 返回 void
     */
    private void initShare() {

        oks.setNotification(R.drawable.icon, mDetailModel.getTitle());

        if (!TextUtils.isEmpty(mCoverImage)) {
        }
        String weeklyShareUrl = getWhereShareUrl(mDetailModel);
        String tempdescription;
        if (mDetailModel.getDescription().length() > 30) {
            tempdescription = mDetailModel.getDescription().substring(0, 30);
        } else {
            tempdescription = mDetailModel.getDescription();
        }
        // Declared final so the anonymous callback below can capture it.
        final StringBuilder sinaText;
        StringBuilder tempTitle = new StringBuilder();
        tempTitle.append(mDetailModel.getTitle());
        if (!TextUtils.isEmpty(mDetailModel.getSubtitle()))
            tempTitle.append(" ").append(mDetailModel.getSubtitle());

        oks.setImageUrl(mDetailModel.getCoverImage());
        oks.setTitle(tempTitle.toString());
        oks.setTitleUrl(weeklyShareUrl);
        oks.setUrl(weeklyShareUrl);
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");
        oks.setSilent(false);
        oks.setText(tempdescription.toString());

        // sina的分享信息由标题、描述和链接组成
        sinaText = new StringBuilder();
        sinaText.append(tempTitle);
        sinaText.append(tempdescription.toString()).append(weeklyShareUrl);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(sinaText.toString());
                }
            }
        });

    }

    /**
     * The order button is always shown with the go-order text; it is greyed and unclickable only
     * when the item is down.
     */
    private void setOrderButton() {
        if (mDetailModel.isDown()) {
            mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
            mWhereSingin.setClickable(false);
        } else {
            mWhereSingin.setBackgroundResource(R.drawable.traffic_button_bg);
            mWhereSingin.setClickable(true);
        }
        mWhereSingin.setVisibility(View.VISIBLE);
        mWhereSingin.setText(R.string.where_detail_go_order);

    }

    /**
     * Appends the value to the prefix and makes only the appended part a tel: link with dashes
     * removed, in preColor. For example, a 5-character prefix and "010-1234" give a span over
     * characters 5 to 13 linking to "tel:0101234". LinkMovementMethod is needed for the link to
     * react to taps. The value must not be null.
     */
    private void setPhoneViews(TextView textView, String preStr, String address, int preColor) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(preStr);
        ssb.append(address);
        ssb.setSpan(new URLSpan("tel:" + address.replace("-", "")), preStr.length(), preStr.length() + address.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(preColor), preStr.length(), preStr.length() + address.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Checks run in a fixed order, so earlier states win. A logged-in user who has signed up gets
     * the greyed signed-up text. With no sign-up start time, the button is hidden. A start after
     * the server time gives the not-yet-open text. A full group gives the done text, even if the
     * end time has passed. An end before the server time gives the closed text. Otherwise sign-up
     * is offered, greyed if the item is down.
     */
    private void setSignInButton() {
        // Times are compared with the time carried in the model, not the device clock.
        Date serverTime = SystemService.strToDateLong(mDetailModel.getTime());
        if (isLogin() && mDetailModel.isSignup()) {
            mWhereSingin.setText(R.string.where_detail_singin);
            mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
            mWhereSingin.setClickable(false);
            mWhereSingin.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(mDetailModel.getSignupStartTime())) {
            mWhereSingin.setVisibility(View.GONE);
        } else {

            mWhereSingin.setVisibility(View.VISIBLE);
            if (SystemService.strToDateLong(mDetailModel.getSignupStartTime()).after(serverTime)) {
                mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                mWhereSingin.setText(R.string.where_detail_befor);
                mWhereSingin.setClickable(false);

            } // 成团人数大于等于团队最大人数
            else if (mDetailModel.getSignupedCount() >= mDetailModel.getSignupCount()) {
                mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                mWhereSingin.setText(R.string.where_detail_done);
                mWhereSingin.setClickable(false);
                // 当前时间晚于组团截止时间
            }             else if (SystemService.strToDateLong(mDetailModel.getSignupEndTime()).before(serverTime)) {
                mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                mWhereSingin.setText(R.string.where_detail_after);
                mWhereSingin.setClickable(false);
            } else {
                if (mDetailModel.isDown()) {
                    mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
                    mWhereSingin.setClickable(false);
                } else {
                    mWhereSingin.setBackgroundResource(R.drawable.traffic_button_bg);
                    mWhereSingin.setClickable(true);
                }
                mWhereSingin.setText(R.string.where_detail_go_singin);
            }

        }
    }

    /**
     * The collect layout and the apply button are the views listed here as needing login.
     */
    @Override
    public int[] getNeedLoginIds() {
        return new int[] { R.id.collect_layout, R.id.where_detail_apply };
    }

    /**
     * Handler class this fragment hands to its base for processing UI messages.
     */
    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return WhereDetailHandler.class;
    }

}
