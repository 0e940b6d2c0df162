package com.tencent.mtt.ui;

/**
 * Clears the list selection after a pending action, unless touchMode and pressMode are both 1.
 */
class ExpandableListResetTask implements Runnable {

   final MttExpandableListView view;

   ExpandableListResetTask( MttExpandableListView view) {
      this.view = view;
   }

   @Override
   public void run() {
      // Clears the current selection unless both modes are 1.
      if(this.view.touchMode != 1 || this.view.pressMode != 1) {
         this.view.selectedView.setSelected(false);
         this.view.selectedView = null;
         this.view.selectedGroup = -1;
         this.view.selectedChild = -1;
      }

      // pendingAction is reset to 0 on every run, whether or not the selection was cleared.
      this.view.pendingAction = 0;
   }
}
