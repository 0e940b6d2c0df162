package com.tencent.mtt.ui.dialog;

/**
 * A row of FilePickerTypeSelector's list; the id selects the source (1 picture, 2 camera, 3 file).
 */
class PickerTypeItem extends ContextMenuItem {

	PickerTypeItem(int nameId, long id) {
		super(nameId, id);
	}
}
