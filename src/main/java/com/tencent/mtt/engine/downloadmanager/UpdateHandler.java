/*
 * Turns UpdateManager's messages into dialogs and view updates on the handler's thread, reading
 * and writing the manager's shared fields context, forced, apkFile, progressBar, percentText and
 * progressDialog. Cases 1, 2 and 3 start from the same dialog built by newUpdateDialog from the
 * server's UpdateRsp and differ only in their buttons and whether the dialog can be cancelled.
 * Case 4 records the downloaded package's path before asking the manager to reinstall;
 * InstallClick later reads that path, and the exit buttons clear the forced flag that case 2 sets.
 */
package com.tencent.mtt.engine.downloadmanager;

import MTT.UpdateRsp;

import android.os.Handler;
import android.os.Message;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

import java.io.File;

/**
 * Runs the update flow's UI steps on the UI thread, from the messages UpdateManager.postMessage
 * sends: 0 no newer version, 1 an optional update, 2 a required update, 3 an update offered
 * again, 4 the package is downloaded, 5 download progress, 6 the download failed, 7 the check
 * failed, 9 the check has answered.
 */
class UpdateHandler extends Handler {
    final UpdateManager owner;

    UpdateHandler(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void handleMessage(Message message) {
        // Codes without a case, such as 8, fall to default and are ignored.
        switch (message.what) {
            case 0: {
                MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(this.owner.context);
                builder.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon);
                builder.setMessage(R.string.update_no_new_version);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
                return;
            }
            case 1: {
                // Downloading now turns the background download of updates off; "cancel" leaves
                // the update to the background download.
                UpdateRsp rsp = (UpdateRsp) message.obj;
                MttAlertDialog.MttAlertDlgBuilder builder = newUpdateDialog(rsp);
                builder.setPositiveButton(R.string.download, new DisableAutoDownloadClick(this, rsp.url));
                builder.setNegativeButton(R.string.cancel, new EnableAutoDownloadClick(this));
                builder.create().show();
                return;
            }
            case 2: {
                // A required update: the only way out is to exit.
                UpdateRsp rsp = (UpdateRsp) message.obj;
                // The flag stays set until one of the exit buttons clears it before exiting.
                this.owner.forced = true;
                MttAlertDialog.MttAlertDlgBuilder builder = newUpdateDialog(rsp);
                builder.setPositiveButton(R.string.download, new DownloadClick(this, rsp.url));
                builder.setNegativeButton(R.string.quit_app, new ForceExitDismissClick(this));
                MttAlertDialog dialog = builder.create();
                // With cancelling off, back and outside taps cannot close the dialog, so the user
                // must either download or quit.
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            case 3: {
                UpdateRsp rsp = (UpdateRsp) message.obj;
                MttAlertDialog.MttAlertDlgBuilder builder = newUpdateDialog(rsp);
                builder.setPositiveButton(R.string.download, new RetryDownloadClick(this, rsp.url));
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                return;
            }
            case 4: {
                DownloadTask task = (DownloadTask) message.obj;
                // apkFile has to be set before reinstall, because InstallClick later passes this
                // same field to installApk. For example, a task with dir d and file name n gives
                // the file d/n.
                this.owner.apkFile = new File(task.getDir(), task.getFileName());
                this.owner.reinstall();
                return;
            }
            case 5: {
                // Progress messages that arrive before the progress bar exists are dropped. The
                // label is updated along with the bar, so a progress of 42 shows as "42%".
                if (this.owner.progressBar != null) {
                    int percent = ((DownloadTask) message.obj).getProgress();
                    this.owner.progressBar.setProgress(percent);
                    this.owner.percentText.setText(percent + "%");
                }
                return;
            }
            case 6:
                this.owner.showDownloadError();
                return;
            case 7: {
                MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(this.owner.context);
                builder.setTitleAndIcon(R.string.info, R.drawable.dialog_err_icon);
                builder.setMessage(R.string.error_code_network_error);
                builder.setPositiveButton(R.string.update, new CheckUpdateClick(this));
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                return;
            }
            case 9:
                // The dialog is dismissed only if it was created and is still showing, so a late
                // answer after it has closed does nothing.
                if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                    this.owner.progressDialog.dismiss();
                }
                return;
            default:
                return;
        }
    }

    /**
     * The title and icon are fixed and the message is the update answer's text; callers add their
     * own buttons.
     */
    private MttAlertDialog.MttAlertDlgBuilder newUpdateDialog(UpdateRsp rsp) {
        MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(this.owner.context);
        builder.setTitleAndIcon(R.string.update_new_version, R.drawable.dialog_default_icon);
        builder.setMessage(rsp.text);
        return builder;
    }
}
