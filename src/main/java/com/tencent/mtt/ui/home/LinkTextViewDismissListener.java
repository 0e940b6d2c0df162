/*
 * Clears the link text view's selection when its dialog closes.
 */
package com.tencent.mtt.ui.home;

import android.content.DialogInterface;

class LinkTextViewDismissListener implements DialogInterface.OnDismissListener
{
	final LinkTextView view;
	
	LinkTextViewDismissListener(LinkTextView v)
	{
		view = v;
	}
	
	public void onDismiss(DialogInterface dialog)
	{
		view.clearSelection();
	}
}
