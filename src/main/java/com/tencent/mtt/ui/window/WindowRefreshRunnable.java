/*
 * Reapplies a window's visibility state when run. A browser window in landscape always gets
 * setVisibilityState(true, false); all other cases use the manager's full-screen flag.
 */
package com.tencent.mtt.ui.window;

import android.content.res.Configuration;

class WindowRefreshRunnable implements Runnable {
	
	final MttWindow window;
	final WindowManager manager;

  WindowRefreshRunnable(WindowManager manager, MttWindow window) {

    this.manager = manager;
    this.window = window;
  }

  @Override
  public void run() {
	  if(this.window instanceof BrowserWindow)
	  {
		  int orientation = ((BrowserWindow)window).getOrientation();
		  
		  // Landscape forces true even when isFullScreen would return false, so a landscape
		  // browser window is always treated as full screen.
		  if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		  {	
			  window.setVisibilityState(true, false);
			  return;
		  }			  
	  }
	  
    window.setVisibilityState(manager.isFullScreen(), false);
  }
}
