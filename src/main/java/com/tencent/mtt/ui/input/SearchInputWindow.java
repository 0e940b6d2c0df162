/*
 * InputWindow variant for web searches. onCreate switches the window to id 5, fixes the input mode
 * at 2, sets the search hint and registers the search edit box as the search manager's index
 * listener. onRelease reverses this by resetting the search index to 0 and clearing the index and
 * engines listeners. The inherited onStart calls the overridden createAdapter, so suggestions here
 * come from search history. Submitting text runs the search, closes the function windows and this
 * window, and records event 47 with the download manager.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.UrlAutoCompleteAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchInputWindow extends InputWindow {

    public SearchInputWindow(Context context) {
        super(context);
    }

    public SearchInputWindow(Context context,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SearchInputWindow(Context context, int theme) {
        super(context, theme);
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Overrides the 6 set by super.onCreate, and onInputSubmitted closes window 5 to match.
        windowId = 5;
        setInputMode(2);
        setTitle(R.string.serarchhit);
        // inputView is only set inside super.onCreate, so this line must stay below that call.
        AppEngine.getInstance().getSearchManager().setIndexListener(inputView.getSearchInputEdit());
    }   

    protected void onStart()
    {
        super.onStart();                
        
    }
    
 
    /**
     * Builds the adapter with 2 as its final argument and keeps only history items whose title
     * equals the search_network string, leaving out any whose title or url matches a top-site link
     * title; matching links are added after the history. An empty filtered list adds no history.
     */
    protected FilterableAdapter createAdapter()
    {
        FilterableAdapter adapter;
        
        Context context = getContext();
        adapter = new UrlAutoCompleteAdapter(context, R.layout.autocomplete_item,
                R.id.autoComplete_title,
                R.id.autoComplete_url,
                R.id.autoCompleteIcon, 2);
        

        List<HistoryItem> historyItems = null;
        AppEngine appEngine = AppEngine.getInstance();
        List<Link> topSites = null;
        
        if ( appEngine.getHistoryStore() != null )
            historyItems = appEngine.getHistoryStore().getHistoryItems();
        
        String networkSearchString = StringUtils.getString(R.string.search_network);
        
        if ( historyItems != null )
        {
            List<HistoryItem> filteredItems = new ArrayList<HistoryItem>();
            for (HistoryItem item : historyItems)
            {
                // only add network history
                if ( networkSearchString.equals(item.getTitle()))
                {
                    boolean isTopSite = false;
                    if ( topSites != null )
                    {
                        
                        for ( Link link : topSites)
                        {
                            if ( link != null )
                            { 
                                String linkTitle = link.getTitle(); 
                                if ( linkTitle.equals(item.getTitle())  || 
                                        linkTitle.equals(item.getUrl()))
                                {
                                    isTopSite = true;
                                    break;
                                }
                            }
                        }
                    }
                    
                    // remove already in top site
                    if ( !isTopSite )
                        filteredItems.add(item);
                }
            }
            if ( filteredItems.size() > 0 )
                 ((UrlAutoCompleteAdapter)adapter).addHistory(filteredItems);
        }
        
            
        if ( topSites != null )
        {
            ((UrlAutoCompleteAdapter)adapter).addLinks(topSites);
        }        		

        return adapter;
    }    

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onRelease()
    {
        // Runs the base release first, then resets the search-manager state so a later search
        // window starts at index 0 without stale listeners.
        super.onRelease();
        AppEngine appEngine = AppEngine.getInstance();
        appEngine.getSearchManager().setSearchIndex(0);
        appEngine.getSearchManager().setIndexListener(null);        
        appEngine.getSearchManager().setEnginesListener(null);
    }
    
    @Override
    public void onInputSubmitted(String text, Bundle extras)
    {
        // The search runs before any window closes, and closeWindow(5) targets this window's own
        // windowId.
        AppEngine.getInstance().handleSearch(text);
        AppEngine.getInstance().getWindowManager().closeAllFunctionWindows();
        AppEngine.getInstance().getWindowManager().closeWindow(5);
        
        AppEngine2.getInstance().getDownloadManager().recordEvent(47);
    }
    
    @Override
    public void setInputMode(int mode)
    {
        // The mode argument is ignored, and every call sets mode 2.
        super.setInputMode(2);
    }
}
