/*
 * Supplies pages for the top carousel. Each position is wrapped onto the item list, and the item's
 * picture is loaded with MainFragment's top option set. Tapping the picture logs a thematic-click
 * event and opens a screen chosen by the advertisement type. Unlike the grid and bottom adapters,
 * no load listener is attached, so the loader shows the image directly.
 */
package com.zallaro.nourishinglife.main.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.WebviewFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.main.model.AdvModel;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicSubjectFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;

public class TopCarouselImageAdapter extends DataAdapter<Parcelable> {

	public TopCarouselImageAdapter(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

	public TopCarouselImageAdapter(Context context, BaseFragment fragment,
			boolean isEmbededView) {
		super(context, fragment, isEmbededView);
	}

	@Override
	public int[] getFindViewByIDs() {
		// renderData finds the page image by this id, so the two must stay in step.
		return new int[] { R.id.imgView };
	}

	@Override
	public View getLayout(int position, DataViewHolder dataViewHolder,
			ViewGroup parent) {
		return getResourceView(R.layout.image_item);
	}

	@Override
	public void renderData(int position, DataViewHolder dataViewHolder) {
		// Lets the carousel ask for positions beyond the item count: with 3 items, position 7 maps
		// to 7 % 3 = 1. The modulo needs at least one item, since a count of zero would divide by
		// zero.
		position = position % getCount(); 		// 轮播位置循环映射到数据项
		final AdvModel model = (AdvModel) getItemT(position);
		if (model == null)
			return;
		String imgUrl = model.getPicUrl();
		// Pages without a picture URL get no image load and no click handler.
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageView image = dataViewHolder.getView(ImageView.class,
					R.id.imgView);
			if (image == null || mFragment == null)
				return;
			mFragment.getImageLoader().displayImage(imgUrl, image,MainFragment.TOP_IMAGE_OPTIONS);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 广告统计
					MobclickAgent.onEvent(mContext, "main_ThematicClickedNumber");
					Bundle bundle = new Bundle();
					Class<?> clazz = null;
					// Same mapping as the grid adapter: 1 ticket, 2 place with cover, 3 specials,
					// 4 topic by parsed numeric id, 5 the model as topic subject, 6 an in-app web
					// page that returns early. The other types end at the factory call below.
					switch (model.getAdvType()) {
					case 1:
						bundle.putString("ticket_id", model.getUrl());
						clazz = TicketsDetailFragment.class;
						break;
					case 2:
						bundle.putString("where_id", model.getUrl());
						bundle.putString("where_cover_image",
								model.getPicUrl());
						clazz = WhereDetailFragment.class;
						break;
					case 3:
						bundle.putString("specials_id", model.getUrl());
						clazz = WhereSpecialsFragment.class;
						break;
					case 4:
						TopicModel topicModel = new TopicModel();
						// url must be a decimal id here; non-numeric text makes Long.parseLong
						// throw NumberFormatException.
						topicModel.setId(Long.parseLong(model.getUrl()));
						bundle.putSerializable("topic.model", topicModel);
						clazz = TopicDetailsFragment.class;
						break;
					case 5:
						bundle.putSerializable("com.topic.subject", model);
						clazz = TopicSubjectFragment.class;
						break;
					case 6:
						Bundle webBundle = new Bundle();
						webBundle.putString("webUrl", model.getUrl());
						webBundle.putString("titile", model.getTitile());
						webBundle.putString("sharesDes", model.getSharesDes());
						webBundle.putString("sharesPic", model.getSharesPic());
						mFragment.forwardFragment(new WebviewFragment(), webBundle);
						return;
					default:
						break;
					}
					// Builds the chosen fragment class through the factory and forwards it with
					// the bundle filled in the switch.
					BaseFragment fragment = (BaseFragment) RunLifeFactory
							.newInstanceFragment(clazz);
					mFragment.forwardFragment(fragment, bundle);
				}
			});
		}
	}

}
