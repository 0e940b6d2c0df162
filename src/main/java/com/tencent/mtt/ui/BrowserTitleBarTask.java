package com.tencent.mtt.ui;

/**
 * Wraps the title bar close (closeRunnable) so it can run later as a Runnable.
 */
class BrowserTitleBarTask implements Runnable {

   final BrowserTitleBar titleBar;

   BrowserTitleBarTask( BrowserTitleBar titleBar) {
      this.titleBar = titleBar;
   }

   @Override
   public void run() {
      this.titleBar.closeMenus();
   }
}
