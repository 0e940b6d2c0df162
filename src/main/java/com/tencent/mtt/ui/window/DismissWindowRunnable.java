/*
 * Dismisses the held MttFunctionWindow when run, so the dismissal can be posted and carried out
 * later by whatever thread runs it.
 */
package com.tencent.mtt.ui.window;

class DismissWindowRunnable implements Runnable {
	
	final MttFunctionWindow window;
	final WindowManager manager;

  DismissWindowRunnable(WindowManager manager, MttFunctionWindow window) {
    this.manager = manager;
    this.window = window;
  }

  @Override
  public void run() {
    window.dismiss();
  }
}
