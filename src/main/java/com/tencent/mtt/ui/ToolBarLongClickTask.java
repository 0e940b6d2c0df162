/*
 * Runnable that, when run, makes ToolBarLinearLayout perform a long click through
 * performLongClick.
 */
package com.tencent.mtt.ui;

class ToolBarLongClickTask implements Runnable {

   final ToolBarLinearLayout layout;

   ToolBarLongClickTask( ToolBarLinearLayout layout) {
      this.layout = layout;
   }

   @Override
   public void run() {
      this.layout.performLongClick();
   }
}
