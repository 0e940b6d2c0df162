/*
 * Holds one ChoiceItem option: its shown title, its lookup value and its owner.
 */
package com.tencent.mtt.engine.setting.item;

class OptionEntry {
	final ChoiceItem owner;

	public String title;
	public String value;

	public OptionEntry(ChoiceItem owner, String title, String value) {
		this.owner = owner;

		this.title = title;
		this.value = value;
	}
}
