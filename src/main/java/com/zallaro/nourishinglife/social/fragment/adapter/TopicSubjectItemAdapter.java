/*
 * Binds topic summary rows showing the title, the creator's nickname and avatar, a creation time
 * label, and visit and participation counts, all in one item layout. Items are stored as
 * Parcelable but renderData casts each one to TopicModel, so every item added here has to be a
 * topic.
 */
package com.zallaro.nourishinglife.social.fragment.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.model.TopicModel;

/**
 * Subject item.
 */
public class TopicSubjectItemAdapter extends DataAdapter<Parcelable> {

    public TopicSubjectItemAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {
        // IDs handed to the base adapter, one for each view renderData reads through the holder.
        return new int[]{R.id.txt_top_topic, R.id.txt_nickname, R.id.txt_date, R.id.img_head, R.id.txt_topic_visit, R.id.txt_topic_partake};
    }

    @Override
    public View getLayout(int viewType, DataViewHolder holder, ViewGroup parent) {
        return getResourceView(R.layout.fragment_topic_subject_item);
    }

    @Override
    public void renderData(int position, DataViewHolder holder) {
        TopicModel topicModel = (TopicModel) getItemT(position);
        if (topicModel != null) {
            ImageView head = holder.getView(ImageView.class, R.id.img_head);
            TextView topTopic = holder.getView(TextView.class, R.id.txt_top_topic);
            topTopic.setText(topicModel.getTitle());
            PersonInfoModel creator = topicModel.getCreator();
            // With no creator, the nickname and avatar keep whatever the view held before; with a
            // creator but no avatar URL the header drawable is shown, and with no owning fragment
            // the avatar is left unchanged.
            if (creator != null) {
                holder.getView(TextView.class, R.id.txt_nickname).setText(creator.getNickname());
                if (!TextUtils.isEmpty(creator.getProfileImg())) {
                    if (mFragment != null)
                        mFragment.getImageLoader().displayImage(creator.getProfileImg(), head, BaseFragment.NORMAL_IMAGE_OPTIONS);
                } else head.setImageResource(R.drawable.header);
            }
            holder.getView(TextView.class, R.id.txt_date).setText(BaseService.getTimeLabel(topicModel.getCreateTime()));
            // Counts are shown as the number followed by a suffix; for example a click count of 12
            // renders as 12人访问.
            holder.getView(TextView.class, R.id.txt_topic_visit).setText(String.valueOf(topicModel.getClickCount()) + "人访问");
            holder.getView(TextView.class, R.id.txt_topic_partake).setText(String.valueOf(topicModel.getJoinCount()) + "人参与");
        }
    }
}
