/*
 * Shows a two-tab panel of bookmarks and browsing history, each kept in a ViewFlipper slot: slot 0
 * holds bookmarks and slot 1 holds history. init creates and loads the adapters, inflates the
 * layout, hooks the tab labels to a shared click listener, and fills both slots through
 * addContentViews. Each slot gets a list bound to its adapter, or a BgPainter placeholder when
 * that adapter is empty. selectTab keeps the tab highlight, the flipper page and the active Filter
 * in step, and reports the tab to the FavoriteListListener. releaseContent empties the adapters
 * and recycles any placeholders.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.os.Bundle;
import android.view.View;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.favorite.BgPainter;
import com.tencent.mtt.ui.favorite.HistoryExpandAdapter;

/**
 * 此view包含两个功能。一是书签视图。二是历史记录视图。
 */
public class FavoriteView extends RelativeLayout implements Filter.FilterListener
{
    /**
     * 点击书签切换到请书签视图的按钮
     */
    TextView bookMarkTab;

    /**
     * 点击历史记录切换到历史记录视图的按钮
     */
    TextView historyTab;

    /**
     * Null whenever the bookmark slot shows a BgPainter placeholder instead of a list.
     */
    private MttListView bookMarkListView;

    /**
     * Null whenever the history slot shows a placeholder, which is why expandFirstGroup checks it.
     */
    MttExpandableListView historyListView;

    TextView label;

    private ViewFlipper contentFlipper;

    FavoriteView.FavoriteListListener listListener;

    BookMarkAdapter bookMarkAdapter;

    HistoryExpandAdapter historyAdapter;

    /**
     * Filter of the adapter behind the current tab, set by selectTab and used by filterContent; it
     * stays null until tab 0 or 1 is selected.
     */
    private Filter filter;

    RecommendSitesAdapter recommendSitesAdapter;

    /**
     * One listener serves tab-label clicks, bookmark row clicks and history child clicks.
     */
    private FavoriteClickListener clickListener;

    private FavoriteItemClickListener secondaryListener;

    public FavoriteView(Context context) {
        super(context);
        init(context);
    }

    public FavoriteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public FavoriteView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
	 * 初始化
	 * 
	 * @param context
	 */
    public void init(Context context) {
        // Listeners and adapters must exist before any list is built, because
        // createBookMarkListView and createHistoryListView bind to them.
        clickListener = new FavoriteClickListener(this);
        secondaryListener = new FavoriteItemClickListener(this);

        bookMarkAdapter = new BookMarkAdapter(context, null);
        historyAdapter = new HistoryExpandAdapter(context, null, 1);
        recommendSitesAdapter = new RecommendSitesAdapter(context);
        // An OutOfMemoryError while loading is handed to AppEngine and construction goes on;
        // whatever the adapters managed to load decides whether lists or placeholders are built.
        try {
            bookMarkAdapter.reload();
            historyAdapter.refresh();
            recommendSitesAdapter.loadSites();
        } catch (OutOfMemoryError e) {
            AppEngine.getInstance().onOutOfMemory(0);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.favorite_view, this);
        View edge = parent.findViewById(R.id.bookmarkparent);
        // The cast assumes bookmarkparent sits inside a RelativeLayout; it is then stretched to
        // fill its parent in both directions.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) edge.getLayoutParams();
        layoutParams.width = LayoutParams.FILL_PARENT;
        layoutParams.height = LayoutParams.FILL_PARENT;
        edge.setLayoutParams(layoutParams);

        bookMarkTab = (TextView) findViewById(R.id.bookmarkName);
        bookMarkTab.setOnClickListener(clickListener);
        historyTab = (TextView) findViewById(R.id.historyName);
        historyTab.setOnClickListener(clickListener);

        contentFlipper = (ViewFlipper) findViewById(R.id.contentFlipper);

        // contentFlipper must be looked up first, since addContentViews reads and changes its
        // children.
        addContentViews(context);

        // 2 matches no case in selectTab, so the highlight and flipper page are left as they are;
        // only the listener would be told, and none is set yet during construction.
        selectTab(2);
        expandFirstGroup();

    }

    public void setFavoriteListListener(FavoriteView.FavoriteListListener listener)
    {
        listListener = listener;
    }

    /**
     * A slot is replaced only when its create method returns a view; null means the view already
     * there matches the adapter's state.
     */
    private void addContentViews(Context context)
    {
        View bookMarkView = createBookMarkView(context);
        if (bookMarkView != null)
        {
            // The displayed index is saved and restored by selectTab, because removing and
            // inserting children can move the flipper's displayed child.
            int tabIndex = getCurrentTabIndex();
            if (contentFlipper.getChildCount() > 0)
            {
                contentFlipper.removeViewAt(0);
            }
            contentFlipper.addView(bookMarkView, 0);
            selectTab(tabIndex);

        }

        View historyView = createHistoryView(context);
        if (historyView != null)
        {
            int tabIndex = getCurrentTabIndex();
            // Inserting at index 1 needs slot 0 filled; with fewer than 3 children
            // createBookMarkView never returns null, so slot 0 is in place by now.
            if (contentFlipper.getChildCount() > 1)
            {
                contentFlipper.removeViewAt(1);
            }
            contentFlipper.addView(historyView, 1);
            selectTab(tabIndex);
        }
    }

    /**
     * Returns a mode-1 BgPainter when the adapter is empty, a new list when it has rows, or null
     * when slot 0 already holds the right kind of view. Slot 0 is only compared when the flipper
     * has at least 3 children; with fewer, originalView stays null, so a new view is always made.
     * For example, a first build with no bookmarks returns a new BgPainter and clears
     * bookMarkListView.
     */
    private View createBookMarkView(Context context)
    {
        View originalView = null;
        if (contentFlipper.getChildCount() >= 3)
        {
            originalView = contentFlipper.getChildAt(0);
        }

        View returnView = null;
        if (bookMarkAdapter.getCount() == 0)
        {
            if (!(originalView instanceof BgPainter))
            {
                returnView = new BgPainter(context);
                ((BgPainter) returnView).setMode(1);
                bookMarkListView = null;
            }
        }
        else if (!(originalView instanceof MttListView))
        {
            // The placeholder being replaced is recycled before the list takes its slot.
            if (originalView instanceof BgPainter)
            {
                ((BgPainter) originalView).recycle();
            }

            bookMarkListView = createBookMarkListView(context);

            returnView = bookMarkListView;
        }

        return returnView;
    }

    /**
     * Builds the bookmark list with 2-pixel dividers, a transparent selector, and the background
     * colour taken from the theme.
     */
    private MttListView createBookMarkListView(Context context)
    {
        MttListView returnList = new MttListView(context);
        returnList.setFadingEdgeLength(0);

        returnList.setOnItemClickListener(clickListener);

        returnList.setDivider(getContext().getResources().getDrawable(
                R.drawable.favorite_divider_line));
        returnList.setDividerHeight(2);

        returnList.setSelector(R.drawable.transparent);

        returnList.setAdapter(bookMarkAdapter);

        TypedValue value = new TypedValue();
        // home_BG is resolved through the current theme to a colour resource id, and that id then
        // gives the colour.
        getContext().getTheme().resolveAttribute(R.attr.home_BG, value, true);
        returnList.setBackgroundColor(context.getResources().getColor(value.resourceId));

        return returnList;
    }

    /**
     * Follows the same rules as createBookMarkView for slot 1: a mode-3 placeholder when there are
     * no history groups, a new expandable list when there are, and null when slot 1 already holds
     * the matching kind.
     */
    private View createHistoryView(Context context)
    {
        View originalView = null;
        if (contentFlipper.getChildCount() >= 3)
        {
            originalView = contentFlipper.getChildAt(1);
        }

        View returnView = null;
        if (historyAdapter.getGroupCount() == 0)
        {
            if (!(originalView instanceof BgPainter))
            {
                returnView = new BgPainter(context);
                ((BgPainter) returnView).setMode(3);
                historyListView = null;
            }
        }
        else if (!(originalView instanceof MttExpandableListView))
        {
            if (originalView instanceof BgPainter)
            {
                ((BgPainter) originalView).recycle();
            }

            historyListView = createHistoryListView(context);

            returnView = historyListView;
        }

        return returnView;
    }

    private MttExpandableListView createHistoryListView(Context context)
    {
        MttExpandableListView returnList = new MttExpandableListView(context);
        returnList.setAdapter(historyAdapter);
        // Group and child indicators are removed, so rows show no expand arrows.
        returnList.setGroupIndicator(null);

        returnList.setDivider(getContext().getResources().getDrawable(R.drawable.favorite_divider_line));
        returnList.setDividerHeight(2);

        returnList.setChildDivider(getContext().getResources().getDrawable(
                R.drawable.favorite_divider_line));
        returnList.setChildIndicator(null);
        returnList.setFadingEdgeLength(0);
        returnList.setOnChildClickListener(clickListener);
        returnList.setSelector(R.drawable.transparent);
        
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.home_BG, value, true);
        returnList.setBackgroundColor(context.getResources().getColor(value.resourceId));
        return returnList;
    }

    /**
     * Runs the current tab's filter, which works asynchronously and reports back to
     * onFilterComplete; nothing happens before a tab has been selected.
     */
    public void filterContent(CharSequence string, int character)
    {
        if (filter != null)
        {
            filter.filter(string, this);
        }
    }

    @Override
    public void onFilterComplete(int count)
    {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Index of the page the flipper shows, or 0 while it has no children.
     */
    private int getCurrentTabIndex()
    {
        int result = 0;
        if (contentFlipper.getChildCount() > 0)
        {
            result = contentFlipper.getDisplayedChild();
        }

        return result;
    }

    /**
     * Tags 0 (bookmarks) and 1 (history) switch the highlight, the page and the filter; any other
     * tag changes none of these but is still passed to the listener.
     */
    void selectTab(int aTag)
    {
        switch (aTag)
        {
        case 0:
            bookMarkTab.setSelected(true);
            historyTab.setSelected(false);

            contentFlipper.setDisplayedChild(0);

            if (bookMarkAdapter != null)
            {
                filter = bookMarkAdapter.getFilter();
            }
            break;
        case 1:
            bookMarkTab.setSelected(false);
            historyTab.setSelected(true);

            contentFlipper.setDisplayedChild(1);

            if (historyAdapter != null)
            {
                filter = historyAdapter.getFilter();
            }
            break;
        }

        if (listListener != null)
        {
            listListener.onFavoriteListChanged(aTag);
        }
    }

    /**
     * Opens the first history group, but only when a history list exists and has groups.
     */
    private void expandFirstGroup()
    {
        if (historyAdapter.getGroupCount() > 0 && historyListView != null)
        {
            historyListView.expandGroup(0);
        }
    }

    /**
     * Slots are inspected only when the flipper has at least two children. getChildAt(2) returns
     * null when there is no third child, and null fails the instanceof test. The list views stay
     * attached.
     */
    public void releaseContent()
    {
        bookMarkAdapter.release();
        historyAdapter.clear();
        recommendSitesAdapter.clearSites();

        if (contentFlipper.getChildCount() >= 2)
        {
            View bookMarkView = contentFlipper.getChildAt(0);
            if (bookMarkView instanceof BgPainter)
            {
                ((BgPainter) bookMarkView).recycle();
            }

            View historyView = contentFlipper.getChildAt(1);
            if (historyView instanceof BgPainter)
            {
                ((BgPainter) historyView).recycle();
            }

            View recommendSiteView = contentFlipper.getChildAt(2);
            if (recommendSiteView instanceof BgPainter)
            {
                ((BgPainter) recommendSiteView).recycle();
            }
        }
    }

    /**
     * The host of the favorites panel: a picked bookmark or history row goes to onFavoriteSelected
     * with the title in the extras (or null extras), a tab switch to onFavoriteListChanged.
     */
    public interface FavoriteListListener {
        public void onFavoriteSelected(String url, Bundle extras);

        public void onFavoriteListChanged(int tab);
    }
}
