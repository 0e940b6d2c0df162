/*
 * Base long-press handler. It returns false, so the press is left unhandled; CenterMenuHandler
 * overrides it.
 */
package com.tencent.mtt.engine.webview;

import com.tencent.mtt.graphics.model.InputEvent;

public class MenuHandler {
    
	final MenuHandlerFactory owner;
	
    public MenuHandler(MenuHandlerFactory owner) {
    	this.owner = owner;
    }
    
    boolean handleLongPress(Object sender, InputEvent event) {
        return false;
    }
    
}
