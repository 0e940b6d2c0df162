package com.tencent.mtt.ui;

/**
 * Wraps a title bar refresh so it can run later as a Runnable.
 */
class BrowserTitleBarTask implements Runnable {

   final BrowserTitleBar titleBar;

   BrowserTitleBarTask( BrowserTitleBar titleBar) {
      this.titleBar = titleBar;
   }

   @Override
   public void run() {
      this.titleBar.update();
   }
}
