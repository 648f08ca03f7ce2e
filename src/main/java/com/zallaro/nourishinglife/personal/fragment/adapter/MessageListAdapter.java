/*
 * Binds each message in the list to a row of item_message, showing its title, creation time,
 * content and an icon whose source depends on the message type. Rows can switch into an edit mode
 * driven by isShowRemove, in which a MyCheckBox is shown and the main part is widened by the
 * checkbox width through a negative right margin. The checkbox reports its width through a
 * size-change callback into the shared checkWidth field, which later renders reuse. Each
 * checkbox's checked state is read from the owning MessageFragment's mIsSelected list by row
 * position.
 */
package com.zallaro.nourishinglife.personal.fragment.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.common.util.VeDate;
import com.zallaro.nourishinglife.personal.fragment.MessageFragment;
import com.zallaro.nourishinglife.personal.model.MessageModel;
import com.zallaro.nourishinglife.personal.view.MyCheckBox;

import java.util.ArrayList;

public class MessageListAdapter extends DataAdapter<Parcelable> {
    /**
     * Edit-mode flag read by every later renderData call; setShowRemove only stores it and does
     * not refresh rows itself.
     */
    private       boolean isShowRemove;
    /**
     * Last width reported by any row's checkbox, shared by all rows; it stays 0 until a checkbox
     * has been laid out.
     */
    private int checkWidth;

    // 构造函数
    public MessageListAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    // 获取ID数组
    @Override
    public int[] getFindViewByIDs() {
        // Every view that renderData looks up through the holder appears in this list.
        return new int[] {// 控件的ID
                R.id.message_iv,//
                R.id.message_title_tv,//
                R.id.message_time_tv,//
                R.id.message_content_tv,//
                R.id.id_remove,//
                R.id.message_details,//
                R.id.message_main_part, //
        };
    }

    @Override
    public View getLayout(int position, DataViewHolder holder, ViewGroup parent) {
        return getResourceView(R.layout.item_message);
    }

    // 渲染控件
    @Override
    public void renderData(final int position, DataViewHolder holder) {
        // Items are held as Parcelable, so each one is cast to MessageModel before its fields are
        // read.
        MessageModel message = (MessageModel) getItemT(position);
        if (message != null) {
            ImageView iv = holder.getView(ImageView.class, R.id.message_iv);
            TextView titleTv = holder.getView(TextView.class, R.id.message_title_tv);
            TextView timeTv = holder.getView(TextView.class, R.id.message_time_tv);
            TextView contentTv = holder.getView(TextView.class, R.id.message_content_tv);
            MyCheckBox removeTv = holder.getView(MyCheckBox.class, R.id.id_remove);
            View detailsV = holder.getView(View.class, R.id.message_details);
            final LinearLayout mainPartLl = holder.getView(LinearLayout.class, R.id.message_main_part);
            titleTv.setText(message.getTitle());

            // A single leading zero is stripped, so a formatted time of "09:30" becomes "9:30";
            // only the first character is removed.
            String time = VeDate.dataToZhDate(message.getCreateTime());
            if (time.startsWith("0")) {
                time = time.substring(1);
            }
            // When formatting yields an empty string, the time view keeps whatever text it already
            // had.
            if (time != null && !TextUtils.isEmpty(time)) {
                timeTv.setText(time);
            }
            contentTv.setText(message.getContent());

            // Type 0 messages get a fixed image and a hidden details view; every other type shows
            // its own icon and the details view.
            if (message.getType() == 0) { // 系统消息
                if (mFragment != null) {
                    mFragment.getImageLoader().displayImage("http://images.example/5464580593749614592", iv, BaseFragment.NORMAL_IMAGE_OPTIONS);
                }
                detailsV.setVisibility(View.GONE);
            } else {
                detailsV.setVisibility(View.VISIBLE);
                if (mFragment != null) {
                    mFragment.getImageLoader().displayImage(message.getIcon(), iv, MessageFragment.OPTIONS);
                }
            }

            /**
             * 设置rightPart左右移动的刻画
             */
            removeTv.setSizeChangeListener(new MyCheckBox.SizeChangeListener() {

                @Override
                public void sizeChanged(int w, int h, int oldw, int oldh) {
                    // Records the checkbox width and pushes the main part out by that amount, e.g.
                    // a 48px checkbox gives a right margin of -48.
                    checkWidth = w;
                    // 设置mainPart的margin
                    LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    mainParams.setMargins(0, 0, -checkWidth, 0);
                    mainPartLl.setLayoutParams(mainParams);
                }
            });
            /**
             * 刚刚进入时根据isShowRemove设置CheckBox和RightPart
             */
            if (isShowRemove) { // 如果编辑是打开状态，则checkBox可见，RightPart的移动
                // Uses the width remembered from an earlier size callback; if none has arrived
                // yet, checkWidth is 0 and the margin stays 0 until the callback fires.
                removeTv.setVisibility(View.VISIBLE);
                // 设置mainPart的margin
                LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                mainParams.setMargins(0, 0, -checkWidth, 0);
                mainPartLl.setLayoutParams(mainParams);
            } else { // 恢复原来的RightPart和checkBox
                removeTv.setVisibility(View.GONE);
                // 设置mainPart的margin
                LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Leaving edit mode resets the margin to 0 so the main part fits the row again.
                mainParams.setMargins(0, 0, 0, 0);
                mainPartLl.setLayoutParams(mainParams);
            }
            ArrayList<Boolean> mIsSelected = ((MessageFragment) mFragment).mIsSelected;
            // The checked state is only applied when the selection list is non-empty and has an
            // entry at this position; otherwise the checkbox is left as it is.
            if (mFragment != null && !mIsSelected.isEmpty() && position < mIsSelected.size()) {
                removeTv.setChecked(mIsSelected.get(position));
            }
        }
    }

    public void setShowRemove(boolean showRemove) {
        this.isShowRemove = showRemove;
    }
}
