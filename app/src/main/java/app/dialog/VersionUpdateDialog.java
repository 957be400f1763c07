/*
 * Checks for an app update, shows the update dialog, and then either opens the update URL in a
 * browser or downloads the APK itself and hands it to the installer. startCheckVersion asks SdkApi
 * for version data, and launchUpdate builds an instance whose showVersionDialog applies a reminder
 * interval before showing anything. In download mode, the DownloadManager callbacks store the
 * latest progress in progressBean. A one-second scheduled task reads it, posts size and speed text
 * to the main looper, counts ticks with no progress and restarts the download after five of them.
 * Dismissing the dialog stops the download and the timer, then hands over to the next waiting
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import app.sdk.api.SdkApi;
import app.widget.CustomDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VersionUpdateDialog {
    public TextView speedView;
    public TextView percentView;
    public ProgressBar progressBar;
    public RelativeLayout percentLayout;
    public boolean textLocked;

    public TextView updateButton;
    public LinearLayout buttonLayout;
    /**
     * Loaded once when the class is first used; setUpdateButtonText compares its argument to
     * promptlyUpdateText with equals, so that string's value decides when textLocked is set.
     */
    public static final String promptlyUpdateText = ResourceUtil.getString("aw_promptly_update");
    public static final String continueUpdateText = ResourceUtil.getString("aw_continue_update");
    public static final String goInstallText = ResourceUtil.getString("aw_go_install");
    /**
     * Set true just before the dialog is built and cleared by both dismissDialog and the dismiss
     * listener.
     */
    public static volatile boolean updateDialogShowing;

    public CustomDialog dialog;

    /**
     * While true and no finished local APK is found, the update button opens update_url in a
     * browser, and showVersionDialog skips deriving the APK file name.
     */
    public static boolean browserMode = true;
    public String updateUrl;
    public File apkFile;
    public DownloadManager downloadManager;
    public ProgressBean progressBean;
    public String localApkPath;
    public String apkFileName;
    public static boolean showService;
    public ScheduledFuture<?> progressTask;
    /**
     * Both fields are written from the scheduled executor thread and from tasks posted to the main
     * looper.
     */
    public volatile double lastProgressMb;
    public volatile int zeroSpeedCount;
    /**
     * Set by the first startCheckVersion call and never cleared in this class, so every later call
     * goes straight to NoticeDialog.onReadyToShow.
     */
    public static volatile boolean checkingVersion;

    public static void startCheckVersion() {
        LogTool.e("startCheckVersion");
        if (!checkingVersion) {
            checkingVersion = true;
            SdkApi.checkVersion();
        } else {
            NoticeDialog.onReadyToShow();
        }
    }

    /**
     * Runs on the scheduled executor once a second. Until the first onProgress arrives,
     * progressBean is null; each such tick counts as a zero-speed tick and posts resetSpeed, which
     * can trigger a restart. Percent example: 5,242,880 of 10,485,760 bytes gives 0.5 × 100 = 50.
     */
    private void updateProgress() {
        if (progressBean == null) {
            zeroSpeedCount++;
            LogTool.e("mProgressBean is null!!!");
            MainLooper.getInstance().post(this::resetSpeed);
            return;
        }

        long progress = progressBean.getProgress();
        double size = progressBean.getSize();
        int percentage = (int) ((progress / size) * 100);
        if (progressBar != null) {
            progressBar.setProgress(percentage);
        }

        // Bytes become megabytes (1,048,576 bytes per M). Speed is this tick's megabytes minus the
        // value stored by the previous showProgress, e.g. 3.5 − 2.0 = 1.5 M over one second.
        double mbProgress = BigDecimalUtil.div(progress, 1024.0 * 1024, 2);
        double mbSize = BigDecimalUtil.div(size, 1024.0 * 1024, 2);
        double speedMb = BigDecimalUtil.subDouble(mbProgress, lastProgressMb);

        // The text updates and the write to lastProgressMb happen on the main looper, not on this
        // thread.
        MainLooper.getInstance().post(() -> showProgress(mbProgress, mbSize, speedMb));
    }

    private void resetSpeed() {
        if (speedView != null) {
            speedView.setText("0M/S");
        }
        checkStalled();
    }

    /**
     * 开始下载任务，并每秒刷新一次下载进度
     */
    public final void startDownload() {
        // Stops any earlier progress timer first, so a second call does not leave two tasks
        // ticking.
        cancelProgressTask();

        Activity context = AwSDK.mActivity;
        if (!Kits.isNetConnected(context)) {
            ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
            return;
        }

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storeage_hint"));
            return;
        }

        // A non-empty localApkPath means checkLocalApk found a finished download. If that file is
        // intact, it goes to the install flow with no new download; otherwise the path is cleared
        // and the download starts again.
        if (!Kits.Empty.check(localApkPath)) {
            if (InstallApkUtil.apkIsIntact(context, localApkPath)) {
                InstallApkUtil.checkPermission(context, localApkPath);
                return;
            } else {
                setUpdateButtonText(promptlyUpdateText);
                localApkPath = "";
            }
        }
        showPercentLayout();

        downloadManager = new DownloadManager(context, new DownloadManager.HttpDownLoad() {
            @Override
            public void onError(Throwable throwable, int errorNo) {
                LogTool.e(throwable);
                localApkPath = "";
                // showButtons also cancels the progress timer, so the button layout returns with
                // no further ticks.
                showButtons();
                setUpdateButtonText(continueUpdateText);
                ToastUtil.toast(ResourceUtil.getString("aw_install_fail_reinstall_hint"));
            }

            @Override
            public void onProgress(ProgressBean progressBean) {
                // The stored bean is what the timer reads next. isFirstLocal sets textLocked, so
                // the next tick does not show a jump such as 20 M already on disk as a speed of
                // 20M/S measured from lastProgressMb = 0.
                localApkPath = "";
                VersionUpdateDialog.this.progressBean = progressBean;
                if (VersionUpdateDialog.this.progressBean.isFirstLocal) {
                    textLocked = true;
                }
            }

            @Override
            public void onSuccess(ProgressBean progressBean) {
                LogTool.e(FastJsonUtils.toJson(progressBean));
                showButtons();
                // The finished file is checked before the install flow. On failure the button goes
                // back to the plain update text.
                if (InstallApkUtil.apkIsIntact(context, progressBean.getPath())) {
                    setUpdateButtonText(goInstallText);
                    localApkPath = progressBean.getPath();
                    InstallApkUtil.checkPermission(context, localApkPath);
                } else {
                    setUpdateButtonText(promptlyUpdateText);
                    ToastUtil.toast(ResourceUtil.getString("aw_apk_fail_hint"));
                }
            }
        });

        // The first run comes after 1 s and each later run 1 s after the previous one ends;
        // checkStalled's threshold of five ticks counts on this rhythm.
        progressTask = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(this::updateProgress, 1, 1, TimeUnit.SECONDS);

        // progressTask and downloadManager were both just set, so this call starts the transfer
        // and zeroes the stall counters.
        restartDownload();
    }

    public void cancelProgressTask() {
        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    /**
     * 请求存储权限
     */
    public final void requestStoragePermission() {
        // hasPermission starts the download without looking at isAll. A denial only shows a toast.
        XXPermissions.with(AwSDK.mActivity)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        startDownload();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        ToastUtil.toast(ResourceUtil.getString("aw_no_permission_hint"));
                    }
                });
    }

    private void onUpdateClick(Activity context, CheckVersionBean.DataBean versionBean, View view) {
        // Taps that come too quickly after the last one are ignored, so one press does not start
        // two downloads.
        if (ClickUtils.isFastClick()) {
            return;
        }
        MMKVUtils.saveEventData("app_update_start");

        // Refreshes localApkPath before the choice. The browser opens only when no finished file
        // exists and browserMode is on; otherwise the permission request leads to startDownload,
        // which installs an existing file or downloads one.
        checkLocalApk();
        if (Kits.Empty.check(localApkPath) && browserMode) {
            Kits.App.openBrowser(context, versionBean.update_url);
        } else {
            requestStoragePermission();
        }
    }

    private void onCancelClick(View v) {
        MMKVUtils.saveEventData("app_update_cancel");
        dismissDialog();
    }

    /**
     * 弹窗关闭回调：收尾工作
     */
    private void onDialogDismiss(DialogInterface dialogInterface) {
        // Registered with setOnDismissListener, so it runs on every close. The next dialog is
        // chosen in this order: pending real-name, then pending indulge hint, then the notice.
        updateDialogShowing = false;
        if (RealNameDialog.pendingShow) {
            new RealNameDialog().showAuthDialog(null, false, "", false);
        } else if (IndulgeHintDialog.pendingShow) {
            IndulgeHintDialog.show("");
        } else {
            NoticeDialog.onReadyToShow();
        }

        // Stops the transfer and the timer, so no callbacks or ticks keep updating views that are
        // gone.
        if (downloadManager != null) {
            downloadManager.cancel();
        }
        cancelProgressTask();
    }

    public final void dismissDialog() {
        updateDialogShowing = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * apkFileName is set only in download mode, so in browser mode this returns early and leaves
     * localApkPath unchanged. A record counts as finished only when its size is non-zero, equals
     * its progress, and the file is intact, e.g. 10,485,760 of 10,485,760.
     */
    public final void checkLocalApk() {
        if (Kits.Empty.check(apkFileName)) {
            return;
        }

        Activity ctx = AwSDK.mActivity;
        ProgressBean progress = new DownloadDbHelper(ctx).findProgressByFileName(apkFileName);
        if (progress == null || progress.getSize() == 0 || progress.getSize() != progress.getProgress() || !InstallApkUtil.apkIsIntact(ctx, progress.getPath())) {
            localApkPath = "";
        } else {
            localApkPath = progress.getPath();
        }
    }

    public final void resetProgressViews() {
        if (speedView != null) {
            speedView.setText("0M/S");
        }
        if (percentView != null) {
            percentView.setText("");
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    public final void showPercentLayout() {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);
        }
        if (percentLayout != null) {
            percentLayout.setVisibility(View.VISIBLE);
        }

        resetProgressViews();
    }

    public void showButtons() {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        if (percentLayout != null) {
            percentLayout.setVisibility(View.GONE);
        }

        // Leaving the progress view always stops the timer, so restartDownload's progressTask
        // check blocks stall restarts after an error or success.
        cancelProgressTask();
        resetProgressViews();
    }

    private void showProgress(double mbProgress, double mbSize, double speedMb) {
        if (percentView != null) {
            percentView.setText(mbProgress + "M/" + mbSize + "M");
        }
        LogTool.w("当前每秒下载速度：" + speedMb + "M/S");
        // textLocked skips the speed text for exactly one tick and is cleared right after.
        if (speedView != null && !textLocked) {
            speedView.setText(speedMb + "M/S");
        }

        textLocked = false;
        // Must be stored after computing speedMb, because the next tick measures its speed from this
        // value.
        lastProgressMb = mbProgress;

        // The counter grows on each tick with no new megabytes and resets to 0 on any progress.
        if (speedMb == 0) {
            zeroSpeedCount++;
        } else {
            zeroSpeedCount = 0;
        }

        checkStalled();
    }

    public void setUpdateButtonText(String text) {
        // Any text other than promptlyUpdateText locks the speed text, so after "continue" or
        // "install" the next tick shows no speed.
        textLocked = !text.equals(promptlyUpdateText);

        if (updateButton != null) {
            updateButton.setText(text);
        }
    }

    public final void checkStalled() {
        // Five zero-speed ticks in a row, counted while the task runs once a second, trigger a
        // fresh download; restartDownload resets the counter to 0.
        if (zeroSpeedCount >= 5) {
            LogTool.e("连续5秒下载进度为0，重连");
            restartDownload();
        }
    }

    /**
     * Zeroing lastProgressMb makes the next speed measure from 0. downloadGet runs only while the
     * timer and manager both exist.
     */
    public final void restartDownload() {
        zeroSpeedCount = 0;
        lastProgressMb = 0;
        if (progressTask != null && downloadManager != null) {
            downloadManager.downloadGet(updateUrl, apkFile, 0);
        }
    }

    public static void launchUpdate(CheckVersionBean.DataBean info) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        dialog.showVersionDialog(info);
    }

    public final void showVersionDialog(CheckVersionBean.DataBean info) {
        // Any dialog this instance showed earlier is closed before the new one is built.
        dismissDialog();

        updateUrl = info.update_url;
        String newVersionName = info.version_name;

        // With no URL, the flow skips straight to the notice dialog.
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            NoticeDialog.onReadyToShow();
            return;
        }

        long lastShowDialogTime = MMKVUtils.getLastShowVersionDialogTime();
        long now = System.currentTimeMillis() / 1000;
        // notice_mode is an interval in days, compared against seconds; with 1 day, 86400 s. The
        // dialog is skipped while the last showing is more recent than that interval.
        if (info.notice_mode > 0 && lastShowDialogTime > 0 && lastShowDialogTime + (info.notice_mode * 24 * 60 * 60L) > now) {
            LogTool.e("更新提醒策略，不在提醒时间内");
            NoticeDialog.onReadyToShow();
            return;
        }
        updateDialogShowing = true;

        MMKVUtils.saveEventData("app_update_show");
        // Stores the current time in seconds, which the interval check above reads next time.
        MMKVUtils.resetShowVersionDialogTime(now);
        Activity context = AwSDK.mActivity;
        dialog = new CustomDialog.Builder(context, "aw_dialog_version_update", VersionUpdateDialog.class.getName())
                .setWidth(Constants.IS_LANDSCAPE ? 400 : 340)
                .onClick(ResourceUtil.getId(context, "tv_update"), v -> onUpdateClick(context, info, v))
                .onClick(ResourceUtil.getId(context, "tv_cancel"), v -> onCancelClick(v))
                .onClick(ResourceUtil.getId(context, "iv_hint_msg"), v -> {
                    MMKVUtils.saveEventData("app_update_click_show_msg");
                    new DeviceInfoDialog().show();
                })
                .onClick(ResourceUtil.getId(context, "tv_start_consult"), v -> {
                    MMKVUtils.saveEventData("app_update_click_start_consult");
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else {
                        if (Constants.IS_SHOW_SERVICE_DIALOG) {
                            ContactServiceDialog dialog = new ContactServiceDialog();
                            dialog.showContactDialog(context);
                        }
                    }
                })
                .build();

        dialog.show();

        // Returning true for the back key consumes it, so back does not close the dialog. When
        // update_type is 2, the cancel button is hidden as well.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setOnDismissListener(this::onDialogDismiss);

        TextView titleTv = dialog.findViewById(ResourceUtil.getId(context, "tv_title"));
        titleTv.setText(ResourceUtil.getString("aw_find_new_version") + "：" + "v" + newVersionName);

        EditText msgTv = dialog.findViewById(ResourceUtil.getId(context, "tv_msg"));
        msgTv.setText(info.update_info);

        TextView cancelButton = dialog.findViewById(ResourceUtil.getId(context, "tv_cancel"));
        cancelButton.setVisibility(info.update_type == 2 ? View.GONE : View.VISIBLE);
        buttonLayout = dialog.findViewById(ResourceUtil.getId(context, "layout_button"));
        percentLayout = dialog.findViewById(ResourceUtil.getId(context, "layout_percent"));

        LinearLayout serviceLayout = dialog.findViewById(ResourceUtil.getId(context, "layout_service"));
        serviceLayout.setVisibility(showService ? View.VISIBLE : View.GONE);

        speedView = dialog.findViewById(ResourceUtil.getId(context, "tv_speed"));
        percentView = dialog.findViewById(ResourceUtil.getId(context, "tv_percent"));
        progressBar = dialog.findViewById(ResourceUtil.getId(context, "pb_download"));
        updateButton = dialog.findViewById(ResourceUtil.getId(context, "tv_update"));

        if (!browserMode) {
            // The last path segment is cut at its first dot and joined with the version name, e.g.
            // "game.apk" with "1.2.0" gives "game_1.2.0.apk".
            String[] urlArr = updateUrl.split("/");
            String apkName = urlArr[urlArr.length - 1].split("\\.")[0];
            apkFileName = apkName + "_" + newVersionName + ".apk";
            apkFile = new File(context.getExternalFilesDir(null) + "/awsdk/download", apkFileName);
            if (apkFile.exists() || apkFile.isFile()) {
                setUpdateButtonText(continueUpdateText);
            }
        }

        // This runs after the block above, so its result sets the final button text and replaces
        // the continue text whenever no finished APK is found.
        checkLocalApk();
        if (Kits.Empty.check(localApkPath)) {
            setUpdateButtonText(promptlyUpdateText);
        } else {
            setUpdateButtonText(goInstallText);
        }
    }
}
