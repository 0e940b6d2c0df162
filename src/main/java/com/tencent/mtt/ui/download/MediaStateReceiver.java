/*
 * Routes storage-card loss to one of two owners. Each constructor sets one owner and leaves the
 * other null, and onReceive picks whichever is set.
 */
package com.tencent.mtt.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.international.mtt.R;

/**
 * Told when the storage card goes away (unmounted, ejected, removed): the file list it shows is
 * gone, so the owner tells the user.
 */
class MediaStateReceiver extends BroadcastReceiver {
    final FileExplorerView explorerView;
    final FileExplorerWindow explorerWindow;

    MediaStateReceiver(FileExplorerView owner) {
        this.explorerView = owner;
        this.explorerWindow = null;
    }

    MediaStateReceiver(FileExplorerWindow owner) {
        this.explorerView = null;
        this.explorerWindow = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only these four actions count; any other broadcast is ignored.
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
            if (this.explorerView != null) {
                this.explorerView.showErrorDialog(R.string.sdcard_not_exist);
            } else {
                // The window shows the file picker's own message, not the explorer view's.
                this.explorerWindow.showInfoDialog(R.string.file_picker_sdcard_not_exist);
            }
        }
    }
}
