/*
 * Binds advertisement items to a one-image row: an item's picture URL is loaded into the row's
 * image view and redrawn with rounded corners once loaded. A click on the image logs an analytics
 * event and opens a screen chosen by the item's advertisement type. The base DataAdapter drives
 * the three overrides: the id list tells the view holder which view to find, the layout is
 * inflated from a resource, and renderData fills it for each position.
 */
package com.zallaro.nourishinglife.main.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.WebviewFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.common.util.BitmapUtil;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.main.model.AdvModel;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicSubjectFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;

public class BottomAdvAdapter extends DataAdapter<Parcelable> {

	public BottomAdvAdapter(Context context, BaseFragment fragment) {
		super(context, fragment);
	}

	public BottomAdvAdapter(Context context, BaseFragment fragment,
			boolean isEmbededView) {
		super(context, fragment, isEmbededView);
	}

	@Override
	public int[] getFindViewByIDs() {
		// renderData fetches img_subject_one through the view holder, so this list and that lookup
		// must name the same id.
		return new int[] { R.id.img_subject_one };
	}

	@Override
	public View getLayout(int position, DataViewHolder dataViewHolder,
			ViewGroup parent) {
		return getResourceView(R.layout.item_main_subject);
	}

	@Override
	public void renderData(int position, DataViewHolder dataViewHolder) {
		// Items are held as Parcelable, so the cast assumes every item given to this adapter is an
		// AdvModel; a null item leaves the row unbound.
		final AdvModel model = (AdvModel) getItemT(position);
		if (model == null)
			return;
		String imgUrl = model.getPicUrl();
		// With an empty picture URL no image is loaded and no click listener is set, so the row
		// gets neither here.
		if (!TextUtils.isEmpty(imgUrl)) {
			final ImageView image = dataViewHolder.getView(ImageView.class,
					R.id.img_subject_one);
			if (image == null || mFragment == null)
				return;
			DisplayImageOptions options = NourishingLifeApplication.isNote2()?MainFragment.BOTTOM_IMAGE_OPTIONS2:MainFragment.BOTTOM_IMAGE_OPTIONS;
			mFragment.getImageLoader().displayImage(imgUrl, image,options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null && !loadedImage.isRecycled()) {
								// Swaps in the result of getRoundCornerImage with radius 20;
								// recycled bitmaps are skipped because Android cannot draw from
								// them.
								image.setImageBitmap(BitmapUtil.getRoundCornerImage(loadedImage, 20));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 广告统计
					MobclickAgent.onEvent(mContext, "main_ADClickedNumber");
					
					Bundle bundle = new Bundle();
					Class<?> clazz = null;
					// advType selects the target: 1 ticket, 2 place with its cover image, 3
					// specials, 4 topic, 5 topic subject, 6 an in-app web page. Types 1 to 5 share
					// the factory call after the switch, while 6 forwards directly and returns.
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
						// Here type 3 also passes the same url under where_id, which the grid and
						// carousel adapters do not.
						bundle.putString("where_id", model.getUrl());
						clazz = WhereSpecialsFragment.class;
						break;
					case 4:
						TopicModel topicModel = new TopicModel();
						// The url field must hold a decimal id, as "123" becomes topic id 123;
						// other text makes Long.parseLong throw NumberFormatException.
						topicModel.setId(Long.parseLong(model.getUrl()));
						bundle.putSerializable("topic.model", topicModel);
						clazz = TopicDetailsFragment.class;
						break;
					case 5:
						// The AdvModel itself is handed over as the subject; putSerializable
						// accepts it, so it is Serializable.
						bundle.putSerializable("com.topic.subject", model);
						clazz = TopicSubjectFragment.class;
						break;
					case 6:
						// 内嵌的网页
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
					// The factory builds a fragment of the class chosen in the switch, which is
					// then passed to forwardFragment together with the collected bundle.
					BaseFragment fragment = (BaseFragment) RunLifeFactory
							.newInstanceFragment(clazz);
					mFragment.forwardFragment(fragment, bundle);
				}
			});
		}
	}
}
