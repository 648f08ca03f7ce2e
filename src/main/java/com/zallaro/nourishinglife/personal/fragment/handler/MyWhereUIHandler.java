/*
 * Handles taps on the user's activity list screen, acting on the state held by the owning
 * MyWhereFragment. A header button switches the list between browsing and edit mode. In edit mode,
 * tapping a row toggles its checkbox and updates the matching flag in mIsSelected, and the footer
 * checkbox sets every flag at once. The footer button gathers the flagged entries, removes them
 * from the local lists and sends their ids to WhereService. Outside edit mode, tapping a row opens
 * that activity's detail page.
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
import com.zallaro.nourishinglife.personal.fragment.MyWhereFragment;
import com.zallaro.nourishinglife.personal.view.MyCheckBox;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereRichDetailFragment;
import com.zallaro.nourishinglife.where.model.WhereModel;
import com.zallaro.nourishinglife.where.service.WhereService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * 我的活动页面点击处理事件类
 */
public class MyWhereUIHandler extends BaseUIHandler {

	public MyWhereUIHandler() {
		super();
	}
	
	public MyWhereUIHandler(Context mContext,MyWhereFragment fragment,Bundle bundle) {
		super(mContext,fragment,bundle);
	}
	
	
	/**
	 * Deletes the flagged entries: mEntities and mIsSelected are parallel lists, so index i of one
	 * describes index i of the other.
	 */
	private void onClickFooter() {
		MyWhereFragment f = getOwnerFragment(MyWhereFragment.class);
		if (f != null && f.mDataAdapter != null && f.mEntities != null) {
			
			// The sub lists are emptied so that they hold only the entries picked on this tap.
			f.mSubEntities.clear();
			f.mSubIsSelected.clear();
			f.mDeepSelected.clear();
			f.mDeepEntities.clear();
			// Copies of the full list and its flags are kept in the mDeep fields before anything
			// is removed; if the copy throws, the error is only printed.
			try {
				f.mDeepEntities = (LinkedList<WhereModel>) ListUtils
						.deepCopy(f.mEntities);
				f.mDeepSelected = (ArrayList<Boolean>) ListUtils.deepCopy(f.mIsSelected);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Builds a comma-separated id string; for example, flagged ids 12 and 15 give
			// "12,15,".
			StringBuffer buffer = new StringBuffer();
			try {
				for (int i = 0; i < f.mEntities.size(); i++) {
					if (f.mIsSelected.get(i)) {
						buffer.append(f.mEntities.get(i)
								.getId() + ",");
						f.mSubEntities.add(f.mEntities.get(i));
						f.mSubIsSelected.add(f.mIsSelected.get(i));
					}
				}
				// The flagged rows are removed from the local lists before the service request is
				// sent.
				f.mEntities.removeAll(f.mSubEntities);
				f.mIsSelected.removeAll(f.mSubIsSelected);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// With nothing flagged, a short tip is shown and no request is made; the sub lists and
			// copies were already reset above.
			if (TextUtils.isEmpty(buffer)) {
				f.tipShort("没有选择活动");
				return;
			}
			
			// Drops the trailing comma, so "12,15," becomes "12,15".
			buffer.deleteCharAt(buffer.length() - 1);
			LogUtil.i(buffer.toString());
	
			// The checked state of mRadioCollect decides which service call gets the ids:
			// batchRemove when it is checked, deleteMyApplys otherwise.
			if (f.mRadioCollect.isChecked()) {
				f.newInstanceService(WhereService.class,mContext,f)
					.batchRemove(f.getToken(),buffer.toString());
			} else {
				f.newInstanceService(WhereService.class,mContext,f)
					.deleteMyApplys(f.getToken(),buffer.toString());
			}
		}
	}

	/**
	 * Rebuilds mIsSelected with the same length, every element set to the footer checkbox's new
	 * state, then redraws the list.
	 */
	private void onClickFooterCheck(View v) {
		// 全选
		MyWhereFragment f = getOwnerFragment(MyWhereFragment.class);
		if (f == null) return;
		boolean check = ((CheckBox) v).isChecked();
		Boolean array[] = new Boolean[f.mIsSelected.size()];
		Arrays.fill(array, check);
		if (!f.mIsSelected.isEmpty()) {
			f.mIsSelected.clear();
		}
		f.mIsSelected.addAll(Arrays.asList(array));
		f.mDataAdapter.notifyDataSetChanged();
	}

	/**
	 * Switches between edit and browse mode, based on the fragment's isEditMode flag.
	 */
	private void onClickImageBt() {
		MyWhereFragment f = getOwnerFragment(MyWhereFragment.class);
		if (f == null)return;
		if (!f.isEditMode) {
			f.setEditAble();
		} else {
			f.setEditUnable();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Clicks from views with any other id are ignored.
		switch (v.getId()) {
		case R.id.header_back:
			onClickBack();
			break;
		case R.id.header_imagebt:
			onClickImageBt();
			break;
		case R.id.footer_check:
			onClickFooterCheck(v);
			break;
		case R.id.footer_button:
			onClickFooter();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyWhereFragment f = getOwnerFragment(MyWhereFragment.class);
		if (f == null)return;
		// In edit mode, a row tap only changes its selection; in browse mode, it navigates to the
		// activity.
		if (f.isEditMode) {
			MyCheckBox box = (MyCheckBox) view.findViewById(R.id.mywhere_remove);
			if (box != null) {
				box.toggle();
				// position is offset by the list header
				f.mIsSelected.set(position - 1 , box.isChecked());
				// Unchecking any one row clears the select-all box, because not every row is
				// selected any more.
				if (!box.isChecked()) { // 状态为未选中状态
					f.mFooterCheck.setChecked(false); // 设置全选框取消状态
				}
			}
		} else {
			// The tapped model supplies the id, the cover image and a flag marking that the detail
			// page was opened from this screen.
			WhereModel model = (WhereModel) f.mMessageLv
					.getRefreshableView().getAdapter().getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("where_id", "" + model.getId());
			bundle.putString("where_cover_image", model.getCoverImage());
			bundle.putBoolean("from_mywhere",true);
			// Rich-text activities open WhereRichDetailFragment, and all others open
			// WhereDetailFragment.
			if (model.isRichTextActivity()) {
				forwardFragment(new WhereRichDetailFragment(), bundle);
			} else {
				forwardFragment(new WhereDetailFragment(), bundle);
			}
		}
	}

}
