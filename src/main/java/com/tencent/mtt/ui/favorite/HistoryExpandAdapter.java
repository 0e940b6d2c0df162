/*
 * Expandable list adapter that shows browsing history as date groups, each holding history items.
 * In mode 1, refresh loads the groups from the engine's history manager, and removeChild and
 * clearHistory delete through it before updating the shown list; in other modes those three leave
 * the data unchanged. The groups list is package-visible so HistoryFilter can replace it with
 * filtered results, after first copying it into originalGroups. Group rows show the group's start
 * label and a fold icon; child rows show an icon, title and URL inside a frame with a divider
 * image.
 */
package com.tencent.mtt.ui.favorite;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.history.DateGroup;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.file.storage.ByteUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.dialog.MttPopMenu;
import com.tencent.mtt.ui.window.FavoriteWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryExpandAdapter extends BaseExpandableListAdapter implements Filterable {
	private Context context;
	private FavoriteWindow window;
	private int mode;
	
	// Lets HistoryFilter add items through the private helper.
	static void addFilteredItem(HistoryExpandAdapter adapter, List items, HistoryItem item) {
		adapter.addIfAbsent(items, item);
	}
	
	public HistoryExpandAdapter(Context context,FavoriteWindow window,int mode)
	{
		this.context = context;
		this.window = window;
		this.mode = mode;
	}
	
	private void addIfAbsent(List<HistoryItem> items, HistoryItem item) {
		// A null or empty title is replaced with a placeholder before the duplicate check, so the
		// passed item is changed even if it is then rejected.
		if (item.getTitle() == null || item.getTitle().length() == 0) {
			item.setTitle(StringUtils.getString(R.string.no_title));
		}

		// Duplicates are found by exact URL match in a linear scan, so the first item kept for a
		// URL wins; for example, two visits to one URL in a group show once.
		Iterator<HistoryItem> ite = items.iterator();
		while (ite.hasNext()) {
			HistoryItem itea = ite.next();
			if (itea.getUrl().equals(item.getUrl())) {
				return;
			}
		}

		items.add(item);
	}
	
	public void refresh() {
		// Only mode 1 reloads from the history manager; in other modes the current groups are just
		// redrawn.
		if(mode==1)
			groups=AppEngine.getInstance().getHistoryManager().getDateGroups();
		notifyDataSetChanged(); 	
	}

	public void clear() {
		// Empties only the list held here; nothing is deleted through the history manager.
		if(groups!=null)
		{
			groups.clear();
			notifyDataSetChanged();
		}	
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		final DateGroup dateGroup = (DateGroup) getGroup(groupPosition);
		// A missing group or an out-of-range child yields null, and getChildView answers that by
		// returning convertView unchanged.
		if (dateGroup == null) {
			return null;
		}

		if (childPosition >= dateGroup.getItems().size()) {
			return null;
		}

		return dateGroup.getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Both positions are narrowed to short before combineShorts joins them, so positions above
		// 32767 wrap.
		return ByteUtils.combineShorts((short)groupPosition, (short)childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {	
		final HistoryItem item = (HistoryItem) getChild(groupPosition, childPosition);
		      
	    View view;
		if (item != null) {
			// A new row is a FrameLayout stacking the inflated history_item over an ImageView
			// given id 1, which is how the divider is found again on recycled rows.
			if (convertView == null) {
				View item_view=LayoutInflater.from(context).inflate(R.layout.history_item, null);
				ImageView line_view=new ImageView(context);
				line_view.setId(1);
				view=new FrameLayout(context);
				FrameLayout.LayoutParams lpUp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);	
				lpUp.gravity = Gravity.LEFT | Gravity.CENTER;
				((FrameLayout) view).addView(item_view,lpUp);
				((FrameLayout) view).addView(line_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				view.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.favorite_item_height));
				TypedValue typedvalueww = new TypedValue();
	        	// The row background comes from the theme's history_selector attribute, so it
	        	// follows the active theme.
	        	context.getTheme().resolveAttribute(R.attr.history_selector, typedvalueww,true);
				view.setBackgroundResource(typedvalueww.resourceId);
			}
			else {
                view = convertView;
			}
			
            final TextView titleText = (TextView) view.findViewById(R.id.title);
            final TextView urlText = (TextView) view.findViewById(R.id.url);
            final ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
            final ImageView line_view=(ImageView)view.findViewById(1);
            // Rows other than a group's first lose the divider background, and the night theme
            // hides the divider altogether.
            if (childPosition != 0)
            line_view.setBackgroundDrawable(null);
            
         if (AppEngine.getInstance().getSettings().getThemeStyle() == R.style.BrowserThemeNight) {
             line_view.setVisibility(View.GONE);         
         }	
       else
       {	
       	line_view.setVisibility(View.VISIBLE); 
       }	

		iconImage.setImageDrawable(AppEngine.getInstance().getDrawable(R.drawable.icon_history));

			if (item.getTitle() != null && item.getTitle().length() > 0) {
				titleText.setText(item.getTitle());
			} else {
				titleText.setText(StringUtils.getString(R.string.no_title));
			}
			if (item.getUrl() != null) {
				String str = item.getUrl();
				// URLs longer than 256 characters are cut to their first 256 for display.
				if (str.length() > 256) {
					urlText.setText(item.getUrl().substring(0, 256));
				} else {
					urlText.setText(str);
				}		
			}
			
			// In mode 1, the window's history list gets each bound row so it can adjust it.
			if(mode==1&&window!=null)
			{
				window.getHistoryList().updateChildView(groupPosition,childPosition, view);
			}
		} else {
			return convertView;
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike getGroup, this indexes groups directly, so groupPosition must be below the group
		// count.
		int nCnt = 0;
		if (groups == null)
			nCnt = 0;
		else {
			DateGroup group = (DateGroup) groups.get(groupPosition);
			if (group != null && group.getItems() != null)
				nCnt = group.getItems().size();
		}			
		return nCnt;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		if (groups == null) {
			return null;
		}

		if (groupPosition >= groups.size()) {
			return null;
		}

		return groups.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	public boolean removeChild(int groupPosition, int childPosition)
	{
		boolean ret = false;
		if(groups!=null&&mode==1)
		{
			// The positions must be valid indexes. The entry leaves the list only after the
			// history manager reports a successful delete.
			DateGroup dateGroup = (DateGroup) groups.get(groupPosition);
			HistoryItem item=(HistoryItem)dateGroup.getItems().get(childPosition);
			if(AppEngine.getInstance().getHistoryManager().deleteItem(item)== true)
			{
				dateGroup.getItems().remove(item);
				// A group left empty is dropped, so no header is shown without children.
				if(dateGroup.getItems().size()==0)
					groups.remove(dateGroup);
				notifyDataSetChanged();
				ret = true;
			}
		}
		
		return ret;
	}
	
	public boolean clearHistory() 
	{
		boolean ret = false;
		// Outside mode 1 nothing is cleared and false is returned; in mode 1 the shown groups are
		// emptied only when clearAll succeeds.
		if(mode==1)
			ret = AppEngine.getInstance().getHistoryManager().clearAll();
		
		if(ret == true)
		{
		   if(groups!=null)
			{
			  groups.clear();
			  notifyDataSetChanged(); 
			}	
			  ret = true;
		}
		
		return ret;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		final DateGroup dataGroup = (DateGroup) getGroup(groupPosition);
		if (dataGroup == null)
			return convertView;
		
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.history_catagory_title, null);
			view.setFocusable(false);
			view.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.file_explorer_item_height));
		}
		else
			view = convertView;

        final TextView titleText = (TextView) view.findViewById(R.id.title);   
    	final ImageView navImage = (ImageView) view.findViewById(R.id.navfold);
    	
        TypedValue typedvalueww = new TypedValue();
		// Both fold icons are resolved from the theme on each call, and isExpanded picks the
		// unfold icon for an open group.
		context.getTheme().resolveAttribute(R.attr.home_Folder_navunfold_icon, typedvalueww,true);

		TypedValue typedvaluetem = new TypedValue();
    	context.getTheme().resolveAttribute(R.attr.home_Folder_navfold_icon, typedvaluetem,true);
		
		navImage.setImageResource(isExpanded?typedvalueww.resourceId:typedvaluetem.resourceId);
		
		final String text = dataGroup.getStartLabel(); 
		if (text != null) {
			titleText.setText(text);
		}
		return view;        
	}
	
	@Override
	public boolean hasStableIds() {
		// False tells the list not to rely on the packed child ids to track rows across data
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;		
	}

	/**
	 * originalGroups is the unfiltered copy HistoryFilter takes on its first run, groups is what
	 * the list shows, and lock guards that copy.
	 */
	ArrayList originalGroups;
    List groups;
    private HistoryFilter filter;
    final Object lock = new Object();
    MttPopMenu menu;
	@Override
	public Filter getFilter() {
		// Created on first use and reused, so one filter serves every query.
		if (filter == null) {
			filter = new HistoryFilter(this);
		}
		return filter;
	}
	

}
