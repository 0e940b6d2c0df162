/*
 * Resets the owning FoldLinkView's pressed state once its popup menu is dismissed.
 */
package com.tencent.mtt.ui.home.folder;

import android.content.DialogInterface;

// FoldLinkView面板取消监听器
class FoldLinkViewDismissListener implements DialogInterface.OnDismissListener {
	
	final FoldLinkView owner;

	FoldLinkViewDismissListener(FoldLinkView owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.resetPressed();
	}
}
