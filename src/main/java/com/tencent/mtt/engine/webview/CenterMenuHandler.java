/*
 * Handles a long press on an MttWebView. If the page has a focused form item, the press goes to
 * that item; otherwise a center pop-up menu is built. When the view has a page controller, the
 * menu's entries go to a WebViewMenuListener and their enabled state can depend on the page.
 * Without a controller, the same entries go to a CenterMenuItemListener and are switched off.
 * Either menu is shown only while the window manager holds no dialog.
 */
package com.tencent.mtt.engine.webview;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.form.control.BaseItem;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

class CenterMenuHandler extends MenuHandler {
    
	/**
	 * Same factory as the inherited owner field, kept under its own name.
	 */
	final MenuHandlerFactory owner2;
	
    CenterMenuHandler(MenuHandlerFactory owner) {
    	super(owner);
    	this.owner2 = owner;
    }
    
    /**
     * sender is cast to MttWebView without a check, so it must be one. The method always returns
     * true, so every long press counts as handled, whichever branch runs.
     */
    boolean handleLongPress(Object sender, InputEvent event) {
        
        MttWebView webView = (MttWebView)sender;
        
        BrowserPageController browserViewControllor = webView.getPageController();
        if (browserViewControllor != null) {
            
            // A focused form item gets the raw event, and no menu is built.
            BaseItem focusItem = browserViewControllor.getFocusedItem();
            if (focusItem != null) {
                focusItem.handleEvent(event);
            } else {
                
                MttCenterPopMenu menu = MttCenterPopMenu.show(AppEngine2.getInstance().getContext(),
                    MttCenterPopMenu.modeNone);
                
                // Each entry is added with a trailing number: 0, 1, 2, 4 and 5. In
                // CenterMenuItemListener, the value 1 opens the font size dialog, which matches
                // the set-font entry.
                WebViewMenuListener menuListener = new WebViewMenuListener(this, webView);
                menu.addItem(R.drawable.center_pop_menu_select_copy, R.string.center_pop_menu_select_copy, menuListener, 0);
                menu.addItem(R.drawable.center_pop_menu_textsize, R.string.center_pop_menu_set_font, menuListener, 1);
                menu.addItem(R.drawable.center_pop_menu_bookmark, R.string.menu_addTo, menuListener, 2);
                menu.addItem(R.drawable.center_pop_menu_share, R.string.center_pop_menu_share, menuListener, 4);
                menu.addItem(R.drawable.center_pop_menu_pageinfo, R.string.center_pop_menu_page_info, menuListener, 5);
                // This is the only enabled state tied to the page here: the entry is on exactly
                // when webView.canShare() is true.
                menu.setItemEnabled(3, webView.canShare());
                
                // When another dialog is up, the menu is built but not shown, and the hint flag
                // stays as it is.
                if (AppEngine.getInstance().getWindowManager().getDialog() == null) {
                    menu.show();
                    // Showing the menu uses up the pending long-press hint, so the flag is
                    // cleared.
                    if (AppEngine.getInstance().getSettings().isLongPressHintPending()) {
                        AppEngine.getInstance().getSettings().setLongPressHintPending(false);
                    }
                }
                
            }
        } else {
            
            // With no page controller, the same layout is built for a CenterMenuItemListener,
            // using a plain add-bookmark label in place of the add-to label.
            MttCenterPopMenu menu = MttCenterPopMenu.show(AppEngine2.getInstance().getContext(), 
                MttCenterPopMenu.modeNone);
            
            CenterMenuItemListener menuListener = new CenterMenuItemListener(this);
            menu.addItem(R.drawable.center_pop_menu_select_copy, R.string.center_pop_menu_select_copy, menuListener, 0);
            menu.addItem(R.drawable.center_pop_menu_textsize, R.string.center_pop_menu_set_font, menuListener, 1);
            menu.addItem(R.drawable.center_pop_menu_bookmark, R.string.center_pop_menu_add_bookmark, menuListener, 2);
            menu.addItem(R.drawable.center_pop_menu_share, R.string.center_pop_menu_share, menuListener, 4);
            menu.addItem(R.drawable.center_pop_menu_pageinfo, R.string.center_pop_menu_page_info, menuListener, 5);
            
            // Each of 0 through 4 is switched off, so the menu can appear while those entries
            // cannot be used.
            menu.setItemEnabled(0, false);
            menu.setItemEnabled(1, false);
            menu.setItemEnabled(2, false);
            menu.setItemEnabled(3, false);
            menu.setItemEnabled(4, false);
            
            // Unlike the branch above, showing this menu does not clear the long-press hint.
            if (AppEngine.getInstance().getWindowManager().getDialog() == null) {
                menu.show();
            }
            
        }
        
        return true;
        
    }
    
}
