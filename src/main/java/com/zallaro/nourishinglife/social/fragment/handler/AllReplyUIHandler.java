/*
 * Handles clicks, long clicks and popup actions on the all-replies screen of a topic, acting on
 * views and state held by AllReplyFragment. The reply box's tag, a TopicType, records what a reply
 * targets; comment clicks set it, and onSubmit reads it to choose the server command and reply id.
 * A long press records the text, id and kind of the pressed topic or comment and shows the popup,
 * whose buttons then copy, report or cancel using those recorded values, so the long press has to
 * come before those buttons. Back and topic-detail navigation return a back.type of 1 or 2 to the
 * previous fragment.
 */
package com.zallaro.nourishinglife.social.fragment.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.social.fragment.AllReplyFragment;
import com.zallaro.nourishinglife.social.fragment.CommentDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.adapter.ReplyTopicItemAdapter;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.social.model.TopicType;
import com.zallaro.nourishinglife.social.service.TopicService;

public class AllReplyUIHandler extends BaseUIHandler {

    /**
     * mContent holds the trimmed text of the last submit; copyContent, reportId and reportType are
     * filled by onItemLongClick for the popup buttons.
     */
    private String mContent, copyContent;
    private long reportId;
    private int reportType;
    private TopicModel topicModel;
    /**
     * The comment last chosen as a reply target, read by onSubmit to build the reply id.
     */
    private CommentModel commentContent;

    public AllReplyUIHandler() {
    }


    public AllReplyUIHandler(Context context, AllReplyFragment fragment, Bundle bundle) {
        super(context, fragment, bundle);
    }

    /**
     * Opens CommentDetailsFragment for the comment stored in the clicked view's tag; a view
     * without a tag does nothing.
     */
    private void onAllComment(View view, AllReplyFragment mFragment) {
        if (mFragment != null && view.getTag() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.comment.detail", (CommentModel) view.getTag());
            forwardFragment(new CommentDetailsFragment(), bundle);
        }
    }


    /**
     * Leaving asks for confirmation only when the reply box's tag holds non-empty content, and
     * that check reads the TopicType's content, not the text in the box. Confirming dismisses the
     * dialog, resets the reply box through defaultReply and goes back with back.type 1; the
     * popup-window callback does nothing.
     */
    private void onBack(final AllReplyFragment mFragment) {
        if (mFragment != null) {
            final Bundle backBundle = new Bundle();
            backBundle.putInt("back.type", 1);
            TopicType tag = (TopicType) mFragment.mEtReply.getTag();
            if (tag != null) {
                if (!TextUtils.isEmpty(tag.getContent()))
                    mFragment.showConfirmDialog("您输入的内容会丢失哦",
                            new OnClickListener() {
                                @Override
                                public void onClick(View view, AlertDialog dialog) {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    mFragment.defaultReply();
                                    backFragment(backBundle);

                                }

                                @Override
                                public void onClick(View view, PopupWindow popupWindow) {

                                }
                            });
                else backFragment(backBundle);
            } else backFragment(backBundle);
        }
    }

    private void onTopicDetail() {
        Bundle bundle = new Bundle();
        // back.type 2 tells the previous screen this return came from the topic-detail link rather
        // than from back, which sends 1.
        bundle.putInt("back.type", 2);
        backFragment(bundle);
    }


    private void onCamera(AllReplyFragment mFragment) {
        if (mFragment != null) {
            mFragment.hiddenSoftInput();
            Bundle bundle = new Bundle();
            // The picker receives how many images are already chosen, 0 when the shared list is
            // null, and the class to return to.
            bundle.putInt("com.selected.img.count", AllReplyFragment.mUploadPathList != null ? AllReplyFragment.mUploadPathList.size() : 0);
            bundle.putSerializable("com.back.fragment.key", AllReplyFragment.class);
            forwardFragment(new ImageSelectListFragment(), bundle);
        }
    }

    private void onCancel(AllReplyFragment mFragment) {
        if (mFragment != null && mFragment.mPopupWindow.isShowing()) {
            mFragment.mPopupWindow.dismiss();
        }
    }


    private void onTxtComment(View view, AllReplyFragment mFragment) {

        if (mFragment != null) {
            // Replying to a comment hides the camera button.
            mFragment.mCamera.setVisibility(View.GONE);
            // The comment stored here becomes the reply target for onSubmit even when its creator
            // is null and the hint and tag below are left unchanged.
            commentContent = (CommentModel) view.getTag();
            if (commentContent != null) {
                mFragment.showSoftInput();
                PersonInfoModel creator = commentContent.getCreator();
                String nickName = "";
                if (creator != null) {
                    // The hint becomes the word for comment plus the nickname and a colon, or
                    // empty when the nickname is empty; the tag marks this as a comment-to-comment
                    // reply.
                    nickName = !TextUtils.isEmpty(creator.getNickname()) ? "评论" + creator.getNickname() + ":" : "";
                    TopicType type = new TopicType();
                    type.setType(2);
                    type.setCommentType(TopicType.COMMENT_TO_COMMENT);
                    type.setShowContent(nickName);
                    mFragment.mEtReply.setHint(type.getShowContent());
                    mFragment.mEtReply.requestFocus();
                    mFragment.mEtReply.setTag(type);
                }
            }
        }
    }

    private void onImgComment(View view, AllReplyFragment mFragment) {
        if (mFragment != null) {
            mFragment.mCamera.setVisibility(View.GONE);
            // Unlike the text click, once a comment is found the hint is set here in every case:
            // the comment creator's nickname is used, falling back to the topic creator's, and
            // with neither the hint is just the prefix and the colon.
            commentContent = (CommentModel) view.getTag();
            if (commentContent != null) {
                mFragment.showSoftInput();
                String nickName = "";
                PersonInfoModel creator = commentContent.getCreator();
                if (creator != null) {
                    nickName = creator.getNickname();
                } else {
                    if (mFragment.topicModel != null) {
                        PersonInfoModel creator1 = mFragment.topicModel.getCreator();
                        if (creator1 != null) {
                            nickName = creator1.getNickname();
                        }
                    }
                }
                nickName = "评论" + nickName + ":";
                TopicType type = new TopicType();
                type.setType(2);
                type.setCommentType(TopicType.REPLY_TO_COMMENT);
                type.setShowContent(nickName);
                mFragment.mEtReply.setHint(type.getShowContent());
                mFragment.mEtReply.requestFocus();
                mFragment.mEtReply.setTag(type);
            }
        }
    }

    private void onCopy(AllReplyFragment mFragment) {
        if (mFragment != null) {
            // Copies the content recorded by the last long press, skipping an empty value, then
            // closes the popup either way.
            if (!TextUtils.isEmpty(copyContent))
                mFragment.copy(copyContent);
            if (mFragment.mPopupWindow.isShowing()) {
                mFragment.mPopupWindow.dismiss();
            }
        }
    }

    private void onReport(AllReplyFragment mFragment) {
        if (mFragment != null) {
            TopicService service = new TopicService(this.mContext, mFragment);
            // The report target is whatever the last long press recorded: type 0 with the topic
            // id, or type 1 with a comment id.
            service.report(Constants.Command.TOPIC_REPLY_REPORT,
                    mFragment.getToken(), reportId, reportType);
            if (mFragment.mPopupWindow.isShowing())
                mFragment.mPopupWindow.dismiss();
        }
    }


    private void onReply(AllReplyFragment mFragment) {
        if (mFragment != null) {
            // On a tap into a non-empty box, the cursor is pushed past the tag's show content when
            // it sits inside it: with a show content of six characters and the cursor at 2, the
            // selection moves to 6.
            if (!TextUtils.isEmpty(mFragment.mEtReply.getText().toString())) {
                int selectionEnd = mFragment.mEtReply.getSelectionEnd();
                TopicType tag = (TopicType) mFragment.mEtReply.getTag();
                if (tag != null) {
                    String txt = tag.getShowContent();
                    if (!TextUtils.isEmpty(txt)) {
                        int length = txt.length();
                        if (selectionEnd < length) {
                            mFragment.mEtReply.setSelection(length);
                        }
                    }
                }
            }
        }

    }

    private void onSubmit(AllReplyFragment mFragment) {
        if (mFragment != null) {
            // Nothing is sent without a TopicType tag on the reply box.
            TopicType tag = (TopicType) mFragment.mEtReply.getTag();
            if (tag != null) {
                mContent = mFragment.mEtReply.getText().toString().trim();
                // Empty text with no selected images stops here with a tip; a null image list
                // counts as empty.
                if (TextUtils.isEmpty(mContent) && (AllReplyFragment.mUploadPathList == null || AllReplyFragment.mUploadPathList.size() <= 0)) {
                    mFragment.tipLong("请输入内容或者选择照片");
                    return;
                }
                TopicService service = new TopicService(mContext, mFragment);
                // Whenever images are selected, with or without text, the same upload token
                // request is made with 5 and the image count, and this method posts no reply
                // directly in those cases.
                if (!TextUtils.isEmpty(mContent) && AllReplyFragment.mUploadPathList != null && AllReplyFragment.mUploadPathList.size() > 0) {
                    service.applyUploadToken(Constants.Command.ALL_REPLY_TOPIC_UPLOAD_TOKEN, mFragment.getToken(), 5, AllReplyFragment.mUploadPathList.size(), true);
                } else if (TextUtils.isEmpty(mContent) && AllReplyFragment.mUploadPathList != null && AllReplyFragment.mUploadPathList.size() > 0) {
                    service.applyUploadToken(Constants.Command.ALL_REPLY_TOPIC_UPLOAD_TOKEN, mFragment.getToken(), 5, AllReplyFragment.mUploadPathList.size(), true);
                } else if (!TextUtils.isEmpty(mContent) && (AllReplyFragment.mUploadPathList == null || AllReplyFragment.mUploadPathList.size() <= 0)) {
                    // Text-only replies need the topic from the fragment arguments; without it
                    // nothing is sent.
                    TopicModel topicModel = (TopicModel) mFragment.mFragmentArguments.getSerializable("topic.model");
                    if (topicModel != null) {
                        int api;
                        long replyId = 0;
                        String studentId = "";
                        int type = tag.getType();
                        int commentType = tag.getCommentType();
                        // The comment type picks the command and reply id: 0 replies to the topic
                        // with its id, 1 to the chosen comment with its id, and 2 to that
                        // comment's parent id with its creator's user id as studentId. A missing
                        // comment leaves the id at 0, and any other type sends command 0.
                        if (commentType == 0) {
                            api = Constants.Command.TOPIC_ALL_REPLY_REPLY;
                            replyId = topicModel.getId();
                        } else if (commentType == 1) {
                            api = Constants.Command.TOPIC_ALL_REPLY_COMMENT;
                            if (commentContent != null)
                                replyId = commentContent.getId();
                        } else if (commentType == 2) {
                            api = Constants.Command.TOPIC_ALL_REPLY_COMMENT_TO_COMMENT;
                            if (commentContent != null) {
                                replyId = commentContent.getPid();
                                PersonInfoModel creator = commentContent.getCreator();
                                if (creator != null)
                                    studentId = String.valueOf(creator.getUserId());
                            }
                        } else api = 0;
                        service.replyComment(api, mFragment.getToken(), type, replyId, mContent, studentId, "", true);
                    }
                }
            }
        }
    }

    @Override
    public void forwardLoginFragment(Integer isNetworkLost) {
        super.forwardLoginFragment(isNetworkLost);
    }


    @Override
    public void onClick(View view) {
        // The handler's fragment is cast on each click; the popup buttons btn_one, btn_two and
        // btn_three map to copy, report and cancel.
        AllReplyFragment mFragment = (AllReplyFragment) this.mFragment;
        if (view != null) {
            switch (view.getId()) {
                case R.id.img_back:
                    onBack(mFragment);
                    break;
                case R.id.txt_topic_detail:
                    onTopicDetail();
                    break;
                case R.id.img_camera:
                    onCamera(mFragment);
                    break;
                case R.id.txt_comment_content:
                    onTxtComment(view, mFragment);
                    break;
                case R.id.topic_reply_iv_comment:
                    onImgComment(view, mFragment);
                    break;
                case R.id.layout_more:
                    onAllComment(view, mFragment);
                    break;
                case R.id.btn_one:
                    onCopy(mFragment);
                    break;
                case R.id.btn_two:
                    onReport(mFragment);
                    break;
                case R.id.btn_three:
                    onCancel(mFragment);
                    break;
                case R.id.topicdetails_et_reply:
                    onReply(mFragment);
                    break;
                case R.id.topdetail_tv_submit:
                    onSubmit(mFragment);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AllReplyFragment mFragment = (AllReplyFragment) this.mFragment;
        if (mFragment != null) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) mFragment.lvTopic.getAdapter();
            if (headerViewListAdapter != null) {
                ReplyTopicItemAdapter itemAdapter = (ReplyTopicItemAdapter) headerViewListAdapter.getWrappedAdapter();
                if (itemAdapter != null) {
                    // The list has one header row, so the pressed position drops by one: header
                    // row 0 becomes -1 and is ignored, row 1 is the topic, and row 3 becomes
                    // comment index 1 after the second decrement.
                    position -= 1;
                    if (position == 0) {
                        // The topic comes from the fragment arguments; without it the topic branch
                        // keeps the earlier copy and report target.
                        topicModel = (TopicModel) mFragment.mFragmentArguments.getSerializable("topic.model");
                        if (topicModel != null) {
                            copyContent = topicModel.getContent();
                            reportId = topicModel.getId();
                            reportType = 0;
                        }
                        mFragment.mPopupWindow.showAtLocation(mFragment.getView(), Gravity.CENTER, 0, 0);
                    } else if (position > 0) {
                        position -= 1;
                        CommentModel commentModel = (CommentModel) itemAdapter.getItem(position);
                        // A null comment keeps the previously recorded copy text and report
                        // target, yet the popup still opens.
                        if (commentModel != null) {
                            copyContent = commentModel.getContent();
                            reportId = commentModel.getId();
                            reportType = 1;
                        }
                        mFragment.mPopupWindow.showAtLocation(mFragment.getView(), Gravity.CENTER, 0, 0);
                    }
                }
            }
        }
        // Returning true consumes the long press, so the list does not also treat it as an
        // ordinary click.
        return true;
    }
}
