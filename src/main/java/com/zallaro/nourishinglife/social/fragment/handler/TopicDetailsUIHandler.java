/*
 * Routes clicks and long presses on the topic details screen to handlers that read and change the
 * public fields of the owning TopicDetailsFragment and its static upload list, and then call
 * TopicService for collecting, replying, uploading and reporting. A tap on a comment stores it in
 * commentContent and puts a TopicType tag on the reply box, and onSubmit later reads both to
 * choose the reply action and its target. A long press on a list row must come before the menu's
 * copy and report buttons, because it fills the static copyContent and report fields those buttons
 * use. shareTopic builds a OnekeyShare dialog from a TopicModel.
 */
package com.zallaro.nourishinglife.social.fragment.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.share.OnekeyShare;
import com.zallaro.nourishinglife.common.share.ShareContentCustomizeCallback;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.common.view.MenuPopupWindow;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.social.fragment.ReplyDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.adapter.ReplyTopicItemAdapter;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.social.model.TopicType;
import com.zallaro.nourishinglife.social.service.TopicService;

/**
 * 帖子详情界面UI控制器
 */
public class TopicDetailsUIHandler extends BaseUIHandler {

	/**
	 * Static, so one value is shared by every instance: onItemLongClick writes it and onCopy reads
	 * it.
	 */
	public static String copyContent;
	/**
	 * The comment last tapped through onImgComment or onTxtComment; it stays set until the next
	 * tap and gives onSubmit the id, parent id and creator to reply to.
	 */
	private CommentModel commentContent;

	public TopicDetailsUIHandler(Context context, TopicDetailsFragment fragment, Bundle fragmentArguments) {
		super(context, fragment, fragmentArguments);
	}


	/**
	 * 跳转登录，并统计回帖时的登录次数
	 *
	 * @param loginFragment
	 */
	@Override
	public void forwardLoginFragment(Integer loginFragment) {
		super.forwardLoginFragment(loginFragment);
		// The event is counted only after the base class has forwarded to the login screen.
		MobclickAgent.onEvent(getContext(),"CirleBaby_ReplyPost_loginNumber");
	}

	@Override
	public void onClick(View v) {
		// The cast holds because the constructor only accepts a TopicDetailsFragment.
		final TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		switch (v.getId()) {
		case R.id.img_back:// 返回
			onBack(fragment);
			break;

		case R.id.img_share:// 分享
			shareTopic(fragment.mTopicModel);
			break;
			
		case R.id.comment_item_layout:
			onTxtComment(v);
			break;

		case R.id.img_collection:// 收藏||取消收藏
			onCollection();
			break;

		case R.id.topic_reply_iv_comment: // 评论有图片的评论
			onImgComment(v, fragment);
			break;
		case R.id.btn_one: // 复制
			onCopy();
			break;
		case R.id.btn_two: // 举报
			onReport(fragment);
			break;
		case R.id.btn_three: // 取消
			fragment.mPopupWindow.dismiss();
			break;

		case R.id.layout_more:// 查看全部评论
			onAllComment(v);
			break;

		case R.id.topicdetails_othercontent:// 查看其他内容
			// The button is hidden before the rows are inserted, so it can only be used once.
			v.setVisibility(View.GONE);
			fragment.mTopicAdapter.insertOtherDataList();
			break;

		case R.id.img_camera:// 图片添加
			onCamera();
			break;

		case R.id.topicdetails_et_reply:// 回复
			// The keyboard is shown first, then onReply moves the cursor out of the name prefix.
			fragment.showSoftInput(v);
			onReply();
			break;

		case R.id.topdetail_tv_submit:// 评论提交
			onSubmit(fragment);
			break;

		default:
			break;
		}
	}

	/*
	 * 返回，有未提交的回复内容时先弹框确认
	 */
	private void onBack(TopicDetailsFragment fragment) {
		// flag is true only when the reply box is tagged with the REPLY comment type; any other
		// tag, or none, leaves the screen at once even if text or images are pending.
		boolean flag = false;
		
		TopicType type = (TopicType) fragment.mEtReply.getTag();
		if(type != null){
			flag = (type.getCommentType() == TopicType.REPLY);
		}
		
		if (TextUtils.isEmpty(fragment.mContent) && TopicDetailsFragment.mUploadPathList.isEmpty()
				|| !flag) {
			backFragment();
		} else {
			fragment.showConfirmDialog("您输入的内容会丢失哦", "确定", "取消", new OnClickListener() {

				@Override
				public void onClick(View view, AlertDialog alertDialog) {
					if (alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					// 处理点击结果
					if (view.getId() == R.id.common_confirm_ensure) {
						// Confirming hides mInclude before leaving; cancelling only closes the
						// dialog.
						fragment.mInclude.setVisibility(View.GONE);
						TopicDetailsUIHandler.this.backFragment();
					} else if (view.getId() == R.id.common_confirm_cancel) {
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				}

				@Override
				public void onClick(View view, PopupWindow popupWindow) {

				}
			});
		}
	}

	/**
	 * 添加图片
	 */
	private void onCamera() {
		final TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		fragment.hiddenSoftInput();
		Bundle extras = new Bundle();
		// Tells the image picker how many images are already chosen, counting 0 when the list is
		// null.
		extras.putInt("com.selected.img.count", TopicDetailsFragment.mUploadPathList == null ? 0
				: TopicDetailsFragment.mUploadPathList.size());
		extras.putSerializable("com.back.fragment.key", TopicDetailsFragment.class);
		forwardFragment(new ImageSelectListFragment(), extras);
	}

	/**
	 * 收藏或取消收藏
	 */
	private void onCollection() {
		TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		TopicService service = new TopicService(mContext, fragment);
		TopicModel topic = (TopicModel) fragment.mFragmentArguments.getSerializable("com.topic.detail");
		if (topic != null) {
			// A topic already collected sends the cancel command with 2, otherwise the collect
			// command with 1; the topic comes from the fragment arguments, not from mTopicModel.
			service.collectionOrCancelTopic(topic.isCollected() ? Constants.Command.TOPIC_CANCEL : Constants.Command.TOPIC_COLLECTION, mFragment.getToken(),
					topic.getId(), topic.isCollected() ? 2 : 1);
		}
	}

	/**
	 * 回复
	 */
	private void onReply() {
		TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		// Keeps the cursor out of the "评论name:" prefix: with prefix "评论Ann:" (6 chars) and the
		// cursor at 3, the cursor moves to 6. Nothing happens while the box is empty.
		if (!TextUtils.isEmpty(fragment.mEtReply.getText().toString())) {
			int selectionEndIndex = fragment.mEtReply.getSelectionEnd();
			// 获取topictype tag，检测显示内容
			TopicType type = (TopicType) fragment.mEtReply.getTag();
			if (type != null) {
				String nickName = type.getShowContent();
				if (!TextUtils.isEmpty(nickName)) {
					int nickNameLength = nickName.length();
					// 光标小于昵称位置，把光标放到昵称的末尾
					if (selectionEndIndex < nickNameLength) {
						fragment.mEtReply.setSelection(nickNameLength);
					}
				}
			}
		}
	}

	/**
	 * 查看全部评论
	 * 
	 * @param v
	 */
	private void onAllComment(View v) {
		TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		if (v.getTag() != null) {
			CommentModel comment = (CommentModel) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putLong("comment_details_id", comment.getId());
			// The type is stored as a long, so the receiving fragment must read it with getLong.
			bundle.putLong("comment_details_type", 2);
			forwardFragment(new ReplyDetailsFragment(), bundle);
		}
	}

	/**
	 * 提交评论
	 * 
	 * @param fragment
	 */
	private void onSubmit(TopicDetailsFragment fragment) {
		TopicType topictype = (TopicType) fragment.mEtReply.getTag();
		// With no text and no images, only a hint is shown; topictype must already be set on the
		// reply box here, or getCommentType throws.
		if (TextUtils.isEmpty(fragment.mContent)
				&& (TopicDetailsFragment.mUploadPathList == null || (TopicDetailsFragment.mUploadPathList != null
						&& TopicDetailsFragment.mUploadPathList.size() <= 0))) {
			if (topictype.getCommentType() == TopicType.REPLY) {
				fragment.tipShort("您还没有输入回复哦");
			} else {
				fragment.tipShort("您还没有输入评论哦");
			}
		} else {
			TopicService service = new TopicService(mContext, fragment);
			// Any selected image sends the submit through an upload token request, with 5 and the
			// image count, instead of posting the text directly.
			if (TopicDetailsFragment.mUploadPathList.size() > 0) {
				service.applyUploadToken(Constants.Command.REPLY_TOPIC_UPLOAD_TOKEN, mFragment.getToken(),
						5, TopicDetailsFragment.mUploadPathList.size(), true);
			} else if (TextUtils.isEmpty(fragment.mContent) && TopicDetailsFragment.mUploadPathList.size() > 0) {
				service.applyUploadToken(Constants.Command.REPLY_TOPIC_UPLOAD_TOKEN, mFragment.getToken(),
						5, TopicDetailsFragment.mUploadPathList.size(), true);

			} else if (!TextUtils.isEmpty(fragment.mContent)
					&& TopicDetailsFragment.mUploadPathList.size() <= 0) {
				TopicModel topic = (TopicModel) fragment.mFragmentArguments
						.getSerializable("com.topic.detail");
				if (topic != null) {
					// commentType 0 replies to the topic by its id, 1 comments on commentContent
					// by its id, and 2 targets the comment's parent id and passes its creator's
					// user id as repliedId; any other type sends action 0 and object id 0.
					int action = 0;
					long objectId = 0;
					String repliedId = "";
					int objectType = topictype.getType();
					int commentType = topictype.getCommentType();
					if (commentType == 0) {// 文字评论
						action = Constants.Command.TOPIC_REPLY;
						objectId = topic.getId();
						repliedId = "";
					} else if (commentType == 1) {// 图片评论
						action = Constants.Command.TOPIC_COMMENT;
						objectId = commentContent.getId();
						repliedId = "";
					} else if (commentType == 2) {// 回复
						action = Constants.Command.TOPIC_COMMENT_TO_COMMENT;
						objectId = commentContent != null ? commentContent.getPid() : 0;
						if (commentContent != null) {
							PersonInfoModel infoModel = commentContent.getCreator();
							repliedId = infoModel != null ? String.valueOf(infoModel.getUserId()) : "";
						}
					}
					service.replyComment(action, mFragment.getToken(), objectType, objectId, fragment.mContent,
							repliedId, "", true);
					// Clearing mContent after sending means a later back press, with no images
					// pending, leaves without the confirm dialog.
					fragment.mContent = "";
				}
			}
		}
	}

	/**
	 * 复制帖子内容和评论内容
	 */
	private void onCopy() {
		TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		// Copies only non-empty text, but the menu closes either way.
		if (!TextUtils.isEmpty(copyContent)) {
			fragment.copy(copyContent);
		}
		fragment.mPopupWindow.dismiss();
	}

	/**
	 * 举报
	 */
	private void onReport(TopicDetailsFragment fragment) {
		TopicService service = new TopicService(mContext, mFragment);
		// The report target is the one the last long press stored in the fragment's static fields.
		service.report(Constants.Command.TOPIC_REPLY_REPORT, mFragment.getToken(), TopicDetailsFragment.reportId,
				TopicDetailsFragment.reportType);
		fragment.mPopupWindow.dismiss();
	}

	/**
	 * 帖子评论
	 * 
	 * @param v
	 * @param fragment
	 */
	private void onImgComment(View v, TopicDetailsFragment fragment) {
		fragment.mCamera.setVisibility(View.GONE);
		fragment.mEtReply.requestFocus();
		SharePreferenceUtil.getString(getContext(), "topic_details_comment");
		fragment.showSoftInput();
		commentContent = (CommentModel) v.getTag();
		if (commentContent != null) {
			PersonInfoModel creator = commentContent.getCreator();
			String replyTexts = "";
			// The name falls back to the topic author when the comment has no creator; with
			// neither, the prefix is just "评论:".
			if (creator != null) {
				replyTexts = creator.getNickname();
			} else {
				if (fragment.mTopicModel != null) {
					creator = fragment.mTopicModel.getCreator();
					if (creator != null) {
						replyTexts = creator.getNickname();
					}
				}
			}

			StringBuilder replyText = new StringBuilder();
			replyText.append("评论").append(replyTexts).append(":");
			TopicType type = new TopicType();
			type.setType(2);
			type.setCommentType(TopicType.REPLY_TO_COMMENT);
			type.setShowContent(replyText.toString());
			// The tag is set before the text, so onReply and onSubmit see this type along with the
			// prefix, and the cursor is placed after it.
			fragment.mEtReply.setTag(type);
			fragment.mEtReply.setText(type.getShowContent());
			fragment.mEtReply.setSelection(type.getShowContent().length());
			// getTag must hold an Integer, or the cast throws; a tag of 3 gives currentPosition 5.
			int tag = ((Integer) commentContent.getTag());
			// 列表中都是评论，故必须加2
			fragment.currentPosition = tag + 2;
			fragment.indexOfPageNo = commentContent.getPageNo();

		}
	}

	/**
	 * 帖子评论
	 * 
	 * @param v
	 */
	private void onTxtComment(View v) {
		TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		fragment.showSoftInput(v);
		fragment.mEtReply.requestFocus();
		fragment.mCamera.setVisibility(View.GONE);
		commentContent = (CommentModel) v.getTag();
		if (commentContent != null) {
			// Only the text comment path records the comment id on the fragment.
			fragment.commentid=commentContent.getId();
			fragment.showSoftInput();
			PersonInfoModel creator = commentContent.getCreator();
			if (creator != null) {
				String nickName = creator.getNickname();
				StringBuilder replyTitle = new StringBuilder();
				// An empty nickname leaves an empty prefix, so onReply never moves the cursor for
				// it.
				if (!TextUtils.isEmpty(nickName)) {
					replyTitle.append("评论").append(creator.getNickname()).append(":");
				}
				TopicType type = new TopicType();
				type.setType(2);
				type.setCommentType(TopicType.COMMENT_TO_COMMENT);
				type.setShowContent(replyTitle.toString());
				// No tag or text is set when the comment has no creator, so the reply box keeps
				// its previous type.
				fragment.mEtReply.setTag(type);
				fragment.mEtReply.setText(type.getShowContent());
				fragment.mEtReply.setSelection(type.getShowContent().length());
			}
			// 列表中都是评论，故必须加2
			int tag = ((Integer) commentContent.getTag());
			fragment.currentPosition = tag + 2;
			fragment.indexOfPageNo = commentContent.getPageNo();
		}
		// The 150-character limit is applied on every tap, even when the row has no comment tag.
		InputFilter[] filters = {new InputFilter.LengthFilter(150)};
		fragment.mEtReply.setFilters(filters);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表的第一项，为帖子信息
		TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		// A new menu is built on each long press and stored in the fragment; the btn_one, btn_two
		// and btn_three handlers dismiss this instance.
		fragment.mPopupWindow = new MenuPopupWindow(BaseFragment.getOwnerActivity(), fragment, 3);
		// The list adapter is assumed to be a HeaderViewListAdapter wrapping a
		// ReplyTopicItemAdapter; any other adapter makes these casts throw.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) fragment.mLvTopic.getAdapter();
		ReplyTopicItemAdapter itemAdapter = (ReplyTopicItemAdapter) adapter.getWrappedAdapter();
		// A long press on the layout_new_reply row is consumed without showing the menu.
		if (view.getId() != R.id.layout_new_reply) {
			// Row 0 of the list view is a header, so position 1 is the topic itself and comment
			// rows start at position 2, which maps to adapter index position - 2. Each comment
			// position sets its own copy and report target before the menu is shown.
			if (position - 1 == 0) {
				copyContent = fragment.mTopicModel.getContent();
				TopicDetailsFragment.reportId = fragment.mTopicModel.getId();
				TopicDetailsFragment.reportType = 0;
			} else {
				// Position 4 reads adapter item 2; a position past the adapter's count keeps the
				// previous copy and report target, yet the menu is still shown.
				if (position - 1 > 0 && position - 2 < itemAdapter.getCount()) {
					CommentModel bean = (CommentModel) itemAdapter.getItem(position - 2);
					copyContent = bean.getContent();
					TopicDetailsFragment.reportId = bean.getId();
					TopicDetailsFragment.reportType = 1;
				}
			}
			fragment.mPopupWindow.showAtLocation(mFragment.getViewById(fragment.getViewId()), Gravity.CENTER, 0, 0);
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}



	public void shareTopic(final TopicModel topicModel) {
		TopicDetailsFragment fragment = (TopicDetailsFragment) mFragment;
		// The same URL serves as address, title link, share link and, for Weibo, the text suffix.
		final String url =fragment.getTopicShareUrl(topicModel);
		OnekeyShare oks = new OnekeyShare();
		if (oks == null || !oks.isShowing()) {
			oks.setNotification(R.drawable.icon, "润生活");
			oks.setAddress(url);
			oks.setTitle(topicModel.getTitle());
			oks.setTitleUrl(url);
			if (!TextUtils.isEmpty(topicModel.getContent())) {
				oks.setText(topicModel.getContent());
			} else {
				oks.setText(" ");
			}
			// Weibo gets the content with the URL appended directly (content "Tips" gives "Tips"
			// followed by the URL), or the URL alone; other platforms get the content or a single
			// space.
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					if ("SinaWeibo".equals(platform.getName())) {
						String text = topicModel.getContent();
						if (!TextUtils.isEmpty(text)) {
							paramsToShare.setText(text + url);
						} else {
							paramsToShare.setText(url);
						}
					} else {
						if (!TextUtils.isEmpty(topicModel.getContent())) {
							paramsToShare.setText(topicModel.getContent());
						} else {
							paramsToShare.setText(" ");
						}
					}
				}
			});
			// Only the first picture is shared; when there are no pictures or the first is empty,
			// a fixed logo URL is used.
			String[] pics = topicModel.getPics();
			if (pics != null && pics.length > 0) {
				String picUrl = pics[0];
				if (!TextUtils.isEmpty(picUrl)) {
					oks.setImageUrl(picUrl);
				} else {
					oks.setImageUrl("http://static.appvendor.example/logo.png");
				}
			} else {
				oks.setImageUrl("http://static.appvendor.example/logo.png");
			}
			oks.setUrl(url);
			oks.setComment("");
			oks.setSite("");

			oks.setSiteUrl("");
			// Non-silent mode opens the share dialog rather than posting straight away.
			oks.setSilent(false);
			oks.show(mContext);
		}
	}

}
