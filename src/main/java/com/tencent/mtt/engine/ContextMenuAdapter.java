/*
 * Adapts a list of ContextMenuItem objects to a list view, one row per item showing its name, with
 * each row's id taken from the item's own id rather than its position.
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

class ContextMenuAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	
	@SuppressWarnings("unchecked")
	public ContextMenuAdapter(Context context, List menuDatas) {
		// Resource 0 is passed because getView inflates its own row layout instead of relying on
		// the base class.
		super(context, 0, menuDatas);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
	}
	
	@Override
	public long getItemId(int menuIndex) {
		// Each list element is cast to ContextMenuItem, so a list holding other types fails here
		// and in getView.
		return ((ContextMenuItem)getItem(menuIndex)).getId();
	}

	@Override
	public View getView(int menuIndex, View convertView, ViewGroup parent) {
		View view;
		RowHolder rowHolder;

		if (convertView == null) {  // if it's not recycled, initialize some attributes
			view = inflater.inflate(R.layout.contextmenu_item, parent, false);
			rowHolder = new RowHolder();
			rowHolder.textView = (TextView) view.findViewById(R.id.menuname) ;
			// The holder stored as the view's tag lets a recycled row skip findViewById.
			view.setTag(rowHolder);			
		}
		else {
			view = convertView;
			rowHolder = (RowHolder)view.getTag();
		}

		ContextMenuItem menuData = (ContextMenuItem)getItem(menuIndex);
		rowHolder.textView.setText(menuData.getName());

		return view;
	}
}
