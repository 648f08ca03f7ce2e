/*
 * Binds ticket records to item_myticket rows, showing the name, cover image, a label for the
 * ticket type and a status text coloured by the time state that MyTicketFragment.isInTime reports.
 * Like the other list adapters, it has an edit mode in which a MyCheckBox appears and the info
 * layout is widened by the checkbox width. That width is learned from the checkbox's size callback
 * and kept in checkWidth for later rows. setShowRemove switches the mode and refreshes the list.
 * Checked states come from the fragment's mIsSelected list by position.
 */
package com.zallaro.nourishinglife.personal.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.personal.fragment.MyTicketFragment;
import com.zallaro.nourishinglife.personal.fragment.MyWhereFragment;
import com.zallaro.nourishinglife.personal.view.MyCheckBox;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;

public class MyTicketAdapter extends DataAdapter<TicketDetailModel> {
    /**
     * Edit-mode flag; changing it through setShowRemove re-renders all rows.
     */
    private       boolean isShowRemove;
    /**
     * Checkbox width shared across rows, taken from the most recent size callback; 0 until one
     * fires.
     */
    private       int     checkWidth;
    /**
     * Holds only the status of the row currently being rendered and is overwritten on each
     * renderData call.
     */
    private int mStatus;

    public MyTicketAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[] { //
                R.id.myticket_imageview, //
                R.id.myticket_title, //
                R.id.myticket_type, //
                R.id.myticket_status, //
                R.id.myticket_remove, //
                R.id.myticket_info
        };
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {
        return getResourceView(R.layout.item_myticket, parent);
    }

    @Override
    public void renderData(final int position, DataViewHolder holder) {
        TicketDetailModel data = getItemT(position);
        if (data != null) {
            ImageView iconIv = holder.getView(ImageView.class, R.id.myticket_imageview);
            // 标题
            TextView titleTv = holder.getView(TextView.class, R.id.myticket_title);
            // 类型
            TextView typeTv = holder.getView(TextView.class, R.id.myticket_type);
            // 状态
            TextView statusTv = holder.getView(TextView.class, R.id.myticket_status);
            // 删除
            final MyCheckBox removeTv = holder.getView(MyCheckBox.class, R.id.myticket_remove);
            final RelativeLayout layoutInfo = holder.getView(RelativeLayout.class, R.id.myticket_info);
            // Only types 1 and 2 have labels; any other type leaves the type view's text
            // unchanged.
            if (data.getType() == 1) {
                typeTv.setText("码上有礼");
            } else if (data.getType() == 2) {
                typeTv.setText("快手先得");
            }
            // Any exception from the cast or from isInTime is turned into status -1, so a bad item
            // still renders without a status.
            try {
                mStatus = ((MyTicketFragment) mFragment).isInTime(data, ((MyTicketFragment) mFragment).mTime);
            } catch (Exception e) {
                e.printStackTrace();
                mStatus = -1;
            }
            // Codes 1 and 2 use the green colour and 3 uses grey; -1 and any other value leave the
            // status view's text and colour untouched.
            switch (mStatus) {
                case 1:
                    statusTv.setText("敬请期待");
                    statusTv.setTextColor(mFragment.mOwnerActivity.getResources().getColor(R.color.common_green));
                    break;
                case 2:
                    statusTv.setText("正在抢");
                    statusTv.setTextColor(mFragment.mOwnerActivity.getResources().getColor(R.color.common_green));
                    break;
                case 3:
                    statusTv.setText("已结束");
                    statusTv.setTextColor(mFragment.mOwnerActivity.getResources().getColor(
                            R.color.tickets_list_status_gray));
                    break;
                case -1:
                    break;
            }
            /**
             * 设置rightPart左右移动的刻画
             */
            removeTv.setSizeChangeListener(new MyCheckBox.SizeChangeListener() {

                @Override
                public void sizeChanged(int w, int h, int oldw, int oldh) {
                    // Stores the reported width and widens the info layout to match, e.g. a 60px
                    // checkbox gives a right margin of -60.
                    checkWidth = w;
                    // 设置mainPart的margin
                    LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    infoParams.setMargins(0, 0, -checkWidth, 0);
                    layoutInfo.setLayoutParams(infoParams);
                }
            });
            // 活动名称
            titleTv.setText(data.getName());
            // The cover image is loaded through the activity returned by MyWhereFragment's static
            // accessor, not through this adapter's own fragment.
            MyWhereFragment.getOwnerActivity().getImageLoader()
                    .displayImage(data.getCoverImage(), iconIv, MyWhereFragment.NORMAL_IMAGE_OPTIONS);
            /**
             * 刚刚进入时根据isShowRemove设置CheckBox和RightPart
             */
            if (isShowRemove) { // 如果编辑是打开状态，则checkBox可见，RightPart的移动
                // The margin is only changed once a width is known; before the first size
                // callback, the callback itself applies the shift.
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
                // Leaving edit mode restores a zero margin so the info layout fits the row.
                infoParams.setMargins(0, 0, 0, 0);
                layoutInfo.setLayoutParams(infoParams);
            }

            // Expects the fragment's mIsSelected to hold an entry for every position being
            // rendered.
            removeTv.setChecked(((MyTicketFragment) mFragment).mIsSelected.get(position));
        }
    }

    public void setShowRemove(boolean showRemove) {
        this.isShowRemove = showRemove;
        // Refreshes the list so every visible row is rendered again under the new mode.
        this.notifyDataSetChanged();
    }
}
