/*
 * Runnable that asks the owning FileExplorerWindow to show its info dialog with the
 * storage-card-missing message.
 */
package com.tencent.mtt.ui.download;

import com.tencent.international.mtt.R;

class ShowSdcardMissingRunnable implements Runnable {
   final FileExplorerWindow owner;

   ShowSdcardMissingRunnable(FileExplorerWindow owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.showInfoDialog(R.string.file_picker_sdcard_not_exist);
   }
}
