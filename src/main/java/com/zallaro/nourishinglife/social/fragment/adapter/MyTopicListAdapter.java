/*
 * Binds each row of a user's own topic list: the title, a relative creation time from
 * BaseService.getTimeLabel, and the visit and join counts, each followed by a fixed suffix.
 */
package com.zallaro.nourishinglife.social.fragment.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.model.TopicModel;

public class MyTopicListAdapter extends DataAdapter<TopicModel> {

    public MyTopicListAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{R.id.txt_top_topic, R.id.txt_date, R.id.txt_topic_visit, R.id.txt_topic_partake};
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {
        return getResourceView(R.layout.fragment_my_topic_item);
    }

    @Override
    public void renderData(int position, DataViewHolder holder) {
        // A null item leaves the recycled row unchanged.
        TopicModel model = getItemT(position);
        if (model != null) {
            holder.getView(TextView.class, R.id.txt_top_topic).setText(model.getTitle());
            String date = model.getCreateTime();
            // The date is set only when present, so an empty or null createTime leaves the
            // previous row's date text in a recycled view.
            if (!TextUtils.isEmpty(date)) {
                holder.getView(TextView.class, R.id.txt_date).setText(BaseService.getTimeLabel(date));
            }
            TextView txtVisit = holder.getView(TextView.class, R.id.txt_topic_visit);
            TextView txtPartake = holder.getView(TextView.class, R.id.txt_topic_partake);
            // The counts are shown as the number followed by a space and the suffix, for example
            // "12 访问".
            txtVisit.setText(String.valueOf(model.getClickCount()) + " 访问");
            txtPartake.setText(String.valueOf(model.getJoinCount()) + " 参与");
        }
    }
}
