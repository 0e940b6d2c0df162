/*
 * Holds a text string fixed at construction and a mutable selected flag that starts as false.
 */
package com.tencent.mtt.ui.input;

class InputState {
	private String text;

	private boolean selected = false;

	public InputState(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
