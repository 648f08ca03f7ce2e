/*
 * Binds topic rows for a list: each row shows up to three thumbnail images, the title, a creation
 * time label, the creator's nickname and avatar, badges from the topic's system tags, and visit
 * and participation counts. getItemViewType derives a type from the thumbnail count, but getLayout
 * inflates the same row layout for every type, so renderData itself hides or shows the image
 * slots. Tapping a thumbnail opens ImagePreviewFragment through the owning fragment with the row's
 * image paths and views. Two counters for top and normal topics are stored for callers and are
 * reset to zero whenever clear empties the list.
 */
package com.zallaro.nourishinglife.social.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.common.util.ListUtils;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.fragment.CircleFragment;
import com.zallaro.nourishinglife.social.fragment.ImagePreviewFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Topic list adapter.
 */
public class TopicListAdapter extends DataAdapter<TopicModel> {

    /**
     * Counts kept for outside callers; the adapter writes them only through the setters and clear,
     * and nothing in rendering reads them.
     */
    private int topTopicCount, normalTopicCount;

    /** 项目布局=> default */
    public final static int ITEM_TYPE_DEFAULT = 0;

    /** 项目布局=> one */
    public final static int ITEM_TYPE_ONE = 1;

    /** 项目布局=> two */
    public final static int ITEM_TYPE_TWO = 2;

    /** 项目布局=> other */
    public final static int ITEM_TYPE_THREE = 3;

    /** 项目分割布局 */
    public final static int ITEM_TYPE_DIVIDE = 4;

    /**
     * @param context  Context
     * @param fragment BaseFragment
     */
    public TopicListAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    /**
     * @param viewType item type
     * @return view type size
     */
    private int getTypeSize(int viewType) {
        // Maps a type to the number of image slots it uses: one, two or three, -1 for the divider
        // type, and 0 for the default or any unknown value.
        switch (viewType) {
            case ITEM_TYPE_ONE:
                return 1;
            case ITEM_TYPE_TWO:
                return 2;
            case ITEM_TYPE_THREE:
                return 3;
            case ITEM_TYPE_DIVIDE:
                return -1;
            default:
                return 0;
        }
    }

    @Override
    public void clear() {
        // Resetting both counters here keeps them in step with the now empty item list.
        super.clear();
        setTopTopicCount(0);
        setNormalTopicCount(0);
    }


    @Override
    public int[] getFindViewByIDs() {
        // View IDs handed to the base adapter; every view that renderData fetches through the
        // holder is listed here.
        return new int[]{R.id.img_one, R.id.img_two, R.id.img_three
                , R.id.txt_top_topic
                , R.id.txt_date, R.id.circle_img_top, R.id.circle_small_img_essence
                , R.id.txt_nickname, R.id.img_head
                , R.id.txt_topic_visit, R.id.txt_topic_partake};
    }

    @Override
    public int getItemViewType(int position) {
        TopicModel topic = getItemT(position);
        if (topic != null) {
            String[] urls = topic.getThumbPics();
            if (urls != null) {
                // The thumbnail count is capped at three, so the result lines up with
                // ITEM_TYPE_DEFAULT through ITEM_TYPE_THREE: five thumbnails give 3, two give 2,
                // and a null array or a missing topic gives 0.
                return urls.length > 3 ? 3 : urls.length;
            }
            return 0;
        }
        return 0;
    }

    public int[] getImageItemByIDs() {
        return new int[]{R.id.img_one, R.id.img_two, R.id.img_three};
    }

    @Override
    public View getLayout(int viewType, DataViewHolder holder, ViewGroup parent) {
        // Every view type shares one layout; rows differ only in which image slots renderData
        // makes visible.
        return getResourceView(R.layout.fragment_circle_item);
    }

    public int getNormalTopicCount() {
        return normalTopicCount;
    }

    public int getTopTopicCount() {
        return topTopicCount;
    }

    @Override
    public void renderData(final int position, DataViewHolder holder) {
        TopicModel topic = getItemT(position);
        final ArrayList<PreImageView> imgList = new ArrayList<>();
        int[] pics = getImageItemByIDs();
        // Each slot is reset to the placeholder and hidden first, so a reused row does not keep
        // images from the topic it showed before. Only slots found in the holder enter imgList,
        // and that list is later passed whole to the preview.
        for (int i = 0; i < 3; i++) {
            PreImageView itemView = holder.getView(PreImageView.class, pics[i]);
            if (itemView != null) {
                itemView.setImageResource(R.drawable.header);
                itemView.setVisibility(View.GONE);
                imgList.add(itemView);
            }
        }
        String[] urls = topic != null ? topic.getThumbPics() : null;
        if (urls != null && urls.length > 0) {
            int length = urls.length;
            // More than three URLs are cut to the first three: with five, temp receives
            // urls[0..2], length becomes 3, and urls itself now points at temp, so the preview
            // also receives only those three paths.
            String[] temp = new String[3];
            if (length > 3) {
                length = temp.length;
                System.arraycopy(urls, 0, temp, 0, length);
                urls = temp;
            }
            for (int i = 0; i < length; i++) {
                // Final copy of the possibly truncated array, captured by the click listener
                // below.
                final String[] imagePaths = urls;
                ImageView itemView = imgList.get(i);
                itemView.setTag(urls[i]);
                itemView.setImageResource(R.drawable.header);
                itemView.setVisibility(View.VISIBLE);
                // An empty URL still leaves its slot visible with the placeholder, but no image
                // load or click handler is attached to it.
                if (!TextUtils.isEmpty(urls[i])) {
                    this.mFragment.displayNetWorkImage(urls[i], itemView, TopicDetailsFragment.NORMAL_IMAGE_OPTIONS, null);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The selected page is the clicked view's position in imgList, so the
                            // preview opens on the tapped image.
                            bundle.putInt("com.page.selected.index", imgList.indexOf(v));
                            bundle.putInt("com.image.from", 0);
                            bundle.putStringArrayList("com.pictures.path", ListUtils.StringArrayToArrayList(imagePaths));
                            bundle.putParcelableArrayList("com.topic.images", imgList);
                            bundle.putBoolean("iscanscroll", true);
                            TopicListAdapter.this.mFragment.forwardFragment(new ImagePreviewFragment(), bundle);
                        }
                    });
                }
            }
        }
        if (topic != null) {
            TextView topTopic = holder.getView(TextView.class, R.id.txt_top_topic);
            TextView dateTime = holder.getView(TextView.class, R.id.txt_date);
            ImageView imgTop = holder.getView(ImageView.class, R.id.circle_img_top);
            ImageView imgEssence = holder.getView(ImageView.class, R.id.circle_small_img_essence);
            TextView nickname = holder.getView(TextView.class, R.id.txt_nickname);
            ImageView headImg = holder.getView(ImageView.class, R.id.img_head);
            TextView visit = holder.getView(TextView.class, R.id.txt_topic_visit);
            TextView partake = holder.getView(TextView.class, R.id.txt_topic_partake);

            topTopic.setText(topic.getTitle());
            dateTime.setText(BaseService.getTimeLabel(topic.getCreateTime()));
            imgTop.setVisibility(View.GONE);
            imgEssence.setVisibility(View.GONE);
            List sysTag = Arrays.asList(topic.getSysTag());
            PersonInfoModel creator = topic.getCreator();
            String text = creator.getNickname();
            //用来标示是否是管理员用户
            nickname.setTag(creator.getType());
            // A system tag of 1 shows the essence badge and 2 shows the top badge; both were
            // hidden above, so a reused row loses badges the new topic lacks.
            if (sysTag.contains(1)) {
                imgEssence.setVisibility(View.VISIBLE);
            }
            if (sysTag.contains(2)) {
                imgTop.setVisibility(View.VISIBLE);
            }
            // A creator type of 0 gets a plain black nickname with any compound drawable cleared;
            // a null tag or any other type gets green text with the official icon on the right.
            if (nickname.getTag() != null && (Integer) nickname.getTag() == 0) {
                nickname.setCompoundDrawables(null, null, null, null);
                nickname.setText(text);
                nickname.setTextColor(Color.BLACK);

            } else {
                Drawable drawable = this.mFragment.getResources().getDrawable(R.drawable.official);
                // setCompoundDrawables draws a drawable only within its bounds, so the bounds are
                // set first from the drawable's minimum width and intrinsic height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
                nickname.setTextColor(0xFF7AC143);
                nickname.setText(text);
                nickname.setCompoundDrawables(null, null, drawable, null);
            }
            visit.setText(String.valueOf(topic.getClickCount()) + " 访问");
            partake.setText(String.valueOf(topic.getJoinCount()) + " 参与");

            String imgUrl = creator.getProfileImg();
            if (!TextUtils.isEmpty(imgUrl)) {
                // The default icon is set before the network load, so the reused view does not
                // show the previous creator's avatar while loading.
                headImg.setImageResource(R.drawable.icon_default);
                mFragment.displayNetWorkImage(imgUrl, headImg, CircleFragment.ROUND_IMAGE_OPTIONS, null);
            } else {
                headImg.setImageResource(R.drawable.icon_default);
            }

        }
    }

    public void setNormalTopicCount(int normalTopicCount) {
        this.normalTopicCount = normalTopicCount;
    }

    public void setTopTopicCount(int topTopicCount) {
        this.topTopicCount = topTopicCount;
    }
}
