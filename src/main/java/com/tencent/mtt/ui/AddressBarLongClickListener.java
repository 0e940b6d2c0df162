/*
 * Handles a long press by opening the URL button's context menu and returning true, which consumes
 * the press.
 */
package com.tencent.mtt.ui;

import android.view.View;

class AddressBarLongClickListener implements View.OnLongClickListener {
    final BrowserAddressBar addressBar;

    AddressBarLongClickListener(BrowserAddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public boolean onLongClick(View v) {
        addressBar.urlButton.showContextMenu();
        return true;
    }
}
