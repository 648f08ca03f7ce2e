/*
 * Binds activity records to item_mywhere rows, showing the title, activity time and cover image.
 * In edit mode a MyCheckBox is shown, and the info layout is widened by the checkbox width through
 * a negative right margin. That width arrives from the checkbox's size callback and is kept in
 * checkWidth for the rows that follow. setShowRemove changes the mode and redraws the list, while
 * checked states come from MyWhereFragment's mIsSelected list indexed by position.
 */
package com.zallaro.nourishinglife.personal.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.personal.fragment.MyWhereFragment;
import com.zallaro.nourishinglife.personal.view.MyCheckBox;
import com.zallaro.nourishinglife.where.model.WhereModel;

public class MyWhereAdapter extends DataAdapter<WhereModel> {
    /**
     * Edit-mode flag; setShowRemove updates it and triggers a full re-render.
     */
    private       boolean isShowRemove;
    /**
     * Width last reported by any row's checkbox, shared by all rows and 0 until one is measured.
     */
    private       int     checkWidth;

    public MyWhereAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {
        // Lists each view ID that renderData fetches through the holder.
        return new int[] { //
                R.id.mywhere_imageview, //
                R.id.mywhere_title, //
                R.id.mywhere_time, //
                R.id.mywhere_remove, //
                R.id.mywhere_info
        };
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {
        return getResourceView(R.layout.item_mywhere, parent);
    }

    @Override
    public void renderData(final int position, DataViewHolder holder) {
        WhereModel model = getItemT(position);
        if (model != null) {
            ImageView iconIv = holder.getView(ImageView.class, R.id.mywhere_imageview);
            // 标题
            TextView titleTv = holder.getView(TextView.class, R.id.mywhere_title);
            // 时间
            TextView timeTv = holder.getView(TextView.class, R.id.mywhere_time);
            // 删除
            final MyCheckBox removeTv = holder.getView(MyCheckBox.class, R.id.mywhere_remove);
            final LinearLayout layoutInfo = holder.getView(LinearLayout.class, R.id.mywhere_info);

            /**
             * 设置rightPart左右移动的刻画
             */
            removeTv.setSizeChangeListener(new MyCheckBox.SizeChangeListener() {

                @Override
                public void sizeChanged(int w, int h, int oldw, int oldh) {
                    // Keeps the measured width and shifts the info layout by it, e.g. a 40px
                    // checkbox gives a right margin of -40.
                    checkWidth = w;
                    // 设置mainPart的margin
                    LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    infoParams.setMargins(0, 0, -checkWidth, 0);
                    layoutInfo.setLayoutParams(infoParams);
                }
            });
            // 活动名称
            titleTv.setText(model.getTitle());

            // 时间
            timeTv.setText(model.getActivityTime());
            // The image loader is taken from the activity returned by MyWhereFragment's static
            // getOwnerActivity.
            MyWhereFragment.getOwnerActivity().getImageLoader()
                    .displayImage(model.getCoverImage(), iconIv, MyWhereFragment.NORMAL_IMAGE_OPTIONS);
            /**
             * 刚刚进入时根据isShowRemove设置CheckBox和RightPart
             */
            if (isShowRemove) { // 如果编辑是打开状态，则checkBox可见，RightPart的移动
                removeTv.setVisibility(View.VISIBLE);
                // 设置mainPart的margin
                if (checkWidth > 0) {
                    LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    infoParams.setMargins(0, 0, -checkWidth, 0);
                    layoutInfo.setLayoutParams(infoParams);
                }
            } else { // 恢复原来的RightPart和checkBox
                removeTv.setVisibility(View.GONE);
                // 设置mainPart的margin
                LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Outside edit mode the margin goes back to 0 so the info layout fits the row.
                infoParams.setMargins(0, 0, 0, 0);
                layoutInfo.setLayoutParams(infoParams);
            }
            /** 判断该图标是否点击 */
            removeTv.setChecked((((MyWhereFragment) mFragment).mIsSelected.get(position)));
        }
    }

    public void setShowRemove(boolean showRemove) {
        this.isShowRemove = showRemove;
        // Triggers renderData for visible rows so the checkbox and margins follow the new flag.
        this.notifyDataSetChanged();
    }
}
