/*
 * Caches a list row's title and icon views, stored as the row's tag.
 */
package com.tencent.mtt.ui.input;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    TextView titleView;
    ImageView iconView;
}
