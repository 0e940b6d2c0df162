/*
 * Makes the home workspace inactive when its dialog is dismissed.
 */
package com.tencent.mtt.ui.home;

import android.content.DialogInterface;

class HomeDismissListener implements DialogInterface.OnDismissListener
{	
	final Home home;
	
	HomeDismissListener(Home h)
	{
		home = h;
	}
	
	public void onDismiss(DialogInterface dialog)
	{
		home.setWorkspaceActive(false);
	}
}
