/*
 * Filters the history adapter's date groups by a substring of each item's title or URL. On its
 * first run performFiltering copies the adapter's current groups into originalGroups under the
 * adapter's lock, and every later query filters that copy. publishResults then installs the result
 * as the adapter's groups and refreshes the list. Each group is copied with its items emptied,
 * then refilled with copies of the matching items, deduplicated by URL.
 */
package com.tencent.mtt.ui.favorite;

import android.widget.Filter;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.history.DateGroup;
import com.tencent.mtt.engine.history.HistoryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HistoryFilter extends Filter {
       final  HistoryExpandAdapter adapter;
        HistoryFilter(HistoryExpandAdapter adapter) {
		super();
		this.adapter = adapter;
	}

		@Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result becomes an empty list, so the adapter never keeps null groups. A
                // count of zero invalidates the data set instead of reporting a change.
                adapter.groups = (List<DateGroup>) results.values;
                if (adapter.groups == null) {
                        adapter.groups = new ArrayList<DateGroup>();
                }
                if (results.count > 0) {
                        adapter.notifyDataSetChanged();
                } else {
                        adapter.notifyDataSetInvalidated();
                }
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                // The copy is made once and reused by later queries, so it reflects the groups as
                // they were at the first filter.
                if (adapter.originalGroups == null) {
                	try{
                		synchronized (adapter.lock) {
                            adapter.originalGroups = new ArrayList(adapter.groups);
                        }
                	}
                	catch(OutOfMemoryError e)
             	    {
             	      AppEngine.getInstance().handleOutOfMemory(0);
             	    }
                }
                // A null or empty prefix publishes the stored copy itself, not a new list.
                if (prefix == null || prefix.length() == 0) {
                        results.values = adapter.originalGroups;
                        results.count = adapter.originalGroups.size();
                } else {
                	boolean containForeign = hasNonLatin(prefix);
                    String prefixString = prefix.toString();
                    try {
						filterGroups(prefixString, results, containForeign);
					} catch (OutOfMemoryError err) {
						AppEngine2.getInstance().handleOutOfMemory(0);
					}
                }

                return results;
        }

        private boolean hasNonLatin(CharSequence s) {
                final int len = s.length();
                for (int i = 0; i < len; i++) {
                        // Any char above 0xff, outside Latin-1, counts as non-Latin: 'é' (0xE9)
                        // does not, while any CJK character does.
                        if (s.charAt(i) > 0xff) {
                                return true;
                        }
                }
                return false;
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
                return "";
        }

        @SuppressWarnings("boxing")
        private void filterGroups(String prefixString, FilterResults results,
                        boolean containForeign) {
                final ArrayList<DateGroup> values = adapter.originalGroups;

                String prefix = prefixString;

                final ArrayList<DateGroup> newGroups = new ArrayList<DateGroup>();
                Iterator<DateGroup> groupsIte = values.iterator();
                while(groupsIte.hasNext()) {
                	DateGroup group = groupsIte.next();
                        DateGroup newgroup = new DateGroup(group);
                        // Emptying the new group's items before matching means it holds only the
                        // matches added below.
                        newgroup.getItems().clear();
                        final List<HistoryItem> cateItems = group.getItems();
                        Iterator<HistoryItem> cateIte = cateItems.iterator();
                        while (cateIte.hasNext()) {
                        	HistoryItem cateitem = cateIte.next();
                           
                        	// Matching is case-sensitive containment in either the title or the
                        	// URL; for example, the prefix "news" matches a URL containing "news"
                        	// but not one containing only "News".
                        	boolean contains = ((cateitem.getTitle() != null && (cateitem.getTitle()
                                                .contains(prefix)))
                                            || (cateitem.getUrl() != null && cateitem
                                                .getUrl().contains(prefix)));
                            
                            if (contains) {
                            	HistoryExpandAdapter.addFilteredItem(adapter, newgroup.getItems(), new HistoryItem(cateitem));
                            }
                        }
                        // Groups are added even when nothing matched, so the result count equals
                        // the number of groups in the stored copy, not the number of matches.
                        newGroups.add(newgroup);
                        
                }
                results.values = newGroups;
                results.count = newGroups.size();
        }
}
