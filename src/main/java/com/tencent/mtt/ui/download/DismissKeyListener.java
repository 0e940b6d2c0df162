/*
 * Closes the file explorer window and its info dialog when the back key is pressed while that
 * dialog has focus.
 */
package com.tencent.mtt.ui.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissKeyListener implements DialogInterface.OnKeyListener
{
    final FileExplorerView owner;
    
    DismissKeyListener(FileExplorerView owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean processed = false;
        // Only the first ACTION_DOWN of the back key acts. Key repeats and all other keys return
        // false, so the dialog handles them as usual.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (event.getRepeatCount() == 0)
            {
                owner.closeWindow();
                if (null != owner.infoDialog)
                {
                    owner.infoDialog.dismiss();
                    owner.infoDialog = null;
                }

                owner.infoShown = false;
                processed = true;
            }

        }

        return processed;
    }
}
