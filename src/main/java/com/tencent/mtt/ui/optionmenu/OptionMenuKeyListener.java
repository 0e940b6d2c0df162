/*
 * Key listener for RotateScreenDialog that dismisses it on any menu-key event, press or release.
 * It returns false, so the key still reaches other handlers.
 */
package com.tencent.mtt.ui.optionmenu;

import android.content.DialogInterface;
import android.view.KeyEvent;

class OptionMenuKeyListener implements DialogInterface.OnKeyListener
{
	final RotateScreenDialog menu;

	OptionMenuKeyListener(RotateScreenDialog dialog)
	{
		menu = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
	{
		if(i == KeyEvent.KEYCODE_MENU)
			dialoginterface.dismiss();
		return false;
	}
}
