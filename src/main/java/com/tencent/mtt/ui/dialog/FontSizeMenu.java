/*
 * Shows a bottom-docked row of FontSizeMenuItem views in which one item is shown pressed as the
 * selection. Items are added with addItem before the dialog starts; onStart rebuilds the layout
 * from that list. Touch, the left and right keys and the public select methods all lead to
 * updateSelection, which unpresses every item and presses the chosen one. The key and touch paths
 * also report the new index to the OnItemsClickListener.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.engine.AppEngine;

import java.util.ArrayList;

public class FontSizeMenu extends BottomDialog implements View.OnTouchListener {
	private ArrayList items = new ArrayList();
	private LinearLayout layout;
	/**
	 * -1 means no selection yet; from there, both selectNext and selectPrevious land on index 0.
	 */
	private int selectedIndex = -1;
	/**
	 * Static, so one value is shared by every instance; focus gain sets it to true, and only
	 * setWindowFocused can set it back.
	 */
	private static boolean windowFocused = false;

	private OnItemsClickListener onItemsClickListener;
	/**
	 * Marks a key-down seen by this dialog, so the matching up event goes to the default handling
	 * instead of the navigation below.
	 */
	private boolean keyDown = false;

	public FontSizeMenu(Context context) {
		super(context);
		if (this instanceof Dialog) {
			AppEngine.getInstance().getWindowController().addListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		// The layout must exist before super.onCreate applies the BottomDialog window settings;
		// the animation set after that call replaces BottomDialog's zero animation.
		layout = new LinearLayout(getContext());
		layout.setOnTouchListener(this);
		layout.setClickable(true);
		layout.setFocusable(true);

		setContentView(layout);
		super.onCreate(icicle);
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		int action = event.getAction();
		// action 0 is ACTION_DOWN: a first press of search closes the menu and passes control to
		// the engine's menu-key handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && action == 0
				&& event.getRepeatCount() == 0) {
			dismiss();
			AppEngine.getInstance().handleMenuKey();
			flag = true;
		} else if (action == KeyEvent.ACTION_DOWN) {
			keyDown = true;
			flag = true;
		} else if (action == KeyEvent.ACTION_UP) {
			if (keyDown) {
				keyDown = false;
				return super.dispatchKeyEvent(event);
			}
			flag = true;
		} else {
			return super.dispatchKeyEvent(event);
		}
		// Navigation runs on every key-down, repeats included, and on an up event whose down was
		// not seen here.
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			selectPrevious();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			selectNext();
		} else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}

		return flag;
	}

	public void selectNext() {
		int index = selectedIndex + 1;
		// The index is clamped at the last item, so at the end nothing changes and the listener is
		// not called; with 3 items and index 2 selected, index 3 clamps back to 2.
		if (index > items.size() - 1) {
			index = items.size() - 1;
		}
		if (selectedIndex != index) {
			selectItem(index);
			if (onItemsClickListener != null) {
				onItemsClickListener.onItemClick(index);				
			}
		}
	}

	public void selectPrevious() {
		int index = selectedIndex - 1;
		if (index < 0) {
			index = 0;
		}
		if (selectedIndex != index) {
			selectItem(index);
			if (onItemsClickListener != null) {
				onItemsClickListener.onItemClick(index);				
			}
		}
	}

	public void setOnItemsClickListener(OnItemsClickListener listener) {
		onItemsClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemsClickListener listener) {
		setOnItemsClickListener(listener);
	}

	/**
	 * Marks the item at index as selected without telling the listener.
	 */
	public void setSelected(int index) {
		selectItem(index);
	}

	public void addItem(int layoutResId, boolean dimmed) {
		FontSizeMenuItem fontSizeMenuItem = new FontSizeMenuItem(getContext(),
				layoutResId);
		fontSizeMenuItem.setDimmed(dimmed);
		items.add(fontSizeMenuItem);
	}

	private void refreshItems() {
		layout.removeAllViews();
		int size = items.size();
		// With no items, the dialog closes itself instead of showing an empty bar.
		if (size < 1) {
			dismiss();
			return;
		}
		for (int i = 0; i < size; i++) {
			layout.addView((View) items.get(i));
		}
	}

	public void selectItem(int index) {
		updateSelection(index, false);
	}

	public void updateSelection(int index, boolean force) {
		int size = items.size();
		// Indexes out of range, -1 included, are ignored; force re-presses the current index,
		// which onWindowFocusChanged needs after it restores the item states.
		if ((selectedIndex != index || force) && (index >= 0 && index <= size - 1)) {
			for (int i = 0; i < size; i++) {
				((FontSizeMenuItem) items.get(i)).setPressed(false);
			}

			FontSizeMenuItem item = (FontSizeMenuItem) items.get(index);
			item.setPressed(true);
			selectedIndex = index;
		}
	}
	
	public static boolean isWindowFocused() {
		return windowFocused;
	}
	
	public static void setWindowFocused(boolean windowFocused) {
		FontSizeMenu.windowFocused = windowFocused;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {			
		if (!hasFocus) {
			// On focus loss, the selected item's drawables are frozen to their current frame; on
			// focus gain, its saved normal drawables and colours are restored.
			if (selectedIndex > -1 && selectedIndex < items.size()) {
				((FontSizeMenuItem) items.get(selectedIndex)).refreshPressedState();				
			}
		} else {
			windowFocused = true;
			if (selectedIndex > -1 && selectedIndex < items.size()) {
				((FontSizeMenuItem) items.get(selectedIndex)).restoreNormalState();
			}
		}
		super.onWindowFocusChanged(hasFocus);
		updateSelection(selectedIndex, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshItems();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN picks an item; every other event is consumed.
		if (event.getAction() != 0) {
			return true;
		}
		Rect rect = new Rect();
		int x = (int) event.getX();
		int y = (int) event.getY();
		int index = 0;
		int size = items.size();
		// Finds the first item whose hit rectangle, in layout coordinates, contains the touch; a
		// touch that misses every item is consumed and leaves the selection unchanged.
		while (true) {
			if (index >= size) {
				return true;
			}
			((View) items.get(index)).getHitRect(rect);
			if (rect.contains(x, y)) {
				break;
			}
			index++;
		}
		selectItem(index);
		if (onItemsClickListener != null) {
			onItemsClickListener.onItemClick(index);			
		}
		return true;
	}

	/**
	 * Hears the index of a newly selected item.
	 */
	public interface OnItemsClickListener {
		void onItemClick(int index);
	}
}
