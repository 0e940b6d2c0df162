/*
 * Click listener that dismisses its OptionMenuDialog, but only while that dialog's showing flag is
 * set.
 */
package com.tencent.mtt.ui.optionmenu;

import android.view.View;

class OptionMenuDismissListener implements android.view.View.OnClickListener
{

	final OptionMenuDialog dialog;

	OptionMenuDismissListener(OptionMenuDialog optionmenudialog)
	{
		dialog = optionmenudialog;
	}

	@Override
	public void onClick(View view)
	{
		if(dialog.showing)
			dialog.dismiss();
	}
}
