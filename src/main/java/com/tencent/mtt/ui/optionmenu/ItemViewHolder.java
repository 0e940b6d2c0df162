package com.tencent.mtt.ui.optionmenu;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * An item view holder class.
 */

class ItemViewHolder {
  /**
   * Set as a row view's tag; RotateScreenDialog finds rows by this type.
   */
  TextView label;
  ImageView icon;
}
