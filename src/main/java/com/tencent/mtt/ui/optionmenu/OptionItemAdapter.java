/*
 * Supplies a list with one row per FastPageOption in a list the caller owns. Each row shows the
 * option's title and a radio icon that is on or off by its checked state. Rows are inflated once
 * and then reused: the row's child views are kept in an OptionMenuViewHolder stored as its tag, so
 * a recycled row skips the view lookups.
 */
package com.tencent.mtt.ui.optionmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;

import java.util.ArrayList;

/**
 * A adapter class of menu dialog.
 */

class OptionItemAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  /**
   * The caller's list is kept as given. Every element must be a FastPageOption, or the casts in
   * getItem, getItemId and getView fail. A null list gives zero rows.
   */
  private ArrayList items;

  public OptionItemAdapter(Context context, ArrayList items) {
    this.items = items;

    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    return (items == null) ? 0 : items.size();
  }

  public Object getItem(int position) {
    return (items == null) ? null : (FastPageOption)items.get(position);
  }

  public long getItemId(int position) {
    FastPageOption item = (FastPageOption)items.get(position);
    return item.getId();
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    View root;

    OptionMenuViewHolder holder;

    // A null convertView means the list has no row to recycle, so a new one is inflated and its
    // holder is attached for later reuse.
    if (convertView == null) {
      root = inflater.inflate(R.layout.rotate_screen_item, parent, false);
      holder = new OptionMenuViewHolder();
      holder.title = (TextView)root.findViewById(R.id.menuname);
      holder.icon = (ImageView)root.findViewById(R.id.stateicon);
      root.setTag(holder);
    } else {
      root = convertView;
      holder = (OptionMenuViewHolder)root.getTag();
    }

    FastPageOption data = (FastPageOption)getItem(position);

    holder.title.setText(data.getTitle());
    // The icon is set on every call, not only when the row is inflated, because a recycled row may
    // still show the previous item's state.
    int resId =
        data.isChecked() ? R.drawable.setting_radio_btn_on : R.drawable.setting_radio_btn_off;
    holder.icon.setImageResource(resId);

    return root;
  }
}
