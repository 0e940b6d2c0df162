package com.tencent.mtt.engine.webview;

import android.content.Context;

/**
 * Interface definition for the host of a choice dialog
 */
public interface ChoiceDialogHost {

	public Context getContext();

	public boolean isMultiChoice();

	/**
	 * Read only when isMultiChoice is true. Its length bounds which item indexes get recorded.
	 */
	public boolean[] getCheckedItems();

	public void setCheckedItems(boolean[] checkedItems);

	public int getSelectedIndex();

	public void setSelectedIndex(int selectedIndex);

	public String[] getItems();
}
