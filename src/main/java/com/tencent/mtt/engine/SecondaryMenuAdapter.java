/*
 * Shows each ContextMenuItem as a list row with its name. A row is inflated only when no recycled
 * view is offered, and its TextView is cached in a MenuItemViewHolder tag.
 */
package com.tencent.mtt.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.ContextMenuItem;

import java.util.List;

/**
 * Array adapter for menu items that also provides each item's menu id.
 */
class SecondaryMenuAdapter extends ArrayAdapter{
    private LayoutInflater inflater;
    
    @SuppressWarnings("unchecked")
    public SecondaryMenuAdapter(Context context, List menuItems) {
        // Resource id 0 goes unused because getView inflates contextmenu_item itself.
        super(context, 0, menuItems);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int menuIndex) {
        // Returns the item's own id, not its position, so item-click handlers receive the menu id
        // directly.
        return ((ContextMenuItem)getItem(menuIndex)).getId();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        MenuItemViewHolder holder = null;
        View view = null;

        if (convertView == null) {
            view = inflater.inflate(R.layout.contextmenu_item, parent, false);
            holder = new MenuItemViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.menuname);
            view.setTag(holder);
        } else {
            // A recycled view must be one this adapter created, because its tag is cast to
            // MenuItemViewHolder.
            holder = (MenuItemViewHolder)convertView.getTag();
            view = convertView;
        }

        ContextMenuItem menuData = (ContextMenuItem) getItem(index);
        holder.nameView.setText(menuData.getName());
        return view;
    }
}
