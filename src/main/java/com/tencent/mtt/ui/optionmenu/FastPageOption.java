package com.tencent.mtt.ui.optionmenu;

import com.tencent.mtt.ui.dialog.ContextMenuItem;

/**
 * A row of FastPageFavoriteDialog: the position title and an id that is the stored position
 * plus two.
 */
class FastPageOption extends ContextMenuItem {

	FastPageOption(int titleId, long id) {
		super(titleId, id);
	}

	void setSelected(boolean selected) {
		setChecked(selected);
	}
}
