/*
 * Forwards every click on its view to the owning FileExplorerWindow's confirmSelection.
 */
package com.tencent.mtt.ui.download;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
   final FileExplorerWindow owner;

   DialogClickListener(FileExplorerWindow owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.confirmSelection();
   }
}
