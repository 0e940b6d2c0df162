package com.tencent.mtt.ui.window;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of the multi-window manager's list: the window it stands for, its title and its close
 * button. The row and the close button are both tagged with it.
 */
class WindowTag
{
    int windowId;
    TextView title;
    ImageView close;
}
