/*
 * Adapts a list of MenuInfo for a list view. getItemId hands back the action id, so a click
 * listener's id argument is the action itself. Reporting that not all items are enabled makes the
 * list ask isEnabled row by row.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tencent.international.mtt.R;

import java.util.List;

/**
 * Lists MenuInfo rows, one contextmenu_item each. The row id is the item's action id, and a
 * disabled item shows greyed out and cannot be picked.
 */
public class MenuAdapter extends ArrayAdapter<MenuInfo>
{
    private final LayoutInflater inflater;

    public MenuAdapter(Context context, List<MenuInfo> items)
    {
        // The resource is 0 because getView inflates its own row and never uses ArrayAdapter's
        // default view.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position)
    {
        return getItem(position).getId();
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return getItem(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows come from the same layout, so menuname is always present. Text and enabled
        // state are reset on every bind, so a row reused for another item never keeps a stale
        // grey.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.contextmenu_item, parent, false);
        TextView nameView = (TextView) view.findViewById(R.id.menuname);
        MenuInfo item = getItem(position);
        nameView.setText(item.getNameResId());
        nameView.setEnabled(item.isEnabled());
        view.setEnabled(item.isEnabled());
        return view;
    }
}
