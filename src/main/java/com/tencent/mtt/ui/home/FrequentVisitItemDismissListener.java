/*
 * Clears the pressed state of a frequent-visit item when its dialog closes.
 */
package com.tencent.mtt.ui.home;

import android.content.DialogInterface;

class FrequentVisitItemDismissListener implements DialogInterface.OnDismissListener
{
	final FrequentVisitItem item;
	
	FrequentVisitItemDismissListener(FrequentVisitItem i)
	{
		item = i;
	}
	
	public void onDismiss(DialogInterface dialog)
    {
        item.setPressed(false);
    }
}
