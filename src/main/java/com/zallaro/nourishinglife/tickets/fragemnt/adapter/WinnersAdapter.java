/*
 * Lists winners' mobile numbers, one TextView per item. Each number's horizontal alignment repeats
 * a left, center, right pattern driven only by the item's position.
 */
package com.zallaro.nourishinglife.tickets.fragemnt.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.tickets.model.TicketUserModel;

public class WinnersAdapter extends DataAdapter<Parcelable> {


    public WinnersAdapter(Context mContext, BaseFragment fragment) {
        super(mContext, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {

        return new int[]{
                R.id.item_winner_user
        };
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {

        return getResourceView(R.layout.item_tickets_winner_user, parent);
    }

    @Override
    public void renderData(int position, DataViewHolder holder) {

        TextView winner_user = holder.getView(TextView.class, R.id.item_winner_user);

        Log.i("cj", position + "---" + (position % 3));

        // Alignment is position % 3. For example, position 3 gives 0 and aligns left, position 4
        // gives 1 and centers, and position 5 gives 2 and aligns right. This runs before the null
        // check, so even a row with a null item gets its alignment.
        switch (position % 3){
            case 0:
                winner_user.setGravity(Gravity.LEFT);
                break;
            case 1:

                winner_user.setGravity(Gravity.CENTER);


                break;
            case 2:
                winner_user.setGravity(Gravity.RIGHT);
                break;
        }

        // The cast assumes every item is a TicketUserModel. A null item leaves the text unchanged.
        TicketUserModel model = (TicketUserModel) getItemT(position);
        if (model != null){
           winner_user.setText(model.getMobile());
        }

    }
}
