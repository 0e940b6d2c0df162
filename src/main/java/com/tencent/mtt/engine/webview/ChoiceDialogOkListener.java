/*
 * Close-button handler that copies the owner's current selection back to the host. The AlertDialog
 * button then closes the dialog by its default behaviour.
 */
package com.tencent.mtt.engine.webview;

import android.content.DialogInterface;

class ChoiceDialogOkListener implements DialogInterface.OnClickListener {

	ChoiceDialogOkListener(ChoiceDialog aOwner) {
		owner = aOwner;
	}

	final ChoiceDialog owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.commitSelection();
	}

}
