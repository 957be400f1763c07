/*
 * Verifies a downloaded APK and hands it to the system installer. checkPermission records the path
 * and, from Android 8.0, installs only if the app may request package installs; otherwise it opens
 * the unknown-sources settings screen for this package, and APK_FILE_PATH keeps the path for
 * installing after that screen returns. apkIsIntact parses the archive and, if parsing fails,
 * deletes the file and all download progress rows so the next download starts from zero.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.io.File;

public class InstallApkUtil {

    /**
     * Request code passed to startActivityForResult, so the result handler can recognise the
     * return from the settings screen.
     */
    public static int CODE_APPLY_INSTALL_UNKNOWN_APP = 1086;
    public static String APK_FILE_PATH = null;

    public static void checkPermission(Context context, String savePath) {
        if (ContextUtil.isDestroy(context)) {
            return;
        }
        LogTool.e("安装APK：" + savePath);
        // Saved before the permission check so the path is still available after the settings
        // screen returns.
        APK_FILE_PATH = savePath;
        File file = new File(savePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canRequestPackageInstalls = context.getPackageManager().canRequestPackageInstalls();
            if (canRequestPackageInstalls) {// 有未知来源安装权限

                installApk(context, file);

            } else {//请求未知应用来源安装权限
                ToastUtil.toastLong(ResourceUtil.getString("aw_need_install_permission"));
                Uri packageURI = Uri.parse("package:" + DeviceUtil.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // The settings screen is started from AwSDK.mActivity rather than context, so the
                // result arrives there; nothing happens if that activity is destroyed.
                if (ContextUtil.isDestroy(AwSDK.mActivity)) return;
                AwSDK.mActivity.startActivityForResult(intent, CODE_APPLY_INSTALL_UNKNOWN_APP);
            }
        } else {
            installApk(context, file);
        }

    }

    public static boolean apkIsIntact(Context context, String file) {
        if (ContextUtil.isDestroy(context)) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return false;
        }
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, as with
        // a truncated download.
        PackageInfo packageInfo = manager.getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            File downFile = new File(file);
            if (downFile.exists()) {
                downFile.delete();
            }
            DownloadDbHelper dbHelper = new DownloadDbHelper(context);
            // clearAll removes progress rows for every file, not only this one.
            dbHelper.clearAll(dbHelper.getWritableDatabase());
            LogTool.e("APK已损坏，删除APK和数据库缓存");
            return false;
        } else {
            LogTool.e("APK未损坏");
        }
        return true;
    }

    public static void installApk(Context context, File file) {
        if (ContextUtil.isDestroy(context)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start even when context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, DeviceUtil.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
