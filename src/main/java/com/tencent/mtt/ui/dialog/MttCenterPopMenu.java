/*
 * Shows a themed pop-up menu dialog whose items are stacked in a single column. The dialog is held
 * as one static instance, which is rebuilt when the context changes. A caller gets the instance
 * from show or create, which registers it with the app's dialog manager and empties it. The caller
 * then adds entries with addItem and displays the dialog, and onStart places the stored items into
 * rows, picks a background and gives a short vibration. Keys move focus among enabled items, and
 * centre clicks the focused one. Dismissal empties the list and drops the shared instance, so the
 * next show builds a fresh dialog.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

import java.util.ArrayList;
import java.util.Iterator;

public class MttCenterPopMenu extends Dialog implements DialogInterface.OnKeyListener {

	/**
	 * Context the current instance was built with; show compares it by identity to decide whether
	 * the instance can be reused.
	 */
	protected static Context appContext = null;
	/**
	 * Null until show or createInstance runs, and set back to null by dismiss.
	 */
	protected static MttCenterPopMenu instance = null;

	public static byte modeNone = 0;
	public static byte modeSingle = 1;
	public static byte modeDouble = 2;
	public static byte modeAll = 15;
	// Names other callers use for the modes above.
	public static byte MODE_SINGLE = modeSingle;
	public static byte DEFAULT_STYLE = modeAll;
	public static byte STYLE_DEFAULT = modeAll;
	public static byte POPUP_STYLE = modeAll;

	/**
	 * Overwritten by every show call and shared by all instances, since it is static.
	 */
	protected static byte mode = modeAll;

	private LinearLayout itemContainer;
	/**
	 * Pattern for onStart: wait 10 ms, then vibrate for 20 ms.
	 */
	private long[] vibratePattern = {10, 20};
	private ArrayList items;
	private Vibrator vibrator;
	
	/**
	 * Grid shape from the last layoutItems call; onKey uses it to turn focusedIndex into a row and
	 * column, and focusedIndex is -1 while no item has key focus.
	 */
	private int rowCount;
	private int columnCount;
	private int focusedIndex;
	private int itemCount;
    
	public MttCenterPopMenu(Context context) {
		super(context, R.style.MttFuncWindowTheme);
		appContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		items = new ArrayList();
		// The vibrator service is fetched once here so onStart can vibrate without another lookup.
		if (vibrator == null) {
			vibrator = (Vibrator)context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	/**
	 * Returns the shared menu, building a new one when there is none or when context is a
	 * different object from the one it was built with. Each call registers the menu with the
	 * dialog manager and empties its items, so the caller must add items afresh before displaying
	 * it.
	 */
	public static MttCenterPopMenu show(Context context, byte mode) {
		if (instance == null || appContext != context) {
			instance = new MttCenterPopMenu(context);
		}
		MttCenterPopMenu.mode = mode;
		if(instance instanceof Dialog) {
			AppEngine.getInstance().getDialogManager().addDialog((Dialog)instance);
		}
		instance.clear();
		return instance;
	}

	/**
	 * Replaces the shared menu unconditionally, without registering it or clearing any items.
	 */
	public static void createInstance(Context context) {
		instance = new MttCenterPopMenu(context);
	}

	/**
	 * The same as show(context, mode).
	 */
	public static MttCenterPopMenu create(Context context, byte mode) {
		return show(context, mode);
	}

	/**
	 * Called by show so that a reused menu starts without the previous caller's items.
	 */
	public void clear() {
		instance.detachItems();
		items.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// itemContainer is only set here, so layoutItems needs onCreate to have run. detachItems
		// checks it for null because show calls clear before the dialog is created.
		setContentView(R.layout.center_pop_menu);
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		setCanceledOnTouchOutside(true);
		itemContainer = (LinearLayout)findViewById(R.id.list_item);
		// Routes key events for this dialog to onKey.
		setOnKeyListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Items are placed on every start, so items added with addItem while the dialog is already
		// showing appear only the next time it starts.
		layoutItems();
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// Vibrates only when the ringer's vibrate setting is on; a repeat index of -1 plays the
		// pattern once.
		if (am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON) {
			vibrator.vibrate(vibratePattern, -1);
		}
	}

	/**
	 * Rebuilds the view tree from items: one LinearLayout row per columnCount items is appended to
	 * itemContainer, then a themed background is set. With an empty list it returns before
	 * touching the container, so any earlier views stay.
	 */
	private void layoutItems() {
		int size = items.size();
		if(size == 0) {
			return; 
		}
		// Items may still sit in the rows of an earlier layout and must be detached first, since
		// Android refuses to add a view that already has a parent.
		detachItems();
		int itemSize = size;
		focusedIndex = -1;
		columnCount = 1; // force to be 1 column
		// This equals itemSize / columnCount; with one column, 4 items give 4 rows.
		rowCount = ((itemSize + 1) - 1) / columnCount;
		itemCount = itemSize;
		
		// For 4 items in one column, fullRowCount is 4 and lastRowItemCount is 0.
		int fullRowCount = itemSize / columnCount;
		int lastRowItemCount = itemSize % columnCount;
		for (int i = 0; i < fullRowCount; i++) {				
			LinearLayout rowContainer = new LinearLayout(getContext());
			itemContainer.addView(rowContainer);
			for (int j = 0; j < columnCount; j++) {
				rowContainer.addView((MttCenterPopMenuItem)items
						.get(i * columnCount + j));
			}	
		}
		// Pads a partly filled last row with blank views of item size, so its cells line up with
		// the full rows.
		if (lastRowItemCount > 0) {
			LinearLayout rowContainer = new LinearLayout(getContext());
			itemContainer.addView(rowContainer);
			for (int i = 0; i < columnCount; i++) {
				if (i < lastRowItemCount) {
					rowContainer.addView((MttCenterPopMenuItem)items
							.get(fullRowCount * columnCount + i));
				} else {
				    View view = new View(appContext);
				    Resources resource = getContext().getResources();
				    int width = resource
			                .getDimensionPixelSize(R.dimen.center_pop_menu_item_width);
				    int height = resource
			                .getDimensionPixelSize(R.dimen.center_pop_menu_item_height);
				    view.setLayoutParams(new LinearLayout.LayoutParams(width,height));
					rowContainer.addView(view);
				}
			}
		}
		
		TypedValue typeValue = new TypedValue();
		int styleId = 0;
		// With one column, a single item gets center_menu_bg, and two or more items get
		// center_menu_multifid_line_bg.
		if(fullRowCount > 1) {
			styleId = R.attr.center_menu_multifid_line_bg;
		} else if(lastRowItemCount > 0){
			styleId = R.attr.center_menu_multifid_line_bg;
		} else {
			styleId = R.attr.center_menu_bg;
		}
		// Resolves the theme attribute to a drawable resource id, so the background follows the
		// current theme.
		getContext().getTheme().resolveAttribute(styleId, typeValue, true);
		itemContainer.setBackgroundResource(typeValue.resourceId);
	}

	@Override
	public void dismiss() {
		// After the window closes, release empties the menu and clears the shared instance.
		super.dismiss();
		release();
	}
	
	private void release() {
		detachItems();
		items.clear();
		instance = null;
	}

	/**
	 * The index is the item's order of addItem, and ArrayList.get throws for an index outside the
	 * list. The method sets the text colour from the theme, the enabled and focusable flags, and
	 * the icon alpha.
	 */
	public void setItemEnabled(int index, boolean enable) {
		MttCenterPopMenuItem p = (MttCenterPopMenuItem) items.get(index);
		if (p != null) {
			TypedValue typeValue = new TypedValue();
			if(!enable) {
				int styleId = R.attr.center_pop_menu_word_disable_color;
				getContext().getTheme().resolveAttribute(styleId, typeValue, true);
				p.setTextColor(p.getResources().getColor(typeValue.resourceId));
			} else {
				int styleId = R.attr.center_pop_menu_word_color;
				getContext().getTheme().resolveAttribute(styleId, typeValue, true);
				p.setTextColor(p.getResources().getColorStateList(typeValue.resourceId));
			}
			
			p.setEnabled(enable);
			p.setFocusable(enable);

			getContext().getTheme().resolveAttribute(R.attr.night_alpha, typeValue, true);
			float nightAlpha = typeValue.getFloat();
			// Disabled icons get half the theme's night alpha; with night_alpha 1.0, alpha is 255
			// when enabled and round(127.5) = 128 when disabled.
			float alpha = p.isEnabled() ? nightAlpha : nightAlpha / 2;

			p.setDrawablesAlpha(Math.round(alpha * 255));
		}
	}
	
	/**
	 * Clears itemContainer when onCreate has run, then detaches each item from whatever row still
	 * holds it. The removed rows keep their children, so this second step is needed.
	 */
	public void detachItems() {
        if (itemContainer != null) {
            itemContainer.removeAllViews();
        }
        MttCenterPopMenuItem menuItem = null;
        for (Iterator localIterator = items.iterator(); localIterator
                .hasNext(); detachView(menuItem)) {
            menuItem = (MttCenterPopMenuItem) localIterator.next();
        }
    }

    private static void detachView(View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeView(child);
        }
    }
	
	/**
	 * tag is what the item passes to listener on click; the item also holds this dialog, so a
	 * click dismisses it.
	 */
	public void addItem(int iconId, int lableId,	CenterPopMenuItemListener listener, int tag) {
		MttCenterPopMenuItem item = new MttCenterPopMenuItem(getContext(),
				iconId, lableId, listener, tag, this);
		items.add(item);
	}

	/**
	 * MENU closes the menu. Directional and centre keys act only on key up with at least one item,
	 * but they are consumed on key down as well. Other keys return false.
	 */
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP
					&& items.size() > 0)
			{
				// Centre clicks the focused item, which calls its listener and dismisses the menu.
				if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && focusedIndex >= 0)
                {
				    ((MttCenterPopMenuItem)items.get(focusedIndex)).onClick(null);
				    return true;
                }
				
				// With no focus yet, down or right focuses the first enabled item and up or left
				// the last one; if none is enabled, focusedIndex stays -1. Centre with no focus
				// falls through to the switch default and returns false.
				if(focusedIndex < 0)
				{
					if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN 
							|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					{
						int i = 0;
						for(i = 0; i < items.size(); i++)
						{
							if(((MttCenterPopMenuItem)items.get(i)).isEnabled())
							{
								((MttCenterPopMenuItem)items.get(i)).requestFocus();
								break;
							}
						}
						focusedIndex = i < items.size() ? i : -1;
						return true;
					}
					else if(keyCode == KeyEvent.KEYCODE_DPAD_UP 
							|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
					{
						int i = 0;
						for(i = items.size() - 1; i >= 0; i--)
						{
							if(((MttCenterPopMenuItem)items.get(i)).isEnabled())
							{
								((MttCenterPopMenuItem)items.get(i)).requestFocus();
								break;
							}
						}
						focusedIndex = i;
						return true;
					}				
				}
				
				// With columnCount 1, col is always 0 and row equals focusedIndex, so up and down
				// move one item while left and right find no target.
				int col = focusedIndex % columnCount;
				int row = focusedIndex / columnCount;
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					row--;
					int targetIndex = row * columnCount + col;
					// row >= 0 is tested first, so get is never called with a negative index. A
					// disabled neighbour blocks the move rather than being skipped.
					if ((row >= 0) && ((MttCenterPopMenuItem)items.get(targetIndex)).isEnabled()) {
						focusedIndex = targetIndex;
						((MttCenterPopMenuItem)items.get(targetIndex)).requestFocus();
					}
					break;				
				case KeyEvent.KEYCODE_DPAD_LEFT:
					col--;
					targetIndex = row * columnCount + col;
					if ((col >= 0) && ((MttCenterPopMenuItem)items.get(targetIndex)).isEnabled()) {
						focusedIndex = targetIndex;
						((MttCenterPopMenuItem)items.get(targetIndex)).requestFocus();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					col++;
					targetIndex = row * columnCount + col;
					if ((col < columnCount) && (targetIndex < itemCount) && ((MttCenterPopMenuItem)items.get(targetIndex)).isEnabled()) {
						focusedIndex = targetIndex;
						((MttCenterPopMenuItem)items.get(targetIndex)).requestFocus();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					row++;
					targetIndex = row * columnCount + col;
					// Bounds are tested before get, so pressing down on the last item leaves focus
					// where it is.
					if ((row < rowCount) && (targetIndex < itemCount) && ((MttCenterPopMenuItem)items.get(targetIndex)).isEnabled()) {
						focusedIndex = targetIndex;
						((MttCenterPopMenuItem)items.get(targetIndex)).requestFocus();
					}
					break;
				default:
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Trackball events are reported as unhandled.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}	

	/**
	 * Hears a click on an enabled item; position is the tag given to addItem.
	 */
	public interface CenterPopMenuItemListener {
		void onItemClick(int position);
	}
}
