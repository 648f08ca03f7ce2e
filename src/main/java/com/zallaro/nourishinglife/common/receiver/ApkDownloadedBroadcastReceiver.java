/*
 * Handles a download-complete broadcast by looking for the APK of the version saved under
 * latestVersion in shared preferences. It installs that file through FileUtil only when the
 * archive has this app's package name and the same signatures as the installed app. It also reads
 * the HTTP error message from error broadcasts.
 */
package com.zallaro.nourishinglife.common.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.FileUtil;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;

import java.io.File;
import java.util.Arrays;

/**
 * Description:Apk下载完成后的广播接受者
 */
public class ApkDownloadedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("com.http.error.action")) {
            String msg = intent.getStringExtra("http_error_msg");
            if (!TextUtils.isEmpty(msg)) {
            }
        }else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            String versionNumber = SharePreferenceUtil.getString(context, "latestVersion");
            // For example, a stored version of 2.1 gives zjcs_2.1.apk under Constants.FILE_PATH.
            String filePath = "zjcs" + "_" + versionNumber + ".apk";
            File file = new File(Constants.FILE_PATH + filePath);
            // If the file is missing or the check fails, nothing is installed and nothing is
            // reported.
            if (file.exists() && isSignedAsInstalledApp(context, file.getAbsolutePath()))
                FileUtil.install(context, file.getAbsolutePath());

        }
    }

    private static boolean isSignedAsInstalledApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Rejects archives that cannot be parsed, carry no signatures or belong to another
        // package.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both arrays must match in
            // length and order.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Treated as a mismatch.
            return false;
        }
    }
}
