/*
 * Holder for the views of one list row, with public fields and no behaviour.
 */
package com.tencent.mtt.ui.download;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemViewHolder
{
  public RelativeLayout container;
  public ImageView icon;
  public TextView subtitle;
  public ImageView thumbnail;
  public TextView title;
  public TextView dateText;
}
