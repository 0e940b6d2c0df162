/*
 * Filters the recommended sites held by a RecommendSitesAdapter as the user types a prefix. On the
 * first call, performFiltering copies the adapter's current sites into cachedSites while holding
 * the adapter's lock. Later calls read that copy, so the unfiltered list survives after the
 * adapter's sites are replaced by a filtered result. Per the Android Filter contract,
 * performFiltering runs on a worker thread and publishResults on the UI thread. publishResults
 * then stores the result back in the adapter and notifies its observers.
 */
package com.tencent.mtt.ui;

import android.widget.Filter;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.recommendsites.RecommendSite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RecommendSitesFilter extends Filter
{
    /**
     * Shared with the filter: this class reads and writes its sites, cachedSites and lock fields
     * directly.
     */
    final RecommendSitesAdapter adapter;

    RecommendSitesFilter(RecommendSitesAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * A null result becomes an empty list, so the adapter never holds null sites. A zero count
     * invalidates the data set instead of reporting a change.
     */
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        adapter.sites = (List)results.values;
        if(adapter.sites == null)
            adapter.sites = new ArrayList();
        if(results.count > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();
    }

    /**
     * An out-of-memory error while copying or filtering is reported to the engine and then
     * swallowed, not rethrown.
     */
    protected FilterResults performFiltering(CharSequence prefix)
    {
        FilterResults results = new FilterResults();
        // cachedSites is built once and then reused on every later call. Changes to the adapter's
        // sites made after that are therefore not seen by later filtering.
        if(adapter.cachedSites == null)
            try
            {
                synchronized(adapter.lock)
                {
                    adapter.cachedSites = new ArrayList(adapter.sites);
                }
            }
            catch(OutOfMemoryError e)
            {
                AppEngine.getInstance().handleOutOfMemory(0);
            }
        // A null or empty prefix returns the whole cached list itself, not a copy.
        if(prefix == null || prefix.length() == 0)
        {
            results.values = adapter.cachedSites;
            results.count = adapter.cachedSites.size();
        } else
        {
            boolean hasNonLatin = containsNonLatin(prefix);
            String text = prefix.toString();
            try
            {
                filterItems(text, results, hasNonLatin);
            }
            catch(OutOfMemoryError e)
            {
                AppEngine2.getInstance().handleOutOfMemory(0);
            }
        }
        return results;
    }

    /**
     * Returns true as soon as any char is above U+00FF, the end of Latin-1. For example "abc"
     * gives false and "a中" gives true at index 1.
     */
    private boolean containsNonLatin(CharSequence s)
    {
        int length = s.length();
        int i = 0;
        do
        {
            if(i >= length)
                break;
            char c = s.charAt(i);
            if(c > '\u00ff')
                return true;
            i++;
        } while(true);
        return false;
    }

    public CharSequence convertResultToString(Object resultValue)
    {
        // Shows a site by its title; any other object becomes an empty string.
        if(resultValue instanceof RecommendSite)
            return ((RecommendSite)resultValue).getTitle();
        else
            return "";
    }

    /**
     * Scans the cached snapshot in order and collects sites whose icon URL or title contains the
     * text. The match is case-sensitive, and the text may appear anywhere, not only at the start.
     */
    private void filterItems(String s, FilterResults results, boolean hasNonLatin)
    {
        ArrayList items = adapter.cachedSites;
        ArrayList foundItems = new ArrayList();
        Iterator iter = items.iterator();
        do
        {
            if(!iter.hasNext())
                break;
            RecommendSite site = (RecommendSite)iter.next();
            // A null icon URL or title counts as no match for that field rather than throwing.
            boolean match = ((site.getIconUrl() != null) && site.getIconUrl().contains(s)) || ((site.getTitle() != null) && site.getTitle().contains(s));
            if(match)
            {
                // Each match is copied, and addSiteIfAbsent decides whether to keep it, so the
                // result never shares objects with the cache.
                RecommendSite tSite = new RecommendSite(site);
                adapter.addSiteIfAbsent(foundItems, tSite);
            }
        } while(true);
        results.values = foundItems;
        results.count = foundItems.size();
    }
}
