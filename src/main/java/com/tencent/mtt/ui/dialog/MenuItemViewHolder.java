/*
 * Holds a row's name view so ContextMenuAdapter can skip repeated lookups.
 */
package com.tencent.mtt.ui.dialog;

import android.widget.TextView;

class MenuItemViewHolder {
    TextView nameView;
}
