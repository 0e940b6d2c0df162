/*
 * Popup that lists the available search engines under an anchor view and lets the user pick one.
 * show rebuilds one SearchEngineItem per engine from the search manager, sizes the popup from the
 * item dimensions and the container padding, then places it at the anchor's screen position. Each
 * item reports its selection back through onSelectChanged. That method notifies the
 * OnEngineChangedListener, saves the chosen index in the search preferences under the current
 * search index, and dismisses the popup. The touch and key listeners on the container receive the
 * popup itself.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.settings.SearchEngine;
import com.tencent.mtt.ui.SearchEngineItem;
import com.tencent.mtt.ui.SearchEngineItem.OnSelectChangeListener;
import com.tencent.mtt.ui.window.WindowManager;

public class SearchEngineDialog extends PopupWindow implements OnSelectChangeListener  {

    private Context context;
    private OnEngineChangedListener engineChangedListener;
    private ViewGroup container;
    private View anchorView;
    
    private int contentHeight;
    private int contentWidth;
    /**
     * Engines shown by the last populateEngines call, in the same order as the container's
     * children.
     */
    private SearchEngine[] engines;
    public SearchEngineDialog(Context context, View anchorView){
        super(context);
        
        this.context = context;
        this.anchorView = anchorView;   
        
        // These calls let the popup take focus and receive touches outside its bounds, and with
        // clipping off it may extend past the screen edges.
        setBackgroundDrawable(null);
        setFocusable(true);
        setOutsideTouchable(true);
        this.setClippingEnabled(false);  
        container = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.search_engine, null);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setOnTouchListener(new SearchDialogTouchListener(this));
        container.setOnKeyListener(new SearchDialogKeyListener(this));           
        setContentView(container);
    }

    /**
     * Returns true when the raw screen point of the event lies outside the container's on-screen
     * rectangle; the left and top edges count as inside, the right and bottom as outside. Example:
     * with the container at (100, 200) and sized 50 by 80, a touch at x 150 is outside, while one
     * at (149, 279) is inside.
     */
    boolean isOutsideTouch(MotionEvent event)
    {
        boolean result = false;
        int[] location = new  int[2] ;
        container.getLocationOnScreen(location);        
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        if ( (x >= location[0] && x < location[0] + container.getWidth()) &&
                (y >= location[1] && y < location[1] + container.getHeight()) )
            result = true;
        return !result;
    }

    private void populateEngines(ViewGroup container)
    {
        // Clears the items of the previous show, so showing again does not duplicate the engines.
        container.removeAllViews();
        Context context = this.context;
        Resources r = context.getResources();
        SearchEngine[] engines  = 
            AppEngine.getInstance().getSearchManager().getEngines();
        int itemWidth = r.getDimensionPixelSize(R.dimen.search_engine_dialog_item_width);
        int itemHeight = r.getDimensionPixelSize(R.dimen.search_engine_dilaog_item_height);
        
        // Width is fixed at one item plus horizontal padding; height starts at the vertical
        // padding and gains itemHeight for each engine.
        contentWidth = container.getPaddingLeft()
        + itemWidth + container.getPaddingRight();
        contentHeight = container.getPaddingTop()
                                + container.getPaddingBottom();
        

        int i = 0;
        int count = engines.length;
        for ( i = 0;i < count; i++)
        {            
            SearchEngineItem item = new SearchEngineItem(context);
            item.setTitle(engines[i].getName());
            item.setIcon(engines[i].getIcon());
            item.setUrl(engines[i].getUrl());
            
            ViewGroup.MarginLayoutParams params = 
                (ViewGroup.MarginLayoutParams)(item.getLayoutParams());
            if ( params == null )
            {
                params = new ViewGroup.MarginLayoutParams(itemWidth, itemHeight);
                item.setLayoutParams(params);
            }
            else
            {
                params.width = itemWidth;
                params.height = itemHeight;                
            }
            item.setLayoutParams(params);
            item.setOnSelectChangeListener(this);
            
            // The last item gets no selection shadow and adds one pixel less. Example: with
            // padding 8 + 8, itemHeight 40 and three engines, the height is 16 + 120 - 1 = 135.
            if ( i == count - 1 )
            {
                item.setShadowSelected(false);
                contentHeight -= 1;
            }
            container.addView(item);
            contentHeight += itemHeight;
        }
        
        this.engines = engines;
    }    
    
    /**
     * Reads the engine list afresh instead of the cached engines field, so it works before the
     * first show; an index outside 0..length-1 returns null.
     */
    public Drawable getEngineIcon(int index)
    {
        SearchEngine[] engines  = 
            AppEngine.getInstance().getSearchManager().getEngines();
        if ( index < 0 || index >= engines.length )
            return null;
        else
        {
            return new BitmapDrawable(engines[index].getIcon());
        }
    }
    
    public void setOnEngineChangedListener(OnEngineChangedListener listener)
    {
        engineChangedListener = listener;
    }
    
    /**
     * Repopulates on every show, because contentWidth and contentHeight are only known after that.
     * y is shifted by WindowManager.statusBarHeight only in night mode outside fullscreen; otherwise
     * the shift is 0.
     */
    public void show()
    {
        populateEngines(container);
        int x = 0, y = 0;
        int anchorLoc[] = new  int[2] ;
        anchorView.getLocationOnScreen(anchorLoc);  
        
        boolean bNightMode = AppEngine.getInstance().getDisplayState().isNightMode();
        int extheight = !AppEngine.getInstance().getDisplayState().isFullScreen() && bNightMode ? WindowManager.statusBarHeight : 0;
        
        x = anchorLoc[0] ;
        y = anchorLoc[1]  + extheight;

        // The popup is first shown at the origin of the anchor's root view, then update moves and
        // resizes it to the computed position and size.
        showAtLocation(anchorView.getRootView(), 0, 0, 0);
        
        update(x, y, contentWidth, contentHeight, false);
    }

    /**
     * Selects only the child at index and clears the rest, then saves that position under the
     * current search index; an index outside the children saves nothing and deselects all.
     */
    public void setSelectedIndex(int index)
    {
        ViewGroup container = this.container;
        for ( int i = 0; i < container.getChildCount(); i ++)
        {
            View child = container.getChildAt(i);
            if ( index == i )
            {
                ( (SearchEngineItem)container.getChildAt(i)).setSelected(true);                

                AppEngine appEngine  = AppEngine.getInstance();
                int type = appEngine.getSearchManager().getSearchIndex();
                appEngine.getSearchPrefs().saveSelection(type, i);
            }
            else
            {
                child.setSelected(false);
            }
        }        
    }
        
    /**
     * The listener is notified before the index is saved, and the popup is dismissed last; a view
     * that is not in the container makes indexOfChild return -1, which is saved as is.
     */
    public void onSelectChanged(View selectedView)
    {
        SearchEngineItem item = (SearchEngineItem)selectedView;
        if ( engineChangedListener != null )
            engineChangedListener.onEngineChanged(item);
                
        AppEngine appEngine  = AppEngine.getInstance();
        int type = appEngine.getSearchManager().getSearchIndex();
        appEngine.getSearchPrefs().saveSelection(
                type, 
                container.indexOfChild(selectedView));
        dismiss();
    }    
    
}
