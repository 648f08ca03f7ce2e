/*
 * Binds ticket list rows: a poster image, the name, a type badge, and a status icon with a colored
 * label. The model carries no status. Each row asks the owning fragment, which must be a
 * TicketsListFragment, to classify the ticket against that fragment's mTime through isInTime. The
 * poster loads through the fragment's image loader with the list fragment's shared OPTIONS,
 * passing no listener.
 */
package com.zallaro.nourishinglife.tickets.fragemnt.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsListFragment;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;

public class TicketListAdapter extends DataAdapter<Parcelable> {

    /**
     * Holds only the status of the row rendered most recently. Every renderData call overwrites
     * it, so it carries no state for any particular row.
     */
    private int mStatus;

    public TicketListAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {

        return new int[]{
                R.id.item_ticket_listview_poster,
                R.id.item_ticket_listview_name,
                R.id.item_ticket_listview_status_text,
                R.id.item_ticket_listview_status_img,
                R.id.item_ticket_listview_type,
                R.id.item_ticket_listview_poster,
        };
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {
        return getResourceView(R.layout.item_tickets_listview);
    }

    @Override
    public void renderData(int position, DataViewHolder holder) {

        TicketDetailModel model = (TicketDetailModel) getItemT(position);
        if (model != null) {
            ImageView poster = holder.getView(ImageView.class, R.id.item_ticket_listview_poster);
            TextView name = holder.getView(TextView.class, R.id.item_ticket_listview_name);
            TextView status_text = holder.getView(TextView.class, R.id.item_ticket_listview_status_text);
            ImageView status_img = holder.getView(ImageView.class, R.id.item_ticket_listview_status_img);
            ImageView type = holder.getView(ImageView.class, R.id.item_ticket_listview_type);

            mFragment.getImageLoader().displayImage(model.getCoverImage(), poster, TicketsListFragment.OPTIONS, null);
            name.setText(model.getName());

            // Type 1 gets the gift badge and type 2 the quick-grab badge. Any other value sets
            // resource 0, which clears the image so the view shows no leftover badge.
            if (model.getType() == 1){  //1-有奖，2-抢票
                type.setImageResource(R.drawable.ticket_list_gift);
            } else if (model.getType() == 2){
                type.setImageResource(R.drawable.ticket_list_quick);
            } else {
                type.setImageResource(0);
            }

            // Both casts of mFragment throw ClassCastException if the adapter belongs to another
            // kind of fragment. The catch turns that, or any failure inside isInTime, into status
            // -1.
            try {
                mStatus = ((TicketsListFragment)mFragment).isInTime(model, ((TicketsListFragment)mFragment).mTime);
            } catch (Exception e) {
                e.printStackTrace();
                mStatus = -1;
            }

            // Statuses 1 and 2 share the first icon and the green color and differ only in text
            // ("stay tuned" versus "grabbing now"). Status 3 uses the second icon with a gray
            // "ended" label. Any other value, including -1, matches no case and leaves the icon,
            // text and color as the views already had them.
            switch (mStatus){
                case 1:
                    status_img.setImageResource(R.drawable.ticket_list_status1);
                    status_text.setText("敬请期待");
                    status_text.setTextColor(mFragment.mOwnerActivity.getResources().getColor(R.color.common_green));
                    break;
                case 2:
                    status_img.setImageResource(R.drawable.ticket_list_status1);
                    status_text.setText("正在抢");
                    status_text.setTextColor(mFragment.mOwnerActivity.getResources().getColor(R.color.common_green));
                    break;
                case 3:
                    status_img.setImageResource(R.drawable.ticket_list_status2);
                    status_text.setText("已结束");
                    status_text.setTextColor(mFragment.mOwnerActivity.getResources().getColor(R.color.tickets_list_status_gray));
                    break;
            }

        }

    }
}
