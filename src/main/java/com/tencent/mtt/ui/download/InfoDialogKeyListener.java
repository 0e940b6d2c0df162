package com.tencent.mtt.ui.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the explorer's error dialog acts like its OK button, on the first key-down only.
 */
class InfoDialogKeyListener implements DialogInterface.OnKeyListener {
    final FileExplorerView owner;

    InfoDialogKeyListener(FileExplorerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            dialog.dismiss();
            this.owner.infoShown = false;
            this.owner.infoDialog = null;
            this.owner.closeWindow();
            return true;
        }
        return false;
    }
}
