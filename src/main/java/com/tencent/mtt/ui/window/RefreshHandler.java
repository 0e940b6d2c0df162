package com.tencent.mtt.ui.window;

import android.os.Handler;
import android.os.Message;

/**
 * Rebuilds the multi-window manager's gallery from the open windows on the handler's thread.
 */
class RefreshHandler extends Handler
{
    final MultiWindowManagerView owner;

    RefreshHandler(MultiWindowManagerView owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        owner.refresh(false);
    }
}
