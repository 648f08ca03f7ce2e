/*
 * Renders each participant row as a phone number and a prize code, both read from a PrizeCode
 * item. getFindViewByIDs lists the two view ids that renderData later fetches from the holder.
 * getLayout supplies the row layout, inflated against the parent.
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

public class ParticipantsAdapter extends DataAdapter<Parcelable> {

    public ParticipantsAdapter(Context mContext, BaseFragment fragment) {
        super(mContext, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {

        return new int[]{
                R.id.item_participant_phone,
                R.id.item_participant_code
        };
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {

        return getResourceView(R.layout.item_tickets_participant_list, parent);
    }

    @Override
    public void renderData(int position, DataViewHolder holder) {

        TextView participants_phone = holder.getView(TextView.class, R.id.item_participant_phone);
        TextView getParticipants_code = holder.getView(TextView.class, R.id.item_participant_code);

        // The cast assumes every item in this adapter is a PrizeCode. For a null item nothing is
        // set, so the row keeps whatever text its views already held.
        PrizeCode mPrizeCodeModel = (PrizeCode) getItemT(position);
        if (mPrizeCodeModel != null){

            participants_phone.setText(mPrizeCodeModel.getMobile());
            getParticipants_code.setText(mPrizeCodeModel.getCode());
        }
    }
}
