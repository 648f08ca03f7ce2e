/*
 * Handles clicks on the ticket list screen. The back-to-top button scrolls the list to its first
 * row and hides itself. Tapping a row opens TicketsDetailFragment for that ticket, passing its id
 * under "ticket_id".
 */
package com.zallaro.nourishinglife.tickets.fragemnt.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsListFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.adapter.TicketListAdapter;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;

public class TicketListUIHandler extends BaseUIHandler {

    public TicketListUIHandler() {
    }

    public TicketListUIHandler(Context context, TicketsListFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_to_top){
            // The cast assumes the owner is a TicketsListFragment.
            TicketsListFragment mFragment = (TicketsListFragment) this.mFragment;
            if (mFragment != null){
                // setSelection(0) jumps to the top without a scroll animation. The button is then
                // hidden until other code shows it again.
                mFragment.mRefreshListView.getRefreshableView().setSelection(0);
                mFragment.mBackToTop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        TicketsListFragment mFragment = (TicketsListFragment) this.mFragment;
        if (mFragment != null){

            // The refreshable list wraps the real adapter in a HeaderViewListAdapter because it
            // has a header row. The code unwraps that to reach the TicketListAdapter.
            HeaderViewListAdapter mHeaderViewListAdapter = (HeaderViewListAdapter) mFragment.mRefreshListView.getRefreshableView().getAdapter();
            if (mHeaderViewListAdapter != null){

                TicketListAdapter mTicketListAdapter = (TicketListAdapter) mHeaderViewListAdapter.getWrappedAdapter();
                if (mTicketListAdapter != null){

                    // The click position counts the header row, so 1 is subtracted. Tapping the
                    // first ticket gives position 1, which maps to item 0. This assumes exactly
                    // one header view ahead of the items.
                    TicketDetailModel model = (TicketDetailModel) mTicketListAdapter.getItem(position - 1);
                    if (model != null){

                        Bundle bundle = new Bundle();
                        bundle.putString("ticket_id", model.getId());
                        TicketsDetailFragment fragment = newInstanceFragment(TicketsDetailFragment.class);
                        forwardFragment(fragment, bundle);
                    }

                }

            }
        }
    }
}
