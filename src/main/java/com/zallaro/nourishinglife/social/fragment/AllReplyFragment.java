/*
 * Shows every reply to one topic in a pull-to-refresh list, with a reply box at the bottom that
 * can carry attached images. initView wires the views and refresh callbacks. onActivityCreated,
 * onRetry and the pull gestures each request a page through TopicService.replyCommentDetail, and
 * the results arrive as broadcast actions in uiReceived, which merges them into the adapter.
 * Images picked on the image-select screen come back through the back bundle in processBackStack
 * and collect in mUploadPathList and the thumbnail slots. When upload tokens arrive, upLoadImage
 * sends the images and then posts the reply, whose success action clears the draft and reloads the
 * list.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.ImageUploaderListener;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.view.MenuPopupWindow;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.model.UploadImageModel;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.social.fragment.adapter.ReplyTopicItemAdapter;
import com.zallaro.nourishinglife.social.fragment.handler.AllReplyUIHandler;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.social.model.TopicType;
import com.zallaro.nourishinglife.social.service.TopicService;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 帖子的全部回复
 */
public class AllReplyFragment extends BaseFragment {

	/**
	 * Key under which uiReceived stores the last-updated label with setValues; initView reads it
	 * back with getValue when the list view carries no label tag.
	 */
	public static final String ALL_REPLY_UPDATE_TIME_LABEL = "all.reply.update.time.label";

	public View mBack;

	public View mReplyList;

	public TextView mTopicTitle;

	public ListView lvTopic;

	public TextView mTopicDetail;

	/**
	 * Reply text that onUploadComplete passes to replyComment once the images have been sent.
	 */
	public String mContent;

	public TextView mSubmit;

	public EditText mEtReply;

	public TopicModel topicModel;

	public View mCamera;

	/**
	 * Thumbnail slots filled from the layout by fillImageViews: slot i shows the i-th path of
	 * mUploadPathList, and the slot just past the last image becomes the add-photo button.
	 */
	public ArrayList<PreImageView> mImgBottomGridList = new ArrayList<PreImageView>();

	public LinearLayout mInclude;

	public String mCopyContent;

	public View mBottom;

	public long reportId;

	public int reportType;

	/**
	 * uiReceived calls this each time reply detail data arrives, so the list and bottom bar are
	 * revealed by the first response.
	 */
	private void showViews() {
		mReplyList.setVisibility(View.VISIBLE);
		mBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * @description 默认回复楼主 .
	 */
	public void defaultReply() {
		// The TopicType set as the EditText's tag records the current reply target; calling this
		// resets it to type 1 and REPLY, shows the camera button and focuses the box. It reads
		// mEtReply and mCamera, so it must run after initView has looked them up.
		TopicType mType = new TopicType();
		mType.setType(1);
		mType.setCommentType(TopicType.REPLY);
		if (topicModel != null) {
			PersonInfoModel person = topicModel.getCreator();
			if (person != null) {
				// Hint and show content both become "回复<nickname>:"; with no topic or creator the
				// previous hint is left as it is.
				mType.setShowContent("回复" + person.getNickname() + ":");
				mEtReply.setHint("回复" + person.getNickname() + ":");
			}
		}
		mCamera.setVisibility(View.VISIBLE);
		mEtReply.requestFocus();
		mEtReply.setTag(mType);
	}

	/**
	 * @description 处理从选图页面返回时带回的图片.
	 */
	@SuppressLint("NewApi")
	private void processBackStack() {
		ArrayList<String> imgs = null;
		final Bundle mBackBundle = getBackBundle();
		if (mBackBundle != null) {
			// A back type of 2 scrolls the list back to its first row.
			final int mBackFragmentType = mBackBundle.getInt("back.type");
			if (mBackFragmentType == 2) {
				lvTopic.setSelection(0);
			}
			mBackBundle.getInt("com.selected.img.count");
			imgs = mBackBundle
					.getStringArrayList("com.selected.imgs");
		}
		// Returned paths are appended to mUploadPathList, so images selected on earlier visits
		// stay in place. The loop needs mImgBottomGridList to hold at least as many slots as there
		// are paths, because get(i) throws otherwise.
		if (imgs != null) {
			mUploadPathList.addAll(imgs);
			mInclude.setVisibility(View.VISIBLE);
			mSubmit.setBackgroundResource(R.drawable.submit);
			final int size = mUploadPathList.size();
			for (int i = 0; i < size; i++) {
				final ImageView iv = mImgBottomGridList.get(i);
				final String path = mUploadPathList.get(i);
				if (iv != null) {
					if (iv.getVisibility() == View.GONE) {
						iv.setVisibility(View.VISIBLE);
					}
					if (iv.hasOnClickListeners()) {
						iv.setOnClickListener(null);
					}
					// The slot index is stored as the tag so the click handler can open
					// ImagePreviewFragment at that image, along with the full path list and the
					// slot views.
					iv.setTag(i);
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle mBundle = new Bundle();
							int index = (Integer) v.getTag();
							mBundle.putInt("com.page.selected.index", index);
							mBundle.putInt("com.image.from", 1);
							mBundle.putStringArrayList("com.pictures.path",
									mUploadPathList);
							mBundle.putParcelableArrayList("com.topic.images",
									mImgBottomGridList);
							forwardFragment(new ImagePreviewFragment(), mBundle);
						}
					});

					if (!TextUtils.isEmpty(path)) {
						// Empty paths leave the slot visible but show no image.
						displayNativeImage(path, iv, NORMAL_IMAGE_OPTIONS);
					}
				}
			}
			// 如果图片小于9张
			if (size > 0 && size < 9) {
				ImageView iv = mImgBottomGridList.get(size);
				if (iv != null) {
					if (iv.getVisibility() == View.GONE) {
						iv.setVisibility(View.VISIBLE);
					}
					iv.setImageResource(R.drawable.add_photo);
					// Opens the image selector with the current count and this class as the back
					// key, so the selection returns here and onFragmentBackStack runs this method
					// again.
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle mArgument = new Bundle();
							mArgument.putInt(
									"com.selected.img.count",
									mUploadPathList.size());
							mArgument.putSerializable(
									"com.back.fragment.key",
									AllReplyFragment.class);
							forwardFragment(new ImageSelectListFragment(),
									mArgument);
						}
					});
				}
			}

		} else {
			// With no paths in the back bundle the thumbnail slots are hidden; mUploadPathList
			// itself is not touched here.
			hiddenGridImages(mImgBottomGridList);
		}
		if (mBackBundle != null) {
			// Removing the paths keeps a later return to this fragment from appending the same
			// selection a second time.
			mBackBundle.remove("com.selected.imgs");
		}
	}

	@Override
	public void onFragmentBackStack() {
		// Runs each time the fragment is shown again after a fragment on top of it is closed.
		processBackStack();
	}

	@Override
	public void onFragmentForwardStack() {
		super.onFragmentForwardStack();
	}

	public PullToRefreshListView mListView;

	public ReplyTopicItemAdapter mAdapter;

	public View mTopicHeader;

	@Override
	protected int getViewId() {
		return R.layout.fragment_herparty_topic_all_reply;
	}

	@Override
	protected void initView(View mBaseView) {
		mBack = mBaseView.findViewById(R.id.img_back);
		mBack.setOnClickListener(this);
		// Without a "topic.model" argument topicModel stays null, and the loading, refresh and
		// retry paths then send no request.
		if (mFragmentArguments != null) {
			topicModel = (TopicModel) mFragmentArguments
					.getSerializable("topic.model");
		}
		mSubmit = (TextView) mBaseView.findViewById(R.id.topdetail_tv_submit);
		mSubmit.setOnClickListener(this);
		mPopupWindow = new MenuPopupWindow(mOwnerActivity, this, 3);
		mEtReply = (EditText) mBaseView
				.findViewById(R.id.topicdetails_et_reply);// 输入框

		mInclude = (LinearLayout) mBaseView
				.findViewById(R.id.publish_ll_include);
		// 编辑框
		mEtReply.setOnClickListener(this);
		mEtReply.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The submit button shows its active drawable when either text or pending images
				// exist, and its normal drawable only when both are empty.
				if (s.length() <= 0 && mUploadPathList.size() <= 0) {
					mSubmit.setBackgroundResource(R.drawable.submit_normal);
				} else {
					mSubmit.setBackgroundResource(R.drawable.submit);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mListView = (PullToRefreshListView) mBaseView
				.findViewById(R.id.ptrl_reply_list);
		// BOTH allows pull-down to reload page 1 and pull-up to load further pages; uiReceived
		// narrows this to PULL_FROM_START once a request returns no comments.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {//下拉
						if (topicModel != null) {
							// Resetting to page 1 makes uiReceived replace the head of the list
							// instead of appending.
							setPageNo(1);
							new TopicService(mOwnerActivity, AllReplyFragment.this)
									.replyCommentDetail(
											Constants.Command.TOPIC_REPLY_DETAIL,
											getToken(), 1,
											topicModel.getId(), getPageNo(),
											getPageSize(), false);
							// The label is kept as the list view's tag, and uiReceived persists
							// that tag under ALL_REPLY_UPDATE_TIME_LABEL once data arrives.
							final String label = getCurrentTimeLabel();
							mListView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							lvTopic.setTag(label);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {//上拉
						if (topicModel != null) {
							// Advances only when the previous response filled a whole page,
							// otherwise requests the same page again. Example with page size 10: a
							// full page 2 leads to page 3, while a page 2 of 4 rows is requested
							// again and uiReceived drops the rows it already has.
							int pageNO = mLastTopicsCount == getPageSize() ? getPageNo() + 1
									: getPageNo();
							// On page 1 the next page is worked out from the rows already shown:
							// 25 rows with page size 10 give 25 / 10 + 1 = page 3.
							if (getPageNo() == 1 && mAdapter != null) {
								final int temp = mAdapter.getCount();
								if (temp >= getPageSize() * getPageNo()) {
									pageNO = (temp / getPageSize()) + 1;
								}
							}
							setPageNo(pageNO);
							new TopicService(mOwnerActivity, AllReplyFragment.this)
									.replyCommentDetail(
											Constants.Command.TOPIC_REPLY_DETAIL,
											getToken(), 1,
											topicModel.getId(), getPageNo(),
											getPageSize(), false);
							final String label = getCurrentTimeLabel();
							mListView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							lvTopic.setTag(label);
						}
					}
				});

		lvTopic = mListView.getRefreshableView();
		// A label already on the list view wins; otherwise the stored label is used, and an empty
		// stored value leaves the default label in place.
		if (lvTopic.getTag() != null) {
			final String label = lvTopic.getTag().toString();
			mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		} else {
			final String label = getValue(String.class,
					ALL_REPLY_UPDATE_TIME_LABEL);
			if (!TextUtils.isEmpty(label)) {
				mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		}
		// Touching the list resets the reply target and may ask whether to discard the draft; see
		// MyListener.
		lvTopic.setOnTouchListener(new MyListener());
		mAdapter = new ReplyTopicItemAdapter(mOwnerActivity, this);
		mAdapter.setFragment(this);
		lvTopic.setAdapter(mAdapter);

		// The header view is inflated once and kept in a field, so a rebuilt view reuses the same
		// header.
		if (mTopicHeader == null) {
			mTopicHeader = mInflater.inflate(
					R.layout.fragment_herparty_topic_all_reply_header, null);
		}
		// The topic header is added only while the list holds exactly one header view, which keeps
		// it from being added twice.
		if (lvTopic.getHeaderViewsCount() == 1) {
			lvTopic.addHeaderView(mTopicHeader);
		}
		lvTopic.setFooterDividersEnabled(false);// listview 底部取消分割线
		lvTopic.setHeaderDividersEnabled(false);// listview 顶部取消分割线
		// The fragment itself serves as the list's item click and long-click listener.
		lvTopic.setOnItemClickListener(this);
		lvTopic.setOnItemLongClickListener(this);
		mTopicTitle = (TextView) mTopicHeader.findViewById(R.id.txt_topic_title);
		if (topicModel != null) {
			mTopicTitle.setText(topicModel.getTitle());
		}
		mTopicDetail = (TextView) mTopicHeader.findViewById(R.id.txt_topic_detail);
		mTopicDetail.setOnClickListener(this);
		mCamera = mBaseView.findViewById(R.id.img_camera);
		mCamera.setOnClickListener(this);
		// The image slots live in a field, so on a rebuilt view the old slots are hidden and
		// dropped, and the list is filled again from the new layout.
		if (!mImgBottomGridList.isEmpty()) {
			hiddenGridImages(mImgBottomGridList);
			mImgBottomGridList.clear();
		}
		// gridImageIds supplies the slot IDs, and processBackStack depends on the resulting order
		// of mImgBottomGridList.
		fillImageViews(mBaseView, gridImageIds, mImgBottomGridList);
		defaultReply();
		// showViews needs these two views; it is first called from uiReceived, after initView has
		// finished.
		mReplyList = mBaseView.findViewById(R.id.layout_reply_list);
		mBottom = mBaseView.findViewById(R.id.layout_bottom);
	}

	@Override
	public int[] getNeedLoginIds() {
		// IDs of the views that are tied to login: the submit button, the camera, the reply box,
		// collection, share and comment controls.
		return new int[] { R.id.img_collection, R.id.topdetail_tv_submit,
				R.id.img_share, R.id.img_camera, R.id.topic_reply_iv_comment,
				R.id.txt_comment_content, R.id.btn_two,
				R.id.topicdetails_et_reply };
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first request uses the current page number, and the loading animation stays until
		// uiReceived receives data or a network error that asks for the failure view.
		defaultReply();
		if (topicModel != null) {
			showLoadingAnimation();
			PersonInfoModel person = topicModel.getCreator();
			if (person != null) {
				mEtReply.setHint("回复" + person.getNickname() + ":");
			}

			new TopicService(mOwnerActivity, this).replyCommentDetail(
					Constants.Command.TOPIC_REPLY_DETAIL, getToken(),
					1, topicModel.getId(), getPageNo(),
					getPageSize(), false);

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Row count of the last non-empty page received; pull-up uses it to choose the next page, and
	 * onStop resets it to 0.
	 */
	public int mLastTopicsCount;

	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		String action = intent.getAction();
		if (action.equals("com.topic.reply.detail.action")) {// 请求数据回来处理
			if (mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
			dismissLoadingAnimation();
			showViews();
			// Persists the label that the refresh callbacks left on the list view.
			setValues(new String[] { ALL_REPLY_UPDATE_TIME_LABEL },
					new Object[] { lvTopic.getTag() });
			// The comments of this response are read from the fragment arguments under
			// "com.reply.detail", not from the intent.
			final List<CommentModel> temp = mFragmentArguments
					.getParcelableArrayList("com.reply.detail");
			if (temp != null && temp.size() > 0) {
				mLastTopicsCount = temp.size();
				final List<CommentModel> commentModels = mAdapter.getItems();
				// Page 1 replaces at most one page of leading rows and keeps later pages. Example:
				// page size 10 with 25 rows shown removes the first 10, inserts the new 10 at the
				// front and leaves 25 rows.
				if (getPageNo() == 1) {
					int size = commentModels.size();
					final int count = getPageSize();
					if (size > count) {
						size = count;
					}
					List<CommentModel> old = new ArrayList<CommentModel>();
					for (int i = 0; i < size; i++) {
						old.add(commentModels.get(i));
					}
					commentModels.removeAll(old);
					mAdapter.insertList(0, temp);
				} else {
					// For later pages, incoming comments whose id matches any shown comment are
					// dropped before appending; a re-requested page that now has 6 rows, 4 of them
					// already shown, appends 2.
					List<CommentModel> mTemps = new ArrayList<CommentModel>();
					for (int i = 0; i < temp.size(); i++) {
						CommentModel model = temp.get(i);
						for (int j = 0; j < commentModels.size(); j++) {
							CommentModel aModel = commentModels.get(j);
							if (model.getId() == aModel.getId()) {
								mTemps.add(model);
							}
						}
					}
					temp.removeAll(mTemps);
					mAdapter.append(temp);
				}

			} else {
				// An empty or missing page disables pull-up and adds the end-of-list footer only
				// while the list has exactly one footer view, so it is added once;
				// mLastTopicsCount is left unchanged.
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if (lvTopic.getFooterViewsCount() == 1) {
					View mFooterView = mInflater.inflate(
							R.layout.fragment_ptf_footer, null);
					mFooterView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					lvTopic.addFooterView(mFooterView);
				}
			}
		} else if (action.equals("com.reply.upload.token.in.all.reply.action")) {
			// Upload tokens arrive here, and images are uploaded only if some paths are pending.
			mQiniuTokenList = (List) get("reply.topic.upload.token");
			if (!mUploadPathList.isEmpty()) {
				// 去上传图片
				upLoadImage();
			}
		} else if (action.equals("com.topic.reply.action")) {
			// After a successful reply the draft text, pending paths and tokens are cleared, the
			// current page is reloaded, the reply target is reset and the thumbnail strip is
			// hidden.
			mEtReply.setText("");
			if (!mUploadPathList.isEmpty()) {
				mUploadPathList.clear();
			}
			if (mQiniuTokenList != null && !mQiniuTokenList.isEmpty()) {
				mQiniuTokenList.clear();
			}
			// 回复成功之后  刷新列表数据
			new TopicService(mOwnerActivity, AllReplyFragment.this)
					.replyCommentDetail(
							Constants.Command.TOPIC_REPLY_DETAIL,
							getToken(), 1,
							topicModel.getId(), getPageNo(),
							getPageSize(), true);
			mEtReply.setText("");
			mEtReply.clearFocus();
			defaultReply();
			hiddenGridImages(mImgBottomGridList);
			mInclude.setVisibility(View.GONE);
			showDialogMoment("回复成功");
			hiddenSoftInput();
		} else if (action.equals("com.topic.not.exist.in.reply.action")) {
			showDialogMoment("该话题不存在");
			hiddenSoftInput();

		} else if (action
				.equals("com.topic.all.reply.comment.action")) {
			// After a successful comment the current page is reloaded and the reply box is reset;
			// pending images are not cleared on this path.
			new TopicService(mOwnerActivity, AllReplyFragment.this)
					.replyCommentDetail(Constants.Command.TOPIC_REPLY_DETAIL,
							getToken(), 1,
							topicModel.getId(), getPageNo(), getPageSize(),
							true);
			mEtReply.setText("");
			mEtReply.clearFocus();
			defaultReply();
			showDialogMoment("评论成功");
			hiddenSoftInput();
		} else if (action
				.equals("com.topic.all.reply.comment.to.comment.action")) {
			new TopicService(mOwnerActivity, AllReplyFragment.this)
					.replyCommentDetail(Constants.Command.TOPIC_REPLY_DETAIL,
							getToken(), 1,
							topicModel.getId(), getPageNo(), getPageSize(),
							true);
			mEtReply.setText("");
			mEtReply.clearFocus();
			defaultReply();
			showDialogMoment("评论成功");
			hiddenSoftInput();
		} else if (action.equals("com.net.error.action")) {
			if (mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
			Bundle bundle = intent.getExtras();
			// The failure view is shown only when the failed request had shown the loading
			// animation, so a failed pull refresh just stops the spinner.
			final boolean showLoading = bundle.getBoolean("show.loading.animation");
			if (showLoading) {
				showLoadFailView();
				dismissLoadingAnimation();
			}
		}
	}

	/**
	 * On touch-down the reply target returns to the topic creator. An empty draft with no images
	 * only hides the keyboard; otherwise a confirm dialog asks before discarding, and confirming
	 * clears the text and shows the camera button. Returning false leaves the touch for the list
	 * to scroll or click as usual.
	 */
	private final class MyListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				final String content = mEtReply.getText().toString().trim();
				defaultReply();
				if (TextUtils.isEmpty(content) && mUploadPathList.isEmpty()) {
					hiddenSoftInput();
				} else {
					showConfirmDialog("您输入的内容会丢失哦", new OnClickListener() {
						@Override
						public void onClick(View v, AlertDialog dialog) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							mCamera.setVisibility(View.VISIBLE);
							mEtReply.setText("");
						}

						@Override
						public void onClick(View v, PopupWindow dialog) {

						}
					});
				}
			}
			return false;
		}
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		// uiReceived is fed the broadcast actions that go through this handler class.
		return AllReplyUIHandler.class;
	}

	@Override
	public void onDestroy() {
		// Clears pending images, tokens and draft text, and removes the selection keys from the
		// back bundle so a stale selection is not read again later.
		super.onDestroy();
		hiddenGridImages(mImgBottomGridList);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, not key repeats. With an empty draft and no images the
		// base class handles the key; otherwise the key is consumed and the confirm dialog
		// decides.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			final String content = mEtReply.getText().toString().trim();
			if (TextUtils.isEmpty(content) && mUploadPathList.isEmpty()) {
				return super.onKeyDown(keyCode, event);
			}
			showConfirmDialog("您输入的内容会丢失哦", new OnClickListener() {
				@Override
				public void onClick(View v, AlertDialog dialog) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Confirming discards the text and pending images before leaving the fragment.
					mEtReply.setText("");
					mUploadPathList.clear();
					backFragment();
					mInclude.setVisibility(View.GONE);
				}

				@Override
				public void onClick(View v, PopupWindow dialog) {
				}
			});
		}
		// Returns false both for other keys and while the discard dialog is open.
		return false;
	}

	@Override
	public void onRetry() {
		// Repeats the first-load request with the same page number and loading animation as
		// onActivityCreated.
		super.onRetry();
		if (topicModel != null) {
			showLoadingAnimation();
			PersonInfoModel person = topicModel.getCreator();
			if (person != null) {
				mEtReply.setHint("回复" + person.getNickname() + ":");
			}
			new TopicService(mOwnerActivity, AllReplyFragment.this)
					.replyCommentDetail(Constants.Command.TOPIC_REPLY_DETAIL,
							getToken(), 1,
							topicModel.getId(), getPageNo(), getPageSize(),
							false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page and event that onResume began, so each visible period is timed.
		MobclickAgent.onPageEnd("AllReplyFragment End");
		MobclickAgent.onEventEnd(getOwnerActivity(),
				"CirleBaby_topicAllReply");
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(mInflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AllReplyFragment Start");
		MobclickAgent.onEventBegin(getOwnerActivity(),
				"CirleBaby_topicAllReply");
	}


	@Override
	public void onStop() {
		super.onStop();
		// With the count at 0, a later pull-up requests the current page again instead of
		// advancing, unless the page-1 row check picks a page.
		mLastTopicsCount = 0;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @description 准备上传图片.
	 */
	public void upLoadImage() {
		// Uploads only when there is one token per path, pairing the j-th path with the j-th
		// token; if the counts differ nothing is sent. Each model carries the compressed data from
		// comp, and its key is left null.
		final int size = mUploadPathList.size();
		if (size == mQiniuTokenList.size()) {// 七牛上传token的数量等于要上传的图片的数量
			List<UploadImageModel> mList = new ArrayList<UploadImageModel>();
			for (int j = 0; j < size; j++) {
				UploadImageModel mImageModel = new UploadImageModel();
				mImageModel.setPath(mUploadPathList.get(j));
				mImageModel.setData(comp(mUploadPathList.get(j)));
				mImageModel.setKey(null);
				mImageModel.setToken(mQiniuTokenList.get(j).getUploadToken());
				mList.add(mImageModel);
			}
			uploadImage(mList, new ImageUploaderListener() {
				
				@Override
				public void onUploadFail(String reason) {
					// On failure the progress indicator closes and a dialog offers a retry: retry
					// shows progress and continues the upload, cancel stops it and dismisses the
					// progress with true.
					dismissNetProgress(Constants.Command.ALL_REPLY_TOPIC_UPLOAD_TOKEN, false);
					showConfirmDialog("提交失败,是否重试？", "重试", "取消",
							new OnClickListener() {
								
								@Override
								public void onClick(View v, AlertDialog dialog) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									if (v.getId() == R.id.common_confirm_ensure) {
										showNetProgress(Constants.Command.ALL_REPLY_TOPIC_UPLOAD_TOKEN);
										getImageUploader().goOnUpload();
									} else if (v.getId() == R.id.common_confirm_cancel) {
										getImageUploader().cancelUpload();
										dismissNetProgress(Constants.Command.ALL_REPLY_TOPIC_UPLOAD_TOKEN, true);
									}
								}
								
								@Override
								public void onClick(View v, PopupWindow dialog) {
									
								}
							});
				}
				
				@Override
				public void onUploadComplete(final String thumbnails) {
					// 回复话题
					TopicService mTopicService = new TopicService(
							getOwnerActivity(), AllReplyFragment.this);
					 mTopicService.replyComment(
							Constants.Command.TOPIC_REPLY, getToken(),
							1, topicModel.getId(), mContent,
							"", thumbnails, false);
				}
			});
		}
	}
}
