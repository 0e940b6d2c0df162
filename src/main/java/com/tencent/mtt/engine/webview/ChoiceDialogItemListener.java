/*
 * Single-choice click handler that records the tapped position in the owning ChoiceDialog, then
 * commits it to the host and closes the dialog at once.
 */
package com.tencent.mtt.engine.webview;

import android.content.DialogInterface;

class ChoiceDialogItemListener implements DialogInterface.OnClickListener {

	ChoiceDialogItemListener(ChoiceDialog aOwner) {
		owner = aOwner;
	}

	final ChoiceDialog owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.selectedIndex = which;
		owner.commitAndDismiss();
	}

}
