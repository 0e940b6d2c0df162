/*
 * Base function window that hosts an InputView and manages the soft keyboard around it. onCreate
 * inflates the layout and registers the window as the view's InputListener. onStart installs a
 * freshly built suggestion adapter and, unless the view is in mode 4, focuses the search field and
 * posts a delayed keyboard request. Showing and hiding the keyboard go through InputWindowHandler
 * messages, which read inputView and inputMethodManager from this window. Subclasses override
 * createAdapter, onInputSubmitted and the mode, and onRelease tears down the handler and the view.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.UrlAutoCompleteAdapter;
import com.tencent.mtt.ui.window.MttFunctionWindow;

public class InputWindow extends MttFunctionWindow implements InputListener
{
	protected InputView inputView;
    /**
     * Created along with the window, so it is bound to the Looper of the constructing thread;
     * onRelease sets it to null.
     */
    private InputWindowHandler handler2 = new InputWindowHandler(this);   

	public InputWindow(Context context)
	{
		super(context);
	}
   
    public InputWindow(Context context,boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }    

    public InputWindow(Context context, int theme)
    {
        super(context, theme);
    }
    
    
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is
     * available here.
     */
    InputMethodManager inputMethodManager = 
        (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_window);
        inputView = (InputView)findViewById(R.id.inputView);
        inputView.setInputListener(this);
        // Assigned after super.onCreate, and subclasses overwrite it after calling this method.
        windowId = 6;
    }   

    public void setFilterAdapter(FilterableAdapter adapter)
    {
        inputView.setAdapter(adapter);
    }
    
    /**
     * Called on every onStart, so suggestions are rebuilt from the current history and link stores
     * each time the window starts; subclasses replace the source lists.
     */
    protected FilterableAdapter createAdapter()
    {
        FilterableAdapter adapter;
        Context context = getContext();
        adapter = new UrlAutoCompleteAdapter(context, R.layout.autocomplete_item,
                R.id.autoComplete_title,
                R.id.autoComplete_url,
                R.id.autoCompleteIcon,
                null);
        

        AppEngine appEngine = AppEngine.getInstance();
         
        ((UrlAutoCompleteAdapter)adapter).addDefaultPrefixes();
        ( (UrlAutoCompleteAdapter)adapter).setBookmarks(appEngine.getHistoryStore().getItemsOfType(4));
        ( (UrlAutoCompleteAdapter)adapter).setVisitedItems(appEngine.getHistoryStore().getVisitedItems());
        ( (UrlAutoCompleteAdapter)adapter).addTopSites();
        ( (UrlAutoCompleteAdapter)adapter).setLinkItems(AppEngine.getInstance().getLinkStore().getLinks());
        
        return adapter;
    }
         
    protected  void onStart()
    {
        super.onStart();  
        setFilterAdapter(createAdapter());
        // Focus the input and show the soft keyboard shortly afterwards, except in mode 4
        if (inputView.getMode() != 4)
        {
            inputView.getSearchTextView().requestFocus();
            // Posted rather than called directly, so the keyboard request runs on a later pass of
            // the message loop, after requestFocus.
            handler2.sendEmptyMessageDelayed(InputWindowHandler.SHOW_KEYBOARD, 50);
        }        
    }    
    
    protected void onStop() {
        // Sent before super.onStop while inputView is still set; the handler reads it when the
        // message runs.
        handler2.sendEmptyMessage(InputWindowHandler.HIDE_KEYBOARD);
        super.onStop();
    }
   
	public void onDestroy(){}

	public void onLoad(){}

	public void onInit(){}

	public void onRefresh(){}

	/**
	 * Hides the keyboard, then asks the window manager to close this window by its windowId.
	 */
	public void readScreenSize()
	{
	    handler2.sendEmptyMessage(InputWindowHandler.HIDE_KEYBOARD);
        AppEngine.getInstance().getWindowManager().closeWindow(windowId);

    }

	/**
	 * After this, handler2 and inputView are null, so methods that use them, such as dismiss,
	 * onInputClick and setTitle, are expected not to run later.
	 */
	public void onRelease(){
	    if ( handler2 != null ) {
	        handler2.removeMessages(InputWindowHandler.SHOW_KEYBOARD);
	        handler2.removeMessages(InputWindowHandler.HIDE_KEYBOARD);
	        handler2.removeMessages(50);
	        handler2 = null;
    }

	    if ( inputView != null )
        {
            inputView.setInputListener(null);
            inputView.release();
            inputView = null;
        }

    }
    
	public void dismiss()
	{
	    handler2.sendEmptyMessage(InputWindowHandler.HIDE_KEYBOARD); 
	    super.dismiss();
	}
	

	public void onInputSubmitted(String text, Bundle extras){}

	/**
	 * Cancelling closes the window, as readScreenSize does.
	 */
	public void onInputCancel()
	{
	    readScreenSize();
	}

	/**
	 * A tap on the input brings the soft keyboard back.
	 */
	public void onInputClick()
	{
	    handler2.sendEmptyMessage(InputWindowHandler.SHOW_KEYBOARD);
	}


    /**
     * Subclasses call this from onCreate, after inputView has been looked up.
     */
    public void setInputMode(int mode)
    {
        inputView.setMode(mode);
    }
	
	@Override
	public void setTitleBar(BrowserTitleBar titlebar)
	{
		
	}

	@Override
	public void setToolBar(ToolBar toolbar)
	{
		
	}
    
    public void setTitle(int titleResId)
    {
        inputView.setHintResource(titleResId);
    }
}
