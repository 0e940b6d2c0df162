/*
 * Handles workspace messages. Code 1 snaps the workspace to its current page, and other codes are
 * ignored.
 */
package com.tencent.mtt.ui.home;

import android.os.Handler;
import android.os.Message;

class HomeWorkspaceHandler extends Handler
{
		final HomeWorkspace workspace;
	
		HomeWorkspaceHandler(HomeWorkspace w)
		{
			workspace = w;
		}
		
	  @Override
	  public void handleMessage(Message msg)
	  {     	          
	  	  switch(msg.what)
	  	  {
	  	  	  case 1:
		  	  {
		  		  // Snapping to currentPage returns the workspace to the page it already holds.
		  		  workspace.snapToPage(workspace.currentPage);
		  		  break;
		  	  }
	  	  }
	  }
}
