/*
 * Handles download events for an ImageDownloader on the thread whose looper created the handler:
 * what 1 records the saved file and reports success, 2 updates the progress bar and text, 3
 * reports failure, and other codes are ignored.
 */
package com.tencent.mtt.ui.imageviewer;

import android.os.Handler;
import android.os.Message;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;

import java.io.File;

class ImageDownloadHandler extends Handler {
    final ImageDownloader owner;

    ImageDownloadHandler(ImageDownloader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: {
            String newPath = (String)msg.obj;
            String filename = owner.downloadTask.getFileName();
            // The file is looked up by the task's file name inside the owner's save directory; if
            // it is missing, downloadFile keeps its old value and success is still reported.
            File imageFile = new File(owner.getSaveDir(), filename);
            if (imageFile != null && imageFile.exists()) {
                owner.downloadFile = imageFile;
            }

            owner.onDownloadSuccess();
            break;
        }
        case 2: {
            int process = msg.arg1;
            if (owner.progressBar != null) {
                owner.progressBar.setProgress(process);
            }
            if (owner.progressText != null) {
                long curProcess = owner.downloadTask.getDownloadedSize();
                long totalSize = owner.downloadTask.getTotalSize();
                // The label is followed by downloaded and total sizes formatted by
                // StringUtils.formatSize, read from the task rather than from arg1.
                owner.progressText.setText(AppEngine.getInstance().getContext().getString(R.string.image_viewer_is_donwloading) + " " + StringUtils.formatSize(curProcess) + "/" + StringUtils.formatSize(totalSize));
            }
            break;
        }
        case 3: {
            owner.onDownloadFailure();
            break;
        }
        default:
            break;
        }
    }

}
