package com.tencent.mtt.engine.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask;

import java.io.File;

/**
 * Sends the download store's requests for dialogs, toasts and notifications to DownloadHandler, so
 * that they run on the UI thread whatever thread the store is called on.
 */
public class DownloadController {
    // the dialog DownloadHandler shows last
    com.tencent.mtt.ui.dialog.MttAlertDialog dialog;
    final DownloadHandler handler;

    DownloadController(Context context) {
        this.handler = new DownloadHandler(this, context);
    }

    /** Message 1: the confirm window for the task; arg1 is 1 when the download may start by itself. */
    void confirm(DownloadTask task, DownloadAction action, boolean autoDownload) {
        Message message = this.handler.obtainMessage(1, new DownloadMessage(task, action));
        message.arg1 = autoDownload ? 1 : 0;
        message.sendToTarget();
    }

    /** Message 18: the image viewer shows an image instead of a download being confirmed. */
    void showImage(String url, String fileName, long size) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("fileName", fileName);
        bundle.putLong("fileSize", size);
        bundle.putBoolean("isWWW", AppEngine.getInstance().getWindowManager().isNightMode());
        this.handler.obtainMessage(18, bundle).sendToTarget();
    }

    /** Sends a message with no object: 4 already downloading, 6 no storage card, 7 no space, 8 ask to resume, 12 clear notifications. */
    void send(int what) {
        this.handler.sendEmptyMessage(what);
    }

    /** Sends a message about a task: 9 its notification, 10 cancel its notification, 11 it is done. */
    void send(int what, DownloadTask task) {
        this.handler.obtainMessage(what, task).sendToTarget();
    }

    /** Opens the package installer for a downloaded .apk file. */
    void installPackage(Context context, DownloadTask task) {
        File file = new File(task.getDir(), task.getFileName());
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
