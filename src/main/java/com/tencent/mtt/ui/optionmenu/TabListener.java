/*
 * Callback that MenuTab.notifyClick calls with itself; MttCustomMenuGrid implements it.
 */
package com.tencent.mtt.ui.optionmenu;

/**
 * 
 * 网格菜单标签监听接口
 */
public interface TabListener {
	public void onTabClick(MenuTab tab);
}
