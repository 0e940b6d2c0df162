/*
 * Binds a list of ContextMenuItem entries to rotate_screen_item rows. Each row shows the item's
 * name and an on or off radio icon taken from its checked state. Rows are recycled, with their
 * label and icon cached in an ItemViewHolder tag.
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
import com.tencent.mtt.ui.dialog.ContextMenuItem;

import java.util.ArrayList;

class MenuItemAdapter extends BaseAdapter {
	private ArrayList items;

	private LayoutInflater inflater;

	public MenuItemAdapter(Context context, ArrayList items) {
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : (ContextMenuItem) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's own getId, not its position.
		return ((ContextMenuItem) items.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		ItemViewHolder holder;

		// A row is inflated only when no recycled view is offered, and a recycled view already
		// carries its holder.
		if (convertView == null) {
			view = inflater.inflate(R.layout.rotate_screen_item, parent, false);
			holder = new ItemViewHolder();
			holder.label = (TextView) view.findViewById(R.id.menuname);
			holder.icon = (ImageView) view.findViewById(R.id.stateicon);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ItemViewHolder) view.getTag();
		}

		ContextMenuItem item = (ContextMenuItem) getItem(position);
		holder.label.setText(item.getName());
		holder.icon
				.setImageResource(item.isChecked() ? R.drawable.setting_radio_btn_on
						: R.drawable.setting_radio_btn_off);

		return view;
	}
}
