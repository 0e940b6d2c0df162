/*
 * Dialog dismiss callback that clears the menu-showing flag on the ContentNavigatorItem given at
 * construction, however the dialog closes.
 */
package com.tencent.mtt.ui.home;

import android.content.DialogInterface;

/**
 * 菜单关闭时恢复条目状态
 */
class ContentNavigatorDismissListener implements
		DialogInterface.OnDismissListener {
	final ContentNavigatorItem item;

	ContentNavigatorDismissListener(ContentNavigatorItem paramContentNavigatorItem) {
		this.item = paramContentNavigatorItem;
	}

	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {
		this.item.setMenuShowing(false);
	}
}
