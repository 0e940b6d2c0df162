/*
 * Reacts to clicks in the center menu that is built when the web view has no page controller. Only
 * id 1 does anything: it opens the font size dialog. Every click, whatever its id, then clears the
 * pending long-press hint.
 */
package com.tencent.mtt.engine.webview;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;

class CenterMenuItemListener implements CenterPopMenuItemListener {
	
	final CenterMenuHandler owner;
	
	CenterMenuItemListener(CenterMenuHandler owner) {
		this.owner = owner;
	}
	
    public void onItemClick(int menuID) {
        
        switch (menuID) {
            case 1: 
                AppEngine.showFontSizeDialog();
                break;
                
            default:
                break;
        }
        
        if (AppEngine.getInstance().getSettings().isLongPressHintPending()) {
            AppEngine.getInstance().getSettings().setLongPressHintPending(false);
        }
        
    }
    
}
