/*
 * Shows the list of places in one weekend special, identified by an id from the fragment
 * arguments, and lets the user share that special. onActivityCreated sets page 1 and starts a
 * query through WhereService. Results arrive as broadcast intents in uiReceived, which reads the
 * loaded model by key, replaces or appends the list entries, and updates paging and the empty
 * hint. Sharing is set up lazily, once, from the first loaded model that has both a description
 * and a share URL. Failure broadcasts for the specials task either step the page number back or
 * close the page.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.common.share.OnekeyShare;
import com.zallaro.nourishinglife.common.share.ShareContentCustomizeCallback;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.where.model.WhereSpecialsModel;
import com.zallaro.nourishinglife.where.service.WhereService;

/**
 * 
 * 周末去哪儿专题
 * 
 * @ClassName: WhereSpecialsFragment
 * @Description: 周末去哪儿专题
 * 
 */
public class WhereSpecialsFragment extends BaseWhereListFragment {

    /**
     * Special id read from the arguments in onCreate; it is sent with every query and appended to
     * the share link.
     */
    private String mSpecialId;// 专题id
    private TextView mHeaderTitle;
    private TextView mEmptyText;

    // 空数据提示图
    private ImageView mEmptyImg;

    /**
     * Share panel; initShare fills it once, and the header share button shows it.
     */
    private OnekeyShare oks = new OnekeyShare();
    private WhereSpecialsModel mListModels;
    private String mCoverImage = "";
    /**
     * Set once oks has been filled, so later loads do not configure it again.
     */
    private boolean initShare = false;

    /**
     * Runs after every successful load but does nothing until a model with a non-empty description
     * and share URL is present, so the first qualifying result configures sharing and later ones
     * are skipped.
     */
    private void initShare() {
        if (initShare) {
            return;
        }
        if (mListModels == null
                || TextUtils.isEmpty(mListModels.getDescription())
                || TextUtils.isEmpty(mListModels.getShareUrl())) {
            return;
        }

        initShare = true;

        oks.setNotification(R.drawable.icon, mListModels.getName()); // 通知栏标题
        if (!TextUtils.isEmpty(mListModels.getUri())) {
            oks.setImageUrl(mListModels.getUri());
        }
        // The link is the share URL with the special id appended as plain text, e.g. a URL ending
        // in "id=" and id "42" give a link ending in "id=42".
        final String shareLink = mListModels.getShareUrl() + mSpecialId;
        oks.setTitle(mListModels.getName()); // 标题
        oks.setTitleUrl(shareLink); // 标题链接
        oks.setUrl(shareLink); // 网站链接
        oks.setComment(""); // 备注
        oks.setSite(""); // 站点
        oks.setSiteUrl(""); // 站点链接
        oks.setSilent(false); // 是否直接分享
        oks.setText(mListModels.getDescription());
        // The SinaWeibo text joins name, description and link with no separators; the callback
        // below swaps it in only for the platform named "SinaWeibo", and other platforms keep the
        // description set by setText.
        final StringBuilder sinaText = new StringBuilder();
        sinaText.append(mListModels.getName());
        sinaText.append(mListModels.getDescription()).append(shareLink);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(sinaText.toString());
                }
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_where_specials;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mSpecialId stays null and mCoverImage keeps ""; if the bundle lacks a
        // key, getString returns null for it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSpecialId = bundle.getString("specials_id");
            mCoverImage = bundle.getString("where_cover_image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view lookups below read mView, so this call has to come first.
        super.onCreateView(inflater, container, savedInstanceState);
        mHeaderTitle = (TextView) mView.findViewById(R.id.header_title);

        ImageButton backButton = (ImageButton) mView
                .findViewById(R.id.header_back);
        backButton.setImageResource(R.drawable.back);

        // Back and share buttons both route to onClick in this class.
        backButton.setOnClickListener(this);

        ImageButton shareButton = (ImageButton) mView
                .findViewById(R.id.header_imagebt);
        shareButton.setImageResource(R.drawable.share);
        shareButton.setVisibility(View.VISIBLE);

        shareButton.setOnClickListener(this);

        View headerBtn = mView.findViewById(R.id.header_button);
        headerBtn.setVisibility(View.GONE);

        mEmptyText = (TextView) mView.findViewById(R.id.emptyText);
        mEmptyImg = (ImageView) mView.findViewById(R.id.emptyImg);

        // 绑定适配器
        mPullRefreshWhereList.setAdapter(mWhereLvAdapter);

        return mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 按钮监听事件
        int id = v.getId();
        switch (id) {
        case R.id.header_back:
            backFragment();
            break;
        // Same guard as initShare, so the panel is only shown once it can have been configured
        // from a loaded model.
        case R.id.header_imagebt:
            if (mListModels == null
                    || TextUtils.isEmpty(mListModels.getDescription())
                    || TextUtils.isEmpty(mListModels.getShareUrl())) {
                break;
            }
            oks.show(mOwnerActivity);
            break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load asks for page 1 with fromBottom false, so its result replaces the list.
        setPageNo(1);
        intoSearch(false);
        showLoadingAnimation();
    }

    // 查询专题列表
    @Override
    protected void intoSearch(boolean fromBottom) {
        // A new WhereService is created per query with this fragment as the receiver; location
        // comes from the application's stored longitude and latitude.
        WhereService whereService = new WhereService(getOwnerActivity(), this);
        whereService.querySpecials(getToken(), mSpecialId, getPageNo(),
                getPageSize(), NourishingLifeApplication.getInstance().getLng(),
                NourishingLifeApplication.getInstance().getLat(), fromBottom);
    }

    /**
     * Cursor-based variant, using the cursor saved by setCursor from the previous result.
     */
    @Override
    protected void intoSearch(long cursor) {
        WhereService whereService = new WhereService(getOwnerActivity(), this);
        whereService.querySpecials(cursor, getToken(), mSpecialId, getPageNo(),
                getPageSize(), NourishingLifeApplication.getInstance().getLng(),
                NourishingLifeApplication.getInstance().getLat());
    }

    @Override
    protected boolean showGoTopView() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("WhereSpecialsFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), "Weekend_Subject");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("WhereSpecialsFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), "Weekend_Subject");
    }

    @Override
    public void onRetry() {
        // Retry reloads from the top with fromBottom false; the page number is left as it is.
        dismissLoadFailView();
        showLoadingAnimation();
        intoSearch(false);
    }

    @Override
    protected int getCollectTaskId() {
        return WhereService.WHERESPECIALCOLLECT;
    }

    @Override
    protected int getUnCollectTaskId() {
        return WhereService.WHERESPECIALUNCOLLECT;
    }

    @Override
    protected String getLastUpdateKey() {
        // Preference key under which uiReceived stores the last refresh time label.
        return "where.specials.update.time.label";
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

        // 获取专题详情
        if (action.equals("com.where.specisls.action")) {
            // Success path: stop the pull animation and the loading overlay before filling the
            // list.
            mPullRefreshWhereList.onRefreshComplete();
            dismissLoadingAnimation();
            showViewById(R.id.where_specials);

            mListModels = (WhereSpecialsModel) get("where_specials");
            // The current time label is kept as the list's tag and persisted under
            // getLastUpdateKey.
            mPullRefreshWhereList.setTag(getCurrentTimeLabel());
            setValue(getLastUpdateKey(), mPullRefreshWhereList.getTag());
            // No model means no data. With an empty list the empty hint is shown; with items
            // already loaded the page number is stepped back by one, but never below 1.
            if (mListModels == null) {
                if (mEntities == null || mEntities.size() == 0) {
                    mEmptyText.setText(getString(R.string.common_no_data));
                    mEmptyImg.setImageResource(R.drawable.public_no_info);
                } else {
                    if (getPageNo() > 1) {
                        setPageNo(getPageNo() - 1);
                    }
                }
            } else {
                // A top load (pull refresh or first load) clears the old entries before adding;
                // the flag is reset so the next result replaces again unless a bottom load sets
                // it.
                if (!mIsBottomLoad) {
                    mEntities.clear();
                }
                mIsBottomLoad = false;

                mHeaderTitle.setText(mListModels.getName());
                setCursor(mListModels.getCursor());
                mEntities.addAll(mListModels.getData());
                initShare();
                // An empty result shows the no-data hint and disables pulling, since there is
                // nothing to refresh or page through.
                if (mEntities == null || mEntities.size() == 0) {
                    mEmptyText.setText(getString(R.string.common_no_data));
                    mEmptyImg.setImageResource(R.drawable.public_no_info);
                    mPullRefreshWhereList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                mWhereLvAdapter.notifyDataSetChanged();
                // A short page means the last page, e.g. a page size of 10 with 7 items clears
                // mHasMore and hides the footer, while 10 items keep the footer for another load.
                if (mListModels.getData().size() < getPageSize()) {
                    mHasMore = false;
                    hideBotomLoading();
                } else {
                    showBottomLoading();
                }
            }
        } else if (action.equals("com.system.busy.action")
                || action.equals("com.user.gag.action")
                || action.equals("com.net.error.action")) {
            // Only failures of the specials query are handled; broadcasts for other tasks are
            // ignored here.
            if (intent.getIntExtra("task_id", -1) == WhereService.WHEREFSPECIALS) {
                mPullRefreshWhereList.onRefreshComplete();
                // The fail view replaces the list only when nothing is shown yet; loaded items
                // otherwise stay visible.
                if (mEntities == null || mEntities.size() == 0) {
                    dismissLoadingAnimation();
                    showLoadFailView();
                }
                // Steps the page number back after the failed request, e.g. a failed page 3 leaves
                // it at 2; it never drops below 1.
                if (getPageNo() > 1) {
                    setPageNo(getPageNo() - 1);
                }
            }
        } else if (action.equals("com.http.error.action")) {
            // An HTTP error for the specials task shows its message, if any, and then leaves the
            // page.
            String errorid = intent.getStringExtra("http_error_msg");
            if (intent.getIntExtra("task_id", -1) == WhereService.WHEREFSPECIALS) {
                mPullRefreshWhereList.onRefreshComplete();
                if (!TextUtils.isEmpty(errorid)) {
                    showDialogMoment(errorid);
                }

                backFragment();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys that onCreate reads from the arguments.
        outState.putString("specials_id", mSpecialId);
        outState.putString("where_cover_image", mCoverImage);
    }
}
