/*
 * Shows one reply as a list header with its paged comments below it, plus an input bar for posting
 * a new comment. onActivityCreated asks TopicService for the reply and the first page of comments.
 * Each result arrives in uiReceived as an intent action, and uiReceived reads the payload from
 * mFragmentArguments. Pull-down and pull-up both send the comment request again after setting the
 * page number. The page number, lastCommentsCount, the adapter's items and the listView tag (the
 * last-refresh label) are shared between the refresh listeners and uiReceived. The comment
 * EditText carries a TopicType in its tag, and a TextWatcher keeps that TopicType's content in
 * step with what is typed.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zallaro.nourishinglife.common.util.ListUtils;
import com.zallaro.nourishinglife.common.view.MenuPopupWindow;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.personal.model.MessageModel;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.fragment.adapter.CommentDetailAdapter;
import com.zallaro.nourishinglife.social.fragment.handler.ReplyDetailsUIHandler;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicType;
import com.zallaro.nourishinglife.social.service.TopicService;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
@SuppressLint("NewApi")
public class ReplyDetailsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Key for the last-refresh label. uiReceived saves the label with setValue, and initView reads
	 * it back with getValue when the list view has no tag.
	 */
	public static final String REPLY_DETAILS_UPDATE_TIME_LABEL = "reply.details.update.time.label";
	/** 列表 */
	public PullToRefreshListView prtlComment;
	public ListView listView;
	public CommentDetailAdapter adapter;

	/** 评论布局 */
	public View mCommentList;
	public View mBottom;
	public View submit;
	public EditText etComment;
	public ImageView imgComment;
	/**
	 * Size of the most recent non-empty page. Pull-up compares it with the page size to decide
	 * whether to ask for the next page or the same page again.
	 */
	public int lastCommentsCount;
	/**
	 * Set by a long-press on the header to a new CommentModel holding only the reply's id and
	 * content.
	 */
	public CommentModel comment;
	public MessageModel messageModel;
	/**
	 * Comment id taken from the arguments. When it is 0, onActivityCreated sends no request, and
	 * pull-down sends none unless messageModel is set.
	 */
	private long id;
	public ArrayList<PreImageView> imgList = new ArrayList<PreImageView>();
	public ImageView imgBack;

	private String mContent;
	private int type;

	/** 显示列表 */
	private void showViews() {
		mCommentList.setVisibility(View.VISIBLE);
		mBottom.setVisibility(View.VISIBLE);
	}

	@Override
	public int[] getNeedLoginIds() {
		return new int[] { R.id.topic_reply_iv_comment, R.id.img_comment_submit };
	}

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return ReplyDetailsUIHandler.class;
	}

	@Override
	public int getViewId() {
		return R.layout.fragment_herparty_topic_all_comment;
	}

	@Override
	protected void initView(View view) {
		// Inflated without a parent. uiReceived hides it once a non-empty page arrives.
		mNoDataView = mInflater.inflate(R.layout.fragment_no_data, null);
		prtlComment = (PullToRefreshListView) view
				.findViewById(R.id.ddlv_comment_reply);
		// A touch scroll or a fling hides the input bar and the soft keyboard, so they never cover
		// the list while it moves.
		prtlComment.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mBottom.setVisibility(View.GONE);
					hiddenSoftInput();
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		prtlComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1. With a messageModel, its type and target
				// are used; otherwise type 2 and id are used.
				setPageNo(1);
				if (messageModel != null) {
					new TopicService(mOwnerActivity, ReplyDetailsFragment.this)
							.replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL2,
									getToken(), messageModel.getType(),
									messageModel.getTarget(), getPageNo(),
									getPageSize(), false);
				} else if (id != 0) {
					new TopicService(mOwnerActivity, ReplyDetailsFragment.this)
							.replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL2,
									getToken(), 2, id, getPageNo(),
									getPageSize(), false);
					// In this listener the refresh label is updated only in the id branch.
					String currentTime = getCurrentTimeLabel();
					prtlComment.getLoadingLayoutProxy().setLastUpdatedLabel(
							currentTime);
					listView.setTag(currentTime);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example with a page size of 10 on page 2: if the last page had 10 items, page 3
				// is requested. If it had 7, page 2 is requested again, and uiReceived filters out
				// duplicates by id.
				int pageNo;
				if (lastCommentsCount == getPageSize()) {
					pageNo = getPageNo() + 1;
				} else {
					pageNo = getPageNo();
				}
				// On page 1 the adapter can hold more than one page, because a page-1 reload
				// replaces only the first page's worth of rows. Example: 25 items and a page size
				// of 10 give 25 >= 10, so pageNo = 25/10 + 1 = 3.
				if (getPageNo() == 1) {
					int count = adapter.getCount();
					if (count >= getPageSize() * getPageNo()) {
						pageNo = count / getPageSize() + 1;
					}
				}
				setPageNo(pageNo);
				if (messageModel != null) {
					new TopicService(mOwnerActivity, ReplyDetailsFragment.this)
							.replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL2,
									getToken(), messageModel.getType(),
									messageModel.getTarget(), getPageNo(),
									getPageSize(), false);
				} else {
					new TopicService(mOwnerActivity, ReplyDetailsFragment.this)
							.replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL2,
									getToken(), 2, id, getPageNo(),
									getPageSize(), false);
				}
				// The label is kept in the list view's tag, and uiReceived persists it under
				// REPLY_DETAILS_UPDATE_TIME_LABEL.
				String currentTime = getCurrentTimeLabel();
				prtlComment.getLoadingLayoutProxy().setLastUpdatedLabel(
						currentTime);
				listView.setTag(currentTime);
			}
		});
		listView = prtlComment.getRefreshableView();
		// The label comes from the view's own tag when it has one; otherwise the saved value is
		// used, but only if it is non-empty.
		if (listView.getTag() != null) {
			String label = listView.getTag().toString();
			prtlComment.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		} else {
			String value = getValue(String.class,REPLY_DETAILS_UPDATE_TIME_LABEL);
			if(!TextUtils.isEmpty(value)){
				prtlComment.getLoadingLayoutProxy().setLastUpdatedLabel(value);
			}
		}
		adapter = new CommentDetailAdapter(mOwnerActivity, this);
		listView.setAdapter(adapter);
		mCommentList = view.findViewById(R.id.layout_comments);
		mBottom = view.findViewById(R.id.bottom);
		submit = view.findViewById(R.id.img_comment_submit);
		submit.setOnClickListener(this);
		etComment = (EditText) view.findViewById(R.id.et_comment);
		imgBack = (ImageView) view.findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		// Guards a fixed prefix from the tag's getShowContent. Example with a 5-character prefix:
		// if the text shrinks to 4 characters, it is reset to the prefix and the cursor is moved
		// to the end, so the prefix cannot be deleted. If the text is 8 characters, the content
		// becomes characters 5 to 8. At exactly 5 characters nothing changes, which also stops the
		// reset from looping. If there is no prefix, or the text is empty, the whole text becomes
		// the content.
		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				TopicType type = (TopicType) etComment.getTag();
				if (type != null) {
					String showContent = type.getShowContent();
					if (!TextUtils.isEmpty(showContent)
							&& !TextUtils.isEmpty(s)) {
						int length = s.length();
						int showLength = showContent.length();
						if (length < showLength) {
							etComment.setText(showContent);
							etComment.setSelection(showLength);
						} else if (length > showLength) {
							mContent = s.toString().substring(showLength,
									length);
							type.setContent(mContent);
						}
					} else {
						mContent = s.toString();
						type.setContent(mContent);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				TopicType type = (TopicType) etComment.getTag();
				// The before and after snapshots are trimmed, unlike the content set in
				// onTextChanged.
				String beforeContent = s.toString().trim();
				if (type != null) {
					type.setBeforeContent(beforeContent);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				TopicType type = (TopicType) etComment.getTag();
				if (type != null) {
					type.setAfterContent(s.toString().trim());
				}
			}
		});

		// A logged-in user's tap moves the cursor to the end. Otherwise the keyboard is hidden and
		// the login screen opens.
		etComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					String content = etComment.getText().toString();
					if (!TextUtils.isEmpty(content)) {
						etComment.setSelection(content.length());
					}
				} else {
					hiddenSoftInput();
					forwardLoginFragment();
				}

			}
		});
		// Default target: type 2, a reply to a comment. The tag is set after setText(""), so on
		// the first setup the watcher finds no tag and skips that clear.
		TopicType topicType = new TopicType();
		topicType.setType(2);
		topicType.setCommentType(TopicType.REPLY_TO_COMMENT);
		etComment.setText("");
		etComment.requestFocus();
		etComment.setTag(topicType);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both values are read before any request, because every comment request made here passes
		// id.
		id = mFragmentArguments.getLong("comment_details_id");
		type = mFragmentArguments.getInt("comment_details_type");
		if(id != 0){
			showLoadingAnimation();
			// Two separate requests: the reply itself, which fills the header, and the first page
			// of comments, sent with the longer overload and its four flags.
			new TopicService(mOwnerActivity, this).replyDetail(Constants.Command.TOPIC_REPLY_DETAIL2, id);
			new TopicService(mOwnerActivity, this)
			.replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL2,
					getToken(), 2, id, getPageNo(),getPageSize(), false,false,false,false);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume for the analytics page timing.
		MobclickAgent.onPageEnd("CommentDetailsFragment End"); 
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentDetailsFragment Start"); 
	}

	@Override
	public void onRetry() {
		super.onRetry();
		
		// A retry reloads only the current page of comments, not the reply header.
		new TopicService(mOwnerActivity, this)
		.replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL2,
				getToken(), 2, id, getPageNo(),getPageSize(), false,true,false,false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		// Refresh is ended for every intent, even one with an empty action, so the pull indicator
		// never stays spinning.
		prtlComment.onRefreshComplete();
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			super.uiReceived(context, intent);
			if (action.equals("com.topic.comment.detail.action2")) {
				prtlComment.onRefreshComplete();
				dismissLoadingAnimation();
				// Saves the label set by the last pull so that initView can show it after the view
				// is recreated.
				setValue(REPLY_DETAILS_UPDATE_TIME_LABEL, listView.getTag());
				// The page arrives through the fragment arguments under this key, not in the
				// intent.
				List<CommentModel> commentModels = mFragmentArguments
						.getParcelableArrayList("com.comment.detail.list");
				if (commentModels != null && commentModels.size() > 0) {
					// Only a non-empty page updates lastCommentsCount, so an empty reply leaves
					// the last real page size in place.
					lastCommentsCount = commentModels.size();
					if (adapter != null) {
						List<CommentModel> commentList = adapter.getItems();
						if (commentList != null) {
							// 第一页
							if (getPageNo() == 1) {
								// 移除已经的评论
								if (!commentList.isEmpty()) {
									int length = commentList.size();
									int pageSize = getPageSize();
									if (length > pageSize) {
										length = pageSize;
									}
									List<CommentModel> temps = new ArrayList<CommentModel>();
									for (int i = 0; i < length; i++) {
										temps.add(commentList.get(i));
									}
									commentList.removeAll(temps);
								}
								adapter.insertList(0, commentModels);
							} else {
								// A later page first drops any incoming model whose id matches a
								// row already shown, then appends the rest. If the adapter is
								// empty at that point, nothing is appended.
								if (!commentList.isEmpty()) {
									List<CommentModel> results = new ArrayList<CommentModel>();
									int requestSize = commentModels.size();
									int resultSize = commentList.size();
									for (int i = 0; i < requestSize; i++) {
										CommentModel model = commentModels
												.get(i);
										for (int j = 0; j < resultSize; j++) {
											CommentModel result = commentList
													.get(j);
											if (model != null && result != null) {
												if (model.getId() == result
														.getId()) {
													results.add(model);
												}
											}
										}
									}
									commentModels.removeAll(results);
									adapter.append(commentModels);
								}
							}
						}
					}
					if(mNoDataView.getVisibility() == View.VISIBLE){
						mNoDataView.setVisibility(View.GONE);
					}
				} else {
					// An empty page after page 1 means the end was reached. Pull-up is turned off
					// by switching to start-only mode, and an end footer is added only while
					// exactly one footer exists, so repeated empty pages add it once.
					if (getPageNo() > 1) {
						prtlComment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						if (listView.getFooterViewsCount() == 1) {
							View footer = mInflater.inflate(
									R.layout.fragment_ptf_footer, null);
							footer.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									return;
								}
							});
							listView.addFooterView(footer);
						}
					}
				}
			} else if (action
					.equals("com.topic.reply.detail2.action")) {
				// Rebuilds the reply header. Every header after index 0 is removed, then a fresh
				// one is added. Example: 3 headers means the views at 1 and 2 are collected and
				// removed.
				final MessageModel reply = (MessageModel) mFragmentArguments
						.get("message.model");
				if (reply != null) {
					HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView
							.getAdapter();
					if (headerViewListAdapter != null) {
						int header = headerViewListAdapter.getHeadersCount();
						int limitCount = 1;
						if (header > limitCount) {
							View[] views = new View[header - limitCount];
							int start = limitCount;
							for (int i = start; i < header; i++) {
								View child = headerViewListAdapter.getView(i,
										null, null);
								if (child != null) {
									views[i - limitCount] = child;
								}
							}
							for (int i = 0; i < views.length; i++) {
								headerViewListAdapter.removeHeader(views[i]);
							}
						}
						View view = mInflater.inflate(
								R.layout.fragment_herparty_topic_all_comment_info,
								null);
						listView.addHeaderView(view);
						// A long-press opens menu type 3 in the middle of the screen and records
						// the reply as the current comment.
						view.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								mPopupWindow = new MenuPopupWindow(
										mOwnerActivity, ReplyDetailsFragment.this, 3);
								mPopupWindow.showAtLocation(getViewById(getViewId()), Gravity.CENTER, 0, 0);
								CommentModel temp = new CommentModel();
								temp.setId(reply.getId());
								temp.setContent(reply.getContent());
								comment = temp;
								return true;
							}
						});
						ImageView header_iv = (ImageView) view
								.findViewById(R.id.topic_reply_iv_header);
						TextView reply_txt_nickname = (TextView) view
								.findViewById(R.id.txt_nickname);
						TextView reply_txt_topic_content = (TextView) view
								.findViewById(R.id.txt_topic_content);
						TextView reply_txt_date = (TextView) view
								.findViewById(R.id.txt_date);
						imgComment = (ImageView) view
								.findViewById(R.id.topic_reply_iv_comment);
						imgComment.setOnClickListener(this);

						PreImageView imgOne = (PreImageView) view
								.findViewById(R.id.img_one);
						// Cleared first so that repeated reply results do not pile up slots. The
						// nine views are added in a fixed order, and pics[i] is shown in slot i.
						imgList.clear();
						imgList.add(imgOne);
						PreImageView imgTwo = (PreImageView) view
								.findViewById(R.id.img_two);
						imgList.add(imgTwo);
						PreImageView imgThree = (PreImageView) view
								.findViewById(R.id.img_three);
						imgList.add(imgThree);
						PreImageView imgFour = (PreImageView) view
								.findViewById(R.id.img_four);
						imgList.add(imgFour);
						PreImageView imgFive = (PreImageView) view
								.findViewById(R.id.img_five);
						imgList.add(imgFive);
						PreImageView imgSix = (PreImageView) view
								.findViewById(R.id.img_six);
						imgList.add(imgSix);
						PreImageView imgSeven = (PreImageView) view
								.findViewById(R.id.img_seven);
						imgList.add(imgSeven);
						PreImageView imgEight = (PreImageView) view
								.findViewById(R.id.img_eight);
						imgList.add(imgEight);
						PreImageView imgNine = (PreImageView) view
								.findViewById(R.id.img_nine);
						imgList.add(imgNine);
						final String[] pics = reply.getPics();
						if (pics != null && pics.length > 0) {
							for (int i = 0; i < pics.length; i++) {
								final String picture = pics[i];
								if (!TextUtils.isEmpty(picture)) {
									final ImageView imageView = imgList.get(i);
									if (imageView != null) {
										// A slot is shown only when its picture string is
										// non-empty, so slots without an image keep the visibility
										// set by the layout.
										if (imageView.getVisibility() == View.GONE) {
											imageView.setVisibility(View.VISIBLE);
										}
										getImageLoader().displayImage(picture,
												imageView,NORMAL_IMAGE_OPTIONS);
										imageView
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														if (v != null) {
															// The preview receives the tapped slot's position in
															// imgList, all the picture paths and the image
															// views, so it can open on the picture that was
															// tapped.
															Bundle bundle = new Bundle();
															bundle.putInt(
																	"com.page.selected.index",
																	imgList.indexOf(v));
															bundle.putInt(
																	"com.image.from",
																	0);
															bundle.putStringArrayList(
																	"com.pictures.path",
																	ListUtils
																			.StringArrayToArrayList(pics));
															bundle.putParcelableArrayList(
																	"com.topic.images",
																	imgList);
															forwardFragment(
																	new ImagePreviewFragment(),
																	bundle);
														}
													}
												});
									}
								}
							}
						}
						// Avatar, nickname, content and date are all filled only when the reply
						// has a creator.
						final PersonInfoModel creator = reply.getCreator();
						if (creator != null) {
							String profile = creator.getProfileImg();
							if (!TextUtils.isEmpty(profile)
									&& header_iv != null) {
								getImageLoader().displayImage(profile,
										header_iv, ROUND_IMAGE_OPTIONS);
							}
							String name = creator.getNickname();
							if (!TextUtils.isEmpty(name)) {
								reply_txt_nickname.setText(name);
							}
							String content = reply.getContent();
							if (!TextUtils.isEmpty(content)) {
								reply_txt_topic_content.setText(content);
							}
							reply_txt_topic_content.setText(content);
							String createTime = reply.getCreateTime();
							if (!TextUtils.isEmpty(createTime)) {
								reply_txt_date.setText(BaseService
										.getTimeLabel(createTime));
							}
						}
						MessageModel topic = reply.getTopic();
						if (topic != null) {
							topic.getPics();
						}
					}
				}
			}else if(action.equals("com.topic.all.comment.detail2")){
				// A successful post clears the input, hides the bar and keyboard, confirms with a
				// message, and reloads page 1 so the new comment appears at the top.
				etComment.setText("");
				mBottom.setVisibility(View.GONE);
				hiddenSoftInput();
				showDialogMoment("评论成功");
				setPageNo(1);
				new TopicService(mOwnerActivity, this)
						.replyCommentDetail(Constants.Command.TOPIC_COMMENT_DETAIL2,
								getToken(), 2, id, getPageNo(),
								getPageSize(), false);
			}else if(action.equals("com.topic.reply.report.action")){
				showDialogMoment("谢谢您的举报");
			}else if(action.equals("com.net.error.action")){
				// A network error stops the pull indicator and hides the input bar and keyboard.
				// The list is left unchanged.
				prtlComment.onRefreshComplete();
				mBottom.setVisibility(View.GONE);
				hiddenSoftInput();
			}
		}
	}
}
