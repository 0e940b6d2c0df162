package com.tencent.mtt.ui.dialog;

/**
 * One row of a context or option menu: the string resource of its name, the id handed back on a
 * click, and a checked flag for radio-style lists.
 */
public class ContextMenuItem {
	private int nameId;
	private long id;
	private boolean checked;

	public ContextMenuItem(int nameId, long id) {
		this.nameId = nameId;
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/**
	 * The string resource id of the name, for TextView.setText(int).
	 */
	public int getName() {
		return nameId;
	}

	public int getTitle() {
		return nameId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
