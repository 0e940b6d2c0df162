/*
 * Turns a list of ContextMenuItem objects into list rows, each inflated from the contextmenu_item
 * layout and showing the item's title. Row views are reused through a holder stored in the view
 * tag. Item ids come from the items themselves, not from their positions.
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

class ContextMenuAdapter2 extends ArrayAdapter {

    private LayoutInflater inflater;

    public ContextMenuAdapter2(Context context, List list) {
        // Resource id 0 is passed because getView inflates its own layout instead of relying on
        // the superclass's.
        super(context, 0, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the item's own id rather than its position, so every list element must be a
     * ContextMenuItem or the cast fails.
     */
    public long getItemId(int position) {
        return ((ContextMenuItem) getItem(position)).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemHolder holder;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.contextmenu_item, parent, false);
            holder = new ItemHolder();
            holder.textView = (TextView) view.findViewById(R.id.menuname);
            // The reuse branch reads this holder back, so any convertView handed in must have come
            // from this adapter.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemHolder) convertView.getTag();
        }
        holder.textView.setText(((ContextMenuItem) getItem(position)).getTitle());
        return view;
    }
}
