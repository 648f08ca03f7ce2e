/*
 * Decides whether a check is due, then posts the installed version to the handshake address and
 * compares the server's latest version with the installed one. A newer version raises a dialog,
 * and accepting it queues the APK with the system DownloadManager. The two public static flags are
 * shared state: isShowMsg turns result toasts on or off, and check records the outcome of the last
 * completed check. The call order is check, then the asynchronous onSuccess or onFailure, then
 * showUpdateDialog, then download.
 */
package com.zallaro.nourishinglife.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.common.util.ToastUtil;
import com.zallaro.nourishinglife.model.Task;

import org.apache.http.Header;

import java.io.File;

/**
 * Checks the server for a newer version (handshake) and offers to download and install it.
 */
public class UpdateManager {

    /** 是否提示检查结果（已是最新版本/检查失败） */
    public static boolean isShowMsg = false;
    /** 最近一次检查是否发现了新版本 */
    public static boolean check = false;

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 检查更新：未到检查周期时不检查；发现新版本时弹出更新对话框
     *
     * @param context 显示对话框的Activity
     * @param options 检查地址与周期
     * @param tag     调用处的标记，用于日志
     */
    public void check(final Context context, final UpdateOptions options, final String tag) {
        if (!options.shouldCheckUpdate()) {
            return;
        }
        // The next due time is stored before the request is sent, so a failed or unanswered check
        // still waits a full period. For example, a 1-day period stores the current time plus 86
        // 400 000 ms.
        SharePreferenceUtil.setValue(context, "next_check_update_time",
                System.currentTimeMillis() + options.getUpdatePeriod().getPeriodMillis());

        // 设置了服务器地址时，只向它发请求
        String url = options.getCheckUrl();
        // When the host system property is non-empty it replaces the configured URL with host +
        // "/sys/handshake". The tests point this at their stub server.
        String host = System.getProperty(Task.HOST_PROPERTY);
        if (!TextUtils.isEmpty(host)) {
            url = host + "/sys/handshake";
        }
        // The installed version is read once here, and the response handler compares against this
        // same value.
        final String installedVersion = SystemService.getVersion(this.context);
        RequestParams params = new RequestParams();
        params.put("clientVersion", installedVersion);
        params.put("clientType", "1");
        LogUtil.i(tag + " check update: " + url);

        new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // info stays null when the body is unreadable, has no "b" value, or fails to
                // parse, because every exception is swallowed; all three cases end in the failure
                // message below.
                UpdateInfo info = null;
                try {
                    String body = new JsonUtil<Object>().getValueByName(new String(responseBody), "b");
                    if (!TextUtils.isEmpty(body)) {
                        info = JsonUtils.fromJson(body, UpdateInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply without latestVersion counts as a failed check, not as "up to date".
                if (info == null || TextUtils.isEmpty(info.latestVersion)) {
                    showMsg(context, "检查更新失败");
                    return;
                }
                // Only a strictly newer version offers the update, and an equal version takes the
                // else branch. The "version" preference is written only here, which is what
                // StartTest waits for.
                if (compareVersions(info.latestVersion, installedVersion) > 0) {
                    check = true;
                    SharePreferenceUtil.setValue(context, "version", info.latestVersion);
                    showUpdateDialog(context, info);
                } else {
                    check = false;
                    showMsg(context, "已是最新版本");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Shows the error's message, or the HTTP status code when no throwable came with
                // the failure.
                showMsg(context, "检查更新失败：" + (error != null ? error.getMessage() : statusCode));
            }
        });
    }

    private static void showMsg(Context context, String msg) {
        // Silent unless isShowMsg is set, so background checks toast nothing.
        if (isShowMsg) {
            ToastUtil.show(context, msg);
        }
    }

    /** 按点分段逐段比较版本号，数字段按数值比较 */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Runs over the longer of the two segment lists; a missing segment counts as "0", so "1.0"
        // and "1" compare equal.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Segments compare numerically when both parse, so "1.10" beats "1.9" (10 > 9). If
                // either segment is not a number, both fall back to string order, for example "2b"
                // against "10" gives a positive result because '2' > '1'.
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void showUpdateDialog(final Context context, final UpdateInfo info) {
        // The positive button starts the download, and the negative button has no listener, so it
        // only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.latestVersion)
                .setMessage(info.description)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(info);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 用系统下载器下载apk到 Constants.FILE_PATH/zjcs_版本号.apk；下载完成后由
     * ApkDownloadedBroadcastReceiver 按存下的 latestVersion 找到文件并安装
     */
    private void download(UpdateInfo info) {
        SharePreferenceUtil.setValue(context, "latestVersion", info.latestVersion);
        File file = new File(Constants.FILE_PATH + "zjcs_" + info.latestVersion + ".apk");
        // Creates the target directory, then deletes any file left at this version's path so the
        // new download lands at the exact name the receiver looks up.
        file.getParentFile().mkdirs();
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.downloadUrl));
        request.setTitle("润生活 " + info.latestVersion);
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is not kept; completion is handled by the broadcast receiver
        // named above.
        manager.enqueue(request);
    }
}
