/*
 * Adds no behaviour, so its long presses fall through to MenuHandler and stay unhandled.
 */
package com.tencent.mtt.engine.webview;

class DefaultMenuHandler extends MenuHandler {
    
	final MenuHandlerFactory owner3;
	
    DefaultMenuHandler(MenuHandlerFactory owner) {
    	super(owner);
    	this.owner3 = owner;
    }
    
}
