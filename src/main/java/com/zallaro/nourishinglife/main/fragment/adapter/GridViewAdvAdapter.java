/*
 * Fills a grid of advertisement cells. An AdvModel's picture is loaded into the cell image with a
 * shared option set that shows a default drawable while loading and caches the results. Tapping
 * the image logs a thematic-click analytics event and opens a screen chosen by the item's
 * advertisement type. The base DataAdapter calls the overrides to find the cell's image id,
 * inflate its layout and bind each position.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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

public class GridViewAdvAdapter extends DataAdapter<Parcelable> {
	/**
	 * Shared by every grid cell. A placeholder shows while loading, nothing shows for an empty URI
	 * or a failed load, and images are cached in memory and on disk. RGB_565 keeps the colour
	 * channels of each pixel.
	 */
	public static final DisplayImageOptions NORMAL_IMAGE_OPTIONS = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.main_grid_default) 
	.showImageForEmptyUri(null) 
	.showImageOnFail(null) 
	.cacheInMemory(true) 
	.cacheOnDisk(true) 
	.considerExifParams(true) 
	.bitmapConfig(Bitmap.Config.RGB_565) 
	.imageScaleType(ImageScaleType.EXACTLY)
	.build();

	public GridViewAdvAdapter(Context context, MainFragment fragment) {
		// Unlike the other adapters, both constructors take a MainFragment, so this adapter can
		// only be built from that screen.
		this(context, fragment, false);
	}

	public GridViewAdvAdapter(Context context, MainFragment fragment,
			boolean isEmbededView) {
		super(context, fragment, isEmbededView);
	}

	@Override
	public int[] getFindViewByIDs() {
		// Must match the id that renderData looks up for the cell image.
		return new int[] { R.id.img_item };
	}

	@Override
	public View getLayout(int position, DataViewHolder dataViewHolder,
			ViewGroup parent) {
		return getResourceView(R.layout.fragment_main_item);
	}

	@Override
	public void renderData(int position, DataViewHolder dataViewHolder) {
		// The item is cast to AdvModel; a null item leaves the cell as it was.
		final AdvModel model = (AdvModel) getItemT(position);
		if (model == null)
			return;
		String imgUrl = model.getPicUrl();
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageView image = dataViewHolder.getView(ImageView.class,
					R.id.img_item);
			if (image == null || mFragment == null)
				return;
			// Every listener callback is empty, so the loaded bitmap is shown just as the loader
			// delivers it, without the corner rounding the bottom adapter applies.
			mFragment.getImageLoader().displayImage(imgUrl, image,NORMAL_IMAGE_OPTIONS,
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
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 广告统计
					MobclickAgent.onEvent(mContext, "main_ThematicClickedNumber");
					Bundle bundle = new Bundle();
					Class<?> clazz = null;
					// advType picks the destination: 1 ticket, 2 place plus cover image, 3
					// specials by id only, 4 topic, 5 topic subject. Each of these reaches the
					// factory call after the switch, while 6 opens the web page at once and
					// returns.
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
						// Requires url to be a decimal topic id, as "42" becomes 42L; other text
						// makes Long.parseLong throw.
						topicModel.setId(Long.parseLong(model.getUrl()));
						bundle.putSerializable("topic.model", topicModel);
						clazz = TopicDetailsFragment.class;
						break;
					case 5:
						bundle.putSerializable("com.topic.subject", model);
						clazz = TopicSubjectFragment.class;
						break;
					case 6:
						// The web page gets its own bundle holding the url, the title and the
						// share text and image, and it skips the shared bundle and the factory.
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
					// Reached for every type except 6; the class chosen in the switch is
					// instantiated through the factory and forwarded with the bundle.
					BaseFragment fragment = (BaseFragment) RunLifeFactory
							.newInstanceFragment(clazz);
					mFragment.forwardFragment(fragment, bundle);
				}
			});
		}
	}
}
