/*
 * Holds the widgets of one list row (icon, name, size, date, badge and container) and has no
 * behaviour.
 */
package com.tencent.mtt.ui.download;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemViewHolder2 {
   public ImageView icon;
   public TextView nameText;
   public TextView sizeText;
   public ImageView badge;
   public RelativeLayout container;
   public TextView dateText;
}
