/*
 * Handles taps on the about screen: opening the service terms, dialing the support number,
 * composing an email and copying a QQ number. onClick ignores a null view and dispatches by view
 * id to one private method per row. The terms row replaces the screen through forwardFragment. The
 * phone and email rows hand off to other apps through implicit intents. The QQ row opens a
 * ClipPopupWindow whose listener writes to the system clipboard.
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.personal.fragment.AppAboutFragment;
import com.zallaro.nourishinglife.personal.fragment.ClipPopupWindow;
import com.zallaro.nourishinglife.personal.fragment.ServiceTermsFragment;

/**
 * 功能：关于更多UI控制
 */
public class AppAboutUIHandler extends BaseUIHandler {

    public AppAboutUIHandler() {
    }

    public AppAboutUIHandler(Context context, AppAboutFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    private void onClickAboutAgreement() {
        AppAboutFragment fragment = getOwnerFragment(AppAboutFragment.class);
        if (fragment != null) {
            // The terms screen is created through the owner fragment, so nothing happens when that
            // fragment is not found.
            forwardFragment(fragment.newInstanceFragment(ServiceTermsFragment.class));
        }
    }

    private void onClickAboutPhone() {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to place the call. Any failure to start it is printed and otherwise ignored.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000-000-000");
                intent.setData(data);
                AppAboutFragment.getOwnerActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void onClickAboutEmail() {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:service@contact.example"));
        // resolveActivity is checked first, so a device with no mail app gets a short tip instead
        // of an ActivityNotFoundException from startActivity.
        if (data.resolveActivity(AppAboutFragment.getOwnerActivity().getPackageManager()) != null) {
            AppAboutFragment.getOwnerActivity().startActivity(data);
        } else {
            AppAboutFragment fragment = getOwnerFragment(AppAboutFragment.class);
            if (fragment != null) {
                fragment.tipShort("请安装邮箱软件");
            }
        }
    }

    /**
     * 功能：复制QQ号
     */
    private void onClickAboutQQ(View v) {
        // The popup is anchored to the tapped row's window and shown at its bottom centre with no
        // offset.
        new ClipPopupWindow(AppAboutFragment.getOwnerActivity(), new OnClickListener() {
            @Override
            public void onClick(View convertView, AlertDialog dialog) {

            }

            @Override
            public void onClick(View convertView, PopupWindow dialog) {
                // The owner fragment is looked up when a popup button is tapped, not when the
                // popup is built. If it is null by then, both buttons do nothing and the popup
                // stays open.
                AppAboutFragment fragment = getOwnerFragment(AppAboutFragment.class);
                if (fragment != null) {
                    switch (convertView.getId()) {
                        case R.id.pop_clip:
                            ClipboardManager clipboardManager = (ClipboardManager) AppAboutFragment.getOwnerActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The number is copied as plain text labelled "qq". The popup is
                            // dismissed only after the success message has been shown.
                            ClipData clipData = ClipData.newPlainText("qq", "123456789");
                            clipboardManager.setPrimaryClip(clipData);
                            fragment.showDialogMoment("复制成功");
                            dialog.dismiss();
                            break;
                        case R.id.pop_cancel:
                            dialog.dismiss();
                            break;
                    }
                }
            }
        }).showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.header_back:
                    onClickBack();
                    break;
                case R.id.about_agreement:
                    onClickAboutAgreement();
                    break;
                case R.id.about_phone:
                    onClickAboutPhone();
                    break;
                case R.id.about_email:
                    onClickAboutEmail();
                    break;
                case R.id.about_qq:
                    onClickAboutQQ(v);
                    break;
            }
        }
    }
}
