/*
 * MenuHandler subclass that only keeps its MenuHandlerFactory, which it also passes to the
 * superclass.
 */
package com.tencent.mtt.engine.webview;

class WebViewAdapter extends MenuHandler {

	WebViewAdapter(MenuHandlerFactory aOwner4) {
		super(aOwner4);
		owner4 = aOwner4;
	}

	final MenuHandlerFactory owner4;
}
