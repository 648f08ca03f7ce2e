/*
 * Turns taps on home-screen promotion entries into navigation: each AdvModel's advType picks a
 * destination fragment and the keys its arguments Bundle carries. Taps on the four image views go
 * through onClick to onClickGrid, which reads the model from the view tag. List taps go to
 * onItemClick, which looks the model up by position in the "main_adv_grid" list from the handler's
 * arguments and also logs an analytics event. On both paths, types 1 to 5 create a fragment class
 * through RunLifeFactory and open it with mFragment.forwardFragment, while type 6 opens a
 * WebviewFragment with its own bundle.
 */
package com.zallaro.nourishinglife.main.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.WebviewFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.main.model.AdvModel;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicSubjectFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;

import java.util.ArrayList;

/**
 * 
 *         <p>
 *         Title: MainUIHandler
 *         </p>
 *         <p>
 *         Description: 首页UI事件处理类
 *         </p>
 */

public class MainUIHandler extends BaseUIHandler {

	public MainUIHandler() {
		super();
	}

	/**
	 * The mContext, mFragment and mArguments fields used below are inherited from BaseUIHandler;
	 * here the fragment passed in is a MainFragment.
	 */
	public MainUIHandler(Context context, MainFragment fragment, Bundle args) {
		super(context, fragment, args);
	}

	/**
	 * Reads the AdvModel stored as the tapped view's tag; a null view or a view without a tag does
	 * nothing.
	 */
	private void onClickGrid(View view) {
		if (view != null) {
			AdvModel model = (AdvModel) view.getTag();
			if (model != null) {
				Bundle b = new Bundle();
				Class<?> clazz = null;
				// The destination is chosen by advType: for example advType 2 sends url as
				// where_id and picUrl as where_cover_image to WhereDetailFragment.
				switch (model.getAdvType()) {
				case 1:
					b.putString("ticket_id", model.getUrl());
					clazz = TicketsDetailFragment.class;
					break;
				case 2:
					b.putString("where_id", model.getUrl());
					b.putString("where_cover_image", model.getPicUrl());
					clazz = WhereDetailFragment.class;
					break;
				case 3:
					b.putString("specials_id", model.getUrl());
					clazz = WhereSpecialsFragment.class;
					break;
				case 4:
					TopicModel topic = new TopicModel();
					// For type 4, url must hold a decimal id, because Long.parseLong throws
					// NumberFormatException otherwise; only the id is set on the new TopicModel.
					topic.setId(Long.parseLong(model.getUrl()));
					b.putSerializable("topic.model", topic);
					clazz = TopicDetailsFragment.class;
					break;
				case 5:
					b.putSerializable("com.topic.subject", model);
					clazz = TopicSubjectFragment.class;
					break;
				// Type 6 uses its own bundle and a directly built WebviewFragment, then returns so
				// the shared forward below is not reached.
				case 6:
					Bundle bundle = new Bundle();
					bundle.putString("webUrl", model.getUrl());
					bundle.putString("titile", model.getTitile());
					bundle.putString("sharesDes", model.getSharesDes());
					bundle.putString("sharesPic", model.getSharesPic());
					mFragment.forwardFragment(new WebviewFragment(), bundle);
					return;
				}
				// Types 1 to 5 end here: the factory creates the chosen class, which is cast to
				// BaseFragment and opened with b.
				mFragment.forwardFragment((BaseFragment) RunLifeFactory.newInstanceFragment(clazz), b);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Only the four grid image ids are handled; clicks on any other view are ignored.
			switch (v.getId()) {
			case R.id.img_one:
			case R.id.img_two:
			case R.id.img_three:
			case R.id.img_four:
				onClickGrid(v);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes this list, so it has to be in the same order as the items the
		// adapter shows; a missing or empty list ends the handler.
		ArrayList<AdvModel> modelList = mArguments.getParcelableArrayList("main_adv_grid");
		if (modelList != null && modelList.size() > 0) {
			AdvModel model = modelList.get(position);
			if (model != null) {
				// The analytics event is logged only on this list path, not on the image-tap path,
				// and before the type is looked at.
				MobclickAgent.onEvent(mContext, "main_ThematicClickedNumber");
				Bundle b = new Bundle();
				Class<?> clazz = null;
				// Same advType mapping as onClickGrid, so a change to one switch has to be
				// repeated in the other.
				switch (model.getAdvType()) {
				case 1:
					b.putString("ticket_id", model.getUrl());
					clazz = TicketsDetailFragment.class;
					break;
				case 2:
					b.putString("where_id", model.getUrl());
					b.putString("where_cover_image", model.getPicUrl());
					clazz = WhereDetailFragment.class;
					break;
				case 3:
					b.putString("specials_id", model.getUrl());
					clazz = WhereSpecialsFragment.class;
					break;
				case 4:
					TopicModel topic = new TopicModel();
					topic.setId(Long.parseLong(model.getUrl()));
					b.putSerializable("topic.model", topic);
					clazz = TopicDetailsFragment.class;
					break;
				case 5:
					b.putSerializable("com.topic.subject", model);
					clazz = TopicSubjectFragment.class;
					break;
				case 6:
					Bundle bundle = new Bundle();
					bundle.putString("webUrl", model.getUrl());
					bundle.putString("titile", model.getTitile());
					bundle.putString("sharesDes", model.getSharesDes());
					bundle.putString("sharesPic", model.getSharesPic());
					mFragment.forwardFragment(new WebviewFragment(), bundle);
					return;
				}

				mFragment.forwardFragment((BaseFragment) RunLifeFactory.newInstanceFragment(clazz), b);
			}
		}

	}

}
