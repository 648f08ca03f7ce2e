/*
 * Fills the main list of events and specials; each row shows a cover image and, for ordinary
 * entries, title, address, time, subtitle and collect count. getView inflates a row once, caches
 * its views in a WhereListViewHolder stored as the row's tag, and rebinds those views on every
 * call. A tap on a row opens a detail screen chosen by the entry's type. A tap on the collect area
 * goes to the owning fragment's itemConllectClick, unless that entry's id is marked in progress
 * through addWoringItem and removeWorkingItem.
 */
package com.zallaro.nourishinglife.where.fragment.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.ActivityManager;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.TextViewUtil;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.where.fragment.BaseWhereListFragment;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereRichDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;
import com.zallaro.nourishinglife.where.fragment.WhereWebViewActivity;
import com.zallaro.nourishinglife.where.model.WhereModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WhereListAdapter extends BaseAdapter {

	/**
	 * Replaced by the list given to the constructor or to setData; the adapter holds the caller's
	 * list itself rather than a copy.
	 */
	private List<WhereModel> datas = new ArrayList<WhereModel>();

	/**
	 * Ids whose collect action is in progress; while an id is listed here, taps on that row's
	 * collect area are ignored.
	 */
	private List<Long> working = new LinkedList<Long>();

	private BaseWhereListFragment context;

	public WhereListAdapter(BaseWhereListFragment context,
			List<WhereModel> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void addWoringItem(long id) {
		working.add(id);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public WhereModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids do not follow an entry when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WhereListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context.getActivity()).inflate(
					R.layout.item_where_list, null);
			holder = new WhereListViewHolder();

			holder.item_where_poster = (ImageView) convertView
					.findViewById(R.id.item_where_poster);
			holder.item_where_address = (TextView) convertView
					.findViewById(R.id.item_where_address);
			holder.item_where_time = (TextView) convertView
					.findViewById(R.id.item_where_time);
			holder.item_where_title = (TextView) convertView
					.findViewById(R.id.item_where_title);
			holder.item_my_collect_state = (ImageView) convertView
					.findViewById(R.id.collectState);
			holder.item_collect_num = (TextView) convertView
					.findViewById(R.id.collectNumbers);
			holder.item_collect_layout = (LinearLayout) convertView
					.findViewById(R.id.collect_layout);
			holder.item_where_subtitle = (TextView) convertView
					.findViewById(R.id.item_where_subtitle);
			holder.item_where_info = (LinearLayout) convertView
					.findViewById(R.id.item_where_info);
			holder.item_specials = (TextView) convertView
					.findViewById(R.id.item_specials);

			convertView.setTag(holder);
		} else {
			holder = (WhereListViewHolder) convertView.getTag();
		}
		// The poster is reset to the default image before loading, so a reused row shows the
		// placeholder rather than the previous entry's cover until the new image arrives.
		holder.item_where_poster.setImageResource(R.drawable.default_where_list);

		final WhereModel whereModel = getItem(position);
		if (whereModel != null) {
			// Note2 devices get the CIRCLE_DETAIL_OPTIONS3 set from TopicDetailsFragment; every
			// other device gets CIRCLE_DETAIL_OPTIONS.
			DisplayImageOptions options = TopicDetailsFragment.CIRCLE_DETAIL_OPTIONS;
			if (NourishingLifeApplication.isNote2()) {
				options = TopicDetailsFragment.CIRCLE_DETAIL_OPTIONS3;
			}
			// 获取图片
			context.displayNetWorkImage(whereModel.getCoverImage(),
					holder.item_where_poster, options, new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap bitmap) {
							// The finished bitmap is set on the holder's poster here; the other
							// callbacks do nothing.
							holder.item_where_poster.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
					});

			// Specials rows hide the info block, the collect area and the specials label, leaving
			// only the cover image.
			if (whereModel.isSpecials()) {
				holder.item_where_info.setVisibility(View.GONE);
				holder.item_collect_layout.setVisibility(View.GONE);
				holder.item_specials.setVisibility(View.GONE);

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Normal specials open WhereSpecialsFragment with the entry's URL passed
						// as "specials_id". Other specials open the URL in WhereWebViewActivity
						// with request code 100. Either way, an empty URL makes the tap do
						// nothing.
						if (whereModel.isNomalSpecials()) {
							if (!TextUtils.isEmpty(whereModel.getUrl())) {
								Bundle bundle = new Bundle();
								bundle.putString("specials_id",
										String.valueOf(whereModel.getUrl()));
								bundle.putString("where_cover_image",
										whereModel.getCoverImage());
								bundle.putString("where_id", "" + whereModel.getId());
								context.forwardFragment(new WhereSpecialsFragment(),
										bundle);
							}
						} else {
							if (!TextUtils.isEmpty(whereModel.getUrl())) {
								Intent intent = new Intent(context.getActivity(),
										WhereWebViewActivity.class);
								intent.putExtra("webUrl", whereModel.getUrl());
								intent.putExtra("titile", whereModel.getTitle());
								ActivityManager.forwardActivityForResult(
										context.getActivity(), intent,
										100);
							}
						}
					}
				});
			} else {
				holder.item_where_info.setVisibility(View.VISIBLE);
				holder.item_collect_layout.setVisibility(View.VISIBLE);
				holder.item_specials.setVisibility(View.GONE);

				holder.item_where_title.setText(whereModel.getTitle());
				holder.item_where_address
						.setText(whereModel.getAddress().getAbbreName());
				holder.item_collect_num.setText(String.valueOf(whereModel
						.getFollowersCount()));

				// The filled collect icon needs both a logged-in user and a collected entry; a
				// collected entry seen while logged out shows the empty icon.
				if (context.isLogin() && whereModel.isCollected()) {

					holder.item_my_collect_state
							.setImageResource(R.drawable.where_collect_yes);
				} else {

					holder.item_my_collect_state
							.setImageResource(R.drawable.where_collect_no);
				}

				// subtitle
				if (!TextUtils.isEmpty(whereModel.getSubtitle())) {
					holder.item_where_subtitle.setVisibility(View.VISIBLE);
					holder.item_where_subtitle.setText(whereModel.getSubtitle());
				} else {
					holder.item_where_subtitle.setVisibility(View.GONE);
				}

				// 时间
				if (!TextUtils.isEmpty(whereModel.getActivityTime())) {
					holder.item_where_time.setText(TextViewUtil
							.ToDBC(whereModel.getActivityTime()));
				} else {
					String startTime = whereModel.getStartTime();
					if (!TextUtils.isEmpty(startTime)) {
						if (whereModel.isAllDay()) {
							holder.item_where_time.setText(SystemService
									.getStringDateShort(SystemService
											.strToDateLong(startTime)));
						} else {
							holder.item_where_time.setText(SystemService
									.getStringDateLong(SystemService
											.strToDateLong(startTime)));
						}
					}
				}

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("where_id", "" + whereModel.getId());
						bundle.putString("where_cover_image", whereModel.getCoverImage());
						// Normal activities open WhereDetailFragment and others
						// WhereRichDetailFragment; both get the id as a string and the cover image
						// URL.
						if (whereModel.isNomalActivity()) {

							context.forwardFragment(new WhereDetailFragment(),
									bundle);
						} else {
							context.forwardFragment(new WhereRichDetailFragment(),
									bundle);
						}

					}
				});
			}

			// The collect area gets this listener for both kinds of row, even though specials rows
			// hide it.
			holder.item_collect_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Long id = whereModel.getId();

					if (!working.contains(id)) {
						context.itemConllectClick(whereModel);
					}

				}
			});

		}

		return convertView;
	}

	public void removeWorkingItem(long id) {
		// The long argument is boxed to Long, so List.remove(Object) runs and removes the matching
		// id value, not the element at that index.
		working.remove(id);
	}

	/**
	 * Swaps in the new list reference and redraws; the list is not copied.
	 */
	public void setData(List<WhereModel> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

}
