package com.tencent.mtt.ui;

/**
 * Clears the list selection after a pending action, unless focusChangeCount and focusLost are both 1.
 */
class ExpandableListResetTask implements Runnable {

   final MttExpandableListView view;

   ExpandableListResetTask( MttExpandableListView view) {
      this.view = view;
   }

   @Override
   public void run() {
      // Clears the current selection unless both modes are 1.
      if(this.view.focusChangeCount != 1 || this.view.focusLost != 1) {
         this.view.selectedView.setSelected(false);
         this.view.selectedView = null;
         this.view.selectedGroup = -1;
         this.view.selectedChild = -1;
      }

      // scrollScheduled is reset to 0 on every run, whether or not the selection was cleared.
      this.view.scrollScheduled = 0;
   }
}
