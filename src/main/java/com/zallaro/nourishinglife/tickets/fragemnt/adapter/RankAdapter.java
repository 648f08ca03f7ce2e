/*
 * Renders a ranked list of share entries. Each row shows a rank taken from its list position and a
 * Chinese sentence built from the PrizeCode's order and code.
 */
package com.zallaro.nourishinglife.tickets.fragemnt.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.tickets.model.PrizeCode;

public class RankAdapter extends DataAdapter<Parcelable> {


    public RankAdapter(Context mContext, BaseFragment fragment) {
        super(mContext, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {

        return new int[]{
                R.id.ticket_rank_item_ranking,
                R.id.ticket_rank_item_description
        };
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {

        return getResourceView(R.layout.item_tickets_rank, parent);
    }

    @Override
    public void renderData(int position, DataViewHolder holder) {

        PrizeCode model = (PrizeCode) getItemT(position);
        if (model != null){
            TextView ranking = holder.getView(TextView.class, R.id.ticket_rank_item_ranking);
            TextView description = holder.getView(TextView.class, R.id.ticket_rank_item_description);

            // The rank comes from the position, not from the model. Position 0 shows "1" and
            // position 98 shows "99". Position 99 and every later row show "...", so the rank
            // never grows past two digits.
            if (position < 99){
                ranking.setText(""+(position + 1));
            } else {
                ranking.setText("...");
            }

            // The text reads roughly "share number N, draw code X", where N comes from getOrder
            // and X from getCode.
            description.setText("第" + model.getOrder() + "位分享，抽奖码为" + model.getCode());
        }

    }
}
