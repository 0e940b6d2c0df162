/*
 * Builds and drives a paged strip of search-engine tabs inside a supplied LinearLayout, showing an
 * arrow when another page lies to that side. refresh reads the engine names, then runs
 * computeLayout, buildTabs and selectTab(0) in that order, since the later two read the fields
 * computeLayout sets. Each page in the container is a leading patch followed by tab-and-patch
 * pairs, so it holds 2*tabsPerPage+1 children. selectTab and onClick convert between item index
 * and child index with that count. SearchTabBarHandler lets a message with code 1 trigger refresh
 * on the handler's thread.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;

import java.util.List;
import android.os.Handler;
import android.os.Message;

/**
 * 搜索类型的滚动条
 */
public class SearchTypeTabBar implements View.OnClickListener, SearchTypeScrollView.PageChangeListener {

	/**
	 * Callers send this handler message code 1 to rebuild the strip.
	 */
	public SearchTypeTabBar.SearchTabBarHandler getHandler() {
		return handler;
	}
	
	private Context context;
	private SearchTypeTabBar.SearchTabBarHandler handler;
	private LinearLayout tabContainer;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private List items;
	private int itemCount;
	private int pageCount;
	private int leftoverWidth;
	private int tabWidth;
	private int tabsPerPage;
	private int minTabWidth;
	
	public SearchTypeTabBar(Context context, LinearLayout tabContainer, ImageView leftArrow, ImageView rightArrow) {
		this.context = context;
		this.tabContainer = tabContainer;
		this.leftArrow = leftArrow;
		this.rightArrow = rightArrow;
		this.handler = new SearchTabBarHandler();
		this.handler.tabBar = this;
	}
	
	public void refresh() {
		items = AppEngine.getInstance().getSearchEngineManager().getEngineList();
		itemCount = items.size();
		computeLayout();
		buildTabs();
		selectTab(0);
	}
	
	/**
	 * tabsPerPage counts the tab-plus-patch pairs that fit after the padding and one leading
	 * patch, capped at itemCount. Take width 480, padding 16, patch 4 and minTabWidth 60: 460/64
	 * gives 7, 10 items give 2 pages, leftoverWidth is 480-16-32=432 and tabWidth is 61. An empty
	 * list makes tabsPerPage 0 and the division throws.
	 */
	public void computeLayout() {
		
		Resources res = context.getResources();
		int width = AppEngine.getInstance().getScreenWidth();
		int searchBarPadding = Math.round(2 * res.getDimensionPixelSize(R.dimen.search_bar_padding));
		int patchWidth = Math.round(res.getDimensionPixelSize(R.dimen.search_tab_patch_width));
		tabsPerPage = (width - searchBarPadding - patchWidth) / (minTabWidth + patchWidth); 
		if (tabsPerPage > itemCount) {
			tabsPerPage = itemCount;
		}
		pageCount = (items.size() + tabsPerPage - 1) / tabsPerPage;
		leftoverWidth = width - searchBarPadding - patchWidth * (tabsPerPage + 1);
		tabWidth = leftoverWidth / tabsPerPage;
		if (tabWidth < minTabWidth) {
			tabWidth = minTabWidth;
		}
	}
	 
	public void buildTabs() {
		// update the arrows for the first page
		onPageChanged(pageCount, 0);
		
		// remove all views from container
		tabContainer.removeAllViews();
		
		// additional variables
		Resources res = context.getResources();
		int patchWidth = Math.round(res.getDimension(R.dimen.search_tab_patch_width));
		
		for(int i = 0; i < pageCount; i++) {
			
			// Spreads the remainder across a page: 432 % 7 is 5, so the first five tabs get 62 px
			// and the last two 61, filling exactly 432.
			int leftover = leftoverWidth % tabsPerPage;
			// there is no leftover space if using min width
			if (tabWidth < minTabWidth) {
				leftover = 0;
			}
			
			// add left patch
			ImageView leftView = new ImageView(context);
			// One LayoutParams object is shared by every patch on this page.
			LinearLayout.LayoutParams patchParams = new LinearLayout.LayoutParams(patchWidth, LayoutParams.FILL_PARENT);
			leftView.setScaleType(ScaleType.FIT_XY);
			
			leftView.setImageResource(R.drawable.search_tab_bg_normal);
			tabContainer.addView(leftView, patchParams);
			
			// build tabs
			int textColor = res.getColor(R.color.search_bar_text_color);
			float size = res.getDimension(R.dimen.search_tab_text_size);
			for(int j = 0; j < tabsPerPage; j++) {
				// add tab text
				int itemIndex = i * tabsPerPage + j; 
				// Slots past the last item on the final page become empty tabs, which onClick
				// ignores.
				String item = itemIndex >= itemCount ? "" : (String)items.get(itemIndex);
				
				// spread the leftover width by making the first tabs one pixel wider
				LinearLayout.LayoutParams tabParams;
				if (leftover > 0) {
					tabParams = new LinearLayout.LayoutParams(tabWidth + 1, LayoutParams.FILL_PARENT);
					leftover--;
				}
				else {
					tabParams = new LinearLayout.LayoutParams(tabWidth, LayoutParams.FILL_PARENT);
				}
				
				TextView tabView = new TextView(context);
				tabView.setBackgroundResource(R.drawable.search_tab_bg_normal);
				tabView.setClickable(true);
				tabView.setText(item);
				tabView.setGravity(Gravity.CENTER);
				tabView.setTextColor(textColor);
				tabView.setHighlightColor(textColor);
				tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				tabContainer.addView(tabView, tabParams);
				
				// register on click listener
				tabView.setOnClickListener(this);
				
				// add patch
				ImageView patchView = new ImageView(context);
				patchView.setScaleType(ScaleType.FIT_XY);
				patchView.setImageResource(R.drawable.search_tab_bg_normal);
				tabContainer.addView(patchView, patchParams);
			}			
		}
	}
	
	public void selectTab(int pos) {
		int containerSize = tabContainer.getChildCount();
		if (pos < 0 || pos >= items.size()) {
			return;
		}
		// Item 9 with 7 tabs per page falls on page 1, whose children start at 15; slot 2 gives
		// child 15+4+1=20. Its neighbours 19 and 21 get the left and right edge images. No earlier
		// selection is cleared here.
		int perPageSize = tabsPerPage * 2 + 1;
		int p = (pos / tabsPerPage) * perPageSize + (pos % tabsPerPage) * 2 + 1;
		TextView tv = (TextView)tabContainer.getChildAt(p);
		if (tv != null) {
			tv.setBackgroundResource(R.drawable.search_tab_bg_selected);
			tv.setTextColor(context.getResources().getColor(R.color.white));
		}
		else {
			return;
		}
		View patch = tabContainer.getChildAt(p - 1);
		if (patch != null && patch instanceof ImageView) {
			((ImageView)patch).setImageResource(R.drawable.search_tab_left);
		}
		patch = tabContainer.getChildAt(p + 1);
		if (patch != null && patch instanceof ImageView) {
			((ImageView)patch).setImageResource(R.drawable.search_tab_right);
		}

		// update selected index
		AppEngine.getInstance().getSearchEngineManager().setSelectedIndex(pos);
	}
	
	private void clearSelection() {
		int containerSize = tabContainer.getChildCount();
		for(int i = 0; i < containerSize; i++) {
			View v = tabContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView)v).setBackgroundResource(R.drawable.search_tab_bg_normal);
				((TextView)v).setTextColor(context.getResources().getColor(R.color.search_bar_text_color));
			}
			else if (v instanceof ImageView) {
				((ImageView)v).setImageResource(R.drawable.search_tab_bg_normal);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int containerSize = tabContainer.getChildCount();
		for (int i = 0; i < containerSize; i++) {
			View vv = tabContainer.getChildAt(i);
			if (vv instanceof TextView && v == vv) {
				if (((TextView)v).getText().length() <= 0) {
					return;
				}
				// Reverses selectTab's mapping: child 20 gives page 1 and index 5, so (5+1)/2-1=2
				// and the item is 7+2=9.
				int offset = i / (tabsPerPage * 2 + 1);
				int index = i % (tabsPerPage * 2 + 1);
				clearSelection();
				selectTab(offset * tabsPerPage + (index + 1) / 2 - 1);
				
				AppEngine2.getInstance().getDownloadManager().recordAction(140);
			}
		}
	}

	@Override
	public void onPageChanged(int pageCount, int pageIndex) {
		// Both arrows are hidden first. The left arrow shows on any page after the first; the
		// right arrow shows only on page 0 when more pages exist.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
		if (pageIndex > 0) {
			leftArrow.setVisibility(View.VISIBLE);
		}
		else if (pageIndex < pageCount - 1) {
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds to the Looper of the thread that builds the tab bar. Message code 1 rebuilds the strip
	 * and every other code is ignored. tabBar is set by the SearchTypeTabBar constructor.
	 */
	public static class SearchTabBarHandler extends Handler {

		SearchTypeTabBar tabBar;

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				tabBar.refresh();
				break;
			default:
				break;
			}
		}
	}
}
