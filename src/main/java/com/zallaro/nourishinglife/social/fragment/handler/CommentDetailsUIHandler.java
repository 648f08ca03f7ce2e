/*
 * Handles taps on the comment details screen, where a user replies under a topic. Tapping a
 * comment or the quick comment button fills the input with a "评论nickname:" prefix. It also tags
 * the input with a TopicType that records whether the reply answers that comment or the root
 * comment, while the reply target itself is kept in the fragment arguments. Submitting reads the
 * tag back, picks the target user and comment id, and sends the reply through TopicService. The
 * back and topic-detail taps return with a "back.type" marker of 1 or 2.
 */
package com.zallaro.nourishinglife.social.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.social.fragment.CommentDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.social.model.TopicType;
import com.zallaro.nourishinglife.social.service.TopicService;

/**
 * 帖子评论详情UIHandler
 *
 */
public class CommentDetailsUIHandler extends BaseUIHandler {

    /**
     * Topic from the "topic.model" argument, read once at construction. onImgComment falls back to
     * its creator's nickname when the root comment has no creator.
     */
    public TopicModel topicModel;

    public CommentDetailsUIHandler() {
    }

    public CommentDetailsUIHandler(Context context, CommentDetailsFragment fragment, Bundle arguments) {
        super(context, fragment, arguments);
        if (fragment != null) {
            topicModel = (TopicModel) fragment.mFragmentArguments.getSerializable("topic.model");
        }
    }

    /**
     * 回复评论内容
     *
     * @param v
     * @param fragment
     */
    private void onReplyContent(View v, CommentDetailsFragment fragment) {
        if (fragment == null) {
            return;
        }
        // The input bar is shown first, so the reply box is visible even if it was hidden.
        if (fragment.bottom.getVisibility() == View.GONE) {
            fragment.bottom.setVisibility(View.VISIBLE);
        }
        // The tapped comment travels as the view's tag; a view without one leaves the input
        // untouched.
        CommentModel commentDetail = (CommentModel) v.getTag();
        if (commentDetail != null) {
            fragment.showSoftInput();
            Bundle bundle = fragment.mFragmentArguments;
            if (bundle != null) {
                // Saved under "comment_detail", the key onCommentSubmit reads to find the user
                // being answered.
                bundle.putSerializable("comment_detail", commentDetail);
            }
            PersonInfoModel creator = commentDetail.getCreator();
            if (creator == null) {
                // With no creator the method stops here, after the keyboard is shown, and the
                // input keeps whatever tag it had before.
                return;
            }
            String replyText = "";
            // An empty nickname leaves the prefix empty, so not even "评论:" is shown.
            if (!TextUtils.isEmpty(creator.getNickname())) {
                replyText = "评论" + creator.getNickname() + ":";
            }

            TopicType topicType = new TopicType();
            topicType.setType(2);
            topicType.setCommentType(TopicType.COMMENT_TO_COMMENT);
            topicType.setShowContent(replyText);
            fragment.etComment.setText(topicType.getShowContent());
            // Places the cursor after the prefix. For nickname "ab", the text "评论ab:" has length
            // 5, so typing starts at index 5.
            fragment.etComment.extendSelection(topicType.getShowContent().length());
            fragment.etComment.setSelection(topicType.getShowContent().length());
            fragment.etComment.requestFocus();
            // The tag is how onCommentSubmit learns the comment type and content.
            fragment.etComment.setTag(topicType);
        }
    }

    @Override
    public void forwardLoginFragment(Integer key) {
        super.forwardLoginFragment(key);
    }

    /**
     * 将光标移到评论内容末尾
     *
     * @param fragment fragment
     */
    private void onEtComment(CommentDetailsFragment fragment) {
        if (fragment != null) {
            String content = fragment.etComment.getText().toString();
            // Tapping the input moves the cursor to the end so that typing appends; an empty input
            // is left as is.
            if (!TextUtils.isEmpty(content)) {
                fragment.etComment.setSelection(content.length());
            }
        }
    }

    /**
     * 快捷按钮评论入口
     *
     * @param fragment fragment
     */
    private void onImgComment(CommentDetailsFragment fragment) {
        if (fragment != null) {
            if (fragment.bottom.getVisibility() == View.GONE) {
                fragment.bottom.setVisibility(View.VISIBLE);
            }
            Bundle bundle = fragment.mFragmentArguments;
            if (bundle == null) {
                return;
            }
            // Unlike onReplyContent, this targets the root comment stored under
            // "com.comment.detail".
            CommentModel commentDetail = (CommentModel) bundle.getSerializable("com.comment.detail");
            if (commentDetail != null) {
                fragment.showSoftInput();
                String nickName = "";
                PersonInfoModel creator = commentDetail.getCreator();
                if (creator != null) {
                    nickName = commentDetail.getCreator().getNickname();
                } else {
                    // The nickname comes from the comment's creator first, then the topic's
                    // creator, and is otherwise empty, which gives the text "评论:".
                    if (topicModel != null) {
                        creator = topicModel.getCreator();
                        if (creator != null) {
                            nickName = creator.getNickname();
                        }
                    }
                }
                String showDefaultContent = "评论" + nickName + ":";
                TopicType topicType = new TopicType();
                topicType.setType(2);
                topicType.setCommentType(TopicType.REPLY_TO_COMMENT);
                topicType.setShowContent(showDefaultContent);
                fragment.etComment.setText(topicType.getShowContent());
                fragment.etComment.setSelection(topicType.getShowContent().length());
                fragment.etComment.requestFocus();
                fragment.etComment.setTag(topicType);
            }
        }
    }

    /**
     * 提交评论回复
     *
     * @param fragment fragment
     */
    private void onCommentSubmit(CommentDetailsFragment fragment) {
        // Without a tag set by one of the handlers above, nothing is sent.
        TopicType topicType = (TopicType) fragment.etComment.getTag();
        if (topicType != null) {
            // The text sent is the tag's content; it is not read from the input here.
            String content = topicType.getContent();
            int type = 0;
            int commentType = topicType.getCommentType();
            String toUid = "";
            String replyShow = "";
            // The command stays 0 for comment types other than 1 and 2. For type 1, no target user
            // is set and fragment.id is sent unchanged.
            if (commentType == 1) {
                type = Constants.Command.TOPIC_ALL_COMMENT_DETAIL;
            } else if (commentType == 2) {
                type = Constants.Command.TOPIC_ALL_COMMENT_DETAIL;
                // Type 2 answers a specific user: toUid is that comment's creator id, and
                // fragment.id is replaced by the root comment's id before sending.
                CommentModel commentDetail = (CommentModel) fragment.getArguments().getSerializable("comment_detail");
                if (commentDetail != null) {
                    PersonInfoModel creator = commentDetail.getCreator();
                    if (creator != null) {
                        toUid = String.valueOf(creator.getUserId());
                    }
                    CommentModel rootCommentModel = (CommentModel) fragment.getArguments().getSerializable("com.comment.detail");
                    if (rootCommentModel != null) {
                        fragment.id = rootCommentModel.getId();
                    }
                }
            }
            new TopicService(BaseFragment.mOwnerActivity, fragment).replyComment(type, fragment.getToken(),
                    2, fragment.id, content, toUid, replyShow, true);
        }
    }

    private void onBack() {
        // 上一页面的标记
        Bundle bundle = new Bundle();
        // The value 1 separates this return from onTopicDetail, which sends 2 and goes back to
        // TopicDetailsFragment.
        bundle.putInt("back.type", 1);
        backFragment(bundle);
    }

    private void onTopicDetail() {
        Bundle bundle = new Bundle();
        bundle.putInt("back.type", 2);
        backFragment(TopicDetailsFragment.class, bundle);
    }

    @Override
    public void onClick(View v) {
        CommentDetailsFragment mFragment = (CommentDetailsFragment) this.mFragment;
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_back:
                onBack();
                break;
            case R.id.txt_comment_content:
                onReplyContent(v, mFragment);
                break;
            case R.id.et_comment:
                onEtComment(mFragment);
                break;
            case R.id.img_comment_submit:
                onCommentSubmit(mFragment);
                break;
            case R.id.topic_reply_iv_comment:
                onImgComment(mFragment);
                break;
            case R.id.txt_topic_detail:
                onTopicDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Returning false leaves the long click unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }
}
