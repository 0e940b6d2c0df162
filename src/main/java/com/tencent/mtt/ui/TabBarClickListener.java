/*
 * Forwards the clicked view's id to AppEngine.handleMenuAction, then dismisses the owning
 * TabBarMenuDialog, so every click closes the menu.
 */
package com.tencent.mtt.ui;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class TabBarClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        int id = v.getId();
        AppEngine.getInstance().handleMenuAction(id);
        dialog.dismiss();
    }

    final TabBarMenuDialog dialog;

    TabBarClickListener(TabBarMenuDialog dialog)
    {
        this.dialog = dialog;
    }
}
