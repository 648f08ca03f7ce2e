/*
 * Drives the list of the user's tickets in a MyTicketFragment. An edit mode shows row checkboxes
 * and a delete footer, and row taps and the select-all box keep the fragment's mIsSelected flags
 * in step. Pressing delete sends the ids of checked entries to TicketService.deleteMyTickets.
 * Outside edit mode, any row tap opens TicketsDetailFragment for that ticket. List positions are
 * one higher than indexes into mIsSelected because of the header row. All state is kept in fields
 * of the fragment.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.ListUtils;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshBase;
import com.zallaro.nourishinglife.personal.fragment.MyTicketFragment;
import com.zallaro.nourishinglife.personal.view.MyCheckBox;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.tickets.service.TicketService;

import java.util.ArrayList;
import java.util.Arrays;

public class MyTicketUIHandler extends BaseUIHandler {

	public MyTicketUIHandler() {
    }

    public MyTicketUIHandler(Context context, MyTicketFragment fragment, Bundle bundle) {
        super(context, fragment, bundle);
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.header_back://后退事件
				onClickBack();
				break;
			case R.id.header_imagebt://修改事件
				onClickImageBt();
				break;
			case R.id.footer_check://全选
				onClickFooterCheck(v);
				break;
			case R.id.footer_button://删除
				onClickFooter();
				break;
			default:
				break;
    	}
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	 MyTicketFragment fragment = getOwnerFragment(MyTicketFragment.class);
    	 if (fragment != null) {
    		 if (fragment.isEditMode) {
				 MyCheckBox box = (MyCheckBox) view.findViewById(R.id.myticket_remove);
				 if (box != null) {
					 box.toggle();
					 // For example, tapping list position 3 writes flag index 2. Unchecking any
					 // row also clears select-all, but checking every row by hand does not set it
					 // again.
					 fragment.mIsSelected.set(position-1, box.isChecked());//-1是顶部headerview
					 if (!box.isChecked()) {
							fragment.mFooterCheck.setChecked(false);
					 }
				 }
			}else{//显示参团详情
				// The unshifted position is used because the list's adapter counts the header row.
				TicketDetailModel model = (TicketDetailModel) fragment.mMessageLv.getRefreshableView().getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				// The id is passed as a string, so id 42 becomes "42", and isFromMyTicket marks
				// that the detail screen was opened from this list.
				bundle.putString("ticket_id", model.getId()+"");
				bundle.putBoolean("isFromMyTicket", true);
				// The detail fragment is created directly with new rather than through
				// newInstanceFragment.
				forwardFragment(new TicketsDetailFragment(),bundle);
			} 
		}
    }
    
    
    /**
     * 点击删除
     */
    private void onClickFooter() {
        MyTicketFragment fragment = getOwnerFragment(MyTicketFragment.class);
        if (fragment != null && fragment.mDataAdapter != null && fragment.mEntities != null) {
        		// The sub-list is cleared first so it holds only this press's picks.
        		fragment.mSubEntities.clear();//注意此处 一定要先清空
                fragment.mDeepSelected.clear();
                fragment.mDeepEntities.clear();
                try {
					// Snapshots of the entries and flags are taken before removal. If copying
					// throws, the trace is printed and deletion still continues.
					fragment.mDeepEntities = ListUtils.deepCopy(fragment.mEntities);
	                fragment.mDeepSelected = (ArrayList<Boolean>) ListUtils.deepCopy(fragment.mIsSelected);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		StringBuffer sb=new StringBuffer();
	    		try {
					// Index i reads mEntities and mIsSelected together, so both must be the same
					// length. For example, checked ids 5 and 8 build "5,8,".
					for (int i = 0; i < fragment.mEntities.size(); i++) {
						if (fragment.mIsSelected.get(i)) {
							sb.append(fragment.mEntities.get(i).getId()+",");
							fragment.mSubEntities.add(fragment.mEntities.get(i));
							fragment.mSubIsSelected.add(fragment.mIsSelected.get(i));
						}
					}
					//重要 回滚时 注意
					fragment.mEntities.removeAll(fragment.mSubEntities);
					fragment.mIsSelected.removeAll(fragment.mSubIsSelected);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		// If nothing was checked, only a tip is shown and no request is made.
	    		if (TextUtils.isEmpty(sb)) {
	    			fragment.tipShort("没有选择活动");
	    		}else {
	    			// Turns "5,8," into "5,8" for the request.
	    			sb.deleteCharAt(sb.length()-1);//删除最后一个,
	    			LogUtil.i(sb.toString());
	    			TicketService service = fragment.newInstanceService(TicketService.class, mContext, fragment);
					service.deleteMyTickets(sb.toString(), fragment.getToken());
				}
        }
    }

    /**
     * 点击修改
     */
    private void onClickImageBt() {
    	MyTicketFragment fragment = getOwnerFragment(MyTicketFragment.class);
    	if (fragment != null) {
			  // Entering edit mode swaps the icon, shows the footer and checkboxes, disables
			  // pull-to-refresh and adds the footer view. Leaving it reverses each step and
			  // restores the refresh mode to BOTH.
			  if (!fragment.isEditMode) {
				 	fragment.mHeaderBtn.setImageResource(R.drawable.person_cancel);
				 	fragment.mMessageFooter.setVisibility(View.VISIBLE);
				 	fragment.isEditMode=true;
				 	fragment.mDataAdapter.setShowRemove(true);//显示CheckBox
				 	fragment.mMessageLv.setMode(PullToRefreshBase.Mode.DISABLED);
				 	fragment.mMessageLv.getRefreshableView().addFooterView(fragment.mFooterView);
				 }else {
					fragment.mHeaderBtn.setImageResource(R.drawable.person_delete_button);
					fragment.mMessageFooter.setVisibility(View.GONE);
				    fragment.isEditMode=false;
				    fragment.mDataAdapter.setShowRemove(false);//不显示CheckBox
				 	fragment.mMessageLv.setMode(PullToRefreshBase.Mode.BOTH);
				 	fragment.mMessageLv.getRefreshableView().removeFooterView(fragment.mFooterView);
				}
		}
    }
    
    /**
     * 点击全选
     */
    private void onClickFooterCheck(View view) {
    	MyTicketFragment fragment = getOwnerFragment(MyTicketFragment.class);
    	if (fragment != null) {
    		// Replaces every flag with the box's new state while keeping the count, then redraws
    		// the rows; with no rows, the list stays empty.
    		boolean checked=((CheckBox)view).isChecked();
    		Boolean[] values = new Boolean[fragment.mIsSelected.size()];
    		Arrays.fill(values, checked);
    		if (!fragment.mIsSelected.isEmpty()) {
    			fragment.mIsSelected.clear();
    		}
    		fragment.mIsSelected.addAll(Arrays.asList(values));
    		fragment.mDataAdapter.notifyDataSetChanged();
    	}
    }

   
}
