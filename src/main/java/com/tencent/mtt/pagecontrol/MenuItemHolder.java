/*
 * Plain mutable holder whose public fields group a request element, the username and password
 * input groups and their keys; all start null and stay so until callers assign them.
 */
package com.tencent.mtt.pagecontrol;

import com.tencent.mtt.dom.element.MenuGroup;
import com.tencent.mtt.dom.element.RequestElement;

/** 用于临时保存数据的持有者 */	
class MenuItemHolder {
	
	public RequestElement request;
	public MenuGroup userNameInput;
	public MenuGroup passwordInput;
	public String userNameKey;
	public String passwordKey;
	
	final BrowserPageController presenter;

	MenuItemHolder(BrowserPageController controller) {
		this.presenter = controller;
		request = null;
		userNameInput = null;
		passwordInput = null;
		userNameKey = null;
		passwordKey = null;
	}
}
