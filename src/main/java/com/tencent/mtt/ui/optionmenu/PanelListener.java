/*
 * Single-method callback that receives an OptionMenuItem panel through onPanel.
 */
package com.tencent.mtt.ui.optionmenu;

/**
 * 
 * 网格菜单单项监听接口
 */
public interface PanelListener {
	public void onPanel(OptionMenuItem panel);
}
