/*
 * Handles taps on the reply details screen, which works from a message in the fragment arguments.
 * Tapping a comment, its author, another author or the quick comment button prepares the input
 * with a "评论nickname:" prefix. It also tags the input with a TopicType and remembers the reply
 * target in the static commentModel. Submit reads both back and sends the reply through
 * TopicService. A popup offers copy, report and dismiss, and each of its buttons closes the popup.
 */
package com.zallaro.nourishinglife.social.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.personal.model.MessageModel;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.social.fragment.ReplyDetailsFragment;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicType;
import com.zallaro.nourishinglife.social.service.TopicService;

public class ReplyDetailsUIHandler extends BaseUIHandler {
    /**
     * Static, so the last target is shared by all instances and kept until a later tap overwrites
     * it; onSubmit reads it.
     */
    private static CommentModel commentModel;

    public ReplyDetailsUIHandler(Context mContext, ReplyDetailsFragment mFragment,
                                 Bundle mArguments) {
        super(mContext, mFragment, mArguments);

    }


    private void onTopicReplyContent(View v, ReplyDetailsFragment fragment) {
        if (fragment.mBottom.getVisibility() == View.GONE) {
            fragment.mBottom.setVisibility(View.VISIBLE);
        }
        // Overwritten on every such tap, with null when the view has no tag, which drops the
        // previous target.
        commentModel = (CommentModel) v.getTag();
        if (commentModel != null) {
            fragment.showSoftInput();
            String replyText;
            PersonInfoModel creator = commentModel.getCreator();
            // Without a creator, the input and its tag are left unchanged.
            if (creator != null) {
                if (!TextUtils.isEmpty(creator.getNickname())) {
                    replyText = "评论" + creator.getNickname() + ":";
                } else {
                    replyText = "";
                }
                TopicType topicType = new TopicType();
                topicType.setType(2);
                topicType.setCommentType(TopicType.COMMENT_TO_COMMENT);
                topicType.setShowContent(replyText);
                fragment.etComment.setTag(topicType);
                fragment.etComment.setText(topicType.getShowContent());
                fragment.etComment.setSelection(topicType.getShowContent().length());
                fragment.etComment.requestFocus();
            }
        }
    }

    private void onImgComment(ReplyDetailsFragment fragment) {
        if (fragment.mBottom.getVisibility() == View.GONE) {
            fragment.mBottom.setVisibility(View.VISIBLE);
        }
        // 根据消息实体获取要回复的对象
        MessageModel messageModel = (MessageModel) fragment.mFragmentArguments.get("message.model");
        // A new target is built from the message's id and creator. With no message, the old target
        // and tag stay, but the keyboard still opens at the end.
        if (messageModel != null) {
            commentModel = new CommentModel();
            commentModel.setId(messageModel.getId());
            commentModel.setCreator(messageModel.getCreator());
            String nickName = "";
            PersonInfoModel creator = commentModel.getCreator();
            if (creator != null) {
                nickName = creator.getNickname();
            } else {
                if (commentModel.getCreator() != null) {
                    nickName = commentModel.getCreator().getNickname();
                }
            }
            // An empty nickname gives just "评论:".
            String showDefaultContent = "评论" + nickName + ":";
            TopicType topicType = new TopicType();
            topicType.setType(2);
            // Marked REPLY_TO_COMMENT, unlike the COMMENT_TO_COMMENT set by onTopicReplyContent.
            topicType.setCommentType(TopicType.REPLY_TO_COMMENT);
            topicType.setShowContent(showDefaultContent);
            fragment.etComment.setText(topicType.getShowContent());
            fragment.etComment.setSelection(topicType.getShowContent().length());
            fragment.etComment.requestFocus();
            fragment.etComment.setTag(topicType);
        }
        fragment.showSoftInput();
    }

    private void onSubmit(ReplyDetailsFragment fragment) {

        TopicType topicType = (TopicType) fragment.etComment.getTag();
        if (topicType != null) {
            String content = topicType.getContent();
            // Empty content shows a short tip and sends nothing.
            if (TextUtils.isEmpty(content)) {
                fragment.tipShort("请输入评论内容");
            } else {
                int type = 0;
                int commentType = topicType.getCommentType();
                String toUid = "";
                long commentId = 0L;
                if (commentType == 1) { //评论贴子
                    // The id comes from the stored target, or else from the message argument; no
                    // user is addressed.
                    type = Constants.Command.TOPIC_ALL_COMMENT_DETAIL2;
                    if (commentModel != null) {
                        commentId = commentModel.getId();
                    } else {
                        MessageModel messageModel = (MessageModel) fragment.mFragmentArguments.get("message.model");
                        if (messageModel != null) {
                            commentId = messageModel.getId();
                        }
                    }
                } else if (commentType == 2) { //回复评论
                    type = Constants.Command.TOPIC_ALL_COMMENT_DETAIL2;
                    // Type 2 needs a stored target. toUid is its creator's user id, and the id
                    // sent is the message's, not the target's. Without a target, toUid stays empty
                    // and the id stays 0.
                    if (commentModel != null) {
                        PersonInfoModel creator = commentModel.getCreator();
                        if (creator != null) {
                            toUid = String.valueOf(creator.getUserId());
                        }
                        MessageModel messageModel = (MessageModel) fragment.mFragmentArguments.get("message.model");
                        if (messageModel != null) {
                            commentId = messageModel.getId();
                        }
                    }
                }
                // Any other comment type sends command 0. The service is built from the base
                // mContext and mFragment fields, not from the parameter.
                new TopicService(mContext, mFragment).replyComment(type, mFragment.getToken(),
                        2, commentId, content, toUid, "", true);
            }
        }
    }

    private void onReport(ReplyDetailsFragment fragment) {
        if (fragment != null) {
            if (fragment.comment != null) {
                // Reports the comment the fragment shows, by its id. The popup closes whether or
                // not a report is sent.
                new TopicService(mContext, mFragment).report(Constants.Command.TOPIC_REPLY_REPORT, mFragment.getToken(), fragment.comment.getId(), 1);
            }
        }
        fragment.mPopupWindow.dismiss();
    }

    private void onCopy() {
        ReplyDetailsFragment fragment = (ReplyDetailsFragment) mFragment;
        if (fragment != null) {
            // Only non-empty content is copied.
            if (fragment.comment != null && !TextUtils.isEmpty(fragment.comment.getContent())) {
                fragment.copy(fragment.comment.getContent());
            }
        }
        fragment.mPopupWindow.dismiss();
    }


    private void onBack(ReplyDetailsFragment fragment) {
        backFragment();
    }

    @Override
    public void onClick(View v) {
        ReplyDetailsFragment mFragment = (ReplyDetailsFragment) this.mFragment;
        if (v != null) {
            int Id = v.getId();
            // A tap is ignored when either the view or the fragment is null.
            if (mFragment != null) {
                switch (Id) {
                    case R.id.img_back:
                        onBack(mFragment);
                        break;
                    case R.id.txt_comment_content:
                        //发表回复其他评论
                    case R.id.txt_comment_author:
                        //直接回复某人
                    case R.id.txt_comment_other_author:
                        onTopicReplyContent(v, mFragment);
                        break;
                    case R.id.img_comment_submit:
                        onSubmit(mFragment);
                        break;
                    case R.id.topic_reply_iv_comment: // 快捷评论按钮
                        onImgComment(mFragment);
                        break;
                    case R.id.btn_one:
                        onCopy();
                        break;
                    case R.id.btn_two:
                        onReport(mFragment);
                        break;
                    case R.id.btn_three:
                        mFragment.mPopupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
