/*
 * Dialog dismiss callback that deselects the FastLinkItem passed in, so closing the dialog by any
 * route clears the selection.
 */
package com.tencent.mtt.ui.home;

import android.content.DialogInterface;

/**
 * 菜单关闭时取消选中快捷方式
 */
class FastLinkDismissListener
        implements DialogInterface.OnDismissListener {
    final FastLinkItem item;

    FastLinkDismissListener(FastLinkItem paramFastLinkItem) {
        this.item = paramFastLinkItem;
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        this.item.deselect();
    }
}
