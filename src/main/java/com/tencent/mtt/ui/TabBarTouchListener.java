/*
 * Dismisses the owning TabBarMenuDialog on any touch event and consumes the event, so the touch is
 * never passed on.
 */
package com.tencent.mtt.ui;

import android.view.MotionEvent;
import android.view.View;

class TabBarTouchListener
    implements android.view.View.OnTouchListener
{

    public boolean onTouch(View v, MotionEvent event)
    {
        dialog.dismiss();
        return true;
    }

    final TabBarMenuDialog dialog;

    TabBarTouchListener(TabBarMenuDialog dialog)
    {
        this.dialog = dialog;
    }
}
