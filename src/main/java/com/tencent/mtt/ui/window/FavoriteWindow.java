/*
 * Shows a dialog with two tabs, bookmarks and history, held as children 0 and 1 of a ViewFlipper.
 * Each tab shows either a list bound to its adapter or a BgPainter placeholder while that adapter
 * is empty. refreshContent rebuilds only a child whose kind must change and then reselects the tab
 * that was showing, and every removal calls it so the placeholder swaps in or out. The listener
 * classes reach the window's actions through the static methods that take the window as their
 * first argument. getCurrentTab, which is the flipper's displayed child, drives key handling and
 * the clear button.
 */
package com.tencent.mtt.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.ui.BookMarkAdapter;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.IconTextView;
import com.tencent.mtt.ui.MttExpandableListView;
import com.tencent.mtt.ui.MttListView;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.favorite.BgPainter;
import com.tencent.mtt.ui.favorite.HistoryExpandAdapter;
import com.tencent.mtt.ui.home.FastLinks;

public class FavoriteWindow extends MttFunctionWindow implements DialogInterface.OnKeyListener, MttWindowEventListener
{
    public FavoriteWindow(Context context)
    {
        super(context);
        
        this.applyDialogAnimation();
        // Must stay equal to the id that closeWindow passes to the window manager.
        windowId = 1;
        // Created before any view exists, so the tabs, the buttons and both lists share this one
        // listener instance.
        clickListener = new FavoriteClickListener(this);

        this.context = context;
        // Both adapters are built and loaded before the layout, because refreshContent picks a
        // list or a placeholder from their counts.
        this.bookmarkAdapter = new  BookMarkAdapter(context,this);
        this.historyAdapter = new HistoryExpandAdapter(context,this,1);
        
        try
        {
        	bookmarkAdapter.reload();
        	this.historyAdapter.refresh();
        }
        catch(OutOfMemoryError e)
        {
            // A load that runs out of memory is reported to the engine with code 0, and
            // construction goes on with whatever the adapters hold.
            AppEngine.getInstance().onOutOfMemory(0);
        }
        
        this.setContentView(R.layout.favorite);
        
        // Forces the bookmark container to fill its parent in both directions, whatever the layout
        // file set.
        View bookmarkparent = findViewById(R.id.bookmarkparent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bookmarkparent.getLayoutParams();
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;
        bookmarkparent.setLayoutParams(params);
    
        this.bookmarkTab = (IconTextView)findViewById(R.id.bookmarkName);
        this.bookmarkTab.setOnClickListener(this.clickListener);
        this.historyTab = (IconTextView)findViewById(R.id.historyName);
        this.historyTab.setOnClickListener(this.clickListener);
        TypedValue valueAlpha = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.night_alpha, valueAlpha, true); 
        
        // night_alpha is read as a float from 0 to 1 and scaled to the 0-255 range that
        // ImageView.setAlpha(int) takes, for example 0.6 * 255 = 153.
        int nightAlphaInt = Math.round(valueAlpha.getFloat()*255);
        
        this.backButton = (ImageView)findViewById(R.id.back);
        this.backButton.setOnClickListener(this.clickListener);
        this.clearButton = (ImageView)findViewById(R.id.clear);
        this.clearButton.setOnClickListener(this.clickListener);
        
        backButton.setAlpha(nightAlphaInt);
        clearButton.setAlpha(nightAlphaInt);

        this.contentFlipper = (ViewFlipper)findViewById(R.id.contentFlipper);
        // On this first call the flipper is empty, so the bookmark view is added at index 0 and
        // the history view at index 1, with nothing removed.
        this.refreshContent(context);
        this.selectTab(0);
        
        this.setOnKeyListener(this);
        
        // Must follow refreshContent, because historyList is only set there, and only when history
        // has groups.
        this.expandFirstGroup();
    }


    /**
     * Field initializers run before the constructor body, so this is set before the code above
     * runs.
     */
    private Animation.AnimationListener animationListener = new FavoriteAnimationListener(this);

    /**
     * Set by addBookmarkToSpeedDial; onWindowStopped writes an edited title and URL into it when
     * the action is 0.
     */
    private Bookmark selectedEntry;
    /**
     * Kept so that showClearHistoryDialog will not open a second dialog while this one is showing.
     */
    private MttAlertDialog clearDialog;

    /**
     * Null while the bookmark tab shows its placeholder, so key handling and getBookmarkList must
     * allow for null.
     */
    MttListView bookmarkList;
    ImageView backButton;
    ImageView clearButton;
    IconTextView bookmarkTab;
    IconTextView historyTab;
    /**
     * Null while the history tab shows its placeholder; the same rule as bookmarkList applies.
     */
    MttExpandableListView historyList;
    private ViewFlipper contentFlipper;
    BookMarkAdapter bookmarkAdapter;
    private FavoriteClickListener clickListener;
    HistoryExpandAdapter historyAdapter;
    /**
     * onStop dismisses this dialog and clears the field if it is showing.
     */
    Dialog dialog;
    Context context;

    // Accessors used by the listener classes of this window.
    static void access$28400(FavoriteWindow window, int index)
    {
        window.selectTab(index);
    }

    static void access$28500(FavoriteWindow window, Context context)
    {
        window.refreshContent(context);
    }

    static void access$28600(FavoriteWindow window, HistoryItem item)
    {
        window.openUrlOnNewWindow(item);
    }

    static void access$28700(FavoriteWindow window, Bookmark entry)
    {
        window.openUrlOnNewWindow(entry);
    }

    /**
     * The first two entries are passed to removeHistoryEntry, which ignores arrays shorter than 2.
     */
    static void access$28800(FavoriteWindow window, short[] range)
    {
        window.removeHistoryEntry(range);
    }

    static void access$29000(FavoriteWindow window, Bookmark entry)
    {
        window.addBookmarkToSpeedDial(entry);
    }

    static void access$29200(FavoriteWindow window, Bookmark entry)
    {
        window.editBookmarkEntry(entry);
    }

    static void access$29400(FavoriteWindow window, Bookmark entry)
    {
        window.removeBookmarkEntry(entry);
    }
    
    public void readScreenSize()
    {
        // The create methods return null when a view's kind is unchanged, so existing lists are
        // kept and not rebuilt for the new size.
        this.refreshContent(this.context);
    }
    
    /**
     * Swaps a child only when its kind must change (list or placeholder). Because it ends in
     * selectTab, it also reloads history and may show the incognito toast whenever the history tab
     * is current.
     */
    void refreshContent(Context context)
    {
    	/* 1: refresh bookmark view. */
        {
        	View bookmarkView = createBookmarkView(context);
        	if(bookmarkView != null)
        	{
        		// The tab is read before the removal because removing child 0 can shift the
        		// flipper's displayed child, and selectTab puts it back.
        		int currentTabId = getCurrentTab();
        		if (this.contentFlipper.getChildCount() > 0)
        		{
        			// A child exists at index 0 on every later call.
        			this.contentFlipper.removeViewAt(0);
        		}

        		this.contentFlipper.addView(bookmarkView,0);
        		selectTab(currentTabId);
        	}
        }
        
        /* 2: refresh history view. */
        {
        	View historyView = createHistoryView(context);
        	if(historyView != null)
        	{
        		int currentTabId = getCurrentTab();
        		// The history child sits at index 1 only once both children exist; during the
        		// first build the count is 1 here, so nothing is removed.
        		if (this.contentFlipper.getChildCount() > 1)
        		{
        			this.contentFlipper.removeViewAt(1);
        		}
            
        		this.contentFlipper.addView(historyView,1);
        		selectTab(currentTabId);
        	}
        }
    }
    
    // Returns null when the current view can stay in the flipper.
    private View createBookmarkView(Context context)
    {

    	// contentFlipper is null only before the constructor assigns it.
    	if(null == contentFlipper)
    	{
    		return null;
    	}
    	
    	View preBkmkView = null;
    	// The previous view is read only when both children exist, so during the first build it
    	// stays null and a view is always created.
    	if(contentFlipper.getChildCount() >= 2)
    	{
        	preBkmkView = contentFlipper.getChildAt(0);
    	}
    	
    	
    	View bkView = null;
    	int bkmkCount = bookmarkAdapter.getCount();
    	if(0 == bkmkCount)
    	{
            // If the placeholder is already in place, null is returned and the flipper keeps it;
            // for example, deleting a bookmark while others remain returns null from the else
            // branch instead.
            if(!(preBkmkView instanceof BgPainter))
            {
            	BgPainter bg = new BgPainter(context);
            	// History uses type 3 for its own placeholder.
            	bg.setEmptyType(1);
            	
            	// Cleared so that D-pad events stop going to a list that is leaving the flipper.
            	this.bookmarkList = null;
            	bkView = bg;
            }
    	}
    	else
    	{
            if(!(preBkmkView instanceof MttListView))
            {
            	// The placeholder that is being replaced is recycled before refreshContent removes
            	// it.
            	if(preBkmkView instanceof BgPainter)
            	{
            		((BgPainter)preBkmkView).recycle();
            	}
            	
            	// Each new list binds the same bookmarkAdapter, so the data survives rebuilds.
            	this.bookmarkList = this.createBookmarkList(context);
            	bkView = this.bookmarkList;
            }
    	}
    	
    	return bkView;
    }
    
    /**
     * The list sends taps and long presses to the shared clickListener, and its transparent
     * selector hides the default highlight.
     */
    private MttListView createBookmarkList(Context context)
    {
    	MttListView listView = new MttListView(context);
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(this.clickListener);
        listView.setOnItemLongClickListener(this.clickListener);
        listView.setDivider(this.getContext().getResources().getDrawable(R.drawable.favorite_divider_line));
        listView.setDividerHeight(2);
        listView.setSelector(R.drawable.transparent);
        listView.setAdapter(this.bookmarkAdapter);
        
        TypedValue valueAlpha = new TypedValue();
        // home_BG is resolved to a resource id and then looked up as a color, so the attribute
        // must name a color resource.
        this.getContext().getTheme().resolveAttribute(R.attr.home_BG, valueAlpha, true); 
        listView.setBackgroundColor(context.getResources().getColor(valueAlpha.resourceId));
        
        return listView;
    }
    
    
    // Returns null when the current view can stay in the flipper.
    private View createHistoryView(Context context)
    {
    	View bkView = null;
    	View preHistryView = null;
    	
    	if(contentFlipper.getChildCount() >= 2)
    	{
    		preHistryView = contentFlipper.getChildAt(1);
    	}
    	
    	// Group count, not child count, decides the view: any group present means the list is
    	// shown.
    	int histryCount = this.historyAdapter.getGroupCount();
        if (histryCount == 0)// show the empty view
        {
            if (!(preHistryView instanceof BgPainter))
            {
            	BgPainter bg = new BgPainter(context);
            	// Placeholder type 3 is used for history, against type 1 for bookmarks.
            	bg.setEmptyType(3);
            	
            	// Cleared so that D-pad events stop going to the removed list.
            	this.historyList = null;
            	bkView = bg;
            }
        }
        else
        {
        	if(!(preHistryView instanceof MttExpandableListView))
        	{
        		// The replaced placeholder is recycled before refreshContent removes it.
        		if(preHistryView instanceof BgPainter)
        		{
        			((BgPainter)preHistryView).recycle();
        		}
        		
        		// The new list binds the same historyAdapter, so the data survives rebuilds.
        		this.historyList = this.createHistoryList(context);
        		bkView = this.historyList;
        	}
        }

        return bkView;
    }
    
    private MttExpandableListView createHistoryList(Context context)
    {
    	MttExpandableListView listView = new MttExpandableListView(context);
        listView.setAdapter(this.historyAdapter);
        // Null indicators remove the default expand arrows for both groups and children.
        listView.setGroupIndicator(null);
        listView.setDivider(this.getContext().getResources().getDrawable(R.drawable.favorite_divider_line));
        listView.setDividerHeight(2);
        listView.setChildDivider(this.getContext().getResources().getDrawable(R.drawable.favorite_divider_line));
        listView.setChildIndicator(null);
        listView.setFadingEdgeLength(0);
        listView.setOnChildClickListener(this.clickListener);
        listView.setOnItemLongClickListener(this.clickListener);
        listView.setSelector(R.drawable.transparent);
        
        TypedValue valueAlpha = new TypedValue();
        this.getContext().getTheme().resolveAttribute(R.attr.home_BG, valueAlpha, true); 
        listView.setBackgroundColor(context.getResources().getColor(valueAlpha.resourceId));
        
        // Both listeners hold this window so they can act on it when a group opens or closes.
        listView.setOnGroupCollapseListener(new FavoriteGroupCollapseListener(this));
        listView.setOnGroupExpandListener(new FavoriteGroupExpandListener(this));
        
        return listView;
    }
    

    @Override
    public void setScreenSize(int width, int height)
    {
        super.setScreenSize(width, height);
        // Redraws the whole dialog once the base class has stored the new size.
        getWindow().getDecorView().invalidate();
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
        // Dismissing also closes the window through the window manager with id 1.
        closeWindow();
    }
    
    public boolean closeWindow()
    {
        AppEngine.getInstance().getWindowManager().closeWindow(1);
        // Always reports success.
        return true;
    }
    
    /**
     * Hides the dialog without the closeWindow call that dismiss adds.
     */
    final void dismissDialog()
    {
        super.dismiss();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        if (this.arguments != null) {
            // Bundle.getInt returns 0 when the key is missing, so arguments without
            // FAVORITE_TAB_TYPE select the bookmarks tab.
            this.selectTab(this.arguments.getInt("FAVORITE_TAB_TYPE"));
        }
        this.updateClearButton();
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Menu closes the window. D-pad keys act only on key up: up and down go to the current
        // tab's list, and left and right switch tabs at the edges. Any other key returns false for
        // default handling.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            this.dismiss();
            b = true;
        }
        else if((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)||(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)||(keyCode == KeyEvent.KEYCODE_DPAD_UP)
        		||(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)||(keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
        {
            // Key-down events are not consumed, so the default dispatch still sees them.
            if (event.getAction() != KeyEvent.ACTION_UP)
            {
                b = false;
            }
            else
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    b = false;
                }
                else
                {
                	if(getCurrentTab() == 0)
                	{
                		switch(keyCode)
                		{
                		case KeyEvent.KEYCODE_DPAD_UP:
                		case KeyEvent.KEYCODE_DPAD_DOWN:
                			// The event is consumed even when the placeholder is showing and there
                			// is no list.
                			if(this.bookmarkList != null)
                			{
                				if(!this.bookmarkList.hasFocus())
                				{
                					this.bookmarkList.requestFocus();
                				}
                					
                				// The list is focused first so the forwarded event moves its
                				// selection.
                				this.bookmarkList.dispatchKeyEvent(event);
                			}
                			b = true;
                			break;
                			
                		case KeyEvent.KEYCODE_DPAD_LEFT:
                			// Left on the first tab is consumed and does nothing.
                			b = true;
                			break;

                		case KeyEvent.KEYCODE_DPAD_RIGHT:
                			this.selectTab(1);
                			b = true;
                			break;
                		}
                	}
                	else if(getCurrentTab() == 1)
                	{
                		switch(keyCode)
                		{
                		case KeyEvent.KEYCODE_DPAD_UP:
                		case KeyEvent.KEYCODE_DPAD_DOWN:
                			if(this.historyList != null)
                			{
                				if(!this.historyList.hasFocus())
                				{
                					this.historyList.requestFocus();
                				}
                					
                				this.historyList.dispatchKeyEvent(event);
                			}
                			b = true;
                			break;
                			
                		case KeyEvent.KEYCODE_DPAD_LEFT:
                			this.selectTab(0);
                			b = true;
                			break;

                		case KeyEvent.KEYCODE_DPAD_RIGHT:
                			// Right on the last tab is consumed and does nothing.
                			b = true;
                			break;
                		}
                	}
                }
            }
        }
        return b;
    }
    
    final int getCurrentTab()
    {
    	int tabIndex = 0;
    	
    	// An empty flipper counts as the bookmarks tab; otherwise the result is the displayed
    	// index, 0 or 1.
    	if (this.contentFlipper.getChildCount() > 0)
    	{
    		tabIndex = this.contentFlipper.getDisplayedChild();
    	}
    	
    	return tabIndex;
    }
    
    /**
     * The selected tab is made non-clickable, so tapping the active tab does nothing. An index
     * other than 0 or 1 changes no tab but still updates the clear button.
     */
    void selectTab(int index)
    {
        switch (index)
        {
        case 0:
        {
            this.bookmarkTab.setSelected(true);
            this.bookmarkTab.setClickable(false);
            this.historyTab.setSelected(false);
            this.historyTab.setClickable(true);
            this.contentFlipper.setDisplayedChild(0);
        } break;

        case 1:
        {
           this.bookmarkTab.setSelected(false);
           this.bookmarkTab.setClickable(true);
           this.historyTab.setSelected(true);
           this.historyTab.setClickable(false);
           
           try
           {
        	   if (historyAdapter != null)
               {
        		   // History is reloaded each time its tab is selected; running out of memory is
        		   // reported to the engine with code 0.
        		   this.historyAdapter.refresh();
               }
           }
           catch (OutOfMemoryError e)
           {
        	   AppEngine.getInstance().onOutOfMemory(0);
           }
           
           this.contentFlipper.setDisplayedChild(1);
           
           AppEngine engine = AppEngine.getInstance();
           // The notice is shown only when incognito mode is on and it has not been shown yet
           // (the one-time flag SpeedDialWindow also reads). The flag is then set to false.
           if(engine.getBrowserSettings().isCognitoMode() ==true)
           {
        	   if( engine.getCognitoManager().isActive() == true)
               {
                   ToastManager.showCentered(R.string.in_cognito_notification,Toast.LENGTH_LONG);
                   engine.getBrowserSettings().setCognitoNotified(false);
               }
           }
        } break; 
           
        default:
        {
        }break;
        }
        
        // Runs after the flipper has switched, so the button follows the new tab.
        this.updateClearButton();
    }
    
    private void expandFirstGroup()
    {
        // Group 0 is opened only when history has groups and its list exists.
        if (this.historyAdapter.getGroupCount() > 0)
        {
            if(this.historyList != null)
            {
                this.historyList.expandGroup(0);
            }
        }
    }
    
    @Override
    protected void onStop()
    {
        // Steps run in order: dismiss the dialog, release the adapters, recycle the placeholders,
        // then call super.
        if ((this.dialog != null) && (this.dialog.isShowing()))
        {
            this.dialog.dismiss();
            this.dialog = null;
        }
        
        this.bookmarkAdapter.release();
        this.historyAdapter.clear();
        
        // Placeholders are recycled only when both children exist; lists are left as they are.
        if(contentFlipper.getChildCount() >= 2)
        {
            View bkView = contentFlipper.getChildAt(0);
            if(bkView instanceof BgPainter)
            {
            	((BgPainter)bkView).recycle();
            }
            
            View histryView = contentFlipper.getChildAt(1);
            if(histryView instanceof BgPainter)
            {
            	((BgPainter)histryView).recycle();
            }
        }
        
        super.onStop();
    }
    

    @Override
    public void onInit()
    {
        
    }
    
    @Override
    public void setTitleBar(BrowserTitleBar titleBar)
    {
        
    }
    
    @Override
    public void setToolBar(ToolBar toolBar)
    {
        
    }
    
    @Override
    public void onRefresh()
    {
        
    }
    
    
    @Override
    public void onDestroy()
    {
        
    }
    
    @Override
    public void onLoad()
    {
        
    }
    
    @Override
    public void onWindowClosed(int event)
    {
        
    }
    
    
    @Override
    public void onWindowStopped(int event, Bundle args)
    {
        // Handles results from another window. With action 2 and result 1 the URL is saved as a
        // bookmark: an existing bookmark with that URL only gets the new title, otherwise a new
        // one is added, and either failure shows an alert. With action 0 and result 1 the edit is
        // applied to selectedEntry. A missing key reads as 0.
        if (args != null)
        {
            int action = args.getInt("action");
            if (action == 2)
            {
                int result = args.getInt("result");
                if (result == 1)
                {
                    String title = args.getString("title");
                    String url = args.getString("url");
                    
                    // The lookup is by URL alone, so a second save of the same URL updates the
                    // title instead of adding a duplicate.
                    Bookmark ibk = AppEngine.getInstance().getBookmarkManager().getByUrl(url);
                    if (ibk == null)
                    {
                    	Bookmark newBookmark = new Bookmark(title,url);
                    	
                    	if(this.bookmarkAdapter.addHistoryItem(newBookmark))
                    	{
                    		ToastManager.showResource(R.string.bookmark_add_succeed,Toast.LENGTH_SHORT);
                    	}
                    	else
                    	{
                    		MttAlertDlgBuilder builder = new MttAlertDlgBuilder(this.getContext());
                    		builder.setMessageRes(R.string.bookmark_override_fail);
                            builder.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon);
                            builder.setOkButton(R.string.ok, null);
                            builder.create().show();
                    	}
                    }
                    else
                    {
                    	ibk.setTitle(title);
                    	
                    	if(this.bookmarkAdapter.updateItem(ibk))
                    	{
                    		ToastManager.showResource(R.string.bookmark_add_succeed,Toast.LENGTH_SHORT);
                    	}
                    	else
                    	{
                    		MttAlertDlgBuilder builder = new MttAlertDlgBuilder(this.getContext());
                    		builder.setMessageRes(R.string.bookmark_override_fail);
                            builder.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon);
                            builder.setOkButton(R.string.ok, null);
                            builder.create().show();
                    	}
                    }
                }
            }
            else if ((action == 0) && (args.getInt("result") == 1) && (this.selectedEntry != null))
            {
                String title = args.getString("title");
                String url = args.getString("url");
                this.selectedEntry.setTitle(title);
                this.selectedEntry.setUrl(url);
                this.bookmarkAdapter.updateItem(this.selectedEntry);
            }
        }
    }
    
    
    void openUrlOnNewWindow(HistoryItem item)
    {
        // Entries whose URL is null or empty are ignored; history opens with mode 2 and bookmarks
        // with mode 3.
        if ((item != null) && (item.getUrl() != null) && (item.getUrl().length() > 0))
        {
            AppEngine.getInstance().openUrl(item.getUrl(), (byte) 2);
        }
    }
    
    void openUrlOnNewWindow(Bookmark lbk)
    {
        if ((lbk != null) && (lbk.getUrl() != null) && (lbk.getUrl().length() > 0))
        {
            AppEngine.getInstance().openUrl(lbk.getUrl(), (byte) 3);
        }
    }
    
    void removeHistoryEntry(short[] range)
    {
        if ((range != null) && (range.length >= 2) && (this.historyAdapter != null))
        {
            // The clear button is updated before refreshContent, so it is disabled once the last
            // group is gone, and the placeholder then replaces the list.
            this.historyAdapter.removeChild(range[0], range[1]);
            this.updateClearButton();
            this.refreshContent(this.context);
        }
    }
    
    void removeBookmarkEntry(Bookmark entry)
    {
        if ((entry != null) && (entry instanceof Bookmark))
        {
            if (this.bookmarkAdapter != null)
            {
                // Removal is by URL; refreshContent then shows the placeholder if no bookmarks
                // remain.
                this.bookmarkAdapter.removeByUrl(entry.getUrl());
                this.refreshContent(this.context);
            }
        }
    }
    
    void addBookmarkToSpeedDial(Bookmark entry)
    {
        if(entry != null)
        {
            // Recorded even when no FastLinks is available, so a later action-0 result in
            // onWindowStopped edits this entry.
            this.selectedEntry = entry;
            FastLinks fastlinks = FastLinks.initScroller();
            if (fastlinks != null)
            {
                fastlinks.addLink(entry.getTitle(), entry.getUrl());
            }
        }
    }
    
    public MttListView getBookmarkList()
    {
        return this.bookmarkList;
    }
    
    public MttExpandableListView getHistoryList()
    {
        return this.historyList;
    }
    
    public void updateClearButton()
    {
        // On the bookmark tab the button is INVISIBLE, keeping its space; on history it shows and
        // is enabled only while groups exist.
        if (this.getCurrentTab() == 0)
        {
            if (this.clearButton != null)
            {
                this.clearButton.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            boolean available = this.historyAdapter.getGroupCount() > 0;
            if (this.clearButton != null)
            {
                this.clearButton.setEnabled(available);
                this.clearButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
	final void showClearHistoryDialog() {

		// A new dialog is built only when none exists or the last one has closed. OK runs
		// HistoryClearClickListener with this window, and Cancel only dismisses.
		if ((this.clearDialog == null) || (!this.clearDialog.isShowing())) {

			MttAlertDlgBuilder builder = new MttAlertDlgBuilder(
					this.getContext());
			builder.setMessageRes(R.string.history_clear);
			builder.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon);
			builder.setOkButton(R.string.ok, new HistoryClearClickListener(
					this));
			builder.setCancelButton(R.string.cancel, null);
			this.clearDialog = builder.create();
			this.clearDialog.show();
		}
	}
    
    /**
     * A null entry shows an error dialog and returns. Otherwise the edit form is filled from the
     * entry, and BookmarkSaveListener gets the inflated view and the entry so it reads the fields
     * when OK is pressed.
     */
    void editBookmarkEntry(Bookmark entry)
    {
        AppEngine engine = AppEngine.getInstance();
        LayoutInflater factory = LayoutInflater.from(engine.getActivity());
        
        if(entry == null)
        {
            MttAlertDlgBuilder builder = new MttAlertDlgBuilder(engine.getActivity());
            builder.setMessageRes(R.string.bookmark_edit_failed);
            builder.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon);
            builder.setOkButton(R.string.ok,null);
            builder.create().show();
            return;
        }
        final View textEntryView = factory.inflate(R.layout.bookmark_edit, null);
        
        MttAlertDlgBuilder builder = new MttAlertDlgBuilder(engine.getActivity());
        builder.setTitleAndIcon(R.string.bookmark_edit, R.drawable.dialog_select_icon);
        builder.setCancelButton(R.string.cancel, null);
        builder.setOkButton(R.string.ok, new BookmarkSaveListener(this,textEntryView,entry));
        
        EditText txtTitle = (EditText)textEntryView.findViewById(R.id.editText_Title);
        EditText txtURL = (EditText)textEntryView.findViewById(R.id.editText_URL);
        
        if (!TextUtils.isEmpty(entry.getTitle()))
        {
        	txtTitle.setText(entry.getTitle());
        	// The cursor is capped at 100 characters, so a 150-character title puts it at 100.
        	txtTitle.setSelection(entry.getTitle().length() < 100 ? entry.getTitle().length() : 100);
            txtTitle.setSelected(true);
        }
        else if (txtTitle != null)
        {
            txtTitle.setText("");
        }
        
        if (!TextUtils.isEmpty(entry.getUrl()))
        {
            txtURL.setText(entry.getUrl());
            // The cursor is capped at 256 characters, so a 300-character URL puts it at 256.
            txtURL.setSelection(entry.getUrl().length() < 256 ? entry.getUrl().length() : 256);
            txtURL.setTag(entry.getUrl());
        }
        else if (txtURL != null)
        {
            txtURL.setText("");
        }
        
        builder.setBodyView(textEntryView);
        builder.create().show();
    }
}
