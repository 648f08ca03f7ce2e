/*
 * Receives JPush broadcasts and acts on each by its action. A custom message becomes either a
 * status-bar notification or, when it has JSON extras, an app broadcast addressed to MainFragment.
 * Opening a notification reports it to JPush, stores its extras JSON in the application's global
 * data and starts MainActivity with the push bundle. A registration broadcast only logs the id.
 */
package com.zallaro.nourishinglife.common.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.main.fragment.MainFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:极光推送消息广播
 */
public class MsgPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle
                    .getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {
            // Custom messages carry no notification of their own; processCustomMessage decides
            // what, if anything, is shown or sent.
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            int notifactionId = bundle
                    .getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            // 打开自定义的Activity
            JPushInterface.reportNotificationOpened(context,
                    bundle.getString(JPushInterface.EXTRA_MSG_ID));
            Intent i = new Intent(context, MainActivity.class);
            // NEW_TASK is required because the activity is started from a receiver's context, not
            // from an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Written into the push bundle before that bundle is copied into the launch intent, so
            // MainActivity sees it together with the JPush extras.
            bundle.putString("type", "0");
            i.putExtras(bundle);
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);

            // The raw extras JSON is kept under the same JPushInterface.EXTRA_EXTRA key it had in
            // the bundle.
            NourishingLifeApplication.getInstance().getGlobalData()
                    .put(JPushInterface.EXTRA_EXTRA, json);

            context.startActivity(i);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
                .getAction())) {
            // 富媒体推送回调不做处理

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
                .getAction())) {
            boolean connected = intent.getBooleanExtra(
                    JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }

    // 发送自定义广播
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        // An empty message is dropped whatever the extras say. A message without extras is shown
        // as plain text; with extras, both strings are parsed as JSON.
        if (!TextUtils.isEmpty(message)) {
            if (TextUtils.isEmpty(extras)) {
                showNotificationByNotificationCompat2(context, message);
            } else {
                try {
                    // Any parse failure, or a missing Model, CODE, playtime or nextTime key
                    // (getString throws), drops the message silently.
                    JSONObject objContent = new JSONObject(message);
                    JSONObject obj = new JSONObject(extras);

                    if (obj != null && obj.length() > 0) {
                        String Model = obj.getString("Model");
                        String code = obj.getString("CODE");
                        String playtime = objContent.getString("playtime");
                        String nextTime = objContent.getString("nextTime");
                        if (!TextUtils.isEmpty(Model) && !TextUtils.isEmpty(code)) {

                            // Only Model traffic with CODE 1 produces a broadcast. For example,
                            // extras {"Model":"traffic","CODE":"1"} with a message carrying
                            // playtime and nextTime sends com.traffic.new.play.action with both
                            // values; any other Model or code sends nothing.
                            if (Model != null && Model.equals("traffic")) {
                                if (!TextUtils.isEmpty(code)
                                        && code.equals("1")) {
                                    Intent custom = new Intent(
                                            "com.traffic.new.play.action");
                                    // Full class name, the value UIObservable.notifyUIObservers
                                    // compares with each observer's class name.
                                    custom.putExtra("class.key", MainFragment.class.getName());
                                    custom.putExtra("playTime", playtime);
                                    custom.putExtra("nextTime", nextTime);
                                    context.sendBroadcast(custom);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
    }

    // 以下是状态栏消息提示方法
    public void showNotificationByNotificationCompat2(Context context,
                                                      String message) {
        // Builds the notification through the legacy public Notification fields and
        // setLatestEventInfo. Tapping it opens MainActivity with notify_flag set, and it is
        // removed once tapped.
        NotificationManager messageNotificatioManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification messageNotification = new Notification();
        messageNotification.icon = R.drawable.icon; // 设置statusbar显示的icon
        messageNotification.tickerText = "润生活";
        messageNotification.when = System.currentTimeMillis(); // 设置时间发生时间
        messageNotification.defaults = Notification.DEFAULT_ALL; // 设置默认的提示音，振动方式，灯光
        messageNotification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent messageIntent = new Intent(context, MainActivity.class);

        messageIntent.putExtra("notify_flag", "MessageFrament");
        // Request code 0 with no flags reuses an existing matching PendingIntent as it is.
        PendingIntent messagePendingIntent = PendingIntent.getActivity(context,
                0, messageIntent, 0);
        messageNotification.setLatestEventInfo(context, "润生活", message,
                messagePendingIntent);

        // The current time in milliseconds, cast to int, is the id, so each message gets its own
        // entry instead of replacing the previous one. For example, two messages a millisecond
        // apart get ids one apart.
        int messageNotifyID = (int) System.currentTimeMillis();

        messageNotificatioManager.notify(messageNotifyID, messageNotification);

    }
}
