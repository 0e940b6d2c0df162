/*
 * Clears the pressed state of a RecommendItemView when its popup menu is dismissed, whichever way
 * the dialog closes.
 */
package com.tencent.mtt.ui.home.folder;

import android.content.DialogInterface;

// RecommendItemView面板取消监听器
class FoldLinkDismissListener implements DialogInterface.OnDismissListener {
	
	final RecommendItemView foldItem;

	FoldLinkDismissListener(RecommendItemView foldItem) {
		this.foldItem = foldItem;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		foldItem.resetPressed();
	}
}
