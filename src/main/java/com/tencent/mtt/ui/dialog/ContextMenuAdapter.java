/*
 * Binds a list of context menu items to rows inflated from the contextmenu_item layout, showing
 * each item's name and reporting the item's own id as the row id. Rows are recycled, with a holder
 * stored in each view's tag.
 */
package com.tencent.mtt.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tencent.international.mtt.R;

import java.util.List;

class ContextMenuAdapter extends ArrayAdapter<ContextMenuItem>
{
	private LayoutInflater inflater;
	
	public ContextMenuAdapter(Context context, List<ContextMenuItem> lstItems)
	{
		super(context, 0, lstItems);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public long getItemId(int position)
	{
		// The row id comes from the item rather than its position, so click listeners receive the
		// menu item's id.
		return getItem(position).getId();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final MenuItemViewHolder holder;

        // A fresh row caches its name view in a holder set as its tag; a recycled row reuses that
        // holder and skips findViewById.
        if (convertView == null) {
        	view = inflater.inflate(R.layout.contextmenu_item, parent, false);
            holder = new MenuItemViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.menuname);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MenuItemViewHolder) convertView.getTag();
        }

        final ContextMenuItem item = getItem(position);
        holder.nameView.setText(item.getName());
        return view;
    }
}
