/*
 * Collects share content through setters, then show() initialises ShareSDK and opens a list dialog
 * whose rows map by index onto PLATFORM_NAMES. Picking a row runs share(), which copies the stored
 * fields into ShareParams, lets the optional customize callback change them, attaches a result
 * listener and calls platform.share. Each outcome is posted by notifyResult under one fixed
 * notification id, and only completion calls the ShareSuccess listener. Setters must run before
 * the user picks a platform, since share reads the fields at that moment.
 */
package com.zallaro.nourishinglife.common.share;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * 一键分享：show() 弹出平台列表（微信、QQ空间、新浪微博），选中后把设置好的内容分享到该平台，
 * 分享结果以通知栏消息提示，成功时回调 {@link ShareSuccess}。
 */
public class OnekeyShare {

    /**
     * Parallel to PLATFORM_LABELS: dialog row i shares to PLATFORM_NAMES[i], so both arrays must
     * keep the same order and length.
     */
    private static final String[] PLATFORM_NAMES = {Wechat.NAME, QZone.NAME, SinaWeibo.NAME};
    private static final String[] PLATFORM_LABELS = {"微信", "QQ空间", "新浪微博"};
    /**
     * Channel used on Android O and later; it is created each time a result is posted, and
     * creating an existing channel again does not add a second one.
     */
    private static final String CHANNEL_ID = "share";
    /**
     * One fixed id, so each result notification replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 0x5A4E;

    /**
     * Stays 0 until setNotification is called; notifyResult passes it to setSmallIcon unchanged.
     */
    private int notificationIcon;
    private String notificationTitle;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    private String comment;
    private String site;
    private String siteUrl;
    private String address;
    /**
     * Optional; when null the params are shared exactly as copied from the fields.
     */
    private ShareContentCustomizeCallback customizeCallback;
    private ShareSuccess shareSuccess;
    /**
     * The last dialog built by show; null until show has run once.
     */
    private AlertDialog dialog;

    /**
     * 分享成功的回调
     */
    public interface ShareSuccess {
        void shareSuccess();
    }

    /** 分享结果通知的图标和标题 */
    public void setNotification(int icon, String title) {
        this.notificationIcon = icon;
        this.notificationTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** 是否跳过分享编辑页直接分享；这里没有编辑页，总是直接分享 */
    public void setSilent(boolean silent) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setListener(ShareSuccess shareSuccess) {
        this.shareSuccess = shareSuccess;
    }

    /** 平台列表是否正在显示 */
    public boolean isShowing() {
        // False before show has ever run.
        return dialog != null && dialog.isShowing();
    }

    /** 弹出平台列表，选中后分享到该平台 */
    public void show(final Context context) {
        // The SDK is initialised on every show, before any platform is looked up.
        ShareSDK.initSDK(context);
        dialog = new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the tapped row index in PLATFORM_LABELS, used to pick the
                        // matching platform name.
                        share(context, ShareSDK.getPlatform(context, PLATFORM_NAMES[which]));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    private void share(final Context context, Platform platform) {
        // Every stored field is copied, nulls included for unset ones; the callback below sees
        // these values and may overwrite them for the chosen platform.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        params.setImagePath(imagePath);
        params.setComment(comment);
        params.setSite(site);
        params.setSiteUrl(siteUrl);
        params.setAddress(address);
        // Runs after the defaults are set, so its changes are what gets shared.
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        // The listener must be in place before platform.share, which reports the outcome to it.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                // The notification is posted first, then the optional success callback runs.
                notifyResult(context, "分享成功");
                if (shareSuccess != null) {
                    shareSuccess.shareSuccess();
                }
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                notifyResult(context, "分享失败");
            }

            @Override
            public void onCancel(Platform plat, int action) {
                notifyResult(context, "分享已取消");
            }
        });
        platform.share(params);
    }

    /** 以通知栏消息提示分享结果 */
    private void notifyResult(Context context, String result) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a builder needs a channel id, so the channel is created and passed; older
        // versions use the channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "分享",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(notificationIcon)
                .setContentTitle(notificationTitle)
                .setContentText(result)
                .setAutoCancel(true);
        // The same id every time, so this replaces any earlier share result still shown.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
