/*
 * Drives the message list of a MessageFragment. An edit mode shows row checkboxes and a delete
 * footer, and while it is on, row taps and the select-all box keep the fragment's mIsSelected
 * flags in step. Pressing delete sends the ids of checked messages to
 * PersonalService.deleteMessages. Outside edit mode, tapping a message of type 1 or 2 opens
 * ReplyDetailsFragment. mIsSelected is indexed like mMessages, while list positions are one higher
 * because of the header row. All state lives in fields of the fragment.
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
import com.zallaro.nourishinglife.personal.fragment.MessageFragment;
import com.zallaro.nourishinglife.personal.model.MessageModel;
import com.zallaro.nourishinglife.personal.service.PersonalService;
import com.zallaro.nourishinglife.personal.view.MyCheckBox;
import com.zallaro.nourishinglife.social.fragment.ReplyDetailsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class MessageUIHandler extends BaseUIHandler {

	public MessageUIHandler() {
    }

    public MessageUIHandler(Context context, MessageFragment fragment, Bundle bundle) {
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
		MessageFragment fragment = getOwnerFragment(MessageFragment.class);
    	if (fragment != null) {
			if (fragment.mIsEditMode) {//编辑模式
				 MyCheckBox box = (MyCheckBox) view.findViewById(R.id.id_remove);
				 if (box != null) {
					 box.toggle();
					 // For example, tapping list position 3 writes flag index 2. Unchecking a row
					 // also unchecks select-all, but checking every row by hand does not turn it
					 // back on.
					 fragment.mIsSelected.set(position-1, box.isChecked());//-1是顶部headerview
					 if (!box.isChecked()) {
							fragment.mFooterCheck.setChecked(false);
					 }
				 }
			
			}else {//直接跳转到详情
				// The list's own adapter counts the header row, so the raw position is used here,
				// unlike the shifted index in edit mode; a null item is skipped.
				MessageModel item = (MessageModel) fragment.mMessageLv.getRefreshableView().getAdapter().getItem(position);
				if (item != null) {
					// Messages of any other type do nothing on tap. The target id and type are
					// passed under the keys that ReplyDetailsFragment reads.
					if (item.getType() == 1 || item.getType() == 2) {
		            	Bundle bundle = new Bundle();
		                bundle.putLong("comment_details_id", item.getTarget());
		                bundle.putInt("comment_details_type", item.getType());
						forwardFragment(fragment.newInstanceFragment(ReplyDetailsFragment.class),bundle);
		            }
				}
			}
    	
    	}
    }
    
    /**
     * 点击全选
     */
    private void onClickFooterCheck(View view) {
    	MessageFragment fragment = getOwnerFragment(MessageFragment.class);
    	if (fragment != null) {
    		// Builds a replacement list of the same size filled with the box's new state; for
    		// example, 4 rows with the box checked gives [true, true, true, true].
    		// notifyDataSetChanged then redraws every checkbox.
    		boolean checked=((CheckBox)view).isChecked();
    		Boolean[] values = new Boolean[fragment.mIsSelected.size()];
    		Arrays.fill(values, checked);
    		// With no rows, the replacement array is empty too, so the list stays empty.
    		if (!fragment.mIsSelected.isEmpty()) {
    			fragment.mIsSelected.clear();
    		}
    		fragment.mIsSelected.addAll(Arrays.asList(values));
    		fragment.mDataAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * 点击删除
     */
    private void onClickFooter() {
        MessageFragment fragment = getOwnerFragment(MessageFragment.class);
        if (fragment != null && fragment.mDataAdapter != null && fragment.mMessages != null) {
        		// The sub-lists must be cleared first so they hold only the picks from this press
        		// and not those of an earlier one.
        		fragment.mSubMessages.clear();//注意此处 一定要先清空
                fragment.mSubIsSelected.clear();
                fragment.mDeepSelected.clear();
                fragment.mDeepMessages.clear();
                try {
					// Deep copies take a snapshot of both lists before anything is removed. If
					// copying throws, the trace is printed and the delete still goes ahead.
					fragment.mDeepMessages = (LinkedList<MessageModel>) ListUtils.deepCopy(fragment.mMessages);
	                fragment.mDeepSelected = (ArrayList<Boolean>) ListUtils.deepCopy(fragment.mIsSelected);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		StringBuffer sb=new StringBuffer();
	    		try {
					// Index i reads both mMessages and mIsSelected, so the two lists must be the
					// same length. For example, if the messages with ids 7 and 9 are checked, sb
					// becomes "7,9,".
					for (int i = 0; i < fragment.mMessages.size(); i++) {
						if (fragment.mIsSelected.get(i)) {
							sb.append(fragment.mMessages.get(i).getId()+",");
							fragment.mSubMessages.add(fragment.mMessages.get(i));
							fragment.mSubIsSelected.add(fragment.mIsSelected.get(i));
						}
					}
					//重要 回滚时 注意
					fragment.mMessages.removeAll(fragment.mSubMessages);
					fragment.mIsSelected.removeAll(fragment.mSubIsSelected);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		// If nothing was checked, only a tip is shown and no request is made.
	    		if (TextUtils.isEmpty(sb)) {
	    			fragment.tipShort("没有选择通知");
	    		}else {
	    			// Turns "7,9," into the comma-separated "7,9" that is sent with the token.
	    			sb.deleteCharAt(sb.length()-1);//删除最后一个,
	    			LogUtil.i(sb.toString());
	    			PersonalService service = fragment.newInstanceService(PersonalService.class, mContext, fragment);
					service.deleteMessages(sb.toString(), fragment.getToken());
				}
        }
    }

    /**
     * 点击修改
     */
    private void onClickImageBt() {
    	MessageFragment fragment = getOwnerFragment(MessageFragment.class);
    	if (fragment != null) {
			  // Turning edit mode on swaps the header icon, shows the footer and checkboxes,
			  // disables pull-to-refresh and adds the footer view. Turning it off undoes each of
			  // these steps, setting the refresh mode back to BOTH.
			  if (!fragment.mIsEditMode) {
				 	fragment.mHeaderBtn.setImageResource(R.drawable.person_cancel);
				 	fragment.mMessageFooter.setVisibility(View.VISIBLE);
				 	fragment.mIsEditMode=true;
				 	fragment.mDataAdapter.setShowRemove(true);//显示CheckBox
				 	fragment.mMessageLv.setMode(PullToRefreshBase.Mode.DISABLED);
				 	fragment.mMessageLv.getRefreshableView().addFooterView(fragment.mFooterView);
				 }else {
					fragment.mHeaderBtn.setImageResource(R.drawable.person_delete_button);
					fragment.mMessageFooter.setVisibility(View.GONE);
				    fragment.mIsEditMode=false;
				    fragment.mDataAdapter.setShowRemove(false);//不显示CheckBox
				 	fragment.mMessageLv.setMode(PullToRefreshBase.Mode.BOTH);
				 	fragment.mMessageLv.getRefreshableView().removeFooterView(fragment.mFooterView);
				}
		}
    }

   
}
