/*
 * Closes the file explorer window, dismisses and clears its info dialog if one exists, and resets
 * the infoShown flag.
 */
package com.tencent.mtt.ui.download;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener
{
    final FileExplorerView owner;
    
    DismissClickListener(FileExplorerView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.closeWindow();
        if (null != owner.infoDialog)
        {
            owner.infoDialog.dismiss();
            owner.infoDialog = null;
        }

        owner.infoShown = false;
    }
}
