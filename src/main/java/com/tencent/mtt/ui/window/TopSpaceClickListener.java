package com.tencent.mtt.ui.window;

import android.view.View;

/**
 * A tap on the empty space above the multi-window manager closes the manager.
 */
class TopSpaceClickListener implements View.OnClickListener
{
    final MultiWindowManagerView owner;

    TopSpaceClickListener(MultiWindowManagerView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // Taps are ignored while the manager slides in or out.
        if (!owner.clickLocked) {
            owner.hideAnimated();
        }
    }
}
