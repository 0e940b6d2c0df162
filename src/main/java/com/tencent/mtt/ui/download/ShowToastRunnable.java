/*
 * Runnable that shows the storage-card-missing string resource as a toast through ToastManager
 * when run.
 */
package com.tencent.mtt.ui.download;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;

class ShowToastRunnable implements Runnable {
   final DownloadWindow owner;

   ShowToastRunnable(DownloadWindow owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      ToastManager.showResource(R.string.file_picker_sdcard_not_exist, 1);
   }
}
