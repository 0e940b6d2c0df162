package com.tencent.mtt.ui.window;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap (or a long press) on a row of the multi-window manager's list switches to that window
 * and closes the manager.
 */
class WindowItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    final MultiWindowManagerView owner;

    WindowItemListener(MultiWindowManagerView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (owner.clickLocked) {
            return;
        }
        owner.pendingWindowId = ((WindowTag) view.getTag()).windowId;
        owner.restoreSelected();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        onItemClick(parent, view, position, id);
        return true;
    }
}
