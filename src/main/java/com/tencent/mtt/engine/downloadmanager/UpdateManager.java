/*
 * Drives the app's self-update: checking for an update, turning the server's response into delayed
 * messages for an UpdateHandler, downloading the new package and launching the package installer.
 * A forced update changes the flow: the download runs in a non-cancelable progress dialog, storage
 * and download errors offer only quitting, and the install prompt offers only installing or
 * quitting. Listener and click classes in this package hold this object and call postMessage and
 * startDownload, and they clear the forced flag. After a download, onDownloaded records the file
 * and whether unknown sources were blocked, and tryInstall launches the installer again once that
 * setting allows it.
 */
package com.tencent.mtt.engine.downloadmanager;

import MTT.UpdateRsp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

import java.io.File;

public class UpdateManager {
    /**
     * Set true by onDownloaded and false when a forced download starts. tryInstall prompts for a
     * forced install only while it is true.
     */
    private boolean downloadComplete;
    /**
     * Taken from the engine when this object is constructed. It is used for the dialogs and the
     * layout inflation here.
     */
    Context context = AppEngine.getInstance().getContext();
    /**
     * The current download dialog. showDownloadError and reinstall dismiss it before they
     * continue.
     */
    private MttAlertDialog dialog;
    private TaskStatusListener downloadListener = new TaskStatusListener(this);
    /**
     * Package-visible so the click handlers can clear it. When true, cancelling the download exits
     * the app and the storage and download error dialogs offer only quitting.
     */
    boolean forced;
    private UpdateHandler handler = new UpdateHandler(this);
    ProgressDialog progressDialog;
    /**
     * Set from the inflated progress layout each time a forced download starts.
     */
    ProgressBar progressBar;
    TextView percentText;
    File apkFile;
    // 1 while installing is blocked by the "unknown sources" setting
    private int installState = 0;

    /**
     * Every message is delayed by 300 ms. obj carries the UpdateRsp or the task, or null when the
     * code alone is enough.
     */
    void postMessage(int what, Object obj) {
        this.handler.sendMessageDelayed(this.handler.obtainMessage(what, obj), 300);
    }

    final void installApk(File file) {
        // A null or missing file makes this do nothing, so no installer opens.
        if (file != null && file.exists()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The package-archive MIME type makes the system hand the file to the package
            // installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            AppEngine.getInstance().getContext().startActivity(intent);
        }
    }

    public static void showUpdateNotification(UpdateRsp updateRsp) {
        Context applicationContext = AppEngine2.getInstance().getContext().getApplicationContext();
        String title = applicationContext.getString(R.string.update_new_version);
        String appName = applicationContext.getString(R.string.app_name);
        Bundle bundle = new Bundle();
        bundle.putString("url", updateRsp.url);
        bundle.putString("mark", updateRsp.mark);
        bundle.putString("text", updateRsp.text);
        Intent intent = new Intent("com.tencent.international.QQBrowser.action.UPDATE");
        intent.putExtras(bundle);
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so a later notice with request code 0
        // updates the extras of the existing pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, 134217728);
        Notification notification = new Notification(R.drawable.notification_update_icon, title, System.currentTimeMillis());
        // 16 is Notification.FLAG_AUTO_CANCEL, so tapping removes the notice. The 1 added below is
        // DEFAULT_SOUND.
        notification.flags |= 16;
        if (AppEngine.getInstance().getSettings().isNotifySoundEnabled()) {
            notification.defaults |= 1;
        }
        notification.setLatestEventInfo(applicationContext, appName, title, pendingIntent);
        ((NotificationManager) applicationContext.getSystemService("notification")).notify(2, notification);
        // The notice uses id 2, so a repeat notice replaces the earlier one. Auto-download is
        // switched on after it is posted.
        AppEngine.getInstance().getAutoDownloadSettings().setAutoDownload(true);
    }

    // When silent, only responses that offer an update are shown.
    public void onUpdateResponse(UpdateRsp updateRsp, boolean silent) {
        // Message 9 is posted first for every response, even a null one. For example, a silent
        // check that returns type 3 posts only 9, while a check that is not silent posts 9 and
        // then 3.
        postMessage(9, null);
        if (updateRsp != null) {
            switch (updateRsp.type) {
                // Types 0 and 3 reach the handler only when the check is not silent, while types 1
                // and 2 always do. Any other type posts nothing beyond 9.
                case 0:
                    if (!silent) {
                        postMessage(0, null);
                        return;
                    }
                    return;
                case 1:
                    postMessage(1, updateRsp);
                    return;
                case 2:
                    postMessage(2, updateRsp);
                    return;
                case 3:
                    if (!silent) {
                        postMessage(3, updateRsp);
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (!silent) {
            postMessage(7, null);
        }
    }

    public void checkUpdate() {
        // Cancelling this cancelable dialog triggers CancelCheckListener, which asks the network
        // manager to cancel the check.
        this.progressDialog = ProgressDialog.show(this.context, "", StringUtils.getString(R.string.checking_update_now));
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new CancelCheckListener(this));
        // The request runs on a new thread, so this method returns at once.
        new CheckUpdateThread(this).start();
    }

    void startDownload(String url) {
        // When external storage is not mounted, nothing is downloaded. The dialog below offers
        // only quitting for a forced update and a plain OK otherwise.
        if (StoragePaths.isExternalMounted()) {
            if (this.forced) {
                // Reset so that tryInstall does not prompt until this new download finishes.
                this.downloadComplete = false;
                DownloadTask2 task = AppEngine.getInstance().getDownloadStore().createTask(url, this.downloadListener);
                // If the store returns a null task, no progress dialog is built and the error
                // dialog is shown instead.
                if (task == null) {
                    showDownloadError();
                    return;
                }
                View view = LayoutInflater.from(this.context).inflate(R.layout.update_progress, null);
                this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                this.percentText = (TextView) view.findViewById(R.id.percentText);
                if (this.forced) {
                    ((TextView) view.findViewById(R.id.hint)).setText(R.string.cant_cancel);
                }
                MttAlertDialog.MttAlertDlgBuilder mttAlertDlgBuilder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
                mttAlertDlgBuilder.setTitleAndIcon(R.string.download, R.drawable.dialog_default_icon);
                mttAlertDlgBuilder.setContentView(view);
                mttAlertDlgBuilder.setNegativeButton(R.string.cancel, new CancelDownloadClick(this, task));
                this.dialog = mttAlertDlgBuilder.create();
                // Non-cancelable, so the only way out is the cancel button, which also exits the
                // app for a forced update.
                this.dialog.setCancelable(false);
                this.dialog.show();
                return;
            }
            // When the update is not forced, the URL is added to the download store as an ordinary
            // task. If addTask returns false, the downloads list is refreshed.
            DownloadTask downloadTask = new DownloadTask(url);
            if (!AppEngine.getInstance().getDownloadStore().addTask(downloadTask, false)) {
                AppEngine.getInstance().refreshDownloads();
                return;
            }
            return;
        }
        MttAlertDialog.MttAlertDlgBuilder noSdcardBuilder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
        noSdcardBuilder.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon);
        if (this.forced) {
            noSdcardBuilder.setMessage(R.string.no_sdcard_force);
            noSdcardBuilder.setPositiveButton(R.string.quit_app, new ExitAppClick(this));
        } else {
            noSdcardBuilder.setMessage(R.string.no_sdcard);
            noSdcardBuilder.setPositiveButton(R.string.ok, null);
        }
        noSdcardBuilder.create().show();
    }

    final void showDownloadError() {
        // Any open download dialog is dismissed first so that it does not stay behind the error
        // dialog.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        MttAlertDialog.MttAlertDlgBuilder mttAlertDlgBuilder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
        mttAlertDlgBuilder.setTitleAndIcon(R.string.info, R.drawable.dialog_err_icon);
        if (this.forced) {
            mttAlertDlgBuilder.setMessage(R.string.download_error_force);
            mttAlertDlgBuilder.setPositiveButton(R.string.quit_app, new ExitAppOnErrorClick(this));
        } else {
            mttAlertDlgBuilder.setMessage(R.string.download_error);
            mttAlertDlgBuilder.setNegativeButton(R.string.ok, null);
        }
        MttAlertDialog errorDialog = mttAlertDlgBuilder.create();
        // Only the forced error dialog is non-cancelable, which leaves quitting as its single
        // action.
        if (this.forced) {
            errorDialog.setCancelable(false);
        }
        errorDialog.show();
    }

    /**
     * Dismisses the current dialog and runs onDownloaded again on the stored file. That reads the
     * unknown-sources setting again and reopens the installer.
     */
    final void reinstall() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        onDownloaded(this.apkFile);
    }

    public void onDownloaded(File file) {
        this.downloadComplete = true;
        this.apkFile = file;
        // The installer is launched in both cases. installState 1 only lets tryInstall launch it
        // again once the setting is enabled.
        if (!canInstallUnknownSources()) {
            this.installState = 1;
        }
        installApk(file);
    }

    private boolean canInstallUnknownSources() {
        int value = 0;
        try {
            // A missing setting throws and leaves value at 0, which counts as not allowed.
            value = Settings.Secure.getInt(this.context.getContentResolver(), "install_non_market_apps");
        } catch (Settings.SettingNotFoundException e) {
        }
        return value == 1;
    }

    public void tryInstall() {
        // Example: after onDownloaded with unknown sources blocked, installState is 1. Once the
        // user enables them, the next call resets it to 0 and installs. If they are still blocked
        // and a forced download has finished, the non-cancelable install-or-quit prompt is shown
        // instead.
        if (this.installState == 1 && canInstallUnknownSources()) {
            this.installState = 0;
            installApk(this.apkFile);
        } else if (this.forced && this.downloadComplete) {
            MttAlertDialog.MttAlertDlgBuilder mttAlertDlgBuilder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
            mttAlertDlgBuilder.setMessage(R.string.force_install);
            mttAlertDlgBuilder.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon);
            mttAlertDlgBuilder.setPositiveButton(R.string.install, new InstallClick(this));
            mttAlertDlgBuilder.setNegativeButton(R.string.quit_app, new ExitAppOnInstallClick(this));
            MttAlertDialog installDialog = mttAlertDlgBuilder.create();
            installDialog.setCancelable(false);
            installDialog.show();
        }
    }

    /** Shows the update offer the launch intent carried; show=false treats it as silent. */
    public void setUpdateInfo(UpdateRsp updateRsp, boolean show) {
        onUpdateResponse(updateRsp, !show);
    }

    public void check() {
        checkUpdate();
    }
}
