/*
 * Dismisses the owning TabBarMenuDialog on back, menu or search keys, for both press and release.
 * It returns true for every key, so all key events are consumed.
 */
package com.tencent.mtt.ui;

import android.view.KeyEvent;
import android.view.View;

class TabBarKeyListener
    implements android.view.View.OnKeyListener
{

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_SEARCH:
            dialog.dismiss();
            break;
        }
        return true;
    }

    final TabBarMenuDialog dialog;

    TabBarKeyListener(TabBarMenuDialog dialog)
    {
        this.dialog = dialog;
    }
}
