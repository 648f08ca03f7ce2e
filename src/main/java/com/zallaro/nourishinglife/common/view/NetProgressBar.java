/*
 * Shows an inflated loading view in a dialog that cannot be cancelled. The constructor builds the
 * view once and optionally sets its message. Each show call dismisses any earlier dialog, creates
 * a new AlertDialog and moves the same view into it.
 */
package com.zallaro.nourishinglife.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;

/**
 * 进度圈
 * 
 */
public class NetProgressBar {

    private Context mContext = null;

    private Dialog mDialog = null;

    private View mView = null;

    private TextView mTextContent = null;

    public NetProgressBar(Context context) {
        this(context, null);
    }

    public NetProgressBar(Context context, String msg) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.zjcs_loading_process_dialog_anim, null);
        mTextContent = (TextView) mView.findViewById(R.id.txt_progress);
        if (!TextUtils.isEmpty(msg)) {
            mTextContent.setText(msg);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    /**
     * Acts only on an existing dialog. Before the first show it does nothing, and each show resets
     * the dialog to not cancelable.
     */
    public void setCancelable(boolean flag) {
        if (mDialog != null) {
            mDialog.setCancelable(flag);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * Each show dismisses the old dialog and builds a new one to replace it.
     */
    public void show() {
        dismiss();
        mDialog = new AlertDialog.Builder(mContext).create();
        // 设置点击窗口外无效
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mDialog.show();
        // A view can have only one parent, so the shared view is detached from the previous dialog
        // before being set again. removeAllViewsInLayout clears every child of that old parent.
        if(mView.getParent() !=null){
        	 ((ViewGroup)mView.getParent()).removeAllViewsInLayout();
        }
        mDialog.setContentView(mView);
    }

    /**
     * Same as show(), but also installs a key listener. Because the dialog is not cancelable, this
     * listener is how the caller can react to keys such as back.
     */
    public void show(DialogInterface.OnKeyListener listener) {
        dismiss();
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setOnKeyListener(listener);
        // 设置点击窗口外无效
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mDialog.show();
        if(mView.getParent() !=null){
        	 ((ViewGroup)mView.getParent()).removeAllViewsInLayout();
        }
        mDialog.setContentView(mView);
    }

}
