/*
 * Receives a folder view and its title's folded flag after a title click toggles that folder.
 */
package com.tencent.mtt.ui.home.folder;

public interface FoldListener {
	public void onFoldChanged(BaseFolderView folder, boolean mIsFold);
}
