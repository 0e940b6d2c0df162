/*
 * Shows up to four of the most visited history entries as a row of FrequentVisitItem children on
 * an AbsoluteLayout. The children are made once in the constructor, all at (0,0), and
 * setItemGeometry later places them left to right. The view listens to the recent-visits database.
 * A change reloads the row at once only when the current page has finished loading; otherwise it
 * sets needsRefresh so that refreshIfNeeded reloads the row later.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.database.DatabaseManager;
import com.tencent.mtt.database.VisitListener;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.history.HistoryItem;

import java.util.List;

public class FrequentVisit extends AbsoluteLayout implements VisitListener {
    
    private int lineSpacing;
    private int itemWidth;
    private int itemHeight;
    
    /**
     * True when the children may be stale. It starts true so the first refreshIfNeeded loads data,
     * and loadItems clears it.
     */
    private boolean needsRefresh;

    private static final int MAX_ITEMS = 4;
    
    private int mLeftOffset;
    
    public FrequentVisit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context);
    }
    
    public FrequentVisit(Context context) {
        super(context);
        initAttributes(context);
    }
    
    private void initAttributes(Context context) {
        Resources res = getResources();
        itemWidth = res.getDimensionPixelSize(R.dimen.fast_link_item_width);
        itemHeight = res.getDimensionPixelSize(R.dimen.fast_link_item_height);
        lineSpacing = res.getDimensionPixelSize(R.dimen.fast_link_item_line_space);
        
        addItemViews(context);
        
        needsRefresh = true;

        // Registers for changes to the recent database, which arrive in onRecentChanged.
        DatabaseManager.getInstance().addListener("recent", this);
    }
    
    
    private void addItemViews(Context context) {
        int w = itemWidth;
        int h = itemHeight;
        for (int i = 0; i < MAX_ITEMS; i++) {
            FrequentVisitItem item = new FrequentVisitItem(context);
            item.setSize(w, h);
            item.setData(null); // reset state to empty state
            // Children are only sized here; they stay at position (0,0) until setItemGeometry
            // runs.
            addView(item, new AbsoluteLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT, 0, 0));
        }
    }

    public void refreshIfNeeded() {
        if (needsRefresh) {
            loadItems();
        }
    }
    
    /**
     * Fills the children in order from up to MAX_ITEMS frequent visits. Children past the returned
     * count, or all of them when the list is null, are set empty.
     */
    final void loadItems() {
        List visited = AppEngine.getInstance().getHistoryManager().getFrequentVisits(MAX_ITEMS);
        
        int count = (visited != null ? visited.size() : 0);
        
        int size = getChildCount();
        FrequentVisitItem item = null;
        for (int i = 0; i < size; ++i) {
            item = (FrequentVisitItem)getChildAt(i);
            if (i < count) {
                item.setData((HistoryItem)visited.get(i));
            } else {
                item.setData(null);
            }
        }
        
        needsRefresh = false;
    }
    
    /** Called when Recent Database is changed */
    @Override
    public void onRecentChanged(String name) {
        // Only a page at progress 100 triggers an immediate reload; any other progress just marks
        // the row.
        int progress = AppEngine.getInstance().getPageManager().getCurrentPage().getProgress();
        if (progress == 100) {
            Handler h = getHandler();
            // With no handler (view not attached) the row is only marked, and refreshIfNeeded
            // reloads it when Home shows again.
            if (h != null) {
                FrequentVisitRunnable rt =new FrequentVisitRunnable(this);
                h.post(rt);
            } else {
                needsRefresh = true;
            }
        } else {
            // loading the page, skip for now
            needsRefresh = true;
        }
    }
    
    
    /**
     * Does nothing when width, height, left offset and spacing are all unchanged. Otherwise it
     * stores them and places each child at the top padding, stepping right by w plus lineSpacing:
     * with leftOffset 5, w 100 and spacing 10, the children sit at x 5, 115, 225 and 335.
     */
    public void setItemGeometry(int w, int h, int leftOffset, int lineSpacing) {
        boolean dirty = itemWidth == w && itemHeight == h && leftOffset == mLeftOffset && lineSpacing == this.lineSpacing;
        
        dirty = !dirty;
        if (dirty) {
            itemWidth = w;
            itemHeight = h;
            mLeftOffset = leftOffset;
            this.lineSpacing = lineSpacing;

            int size = getChildCount();
            if (size <  1) {
                return;
            }
            
            int left = leftOffset;
            int top = getPaddingTop();
            LayoutParams lp = null;
            FrequentVisitItem item = null;
            for (int i = 0; i < size; ++i) {
                item = (FrequentVisitItem)getChildAt(i);
                lp = (AbsoluteLayout.LayoutParams)item.getLayoutParams();
                if (lp == null) {
                    lp = new AbsoluteLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT, left, top);
                } else {
                    lp.x = left; lp.y = top; lp.width = w; lp.height = LayoutParams.WRAP_CONTENT;
                }

                item.setSize(w, h);
                item.setLayoutParams(lp);
                
                left += (w + lineSpacing);
            }
        }
    }
    
    /**
     * Forwards to each child's setNightAlpha, which takes its alpha from the theme.
     */
    public void applyAlpha(int alpha) {
        int size = getChildCount();
        if (size < 1) {
            return;
        }
        
        for (int i = 0; i < size; ++i) {
            FrequentVisitItem item = (FrequentVisitItem)getChildAt(i);
            item.setNightAlpha(alpha);
        }
    }
}
