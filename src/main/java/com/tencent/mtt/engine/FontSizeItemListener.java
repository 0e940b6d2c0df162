/*
 * Maps a font-size menu choice to a setting id and asks the AppEngine to change the font size only
 * when that id differs from the current one.
 */
package com.tencent.mtt.engine;

import com.tencent.mtt.engine.settings.BrowserSettings;
import com.tencent.mtt.ui.dialog.FontSizeMenu.OnItemsClickListener;

final class FontSizeItemListener implements OnItemsClickListener {
	
	
	final BrowserSettings fontSizeProvider;
	final AppEngine owner;
	FontSizeItemListener(BrowserSettings fontSizeProvider, AppEngine owner) {
		this.fontSizeProvider = fontSizeProvider;
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(int which) {
		int newFontSizeId = -1;
		// Choices 1, 2 and 3 become ids 0, 1 and 2; any other choice leaves -1, which still
		// reaches changeFontSize unless the current id is also -1.
		switch (which) {
		case 1:
			newFontSizeId = 0;
			break;
		case 2:
			newFontSizeId = 1;
			break;
		case 3:
			newFontSizeId = 2;
			break;
		}
		int oldFontSizeId = fontSizeProvider.getFontSize();
		if (oldFontSizeId != newFontSizeId) {
			owner.changeFontSize(oldFontSizeId, newFontSizeId);
		}
	}
}
