/*
 * Draws each comment row of a reply thread as the author, an optional middle label and a reply-to
 * author, followed by ":" and the content. Taps on the three text views go to the owning fragment
 * as its click listener, with the CommentModel in each view's tag. Long presses cast the fragment
 * to ReplyDetailsFragment, open a MenuPopupWindow centred on its root view and store the pressed
 * comment on that fragment. Users of type 1 get a highlight colour and an icon. Every view is
 * reset on each bind because rows are recycled.
 */
package com.zallaro.nourishinglife.social.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.common.view.MenuPopupWindow;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.social.fragment.ReplyDetailsFragment;
import com.zallaro.nourishinglife.social.model.CommentModel;

public class CommentDetailAdapter extends DataAdapter<CommentModel> {

    public CommentDetailAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {
        // These ids are the views the holder caches and renderData fetches by id.
        return new int[]{R.id.txt_comment_author, R.id.txt_comment_content, R.id.txt_comment_middle, R.id.txt_comment_other_author};
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {
        return getResourceView(R.layout.fragment_comment_item);
    }

    @Override
    public void renderData(final int position, DataViewHolder holder) {
        // A null item renders nothing, leaving whatever a recycled row showed before.
        final CommentModel comment = getItemT(position);
        if (comment != null) {
            TextView txtAuthor = holder.getView(TextView.class, R.id.txt_comment_author);
            TextView txtContent = holder.getView(TextView.class, R.id.txt_comment_content);
            TextView txtMiddle = holder.getView(TextView.class, R.id.txt_comment_middle);
            TextView txtOtherAuthor = holder.getView(TextView.class, R.id.txt_comment_other_author);
            // The fragment handles taps itself and can read the comment from the tag set below.
            txtContent.setOnClickListener(mFragment);
            txtAuthor.setOnClickListener(mFragment);
            txtOtherAuthor.setOnClickListener(mFragment);

            txtContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mFragment != null) {
                        // The cast means a long press throws ClassCastException unless the owning
                        // fragment is a ReplyDetailsFragment.
                        ReplyDetailsFragment replyFragment = (ReplyDetailsFragment) mFragment;
                        replyFragment.mPopupWindow = new MenuPopupWindow(ReplyDetailsFragment.mOwnerActivity, replyFragment, 3);
                        replyFragment.mPopupWindow.showAtLocation(replyFragment.getViewById(replyFragment.getViewId()), Gravity.CENTER, 0, 0);
                        // The comment is stored on the fragment after the popup is shown, so the
                        // fragment holds the comment the menu was opened for.
                        replyFragment.comment = comment;
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            txtAuthor.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mFragment != null) {
                        ReplyDetailsFragment replyFragment = (ReplyDetailsFragment) mFragment;
                        replyFragment.mPopupWindow = new MenuPopupWindow(ReplyDetailsFragment.mOwnerActivity, replyFragment, 3);
                        replyFragment.mPopupWindow.showAtLocation(replyFragment.getViewById(replyFragment.getViewId()), Gravity.CENTER, 0, 0);
                        replyFragment.comment = comment;
                    }

                    return true;
                }
            });
            txtOtherAuthor.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mFragment != null) {
                        ReplyDetailsFragment replyFragment = (ReplyDetailsFragment) mFragment;
                        replyFragment.mPopupWindow = new MenuPopupWindow(ReplyDetailsFragment.mOwnerActivity, replyFragment, 3);
                        replyFragment.mPopupWindow.showAtLocation(replyFragment.getViewById(replyFragment.getViewId()), Gravity.CENTER, 0, 0);
                        replyFragment.comment = comment;
                    }

                    return true;
                }
            });


            // Text, visibility, colour and icons are reset first because a recycled row may still
            // carry an earlier comment's state.
            txtAuthor.setText("");
            txtOtherAuthor.setText("");
            txtContent.setText("");
            // The middle label stays hidden unless the comment replies to a different, named user.
            txtMiddle.setVisibility(View.GONE);
            txtContent.setTag(comment);
            txtAuthor.setTag(comment);
            txtOtherAuthor.setTag(comment);

            txtAuthor.setTextColor(mFragment.getResources().getColor(R.color.herparty_content));
            txtAuthor.setCompoundDrawables(null, null, null, null);

            txtOtherAuthor.setTextColor(mFragment.getResources().getColor(R.color.herparty_content));
            txtOtherAuthor.setCompoundDrawables(null, null, null, null);

            String author = "";
            String otherAuthor = "";
            // String concatenation turns a null content into ":null".
            String content = ":" + comment.getContent();
            PersonInfoModel creator = comment.getCreator();
            PersonInfoModel toUser = comment.getToUser();
            int creatorType = 0;
            int toUserType = 0;
            if (creator != null) {
                author = creator.getNickname();
                creatorType = creator.getType();
            }
            if (toUser != null) {
                otherAuthor = toUser.getNickname();
                toUserType = toUser.getType();
            }
            Drawable drawable = mFragment.getResources().getDrawable(R.drawable.official);
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's minimum width and intrinsic height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
            // A missing user counts as an empty nickname. Example: creator "A" and target "A" show
            // only "A"; a missing target with a named creator falls to the last branch and also
            // shows only the author.
            if (author.equals(otherAuthor)) {
                txtAuthor.setText(author);
                //官方用户显示标识和高亮颜色
                if (creatorType == 1) {
                    txtAuthor.setCompoundDrawables(null, null, drawable, null);
                    txtAuthor.setTextColor(Color.parseColor("#7AC143"));
                }
            } else if (!TextUtils.isEmpty(otherAuthor)) {
                // Reply to another user: each side is highlighted on its own by its type, then
                // both names are shown with the middle label between them.
                if (creatorType == 1) {
                    txtAuthor.setCompoundDrawables(null, null, drawable, null);
                    txtAuthor.setTextColor(Color.parseColor("#7AC143"));
                }
                if (toUserType == 1) {
                    txtOtherAuthor.setCompoundDrawables(null, null, drawable, null);
                    txtOtherAuthor.setTextColor(Color.parseColor("#7AC143"));
                }
                txtMiddle.setVisibility(View.VISIBLE);
                txtOtherAuthor.setVisibility(View.VISIBLE);
                txtOtherAuthor.setText(otherAuthor);
                txtAuthor.setText(author);
            } else {
                if (creatorType == 1) {
                    txtAuthor.setCompoundDrawables(null, null, drawable, null);
                    txtAuthor.setTextColor(Color.parseColor("#7AC143"));
                }
                // No reply target: only the author is shown, highlighted when the creator has type
                // 1.
                txtAuthor.setText(author);
            }
            txtContent.setText(content);
        }
    }
}
