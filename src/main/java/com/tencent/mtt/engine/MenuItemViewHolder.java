package com.tencent.mtt.engine;

import android.widget.TextView;

/**
 * Holds view elements of contextual menu in a single row.  
 */
class MenuItemViewHolder {
    /**
     * Cached so that getView skips findViewById on recycled rows.
     */
    TextView nameView;
}
