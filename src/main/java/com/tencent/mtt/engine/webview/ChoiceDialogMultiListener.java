/*
 * Multi-choice click handler that mirrors each checkbox toggle into the owner's checkedItems array
 * and ignores positions past its length. The host sees the change only when the selection is
 * committed.
 */
package com.tencent.mtt.engine.webview;

import android.content.DialogInterface;

class ChoiceDialogMultiListener implements DialogInterface.OnMultiChoiceClickListener {

	ChoiceDialogMultiListener(ChoiceDialog aOwner) {
		owner = aOwner;
	}

	final ChoiceDialog owner;

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (which < owner.checkedItems.length) {
			owner.checkedItems[which] = isChecked;
		}
	}

}
