package com.tencent.mtt.ui.download;

import android.view.View;

/**
 * OK of the explorer's error dialog (the storage card is gone): the dialog may show again later,
 * and the explorer closes.
 */
class InfoDialogOkListener implements View.OnClickListener {
    final FileExplorerView owner;

    InfoDialogOkListener(FileExplorerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.infoShown = false;
        this.owner.infoDialog = null;
        this.owner.closeWindow();
    }
}
