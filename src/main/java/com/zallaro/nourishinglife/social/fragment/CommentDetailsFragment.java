/*
 * Shows one comment and its replies in a pull-to-refresh list, with an input box for replying to
 * that comment. The comment's id, author, text, date and photo come from the fragment arguments;
 * TopicService requests each page of replies, and the results come back through uiReceived under
 * action strings. The page number, lastCommentsCount and the adapter's item list are shared by the
 * pull handlers and uiReceived, and together they decide whether a page replaces, extends or is
 * skipped. A TopicType kept as the EditText's tag holds the reply draft, and the text watcher
 * updates it on every edit.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.fragment.adapter.CommentDetailAdapter;
import com.zallaro.nourishinglife.social.fragment.handler.CommentDetailsUIHandler;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicType;
import com.zallaro.nourishinglife.social.service.TopicService;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailsFragment extends BaseFragment {

	public TextView mTxtAllReply, txtNickname, txtReplyContent, txtDate;

	public CommentDetailAdapter adapter;

	public PullToRefreshListView prtlComment;
	public ListView listView;

	public View bottom, submit;

	public EditText etComment;

	public ImageView imgComment, imgHeader, imgBack;

	/**
	 * Size of the last non-empty page received; pull-up only moves to the next page when it equals
	 * the page size.
	 */
	public int lastCommentsCount;
	
	private String nickName, content, date, photo;

	/**
	 * Zero means no comment id came in the arguments, and the pull handlers then send no request.
	 */
	public long id = 0;

	/**
	 * Key under which the last-updated label is saved with setValue and read back in initView when
	 * the list view has no tag.
	 */
	public static final String COMMENT_DETAILS_UPDATE_TIME_LABEL = "comment.details.update.time.label";

	@Override
	public int[] getNeedLoginIds() {
		return new int[]{R.id.et_comment, R.id.img_comment_submit};
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_herparty_topic_all_comment;
	}

	@Override
	protected void initView(View view) {
		// Tapping the fragment's background hides the bottom panel.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottom.getVisibility() == View.VISIBLE) {
					bottom.setVisibility(View.GONE);
				}

			}
		});
		// The no-data view is inflated once and reused if initView runs again.
		if (mNoDataView == null) {
			mNoDataView = mInflater.inflate(R.layout.fragment_no_data, null);
		}

		mTxtAllReply = (TextView) view.findViewById(R.id.txt_all_comment);
		prtlComment = (PullToRefreshListView) view.findViewById(R.id.ddlv_comment_reply);
		prtlComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 1, so uiReceived replaces the first page of items
				// instead of appending.
				setPageNo(1);
				if (id != 0) {
					new TopicService(mOwnerActivity, CommentDetailsFragment.this).replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL, getToken(), 2, id, getPageNo(), getPageSize(), false);
					String label = getCurrentTimeLabel();
					prtlComment.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// The label is also stored as the list view's tag, so uiReceived can save it
					// and a rebuilt view can show it again.
					listView.setTag(label);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example with page size 10: on page 2 after a full page of 10, the next request
				// is page 3; after a short page, page 2 is asked for again and uiReceived drops
				// the duplicates. On page 1 with 25 items shown, the page becomes 25 / 10 + 1 = 3.
				int lastPageNo = getPageNo();
				if (lastCommentsCount == getPageSize()) {
					lastPageNo++;
				}
				if (getPageNo() == 1) {
					int currentCount = adapter.getCount();
					if (currentCount >= getPageSize() * getPageNo()) {
						lastPageNo = currentCount / getPageSize() + 1;
					}
				}
				setPageNo(lastPageNo);
				if (id != 0) {
					new TopicService(mOwnerActivity, CommentDetailsFragment.this).replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL, getToken(), 2, id, getPageNo(), getPageSize(), false);
				}
				String label = getCurrentTimeLabel();
				prtlComment.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				listView.setTag(label);
			}
		});
		prtlComment.setOnTouchListener(new MyListener());
		listView = prtlComment.getRefreshableView();
		// A label kept on the view takes precedence over the saved one, and an empty saved label
		// is not shown.
		if (listView.getTag() != null) {
			String label = listView.getTag().toString();
			prtlComment.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		} else {
			String dateLabel = getValue(String.class, COMMENT_DETAILS_UPDATE_TIME_LABEL);
			if (!TextUtils.isEmpty(dateLabel)) {
				prtlComment.getLoadingLayoutProxy().setLastUpdatedLabel(dateLabel);
			}
		}
		adapter = new CommentDetailAdapter(mOwnerActivity, this);
		listView.setAdapter(adapter);
		submit = view.findViewById(R.id.img_comment_submit);
		submit.setOnClickListener(this);
		etComment = (EditText) view.findViewById(R.id.et_comment);
		imgBack = (ImageView) view.findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		// Keeps the TopicType in the tag in step with the text. When it has a show prefix, only
		// the text after the prefix counts as content. Example: prefix "abc" and text "abcde" give
		// content "de"; deleting down to "ab" puts "abc" back with the cursor at its end and
		// clears the content.
		etComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				TopicType mTopicType = (TopicType) etComment.getTag();
				String content = s.toString();
				if (mTopicType == null) {
					return;
				}
				// Empty text does not overwrite the current content, so it keeps the last
				// non-empty value.
				if (!TextUtils.isEmpty(content)) {
					mTopicType.setCurrentContent(content);
				}
				String show = mTopicType.getShowContent();
				if (!TextUtils.isEmpty(show) && !TextUtils.isEmpty(content)) {
					int currentCount = content.length();
					int beforeCount = show.length();
					// The shown prefix must not be deleted; only text typed after it is kept as content
					if (currentCount < beforeCount) {
						// setText fires this watcher again, but then the text length equals the
						// prefix length, so neither branch runs and the recursion ends.
						etComment.setText(show);
						etComment.setSelection(beforeCount);
						mTopicType.setContent("");
					} else if (currentCount > beforeCount) {
						content = content.substring(beforeCount, currentCount);
						mTopicType.setContent(content);
					}
				} else {
					// Without a prefix, or once the box is empty, the whole text is the content.
					mTopicType.setContent(content);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				TopicType mTopicType = (TopicType) etComment.getTag();
				String content = s.toString();
				if (mTopicType != null) {
					mTopicType.setBeforeContent(content);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				TopicType mTopicType = (TopicType) etComment.getTag();
				if (mTopicType != null) {
					mTopicType.setAfterContent(s.toString());
				}
			}
		});
		etComment.setOnClickListener(this);
		// The draft is cleared before the new TopicType is put in the tag, so the watcher ignores
		// that change while no tag is set.
		TopicType mTopicType = new TopicType();
		mTopicType.setType(2);
		mTopicType.setCommentType(TopicType.REPLY_TO_COMMENT);
		etComment.setText("");
		etComment.requestFocus();
		etComment.setTag(mTopicType);
		bottom = view.findViewById(R.id.bottom);
		if (bottom.getVisibility() == View.VISIBLE) {
			bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records back.type 1 in the arguments before the base class handles the key.
		mFragmentArguments.putInt("back.type", 1);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		if (intent != null) {
			super.uiReceived(context, intent);
			String action = intent.getAction();
			// Page result: stops the refresh indicator and saves the label taken from the list
			// view's tag.
			if (!TextUtils.isEmpty(action) && action.equals("com.topic.comment.detail.action")) {
				prtlComment.onRefreshComplete();
				dismissLoadingAnimation();
				setValue(COMMENT_DETAILS_UPDATE_TIME_LABEL, listView.getTag());
				// The page is read from the fragment arguments, not from the intent extras.
				ArrayList<CommentModel> list = mFragmentArguments.getParcelableArrayList("com.comment.detail.list");
				if (list != null && list.size() > 0) {
					lastCommentsCount = list.size();
					HeaderViewListAdapter l = (HeaderViewListAdapter) listView.getAdapter();
					if (l != null) {
						// Drop previously added info headers, keeping the first one
						int count = l.getHeadersCount();
						// Example: with 3 headers, those at positions 1 and 2 are removed and
						// position 0 stays. A fresh info header is then added, so each non-empty
						// result rebuilds it from the argument fields.
						if (count - 1 > 0) {
							View[] views = new View[count - 1];
							for (int i = 1; i < count; i++) {
								View v = l.getView(i, null, null);
								if (v != null) {
									views[i - 1] = v;
								}
							}
							for (int j = 0; j < views.length; j++) {
								l.removeHeader(views[j]);
							}
						}
						View view = mInflater.inflate(R.layout.fragment_herparty_topic_all_comment_info, null);
						setInfo(view);
						listView.addHeaderView(view);
					}
					if (adapter != null) {
						List<CommentModel> items = adapter.getItems();
						if (items != null) {
							// Page 1 removes the first min(item count, page size) items and
							// inserts the new page at the front. Example with page size 10 and 25
							// items: 10 are removed, 15 remain after the new page.
							if (getPageNo() == 1) {
								if (!items.isEmpty()) {
									CommentModel model = null;
									int size = items.size();
									if (size > getPageSize()) {
										size = getPageSize();
									}
									List<CommentModel> removeList = new ArrayList<CommentModel>();
									for (int j = 0; j < size; j++) {
										model = items.get(j);
										removeList.add(model);
									}
									items.removeAll(removeList);
								}
								adapter.insertList(0, list);
							} else {
								// Later pages: an incoming comment whose id matches any shown item
								// is dropped, and the rest are appended. This covers a page asked
								// for twice after a short result.
								if (!items.isEmpty()) {
									// Skip comments already shown
									List<CommentModel> needRemovedList = new ArrayList<CommentModel>();
									CommentModel model1 = null;
									CommentModel model2 = null;
									int time = list.size();
									int size2 = items.size();
									for (int i = 0; i < time; i++) {
										model1 = list.get(i);
										for (int j = 0; j < size2; j++) {
											model2 = items.get(j);
											if (model1 != null && model2 != null) {
												long id1 = model1.getId();
												long id2 = model2.getId();
												if (id1 == id2) {
													needRemovedList.add(model1);
												}
											}
										}
									}
									list.removeAll(needRemovedList);
									adapter.append(list);
								}
							}
						}
					}
					if (mNoDataView.getVisibility() == View.VISIBLE) {
						mNoDataView.setVisibility(View.GONE);
					}
				} else {
					// An empty page turns off pull-up. The end footer is added only while exactly
					// one footer exists, so repeated empty results don't stack footers.
					prtlComment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					if (listView.getFooterViewsCount() == 1) {
						View view = mInflater.inflate(R.layout.fragment_ptf_footer, null);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
						listView.addFooterView(view);
					}
				}
			}

			// Reply posted: clears and hides the input and the keyboard, shows a message, and
			// reloads the current page with the last flag set to true.
			if (action.equals("com.topic.all.comment.detail")) {
				etComment.setText("");
				bottom.setVisibility(View.GONE);
				etComment.clearFocus();
				hiddenSoftInput();
				showDialogMoment("评论成功");
				new TopicService(mOwnerActivity, this).replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL, getToken(), 2, id, getPageNo(), getPageSize(), true);
			}
			// Network error: ends the refresh, and shows the retry view only when the
			// show.loading.animation extra is true.
			if (action.equals("com.net.error.action")) {
				prtlComment.onRefreshComplete();
				Bundle netErrorData = intent.getExtras();
				boolean isShowLoadFailRetry = netErrorData.getBoolean("show.loading.animation");
				if (isShowLoadFailRetry) {
					showLoadFailView();
					dismissLoadingAnimation();
				}
				hiddenSoftInput();
			}
		}
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return CommentDetailsUIHandler.class;
	}

	/**
	 * Fills a newly inflated info header from the fields read in onActivityCreated, and points the
	 * header fields at the new views each time.
	 */
	private void setInfo(View view) {
		imgHeader = (ImageView) view.findViewById(R.id.img_header);
		txtNickname = (TextView) view.findViewById(R.id.txt_nickname);
		txtReplyContent = (TextView) view.findViewById(R.id.txt_reply_content);
		txtDate = (TextView) view.findViewById(R.id.txt_date);
		imgComment = (ImageView) view.findViewById(R.id.topic_reply_iv_comment);
		imgComment.setOnClickListener(this);
		txtNickname.setText(nickName);
		txtReplyContent.setText(content);
		txtDate.setText(BaseService.getTimeLabel(date));
		getImageLoader().displayImage(photo, imgHeader, ROUND_IMAGE_OPTIONS);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Missing arguments fall back to 0 or an empty string; an id of 0 also makes the pull
		// handlers skip their requests.
		id = mFragmentArguments.getLong("comment_details_id", 0);
		nickName = mFragmentArguments.getString("comment_details_nickname", "");
		content = mFragmentArguments.getString("comment_details_content", "");
		date = mFragmentArguments.getString("comment_details_date", "");
		photo = mFragmentArguments.getString("comment_details_photo", "");
		showLoadingAnimation();
		// First load, shown with the loading animation, which uiReceived dismisses on a result or
		// on an error with the retry flag.
		new TopicService(mOwnerActivity, this).replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL, getToken(), 2, id, getPageNo(), getPageSize(), false, true, false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page and event started here are ended in onPause.
		MobclickAgent.onPageStart("CommentDetailsFragment Start"); //统计页面
		MobclickAgent.onEventBegin(getOwnerActivity(), "CirleBaby_replyAllReview");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentDetailsFragment End");
		MobclickAgent.onEventEnd(getOwnerActivity(), "CirleBaby_replyAllReview");
	}
	
	/**
	 * Touching the list hides the keyboard and the bottom panel, and returns false so the list
	 * still gets the touch for scrolling and pulling.
	 */
	private final class MyListener implements android.view.View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hiddenSoftInput();
			bottom.setVisibility(View.GONE);
			return false;
		}

	}
}
