/*
 * Shows one topic in full: a list header with the author, title, text, counts and up to nine
 * pictures, then the topic's addition rows, a null separator row and paged comments, with a reply
 * box and an optional local image grid below. initView wires the views, and onActivityCreated
 * requests the topic detail. Each service response comes back through uiReceived, which branches
 * on the intent action and rebuilds the adapter's addition, comment and display lists. Pull-down
 * reloads reply page 1 and pull-up loads the next page. After a reply, comment or nested comment
 * succeeds, a delayed reload refreshes only the additions when isUpdateAddtions is set, or reloads
 * a reply page. Replies with pictures send once the upload tokens arrive and upLoadImage has
 * uploaded every selected path.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.ImageUploaderListener;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.ListUtils;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.common.view.MenuPopupWindow;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.model.HeaderModel;
import com.zallaro.nourishinglife.model.UploadImageModel;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.fragment.adapter.ReplyTopicItemAdapter;
import com.zallaro.nourishinglife.social.fragment.handler.TopicDetailsUIHandler;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.social.model.TopicType;
import com.zallaro.nourishinglife.social.service.TopicService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 话题详情.
 */
public class TopicDetailsFragment extends BaseFragment {

    /**
     * Nine view ids for the topic's picture grid. fillImageViews adds them to imgTopGridList in
     * this order, so the topic's picture i is shown in the view at position i.
     */
    public static final int[] TOP_GRID_IMAGE_IDS = {R.id.top_img_one, R.id.top_img_two, R.id.top_img_three, R.id.top_img_four, R.id.top_img_five, R.id.top_img_six, R.id.top_img_seven, R.id.top_img_eight, R.id.top_img_nine};
    /**
     * Preference key for the pull-to-refresh "last updated" label. It is written from listView's
     * tag when topic details arrive, and read in initView when the inner ListView has no tag.
     */
    public static final String TOPIC_DETAILS_UPDATE_TIME_LABEL = "topic.details.update.time.label";

    // 容纳图片View的列表.
    public ArrayList<PreImageView> imgTopGridList = new ArrayList<>();
    /**
     * Preview views for the locally selected reply images. processBackStack fills them in
     * selection order and turns the first unused slot into an "add photo" tile.
     */
    public ArrayList<PreImageView> imgBottomGridList = new ArrayList<>();

    // 被举报的id.
    public static long reportId;
    // 举报类型.
    public static int reportType;
    /**
     * Page number and row count of the last non-first page appended; a repeated response for the
     * same page is dropped when its count is unchanged, and otherwise replaces that page's rows.
     */
    public int lastPageNo;
    public int lastTopicsCount;
    /**
     * The reply bar. It stays hidden until the topic detail response arrives.
     */
    public View mBottomView;
    public TextView mTxtPartake;
    public TextView mTxtVisit;
    public TextView mTxtDate;
    public TextView mTxtTopicContent;
    public TextView mTxtTopicTitle;
    public ImageView mImgHeader;
    public TextView mTxtNickname;

    /**
     * Inner ListView of the pull-to-refresh widget. The header, the footers and the adapter are
     * attached to it, not to listView.
     */
    public ListView mLvTopic;
    public PullToRefreshListView listView;
    public LinearLayout mInclude;
    public View mBack;
    // 收藏布局.
    public View mCollection;
    // 提交.
    public View mSubmit;
    // 分享.
    public View mShare;
    public View mTopicHeader;
    /**
     * Starts as the "topic.model" argument. Each topic detail response replaces it with
     * "com.topic.detail" and stores it back under "topic.model", so a re-created view reads the
     * latest model.
     */
    public TopicModel mTopicModel;
    public ReplyTopicItemAdapter mTopicAdapter;
    /**
     * Row count of the last reply page received. Pull-up moves to the next page only when this
     * equals the page size.
     */
    public int currentTopicCount;
    /**
     * Reply text without any fixed prefix from the TopicType tag. The back-key check reads it, and
     * upLoadImage sends it as the reply content.
     */
    public String mContent;
    public EditText mEtReply;
    /**
     * List position of the comment being answered. The comment callbacks scroll back to it and
     * compare it with the addition rows to choose which reload to request.
     */
    public int currentPosition;
    // 是否插入回复（点击自己的评论）的标识.
    public boolean isUpdateAddtions;
    // 是否追加其他回复(点击别人的评论）的标识.
    public boolean isAppendedOtherDataList;
    // 点击评论获取的pageno.
    public int indexOfPageNo;
    public ImageView mCamera;
    /**
     * Full-colour ARGB_8888 options for topic pictures, used unless
     * NourishingLifeApplication.isNote2() is true.
     */
    public static final DisplayImageOptions CIRCLE_DETAIL_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.header).showImageForEmptyUri(null).showImageOnFail(R.drawable.header)
            .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    public static final DisplayImageOptions CIRCLE_DETAIL_OPTIONS2 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.header).showImageForEmptyUri(null).showImageOnFail(R.drawable.header)
            .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ALPHA_8).imageScaleType(ImageScaleType.EXACTLY)
            .build();
    /**
     * ALPHA_8 bitmaps with EXACTLY scaling. uiReceived uses these for topic pictures when
     * NourishingLifeApplication.isNote2() is true.
     */
    public static final DisplayImageOptions CIRCLE_DETAIL_OPTIONS3 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.header).showImageForEmptyUri(null).showImageOnFail(R.drawable.header)
            .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ALPHA_8).imageScaleType(ImageScaleType.EXACTLY)
            .build();
    public View mEssence;
    public View mTop;
    public View mImgAll;
    public View mFooter;
    public long commentid;
    public static String commContent = "";
    public static String content = "";

    @Override
    protected void initView(View view) {
        // Read first, because the sysTag badges below and the reply hint set in defaultReply both
        // use the topic model.
        mTopicModel = (TopicModel) mFragmentArguments.getSerializable("topic.model");
        mBack = view.findViewById(R.id.img_back);
        mInclude = (LinearLayout) view.findViewById(R.id.publish_ll_include);
        mCollection = view.findViewById(R.id.img_collection);
        mSubmit = view.findViewById(R.id.topdetail_tv_submit);
        mShare = view.findViewById(R.id.img_share);
        mEtReply = (EditText) view.findViewById(R.id.topicdetails_et_reply);
        mEtReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A logged-out user who focuses the reply box gets the keyboard closed and is sent
                // to login instead of typing.
                if (hasFocus) {
                    if (!isLogin()) {
                        hiddenSoftInput();
                        forwardLoginFragment();
                    }

                }

            }

        });
        mBottomView = view.findViewById(R.id.topdetail_bottom_include);
        mTopicAdapter = new ReplyTopicItemAdapter(mOwnerActivity, this);
        mCollection.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mEtReply.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Kept hidden until the topic detail response makes it visible.
        mBottomView.setVisibility(View.GONE);
        // Splits the typed text into a fixed prefix and the user's own content. The prefix is the
        // TopicType tag's show content.
        mEtReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tag is the TopicType set by defaultReply, which initView calls after wiring
                // this watcher.
                TopicType type = (TopicType) mEtReply.getTag();
                String showContent = type.getShowContent();
                if (!TextUtils.isEmpty(showContent) && !TextUtils.isEmpty(s)) {
                    int ilen = s.length();
                    int shlen = showContent.length();
                    // Text shorter than the prefix means part of the prefix was deleted, so the
                    // prefix is restored and the cursor moved to its end. The prefix can't be
                    // removed this way.
                    if (ilen < shlen) {
                        mEtReply.setText(showContent);
                        mEtReply.setSelection(shlen);
                    } else if (ilen > shlen) {
                        mContent = s.toString().substring(shlen, ilen);
                        type.setContent(mContent);
                    }
                } else {
                    // With no prefix, or with empty text, the whole text is the content.
                    mContent = s.toString();
                    type.setContent(mContent);
                }
                // Submit is enabled when images are selected, or when the text differs from the
                // prefix. Otherwise it turns grey and is disabled.
                if (mUploadPathList.size() > 0) {
                    mSubmit.setBackgroundResource(R.drawable.submit);
                    mSubmit.setEnabled(true);
                } else {
                    if (mEtReply.getText() != null && type != null && !mEtReply.getText().toString().equals(type.getShowContent())) {
                        mSubmit.setBackgroundResource(R.drawable.submit);
                        mSubmit.setEnabled(true);

                    } else {
                        mSubmit.setBackgroundResource(R.drawable.submit_normal);
                        if (mUploadPathList == null || mUploadPathList.size() <= 0) {
                            mSubmit.setEnabled(false);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        mFooter = mInflater.inflate(R.layout.fragment_ptf_footer, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.ptrl_topic_detail);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Scrolling the list by finger or fling closes the keyboard.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hiddenSoftInput();
                }

            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1. A reply-detail response for page 1 replaces all
                // comment rows.
                if (mTopicModel != null) {
                    //刷新是重置为第一页
                    setPageNo(1);
                    TopicService topicService = new TopicService(mOwnerActivity, TopicDetailsFragment.this);
                    topicService.replyCommentDetail(Constants.Command.TOPIC_REPLY_DETAIL, getToken(), 1, mTopicModel.getId(), getPageNo(), getPageSize(), false);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 分页
                int nextPageNo = currentTopicCount == getPageSize() ? getPageNo() + 1 : getPageNo();
                // On page 1 the page is derived from the rows already held. For example, 25 rows
                // with page size 10 gives 25 / 10 + 1 = 3.
                if (getPageNo() == 1) {
                    int size = mTopicAdapter.getCount();
                    if (size >= getPageSize() * getPageNo()) {
                        nextPageNo = size / getPageSize() + 1;
                    }
                }
                setPageNo(nextPageNo);

                TopicService topicService = new TopicService(mOwnerActivity, TopicDetailsFragment.this);
                topicService.replyCommentDetail(Constants.Command.TOPIC_REPLY_DETAIL, getToken(), 1, mTopicModel.getId(), getPageNo(), getPageSize(), false);
                // 加载更多数据时，滚动至底部
                listView.getRefreshableView().setSelection(mTopicAdapter.getSize() + 1);

            }
        });
        // 滑动至底部
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Cleared again by the data set observer whenever the adapter's content changes.
                mIsLastItemVisible = true;
            }
        });
        mLvTopic = listView.getRefreshableView();

        // Uses the list's tag as the last-updated label if it has one. Otherwise it uses the label
        // saved under TOPIC_DETAILS_UPDATE_TIME_LABEL, and only if that label is non-empty.
        if (mLvTopic.getTag() != null) {
            String label2 = mLvTopic.getTag().toString();
            listView.getLoadingLayoutProxy().setLastUpdatedLabel(label2);
        } else {
            String label = getValue(String.class, TOPIC_DETAILS_UPDATE_TIME_LABEL);
            if (!TextUtils.isEmpty(label)) {
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

        }

        mLvTopic.setOnTouchListener(new MyListener());
        mLvTopic.setAdapter(mTopicAdapter);

        //无数据时的view
        mNoDataView = mInflater.inflate(R.layout.fragment_no_data, null);
        TextView txtNo = (TextView) mNoDataView.findViewById(R.id.txt_no_data);
        txtNo.setText("暂无内容");

        mTopicHeader = mInflater.inflate(R.layout.fragment_herparty_topic_detail_top, null);
        mTop = mTopicHeader.findViewById(R.id.img_top);
        mImgAll = mTopicHeader.findViewById(R.id.fragment_topicdetail_ll_imgall);
        mEssence = mTopicHeader.findViewById(R.id.img_essence);
        mTxtNickname = (TextView) mTopicHeader.findViewById(R.id.txt_nickname);
        mImgHeader = (ImageView) mTopicHeader.findViewById(R.id.img_header);
        mTxtTopicTitle = (TextView) mTopicHeader.findViewById(R.id.txt_topic_title);
        mTxtTopicContent = (TextView) mTopicHeader.findViewById(R.id.txt_topic_content);
        mTxtDate = (TextView) mTopicHeader.findViewById(R.id.txt_date);
        mTxtVisit = (TextView) mTopicHeader.findViewById(R.id.txt_visit);
        mTxtPartake = (TextView) mTopicHeader.findViewById(R.id.txt_partake);
        mCamera = (ImageView) view.findViewById(R.id.img_camera);
        // A system tag of 1 shows the essence badge and 2 shows the top badge. Both can show, and
        // other values are ignored.
        Integer[] sysTag = mTopicModel.getSysTag();
        if (sysTag != null) {
            for (int i = 0; i < sysTag.length; i++) {
                if (sysTag[i] == 1) {
                    mEssence.setVisibility(View.VISIBLE);
                } else if (sysTag[i] == 2) {
                    mTop.setVisibility(View.VISIBLE);
                }
            }
        }

        mLvTopic.addHeaderView(mTopicHeader);
        mLvTopic.addFooterView(mNoDataView);
        mNoDataView.setVisibility(View.GONE);

        mLvTopic.setFooterDividersEnabled(false);
        mLvTopic.setHeaderDividersEnabled(false);
        // Item clicks are switched off. Long clicks go to this fragment, and the adapter handles
        // taps inside rows.
        mLvTopic.setOnItemClickListener(null);
        mNoDataView.setOnClickListener(this);

        mLvTopic.setOnItemLongClickListener(this);
        mCamera.setVisibility(View.VISIBLE);
        mCamera.setOnClickListener(this);
        // The grid lists live in fields, so on a re-created view the old views are hidden and
        // dropped, and the lists are filled again from the new layout.
        if (!imgTopGridList.isEmpty()) {
            hiddenGridImages(imgTopGridList);
            imgTopGridList.clear();
        }
        fillImageViews(view, TOP_GRID_IMAGE_IDS, imgTopGridList);
        if (!imgBottomGridList.isEmpty()) {
            hiddenGridImages(imgBottomGridList);
            imgBottomGridList.clear();
        }
        fillImageViews(view, gridImageIds, imgBottomGridList);

        // Any change to the adapter resets the last-item-visible flag, so it only reflects a
        // scroll made after the newest data.
        mTopicAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                mIsLastItemVisible = false;
                super.onChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }

        });

        // Must run last: it sets the reply box's TopicType tag and hint, and shows the camera
        // button.
        defaultReply();
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_herparty_topic_details;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The topic detail response arrives as "com.topic.detail.action" and ends the loading
        // animation there.
        showLoadingAnimation();
        TopicService topicService = new TopicService(mOwnerActivity, this);
        topicService.topicDetail(Constants.Command.TOPIC_DETAIL, getToken(), mTopicModel.getId(), 0, getPageNo(), getPageSize(),
                false);
    }

    @Override
    public void onClick(View v) {
        // The views wired to this fragment in initView all reach the base class click handling
        // through this method.
        super.onClick(v);

    }

    /**
     * On each touch-down in the list, closes the keyboard and stashes the current draft, then
     * resets the box to replying to the topic. Text not starting with "评论" is saved as the topic
     * reply draft. Text starting with it is saved as the comment draft, unless empty. The topic
     * reply draft is then put back into the box. Returning false lets the list still scroll and
     * handle clicks.
     */
    private final class MyListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hiddenSoftInput();
                    if (!mEtReply.getText().toString().trim().startsWith("评论")) {
                        String strReply = mEtReply.getText().toString().trim();
                        SharePreferenceUtil.setValue(mOwnerActivity, "topic_details_reply", strReply);
                    } else {
                        String strComment = mEtReply.getText().toString().trim();
                        if (!TextUtils.isEmpty(strComment)) {
                            SharePreferenceUtil.setValue(mOwnerActivity, "topic_details_comment", strComment);
                        }

                    }
                    defaultReply();

                    String getDefaultReply = SharePreferenceUtil.getString(mOwnerActivity, "topic_details_reply");
                    mEtReply.setText(getDefaultReply);
                    mEtReply.setSelection(getDefaultReply.length());

                    break;

                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Puts the reply box back into replying to the topic itself. The new TopicType gets no show
     * content, so the text watcher treats all typed text as content. The hint names the topic
     * creator when one is known.
     */
    public void defaultReply() {
        TopicType topicType = new TopicType();
        topicType.setType(1);
        topicType.setCommentType(TopicType.REPLY);
        if (mTopicModel != null) {
            PersonInfoModel creator = mTopicModel.getCreator();
            if (creator != null) {
                mEtReply.setHint("回复"+creator.getNickname() + ":");
            }
        }

        // 设置回复的内容和类型.
        mEtReply.setTag(topicType);
        mCamera.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the report menu popup that a long press on a topic picture opens, if it is showing.
     */
    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Hides both image grids, drops the selected paths and upload tokens, and empties the reply
     * box. It also removes the image-selection keys from the back bundle so a later return does
     * not add them again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hiddenGridImages(imgTopGridList);
        hiddenGridImages(imgBottomGridList);
        if (!mUploadPathList.isEmpty()) {
            mUploadPathList.clear();
        }
        if (mQiniuTokenList != null && !mQiniuTokenList.isEmpty()) {
            mQiniuTokenList.clear();
        }
        mEtReply.setText("");
        if (getBackBundle() != null) {
            getBackBundle().remove("com.selected.imgs");
            getBackBundle().remove("com.selected.img.count");
        }

    }

    @Override
    public void onFragmentBackStack() {
        processBackStack();

    }

    /**
     * Runs when this fragment is shown again after another one. It merges the images picked in the
     * selector into the reply and redraws the reply image grid.
     */
    @SuppressLint("NewApi")
    private void processBackStack() {
        Bundle bundle = getBackBundle();
        ArrayList<String> list = null;
        if (bundle != null) {
            int type = bundle.getInt("back.type");
            // A back type of 2 scrolls the list to the top.
            if (type == 2) {
                mLvTopic.setSelection(0);
            }
            bundle.getInt("com.selected.img.count");
            list = bundle.getStringArrayList("com.selected.imgs");
        }

        if (list != null) {
            // Paths are appended, so selections build up across returns until a reply succeeds or
            // the fragment is destroyed. Removing "com.selected.imgs" at the end keeps the same
            // list from being added twice.
            mUploadPathList.addAll(list);
        }
        // The first time images appear, the upload area is shown and submit is enabled.
        if (mUploadPathList.size() > 0 && mInclude.getVisibility() == View.GONE) {
            mInclude.setVisibility(View.VISIBLE);
            mSubmit.setBackgroundResource(R.drawable.submit);
            mSubmit.setEnabled(true);

        }

        if (!mUploadPathList.isEmpty()) {
            final int length = mUploadPathList.size();
            // Path i goes into bottom view i. The view's tag i tells the preview screen which page
            // to open first.
            for (int i = 0; i < length; i++) {
                final ImageView imageView = imgBottomGridList.get(i);
                final String path = mUploadPathList.get(i);
                if (imageView.getVisibility() == View.GONE) {
                    imageView.setVisibility(View.VISIBLE);
                }
                // Drops any listener from an earlier pass before the new one is attached.
                if (imageView.hasOnClickListeners()) {
                    imageView.setOnClickListener(null);
                }
                imageView.setTag(i);
                if (!TextUtils.isEmpty(path)) {
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("com.page.selected.index", (Integer) v.getTag());
                            // Image source 1 marks local files. The topic grid passes 0 for
                            // network pictures.
                            bundle.putInt("com.image.from", 1); // 本地SD卡
                            bundle.putStringArrayList("com.pictures.path", mUploadPathList);
                            bundle.putParcelableArrayList("com.topic.images", imgBottomGridList);
                            forwardFragment(new ImagePreviewFragment(), bundle);

                        }
                    });
                    displayNativeImage(path, imageView, NORMAL_IMAGE_OPTIONS);
                }

            }

            // For 1 to 8 images, the slots after the add tile are hidden and slot "length" becomes
            // the add-photo tile. With 3 images, views 4 to 8 are hidden and view 3 shows the
            // tile. With 8, the loop is skipped and view 8 is the tile. With 9, no tile is added.
            if (length > 0 && length < 9) {
                if ((length + 1) < 9) {
                    for (int i = length + 1; i < 9; i++) {
                        ImageView imageView = imgBottomGridList.get(i);
                        imageView.setVisibility(View.GONE);
                    }
                }

                ImageView imageView = imgBottomGridList.get(length);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.add_photo);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Sends the current count and this class as the return target, so the
                        // selector can come back here with more paths.
                        bundle.putInt("com.selected.img.count", mUploadPathList.size());
                        bundle.putSerializable("com.back.fragment.key", TopicDetailsFragment.class);
                        forwardFragment(new ImageSelectListFragment(), bundle);

                    }
                });

            }

        } else {
            // With no selected images, the whole reply grid is hidden.
            hiddenGridImages(imgBottomGridList);
        }
        if (bundle != null) {
            bundle.remove("com.selected.imgs");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs = false;
        // Handles only the first back press, not auto-repeats. Since && binds tighter than ||, the
        // screen closes at once when there is no content and no image, or when the box is not in
        // topic-reply mode. Otherwise a confirmation dialog is shown first.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            TopicType topicType = (TopicType) mEtReply.getTag();
            boolean isReply = false;
            if (topicType != null) {
                isReply = topicType.getCommentType() == TopicType.REPLY;
            }
            if (TextUtils.isEmpty(mContent) && mUploadPathList.isEmpty() || !isReply) {
                rs = super.onKeyDown(keyCode, event);
            } else {
                // While the dialog is open, rs stays false. Confirming hides the upload area and
                // goes back, and cancelling only closes the dialog.
                showConfirmDialog("您输入的内容会丢失哦", "确定", "取消", new OnClickListener() {

                    @Override
                    public void onClick(View v, AlertDialog dialog) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        int id = v.getId();
                        if (id == R.id.common_confirm_ensure) {
                            mInclude.setVisibility(View.GONE);

                            backFragment();
                        } else if (id == R.id.common_confirm_cancel) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                    }

                    @Override
                    public void onClick(View v, PopupWindow popupWindow) {

                    }
                });
            }
        }
        return rs;
    }

    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return TopicDetailsUIHandler.class;
    }

    @Override
    @SuppressLint("NewApi")
    public void uiReceived(Context context, Intent intent) throws Exception {
        super.uiReceived(context, intent);
        // Every response ends the pull-to-refresh indicator before the action is examined.
        listView.onRefreshComplete();

        String action = intent.getAction();

        // Collect and uncollect results update both the model flag and the star icon, so a later
        // detail response draws the same state.
        if (action.equals("com.topic.collection.success.action")) {
            // 收藏成功的回调.
            showDialogMoment("收藏成功");
            mTopicModel.setCollected(true);
            mCollection.setBackgroundResource(R.drawable.collection);
            MobclickAgent.onEvent(getOwnerActivity(), "CirleBaby_topicCollectNumber");

        } else if (action.equals("com.topic.cancel.success.action")) {
            // 取消收藏成功的回调.
            showDialogMoment("取消成功");
            mTopicModel.setCollected(false);
            mCollection.setBackgroundResource(R.drawable.uncollection);
            MobclickAgent.onEvent(getOwnerActivity(), "CirleBaby_topicCollectNumber");
        } else if (action.equals("com.topic.reply.report.action")) {
            showDialogMoment("谢谢您的举报");
        } else if (action.equals("com.topic.detail.action")) {
            // Topic detail result: the reply bar appears and the list's current tag is saved as
            // the last-updated label.
            mBottomView.setVisibility(View.VISIBLE);
            setValue(TOPIC_DETAILS_UPDATE_TIME_LABEL, listView.getTag());

            mTopicModel = (TopicModel) mFragmentArguments.getSerializable("com.topic.detail");

            mCollection.setBackgroundResource(mTopicModel.isCollected() ? R.drawable.collection
                    : R.drawable.uncollection);
            final String[] picPath = mTopicModel.getPics();

            final int picCount = picPath.length;
            // Picture i is drawn into grid view i, and nothing is shown while the topic is marked
            // hidden. Tapping a picture opens the preview at that view's index over all the
            // topic's picture paths.
            for (int i = 0; i < picCount; i++) {
                final ImageView imgGrid = imgTopGridList.get(i);
                String path = picPath[i];
                if (imgGrid != null && !mTopicModel.isHidden()) {
                    imgGrid.setVisibility(View.VISIBLE);
                    if (NourishingLifeApplication.isNote2()) {
                        displayNetWorkImage(path, imgGrid, CIRCLE_DETAIL_OPTIONS3, null);
                    } else {
                        displayNetWorkImage(path, imgGrid, CIRCLE_DETAIL_OPTIONS, null);
                    }
                    imgGrid.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("com.page.selected.index", imgTopGridList.indexOf(v));
                            bundle.putInt("com.image.from", 0);
                            bundle.putStringArrayList("com.pictures.path", ListUtils.StringArrayToArrayList(picPath));
                            bundle.putParcelableArrayList("com.topic.images", imgTopGridList);
                            forwardFragment(new ImagePreviewFragment(), bundle);
                        }
                    });
                    imgGrid.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            // A long press records the topic itself as the report target, with
                            // type 0 and the topic id in the static fields. It then shows the menu
                            // popup centred over this screen.
                            reportType = 0;
                            reportId = mTopicModel.getId();
                            mPopupWindow = new MenuPopupWindow(mOwnerActivity, TopicDetailsFragment.this, 2);
                            mPopupWindow.showAtLocation(getViewById(getViewId()), Gravity.CENTER, 0, 0);
                            return true;
                        }
                    });

                    if (!TextUtils.isEmpty(path)) {
                    }
                }
            }

            mFragmentArguments.putSerializable("topic.model", mTopicModel);

            // 回复话题的hint.
            PersonInfoModel creator = mTopicModel.getCreator();
            if (creator != null) {
                mEtReply.setHint("回复"+creator.getNickname() + ":");
            }

            PersonInfoModel topicReplyUserModel = mTopicModel.getCreator();
            String nickname = topicReplyUserModel.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                mTxtNickname.setText(nickname);
            }
            // A creator of type 1 gets the official badge to the right of the nickname and a fixed
            // text colour.
            if (topicReplyUserModel.getType() == 1) {
                Drawable officialDrawable = getResources().getDrawable(R.drawable.official);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set from
                // its minimum width and intrinsic height first.
                officialDrawable.setBounds(0, 0, officialDrawable.getMinimumWidth(), officialDrawable.getIntrinsicHeight());
                mTxtNickname.setTextColor(0xff7ac143);
                mTxtNickname.setCompoundDrawables(null, null, officialDrawable, null);
            }
            String profileImg = topicReplyUserModel.getProfileImg();
            if (!TextUtils.isEmpty(profileImg)) {
                getImageLoader().displayImage(profileImg, mImgHeader, ROUND_IMAGE_OPTIONS);
            } else {
                mImgHeader.setImageResource(R.drawable.icon_default);
            }

            final String topicTitle = mTopicModel.getTitle();
            if (!TextUtils.isEmpty(topicTitle)) {
                mTxtTopicTitle.setText(topicTitle);
            } else {
                mTxtTopicTitle.setText("");
            }

            final String topicContent = mTopicModel.getContent();
            if (!TextUtils.isEmpty(topicContent)) {
                mTxtTopicContent.setText(topicContent);
            } else {
                mTxtTopicContent.setText("");
            }
            String createTime = mTopicModel.getCreateTime();
            if (!TextUtils.isEmpty(createTime)) {
                mTxtDate.setText(BaseService.getTimeLabel(createTime));
            }
            mTxtVisit.setText(mTopicModel.getClickCount() + "人访问");
            mTxtPartake.setText(mTopicModel.getJoinCount() + "人参与");

            TopicModel topicModel = mTopicModel;

            // The topic's additions are shown above the comments. When isUpdateAddtions is set,
            // only this part of the response is applied.
            CommentModel[] moreTopicList = topicModel.getAdditions();
            if (moreTopicList != null) {
                int moreLength = moreTopicList.length;
                // 无内容的线条.
                View idImgReplyPadding = mTopicHeader.findViewById(R.id.img_reply_padding);
                if (idImgReplyPadding != null) {
                    if (moreLength > 0) {
                        if (idImgReplyPadding.getVisibility() == View.GONE) {
                            idImgReplyPadding.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (idImgReplyPadding.getVisibility() == View.VISIBLE) {
                            idImgReplyPadding.setVisibility(View.GONE);
                        }
                    }
                }

                // Removes the additions from the previous response before inserting fresh ones.
                // When other additions were appended, the first getAdditionCount() display rows
                // are removed. Otherwise the stored addition rows are removed from the display
                // list.
                if (!mTopicAdapter.getAdditionDataList().isEmpty()) {
                    List<CommentModel> tempList = null;
                    if (isAppendedOtherDataList) {
                        tempList = new ArrayList<>();
                        for (int i = 0; i < mTopicAdapter.getAdditionCount(); i++) {
                            CommentModel model2 = mTopicAdapter.getDataList().get(i);
                            tempList.add(model2);
                        }
                        mTopicAdapter.getDataList().removeAll(tempList);
                    } else {
                        mTopicAdapter.getDataList().removeAll(mTopicAdapter.getAdditionDataList());
                    }
                    mTopicAdapter.getAdditionDataList().clear();
                    mTopicAdapter.getAppendOtherDataList().clear();
                }

                // 当附加数据大于4条的时候，只展示4条.
                CommentModel[] dataClassification = null;
                List<CommentModel> tempList = new ArrayList<>();
                // More than four additions, when not expanded, show only the first four, and the
                // rest wait in appendOtherDataList. With 7 additions, 4 are shown and 3 are kept
                // aside.
                if (moreLength > 4 && !isAppendedOtherDataList) {
                    dataClassification = new CommentModel[4];
                    System.arraycopy(moreTopicList, 0, dataClassification, 0, 4);
                    tempList.addAll(Arrays.asList(dataClassification));
                    // 取出追加的其余数据.
                    List<CommentModel> appendOtherDataList = mTopicAdapter.getAppendOtherDataList();
                    if (appendOtherDataList != null) {
                        if (!appendOtherDataList.isEmpty()) {
                            appendOtherDataList.clear();
                        }
                        CommentModel[] otherArrayList;
                        otherArrayList = new CommentModel[moreLength - 4];
                        System.arraycopy(moreTopicList, 4, otherArrayList, 0, moreLength - 4);
                        appendOtherDataList.addAll(Arrays.asList(otherArrayList));
                    }
                } else {
                    tempList.addAll(Arrays.asList(moreTopicList));
                }

                mTopicAdapter.getAdditionDataList().addAll(tempList);
                // The count holds the full total (7 in the example above), which is why list
                // positions elsewhere subtract appendOtherDataList's size.
                mTopicAdapter.setAdditionCount(moreLength);

                mTopicAdapter.insertList(0, tempList);
                // Addition-only refresh, requested after the creator replies or a comment near the
                // top succeeds. The new additions are shown, the comments are left as they are,
                // and the flag is reset so the next detail response does a full rebuild.
                if (isUpdateAddtions) {
                    mTopicAdapter.notifyDataSetChanged();
                    isUpdateAddtions = false;

                    if (mTopicAdapter.getCommentDataList().size() <= 0) {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }

            CommentModel[] tempReplyContentModels = null;
            tempReplyContentModels = topicModel.getComments();
            if (tempReplyContentModels != null) {
                int commentCount = tempReplyContentModels.length;
                if (mTopicAdapter.getCommentDataList() != null) {

                    // If page 1's worth of comments is cached, those first rows are replaced by
                    // the new ones. With page size 10 and 25 cached, the first 10 are removed and
                    // the new comments are put in front of the remaining 15. With fewer cached
                    // than a page, nothing is removed before prepending.
                    if (!mTopicAdapter.getCommentDataList().isEmpty()) {
                        int size = mTopicAdapter.getCommentDataList().size();
                        int pageSize = getPageSize();
                        if (size >= getPageSize()) {
                            List<CommentModel> tempList = new ArrayList<>();
                            for (int i = 0; i < pageSize; i++) {
                                CommentModel commentModel2 = mTopicAdapter.getCommentDataList().get(i);
                                tempList.add(commentModel2);
                            }
                            mTopicAdapter.getCommentDataList().removeAll(tempList);
                        }
                        List<CommentModel> tempList = new ArrayList<>();
                        tempList.addAll(Arrays.asList(tempReplyContentModels));
                        mTopicAdapter.getCommentDataList().addAll(0, tempList);
                    } else {
                        List<CommentModel> tempList = new ArrayList<>();
                        tempList.addAll(Arrays.asList(tempReplyContentModels));
                        mTopicAdapter.getCommentDataList().addAll(tempList);
                    }

                    mTopicAdapter.setCommentCount(commentCount);

                }

            } else {
                // No comments on a later page limits pulling to the start. A second footer is
                // added only while the no-data view is the sole footer.
                if (getPageNo() > 1) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (mLvTopic.getFooterViewsCount() == 1) {
                        View footView = mInflater.inflate(R.layout.fragment_ptf_footer, null);
                        mLvTopic.addFooterView(footView);
                    }

                }
            }

            // Rebuilds the display list as additions, then comments. A null row is then inserted
            // at the index equal to the number of additions, as the separator. With 3 additions
            // and 5 comments the result is [a, a, a, null, c, c, c, c, c]. Page 1 of the reply
            // list is later inserted right after that null.
            mTopicAdapter.getDataList().clear();

            // 添加附加数据
            if (!mTopicAdapter.getAdditionDataList().isEmpty()) {
                mTopicAdapter.getDataList().addAll(mTopicAdapter.getAdditionDataList());
            }

            // 添加评论数据
            if (!mTopicAdapter.getCommentDataList().isEmpty()) {
                mTopicAdapter.getDataList().addAll(mTopicAdapter.getCommentDataList());
            }

            // 添加空数据.
            mTopicAdapter.getDataList().add(mTopicAdapter.getAdditionDataList().size(), null);
            if (mTopicAdapter.getCommentDataList().size() <= 0) {
                mNoDataView.setVisibility(View.VISIBLE);
            }
            dismissLoadingAnimation();

        } else if (action.equals("com.topic.reply.detail.action")) {

            // Reply page result, its rows read from the "com.reply.detail" argument.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            // 隐藏加载动画.
            dismissLoadingAnimation();

            List<CommentModel> reponseModels = mFragmentArguments
                    .getParcelableArrayList("com.reply.detail");

            if (reponseModels != null && reponseModels.size() > 0) {
                // 回复的所有列表.
                if (reponseModels != null) {
                    // Page 1 replaces the comment rows: the old ones are removed from the display
                    // list and a copy of the response becomes the comment list.
                    if (getPageNo() == 1) {
                        if (mTopicAdapter.getCommentDataList() != null) {
                            if (!mTopicAdapter.getCommentDataList().isEmpty()) {
                                mTopicAdapter.getDataList().removeAll(mTopicAdapter.getCommentDataList());
                                mTopicAdapter.getCommentDataList().clear();
                            }
                            List<CommentModel> tempList = new ArrayList<>();
                            tempList.addAll(reponseModels);
                            mTopicAdapter.setCommentDataList(tempList);
                        }
                    }
                    // Recorded for pull-up, which moves past this page only when it was full.
                    currentTopicCount = reponseModels.size();
                    if (getPageNo() == 1) {

                        // 查找到listview中的灰色区域的index.
                        int indexOf = mTopicAdapter.getDataList().indexOf(null);
                        if (indexOf != -1) {
                            mTopicAdapter.insertList(indexOf + 1, reponseModels, true);
                        }
                    } else {

                        // 若再次加载的页与之前加载的该页数量不相同，则替换该页之前的内容后更新列表；若数量相同，则不更新
                        if (lastPageNo == getPageNo()) {
                            if (lastTopicsCount == currentTopicCount) {
                                return;
                            }
                            List<CommentModel> dataList = mTopicAdapter.getDataList();
                            dataList.subList(dataList.size() - lastTopicsCount, dataList.size()).clear();
                        }
                        lastPageNo = getPageNo();
                        lastTopicsCount = currentTopicCount;
                        mTopicAdapter.append(reponseModels);
                    }

                }
            } else {
                // An empty or missing page shows the no-data footer, on any page.
                mNoDataView.setVisibility(View.VISIBLE);
            }
        } else if (action.equals("com.reply.upload.token.action")) {

            // 从七牛获取的token.
            List tokenList = (List) get("reply.topic.upload.token");
            if (tokenList != null) {
                mQiniuTokenList = tokenList;
            }
            if (!mUploadPathList.isEmpty()) {
                upLoadImage();
            }

        } else if (action.equals("com.topic.reply.action")) {

            // 回复话题成功的回调.
            mEtReply.setText("");
            if (!mUploadPathList.isEmpty()) {
                mUploadPathList.clear();
            }
            if (mQiniuTokenList != null && !mQiniuTokenList.isEmpty()) {
                mQiniuTokenList.clear();
            }
            // One second later, the list is reloaded. If the logged-in user's nickname equals the
            // topic creator's, topic detail page 1 is requested in addition-only mode. Otherwise
            // reply page 1 is requested. If either nickname is missing, nothing is reloaded.
            mView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PersonInfoModel topicCreateUser = mTopicModel.getCreator();
                    PersonInfoModel loginUserModel = (PersonInfoModel) TopicDetailsFragment.this
                            .get("person_info");

                    if (topicCreateUser != null && loginUserModel != null) {
                        String topicCreatorName = topicCreateUser.getNickname();
                        String loginUserName = loginUserModel.getNickname();
                        if (!TextUtils.isEmpty(topicCreatorName) && !TextUtils.isEmpty(loginUserName)) {
                            // 如果是发送本人的评论，则调用话题详情的接口
                            if (topicCreatorName.equals(loginUserName)) {
                                isUpdateAddtions = true;
                                TopicService topicService = new TopicService(mOwnerActivity,
                                        TopicDetailsFragment.this);
                                topicService.topicDetail(Constants.Command.TOPIC_DETAIL, getToken(), mTopicModel.getId(),
                                        0, 1, getPageSize(), false);
                            } else {
                                // 在第一页加载回复列表.
                                setPageNo(1);
                                TopicService topicService = new TopicService(mOwnerActivity,
                                        TopicDetailsFragment.this);
                                topicService.replyCommentDetail(Constants.Command.TOPIC_REPLY_DETAIL, getToken(),
                                        1, mTopicModel.getId(), getPageNo(), getPageSize(), false);
                            }
                        }
                    }
                }
            }, 1000);

            // Returns the reply box to topic-reply mode and hides the image grid, upload area and
            // keyboard.
            mEtReply.setText("");
            defaultReply();
            hiddenGridImages(imgBottomGridList);

            mNoDataView.setVisibility(View.GONE);
            showDialogMoment("回复成功");
            mInclude.setVisibility(View.GONE);
            mUploadPathList.clear();
            hiddenSoftInput();
            // Scrolls to the first comment row. With 7 additions and 3 held back, 7 - 3 + 2 = 6:
            // header at 0, four additions at 1 to 4, separator at 5, first comment at 6.
            mLvTopic.setSelection(mTopicAdapter.getAdditionCount()
                    - mTopicAdapter.getAppendOtherDataList().size() + 2);
            MobclickAgent.onEvent(getOwnerActivity(), "CirleBaby_ReplyPost_Number");

        }  else if (action.equals("com.topic.not.exist.action")) {
            // 访问的话题不存在.
            Bundle bundle = intent.getExtras().getBundle("com.header.model");
            if (bundle != null) {
                showDialogMoment(((HeaderModel)bundle.getSerializable("com.header.model")).getMsg());
            }
            boolean b = intent.getExtras().getBoolean("show.loading.animation");
            if (b) {
                // 隐藏等待动画.
                dismissLoadingAnimation();
                // 显示加载失败.
                showLoadFailView();
            }
            // 隐藏键盘.
            hiddenSoftInput();

            // 返回上一级.
            backFragment();
        } else if (action.equals("com.topic.comment.action")) {

            // 评论成功的回调.
            mView.postDelayed(new Runnable() {

                // One second later, a comment at or above the first comment row is treated as
                // touching the additions. With 4 additions shown the limit is 6, and topic detail
                // page 1 is reloaded in addition-only mode. A comment further down reloads reply
                // page indexOfPageNo.
                @Override
                public void run() {
                    if (currentPosition <= (mTopicAdapter.getAdditionCount() + 2 - mTopicAdapter
                            .getAppendOtherDataList().size())) {
                        isUpdateAddtions = true;
                        TopicService topicService = new TopicService(mOwnerActivity, TopicDetailsFragment.this);
                        topicService.topicDetail(Constants.Command.TOPIC_DETAIL, getToken(), mTopicModel.getId(), 0, 1,
                                getPageSize(), false);
                    } else {
                        TopicService topicService = new TopicService(mOwnerActivity, TopicDetailsFragment.this);
                        topicService.replyCommentDetail(Constants.Command.TOPIC_REPLY_DETAIL,
                                getToken(), 1, mTopicModel.getId(), indexOfPageNo, getPageSize(), false);
                    }
                }
            }, 1000);

            // Resets the box to topic-reply mode and scrolls back to the comment that was
            // answered.
            mEtReply.setText("");
            defaultReply();
            showDialogMoment("评论成功");
            mNoDataView.setVisibility(View.GONE);
            hiddenSoftInput();
            mLvTopic.setSelection(currentPosition);
            MobclickAgent.onEvent(getOwnerActivity(), "CirleBaby_ReviewPost_Number");
        } else if (action.equals("com.topic.comment.to.comment.action")) {

            //回复评论
            mView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (currentPosition <= (mTopicAdapter.getAdditionCount() + 2 - mTopicAdapter
                            .getAppendOtherDataList().size())) {
                        isUpdateAddtions = true;
                        TopicService topicService = new TopicService(mOwnerActivity, TopicDetailsFragment.this);
                        topicService.topicDetail(Constants.Command.TOPIC_DETAIL, getToken(), mTopicModel.getId(), 0, 1,
                                getPageSize(), false);
                    } else {
                        TopicService topicService = new TopicService(mOwnerActivity, TopicDetailsFragment.this);
                        topicService.replyCommentDetail(Constants.Command.TOPIC_REPLY_DETAIL,
                                getToken(), 1, mTopicModel.getId(), indexOfPageNo, getPageSize(), false);
                    }
                }
            }, 1000);

            mEtReply.setText("");
            defaultReply();
            showDialogMoment("评论成功");
            mNoDataView.setVisibility(View.GONE);
            mLvTopic.setSelection(currentPosition);
            hiddenSoftInput();

        } else if (action.equals("com.net.error.action")) {
            // Network failure: the load-failure view replaces the loading animation only if the
            // request was showing it.
            boolean b = intent.getExtras().getBoolean("show.loading.animation");
            if (b) {
                // 隐藏等待动画.
                dismissLoadingAnimation();
                // 显示加载失败.
                showLoadFailView();
            }
        }

    }

    @Override
    public void onResume() {
        // Starts page and event timing that onPause ends with the matching names.
        super.onResume();
        MobclickAgent.onPageStart("TopicDetailsFragment Start");
        MobclickAgent.onEventBegin(getOwnerActivity(), "CirleBaby_topicDetail");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicDetailsFragment End");
        MobclickAgent.onEventEnd(getOwnerActivity(), "CirleBaby_topicDetail");

    }


    @Override
    public void onRetry() {
        super.onRetry();
        // Retries the same topic detail request as onActivityCreated, using the current page
        // number.
        TopicService topicService = new TopicService(mOwnerActivity, this);
        topicService.topicDetail(Constants.Command.TOPIC_DETAIL, getToken(), mTopicModel.getId(), 0, getPageNo(), getPageSize(),
                false);
    }

    @Override
    public int[] getNeedLoginIds() {
        return new int[]{R.id.img_collection, R.id.topdetail_tv_submit, R.id.img_camera, R.id.topic_reply_iv_comment,
                R.id.txt_comment_content, R.id.btn_two, R.id.topicdetails_et_reply, R.id.comment_item_layout};
    }

    /**
     * 上传到服务器.
     */
    public void upLoadImage() {
        // Uploads only when there is exactly one token per selected path, and otherwise does
        // nothing. Image i is compressed from its path and paired with token i, with no key.
        int UploadPathCount = mUploadPathList.size();
        if (UploadPathCount == mQiniuTokenList.size()) {
            List<UploadImageModel> uploadList = new ArrayList<>();
            for (int i = 0; i < UploadPathCount; i++) {
                UploadImageModel uploadModel = new UploadImageModel();
                uploadModel.setPath(mUploadPathList.get(i));
                uploadModel.setData(compressImage(mUploadPathList.get(i)));
                uploadModel.setKey(null);
                uploadModel.setToken(mQiniuTokenList.get(i).getUploadToken());
                uploadList.add(uploadModel);
            }

            uploadImage(uploadList, new ImageUploaderListener() {

                @Override
                public void onUploadFail(String message) {
                    dismissNetProgress(Constants.Command.REPLY_TOPIC_UPLOAD_TOKEN, false);
                    showConfirmDialog("提交失败,是否重试？", "重试", "取消", new OnClickListener() {

                        @Override
                        public void onClick(View v, AlertDialog dialog) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            int id = v.getId();
                            if (id == R.id.common_confirm_ensure) {
                                showNetProgress(Constants.Command.REPLY_TOPIC_UPLOAD_TOKEN);
                                getImageUploader().goOnUpload();
                            } else if (id == R.id.common_confirm_cancel) {
                                getImageUploader().cancelUpload();
                                dismissNetProgress(Constants.Command.REPLY_TOPIC_UPLOAD_TOKEN, true);

                            }

                        }

                        @Override
                        public void onClick(View v, PopupWindow popupWindow) {

                        }
                    });

                }

                @Override
                public void onUploadComplete(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        String[] strs = url.split(",");
                        StringBuffer buffer = new StringBuffer();
                        int length = strs.length;
                        for (int i = length - 1; i >= 0; i--) {
                            buffer.append(strs[i]);
                            if (i > 0) {
                                buffer.append(",");
                            }
                        }
                        TopicService topicService = new TopicService(getOwnerActivity(), TopicDetailsFragment.this);
                        topicService.replyComment(Constants.Command.TOPIC_REPLY, getToken(), 1,
                                mTopicModel.getId(), mContent, "", buffer.toString(), false);

                    }

                }
            });
        }
    }


}
