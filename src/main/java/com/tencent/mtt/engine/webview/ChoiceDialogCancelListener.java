/*
 * Cancel listener for ChoiceDialog whose handler does nothing, so cancelling writes no selection
 * back to the host.
 */
package com.tencent.mtt.engine.webview;

import android.content.DialogInterface;

class ChoiceDialogCancelListener implements DialogInterface.OnCancelListener {

	ChoiceDialogCancelListener(ChoiceDialog aOwner) {
		owner = aOwner;
	}

	final ChoiceDialog owner;

	@Override
	public void onCancel(DialogInterface arg0) {
	}

}
