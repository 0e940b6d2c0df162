/*
 * Handles keys on a FileExplorerWindow dialog: the first press of back confirms the selection and
 * then dismisses the owner's infoDialog.
 */
package com.tencent.mtt.ui.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
   final FileExplorerWindow owner;

   DialogKeyListener(FileExplorerWindow owner) {
      this.owner = owner;
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled = false;
      // Action 0 is key down and code 4 is back. A repeat count of 0 limits this to the first
      // event of a press, and returning true consumes it.
      if(event.getAction() == 0 && keyCode == 4 && event.getRepeatCount() == 0) {
         this.owner.confirmSelection();
         this.owner.infoDialog.dismiss();
         handled = true;
      }

      return handled;
   }
}
