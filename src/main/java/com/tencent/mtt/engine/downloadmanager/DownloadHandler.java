/*
 * Turns each message's what code into one UI action: a confirm dialog for a new download, alert
 * dialogs for restarting, missing or full storage and resuming earlier downloads, toasts, task
 * notifications, and showing option or image dialogs passed in as message objects. Each alert
 * dialog it builds is stored in the controller's dialog field, and the click listeners attached to
 * those dialogs call back into the download store. Codes 9 and 11 also mark a task as running in
 * night mode and post code 13 two seconds later; code 13 clears that mark once no function window
 * is showing.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.AudioOptionsDialog;
import com.tencent.mtt.engine.DownloadDialog;
import com.tencent.mtt.engine.VideoOptionsDialog;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.download.DownloadConfirmDialog;
import com.tencent.mtt.ui.imageviewer.ImageViewerDialog;
import com.tencent.mtt.ui.window.WindowManager;

/* Shows download dialogs, toasts and notifications on the UI thread. */
class DownloadHandler extends Handler {
    /**
     * Used to build the alert dialogs and to load the safe-setting tip string; the image viewer
     * uses the engine's context instead.
     */
    private Context context;
    final DownloadController owner;

    public DownloadHandler(DownloadController downloadController, Context context) {
        this.owner = downloadController;
        this.context = context;
    }

    @Override
    public void handleMessage(Message message) {
        // Each case reads message.obj or arg1 in its own shape, so a sender must pair each code
        // with the matching payload. Unknown codes are ignored.
        switch (message.what) {
            case 1:
                // Code 1 carries a DownloadMessage with the task and the action the dialog calls
                // back. An arg1 of 1 turns on the dialog's auto-download mode.
                DownloadMessage downloadMessage = (DownloadMessage) message.obj;
                DownloadTask downloadTask = downloadMessage.task;
                DownloadInfo downloadInfo = new DownloadInfo(downloadTask.resolveUrl(), downloadTask.getFileName(), downloadTask.getTotalBytes2(), downloadTask.getExtraParams(), null);
                String fileName = downloadTask.getFileName();
                String sizeText = StringUtils.formatFileSize(downloadTask.getTotalBytes2());
                DownloadAction downloadAction = downloadMessage.action;
                WindowManager windowManager = AppEngine.getInstance().getWindowManager();
                // Window 16 is opened first and then fetched by the same id, so the cast relies on
                // that id holding a DownloadConfirmDialog.
                windowManager.openWindow(16);
                DownloadConfirmDialog downloadConfirmDialog = (DownloadConfirmDialog) windowManager.getWindowById(16);
                downloadConfirmDialog.setFileName(fileName);
                downloadConfirmDialog.setFileSize(sizeText);
                downloadConfirmDialog.setDownloadInfo(downloadInfo);
                downloadConfirmDialog.setAutoDownload(message.arg1 == 1);
                downloadConfirmDialog.setDownloadCallback(downloadAction);
                // The extra tip is added only when the safe setting is off. In both cases the
                // dialog stays open.
                if (!AppEngine.getInstance().getSettings().isSafeSettingOn()) {
                    downloadConfirmDialog.setSafeTips(this.context.getString(R.string.download_confirm_safesetting_off_tips));
                    return;
                }
                return;
            case 2:
                // arg1 is the task index that RemoveTaskClick removes if the user confirms the
                // restart.
                int taskIndex = message.arg1;
                MttAlertDialog.MttAlertDlgBuilder restartBuilder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
                restartBuilder.setTitleAndIcon(R.string.download_rename_dialog_title, R.drawable.dialog_select_icon).setMessage(R.string.download_restart_dialog_message);
                restartBuilder.setPositiveButton(R.string.ok, new RemoveTaskClick(this, taskIndex));
                restartBuilder.setNegativeButton(R.string.cancel, null);
                restartBuilder.setButtonMode(3);
                this.owner.dialog = restartBuilder.create();
                this.owner.dialog.show();
                return;
            case 3:
                ToastManager.showResource(R.string.download_file_not_exist, 0);
                // After the toast, the task at index arg1 is removed from the store.
                AppEngine.getInstance().getDownloadStore().removeTask(message.arg1);
                return;
            case 4:
                ToastManager.showResource(R.string.download_task_started_already, 0);
                return;
            case 5:
                AppEngine.getInstance().getDownloadStore().pauseTask((DownloadTask) message.obj);
                return;
            case 6:
                MttAlertDialog.MttAlertDlgBuilder noSdcardBuilder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
                noSdcardBuilder.setTitleAndIcon(R.string.download_rename_dialog_title, R.drawable.dialog_select_icon).setMessage(R.string.file_picker_sdcard_not_exist);
                noSdcardBuilder.setPositiveButton(R.string.cancel, null);
                this.owner.dialog = noSdcardBuilder.create();
                this.owner.dialog.show();
                return;
            case 7:
                MttAlertDialog.MttAlertDlgBuilder noSpaceBuilder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
                noSpaceBuilder.setTitleAndIcon(R.string.download_rename_dialog_title, R.drawable.dialog_select_icon).setMessage(R.string.no_space_on_sdcard);
                noSpaceBuilder.setPositiveButton(R.string.cancel, null);
                this.owner.dialog = noSpaceBuilder.create();
                this.owner.dialog.show();
                return;
            case 8:
                MttAlertDialog.MttAlertDlgBuilder resumeBuilder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
                resumeBuilder.setTitleAndIcon(R.string.download_rename_dialog_title, R.drawable.dialog_select_icon).setMessage(R.string.resume_last_download);
                resumeBuilder.setPositiveButton(R.string.ok, new ResumeAllClickListener(this));
                resumeBuilder.setNegativeButton(R.string.cancel, new ClearTasksClick(this));
                MttAlertDialog resumeDialog = resumeBuilder.create();
                // Non-cancelable, so the back key cannot skip the choice: the user must either
                // resume all tasks or clear them.
                resumeDialog.setCancelable(false);
                this.owner.dialog = resumeDialog;
                this.owner.dialog.show();
                return;
            case 9:
                DownloadNotifier.showTaskNotification((DownloadTask) message.obj);
                // In night mode the engine is marked as running a task, and code 13 is posted to
                // the controller's handler after 2000 ms to check whether that mark can be
                // cleared.
                if (AppEngine.getInstance().getWindowManager().isNightMode()) {
                    AppEngine.getInstance().setTaskRunning(true);
                    this.owner.handler.sendEmptyMessageDelayed(13, 2000);
                    return;
                }
                return;
            case 10:
                DownloadNotifier.cancelTaskNotification((DownloadTask) message.obj);
                return;
            case 11:
                DownloadTask completedTask = (DownloadTask) message.obj;
                DownloadNotifier.showFileNotification(completedTask.getFileName());
                // The file notification is always shown. The task goes to the controller for
                // installing only when its name ends in ".apk" (case-sensitive) and auto-install
                // is on.
                if (completedTask.getFileName().endsWith(".apk") && AppEngine.getInstance().getSettings().isAutoInstallApk()) {
                    this.owner.installPackage(AppEngine.getInstance().getContext(), completedTask);
                }
                if (AppEngine.getInstance().getWindowManager().isNightMode()) {
                    AppEngine.getInstance().setTaskRunning(true);
                    this.owner.handler.sendEmptyMessageDelayed(13, 2000);
                    return;
                }
                return;
            case 12:
                DownloadNotifier.clearNotifications();
                return;
            case 13:
                // While a function window is showing the mark stays set; this case does not post
                // itself again.
                if (!AppEngine.getInstance().getWindowManager().hasShowingFunctionWindow()) {
                    AppEngine.getInstance().setTaskRunning(false);
                    return;
                }
                return;
            case 14:
                VideoOptionsDialog videoOptionsDialog = (VideoOptionsDialog) message.obj;
                // Codes 14, 15 and 19 carry the dialog to show; a null object is ignored.
                if (videoOptionsDialog != null) {
                    videoOptionsDialog.showOptionsDialog();
                    return;
                }
                return;
            case 15:
                DownloadDialog downloadDialog = (DownloadDialog) message.obj;
                if (downloadDialog != null) {
                    downloadDialog.showDownloadDialog();
                    return;
                }
                return;
            case 16:
                String taskKey = (String) message.obj;
                // Code 16 carries a task key. The task is deleted only when its status is not 3,
                // its priority is not negative and its URL is not empty, and deleteTask receives
                // the priority, not the key. For example, status 1, priority 4 and a URL delete
                // entry 4, while priority -1 deletes nothing.
                DownloadStore downloadStore = AppEngine.getInstance().getDownloadStore();
                DownloadTask storedTask = downloadStore.findTask(taskKey);
                boolean deletable = storedTask.getStatus() != 3;
                int priority = storedTask.getPriority();
                storedTask.getFileName();
                String taskUrl = storedTask.resolveUrl();
                if (deletable && priority >= 0 && !StringUtils.isEmptyString(taskUrl)) {
                    downloadStore.deleteTask(priority);
                    return;
                }
                return;
            case 17:
                ToastManager.showResource(R.string.download_task_cancelling, 0);
                return;
            case 18:
                Bundle bundle = (Bundle) message.obj;
                // Code 18 expects a Bundle with url, fileName, fileSize and isWWW entries. A
                // missing fileSize reads as 0 and a missing isWWW reads as false.
                String imageUrl = bundle.getString("url");
                String imageName = bundle.getString("fileName");
                long imageSize = bundle.getLong("fileSize");
                boolean isWWW = bundle.getBoolean("isWWW");
                message.obj = bundle;
                new ImageViewerDialog(AppEngine2.getInstance().getContext()).showImage(imageUrl, imageName, imageSize, isWWW);
                return;
            case 19:
                AudioOptionsDialog audioOptionsDialog = (AudioOptionsDialog) message.obj;
                if (audioOptionsDialog != null) {
                    audioOptionsDialog.showOptionsDialog();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
