/*
 * Turns the recommend manager's site list into list rows and offers a filter over it. loadSites
 * asks the manager to load, takes its list as the backing list and refreshes the view. clearSites
 * clears the manager and the list, then drops the reference so getCount falls to zero. getView
 * inflates recommend_item rows, reusing convertView, and binds each site into them.
 * addSiteIfAbsent appends a site unless one with an equal title is already present.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.recommendsites.RecommendManager;
import com.tencent.mtt.engine.recommendsites.RecommendSite;
import com.tencent.mtt.file.storage.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendSitesAdapter extends BaseAdapter implements Filterable {
	private Context context;
	List sites;
	ArrayList cachedSites;
	final Object lock = new Object();
	private RecommendSitesFilter filter;

	public RecommendSitesAdapter(Context ctx) {
		context = ctx;
		
	}
	
	/**
	 * Must run before any row appears, since sites stays null until then and getCount reports 0.
	 */
	public void loadSites() {
		RecommendManager recommendManager = AppEngine.getInstance().getRecommendManager();
		recommendManager.loadRecommendSites();
		sites = recommendManager.getRecommendSites();
		notifyDataSetChanged();
	}
	
	/**
	 * The null check makes repeat calls do nothing, so the manager is cleared at most once per
	 * load.
	 */
	public void clearSites() {
		if (sites != null) {
			AppEngine.getInstance().getRecommendManager().clearRecommendSites();
			sites.clear();
			sites = null;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return sites == null ? 0 : sites.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position yields null, which getView treats as nothing to
		// bind.
		return sites != null ? (position < sites.size() && position >= 0 ? sites
				.get(position)
				: null)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendSite site = (RecommendSite) getItem(position);
		View rc = convertView;

		// With no site, convertView is returned untouched, so this can return null when no view
		// was recycled.
		if (site != null) {
			if (rc == null) {
				LayoutInflater li = LayoutInflater.from(context);
				rc = li.inflate(R.layout.recommend_item, null);
			}

			TextView titleView = (TextView) rc.findViewById(R.id.recommendName);
			TextView urlView = (TextView) rc.findViewById(R.id.recommendURL);
			ImageView favicon = (ImageView) rc
					.findViewById(R.id.recommendItemIcon);
			favicon.setImageDrawable(AppEngine.getInstance().getDrawable(R.drawable.www_icon));

			// The name label shows the site's icon URL, or the no_title string when that is null.
			if (site.getIconUrl() != null) {
				titleView.setText(site.getIconUrl());
			} else {
				titleView.setText(StringUtils.getString(R.string.no_title));
			}

			if (site.getTitle() != null) {
				String url = site.getTitle();
				// Titles longer than 256 characters are cut to their first 256. A null title
				// leaves the label with whatever text a recycled row held.
				if (url.length() > 256) {
					url = site.getTitle().substring(0, 256);
				}
				urlView.setText(url);
			}

			Resources res = context.getResources();
			rc.setMinimumHeight(res.getDimensionPixelSize(R.dimen.favorite_item_height));
			TypedValue selectorOut = new TypedValue();
	    	// Resolves the history_selector theme attribute to a drawable resource id for the row
	    	// background.
	    	context.getTheme().resolveAttribute(R.attr.history_selector, selectorOut, true);
	    	rc.setBackgroundResource(selectorOut.resourceId);

		}

		return rc;
	}

	/**
	 * The no_title fallback is written before the duplicate scan, so every site passed in ends
	 * with a non-empty icon URL even when it is not added. Stored items must have non-null titles,
	 * or the equals call throws.
	 */
	final void addSiteIfAbsent(List list, RecommendSite site) {

		if(site.getIconUrl() == null ||site.getIconUrl().length() == 0){
			site.setIconUrl(StringUtils.getString(R.string.no_title));
		}
		
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			RecommendSite item = (RecommendSite) iter.next();
			if (item.getTitle().equals(site.getTitle())) {
				return;
			}
		}

		list.add(site);

	}

	
	@Override
	public Filter getFilter() {
		// Created on the first call and reused afterwards.
		if (filter == null) {
			filter = new RecommendSitesFilter(this);
			
		}

		return filter;
	}

	
}
