package com.tencent.mtt.pagecontrol;

import com.tencent.mtt.dom.element.MenuGroup;
import com.tencent.mtt.dom.element.RequestElement;

/** 用于临时保存数据的持有者 */	
class MenuItemHolder {
	
	public RequestElement item;
	public MenuGroup normalIcon;
	public MenuGroup selectedIcon;
	public String title;
	public String subtitle;
	
	final BrowserPageController presenter;

	/**
	 * All data fields start null until they are assigned.
	 */
	MenuItemHolder(BrowserPageController controller) {
		this.presenter = controller;
		item = null;
		normalIcon = null;
		selectedIcon = null;
		title = null;
		subtitle = null;
	}
}
