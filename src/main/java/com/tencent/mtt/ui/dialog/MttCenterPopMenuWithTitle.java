/*
 * Shows a themed pop-up menu dialog with a title row above a single column of items. The dialog is
 * held as one static instance, which is rebuilt when the context changes. show or
 * createInstance(context, mode) registers the instance with the app's dialog manager but, unlike
 * MttCenterPopMenu, keeps items already added. onCreate binds the layout and styles the title,
 * onStart lays the items out and gives a short vibration, and keys move focus and click.
 * Dismissal, by the menu key or an item click, empties the list and clears the shared instance.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

import java.util.ArrayList;
import java.util.Iterator;

public class MttCenterPopMenuWithTitle extends Dialog implements
		DialogInterface.OnKeyListener {

	private LinearLayout itemContainer;
	private ArrayList items;

	/**
	 * Layout shape from layoutItems that onKey uses; focusedIndex is -1 while no item has key
	 * focus.
	 */
	private int rowCount;
	private int columnCount;
	private int focusedIndex;
	private int itemCount;

	private TextView titleText;
	private ImageView titleImage;
	private Vibrator vibrator;

	/**
	 * Pattern for onStart: wait 10 ms, then vibrate for 20 ms.
	 */
	private long[] vibratePattern = { 10, 20 };

	/**
	 * Context of the current instance; show compares it by identity to decide whether to reuse the
	 * instance.
	 */
	protected static Context appContext = null;

	/**
	 * Null until show or createInstance runs, and null again after dismiss.
	 */
	protected static MttCenterPopMenuWithTitle instance = null;

	public static byte modeNone = 0;
	public static byte modeSingle = 1;
	public static byte modeDouble = 2;
	public static byte modeAll = 15;
	public static byte DEFAULT_TYPE = modeAll;

	protected static byte mode = modeAll;

	public MttCenterPopMenuWithTitle(Context context) {
		super(context, R.style.MttFuncWindowTheme);
		appContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		items = new ArrayList();
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	/**
	 * Returns the shared menu, building a new one when none exists or when context differs from
	 * the one it was built with. Items are not cleared here, so after reuse without a dismiss, new
	 * addItem calls append to the old list.
	 */
	public static MttCenterPopMenuWithTitle show(Context context, byte mode) {
		if (instance == null || appContext != context) {
			instance = new MttCenterPopMenuWithTitle(context);
		}
		MttCenterPopMenuWithTitle.mode = mode;
		if(instance instanceof Dialog) {
			AppEngine.getInstance().getDialogManager().addDialog((Dialog)instance);
		}
		return instance;
	}

	/**
	 * Replaces the shared menu without registering it with the dialog manager.
	 */
	public static void createInstance(Context context) {
		instance = new MttCenterPopMenuWithTitle(context);
	}

	/**
	 * The same as show(context, mode).
	 */
	public static MttCenterPopMenuWithTitle createInstance(Context context, byte mode) {
		return show(context, mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_pop_menu_with_title);
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		setCanceledOnTouchOutside(true);
		itemContainer = (LinearLayout) findViewById(R.id.list_item);
		// rootLayout receives the background in layoutItems, so onCreate must run before any
		// layout.
		rootLayout = (LinearLayout)findViewById(R.id.center_pop_menu_root);
		setOnKeyListener(this);
		titleImage = (ImageView)findViewById(R.id.imageView_title);
		titleText = (TextView)findViewById(R.id.textView_title);
		
		// Title colour and icon alpha come from the theme of AppEngine's context, not from this
		// dialog's context.
		Context context = AppEngine.getInstance().getContext();
		TypedValue typeValue = new TypedValue();
		int styleId = R.attr.center_pop_menu_word_color;
		context.getTheme().resolveAttribute(styleId, typeValue, true);
		ColorStateList colorStateList = context.getResources().getColorStateList(typeValue.resourceId);
		titleText.setTextColor(colorStateList);

		context.getTheme().resolveAttribute(R.attr.night_alpha, typeValue, true);
		float nightAlpha = typeValue.getFloat();
		
		float alphaValue = nightAlpha;
		// A night_alpha of 1.0 gives 255, and 0.5 gives 128, which is Math.round of 127.5.
		int alphaValueIn255 = Math.round(alphaValue * 255);
		titleImage.setAlpha(alphaValueIn255);
	
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The layout is rebuilt on each start, so items added while the dialog is showing appear
		// only at the next start.
		layoutItems();
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		
		// Vibrates only when the ringer's vibrate setting is on; a repeat index of -1 plays the
		// pattern once.
		if (am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON) {
			vibrator.vibrate(vibratePattern, -1);
		}
	}

	private LinearLayout rootLayout;
	
	/**
	 * Moves every item into its own row under itemContainer and sets the root background. Unlike
	 * MttCenterPopMenu, it runs even with no items, which leaves an empty container, and it always
	 * uses center_menu_bg.
	 */
	private void layoutItems() {
		// Items must leave their old rows first, since a view that still has a parent cannot be
		// added to another one.
		detachItems();
		int itemSize = items.size();
		focusedIndex = -1;
		columnCount = 1; // force to be 1 column
		// This equals itemSize / columnCount; 3 items in one column give 3 rows, with fullRowCount
		// 3 and lastRowItemCount 0.
		rowCount = ((itemSize + 1) - 1) / columnCount;
		itemCount = itemSize;
		
		int fullRowCount = itemSize / columnCount;
		int lastRowItemCount = itemSize % columnCount;
		for (int i = 0; i < fullRowCount; i++) {				
			LinearLayout rowContainer = new LinearLayout(getContext());
			itemContainer.addView(rowContainer);
			for (int j = 0; j < columnCount; j++) {
				rowContainer.addView((MttCenterPopMenuWithTitleItem)items
						.get(i * columnCount + j));
			}		
		}
		// Fills a partly filled last row with blank views of item size, so it lines up with the
		// full rows.
		if (lastRowItemCount > 0) {
			LinearLayout rowContainer = new LinearLayout(getContext());
			itemContainer.addView(rowContainer);
			for (int i = 0; i < columnCount; i++) {
				if (i < lastRowItemCount) {
					rowContainer.addView((MttCenterPopMenuWithTitleItem)items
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
		int styleId = R.attr.center_menu_bg;

		AppEngine.getInstance().getContext().getTheme().resolveAttribute(styleId, typeValue, true);
		rootLayout.setBackgroundResource(typeValue.resourceId);
	}

	/**
	 * Closes the window, detaches and drops all items, and clears the shared instance so the next
	 * show builds a new dialog. The title is then reset to the app name string.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		detachItems();
		items.clear();
		instance = null;
		super.setTitle(R.string.app_name);
	}
	
	/**
	 * itemContainer is read without a null check, so this needs onCreate to have run. The rows are
	 * removed first, then each item is detached from the row that still holds it.
	 */
	public void detachItems() {
        itemContainer.removeAllViews();
        MttCenterPopMenuWithTitleItem menuItem = null;
        for (Iterator localIterator = items.iterator(); localIterator
                .hasNext(); detachView(menuItem)) {
            menuItem = (MttCenterPopMenuWithTitleItem) localIterator.next();
        }
    }

    private static void detachView(View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeView(child);
        }
    }
	
	/**
	 * tag is the position passed to listener on click; the item keeps this dialog and dismisses it
	 * after the click.
	 */
	public void addItem(int iconId, int lableId,
			CenterPopMenuWithTitleItemListener listener, int tag) {
		MttCenterPopMenuWithTitleItem item = new MttCenterPopMenuWithTitleItem(
				getContext(), iconId, lableId, listener, tag, this);

		items.add(item);
	}

	/**
	 * MENU dismisses the menu. Directional and centre keys are consumed on both key down and key
	 * up, but they act only on key up with at least one item. Other keys return false.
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
			    // Centre clicks the focused item, which runs its listener and dismisses the menu.
			    if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && focusedIndex >= 0)
			    {
			        ((MttCenterPopMenuWithTitleItem)items.get(focusedIndex)).onClick(null);
			        return true;
			    }
			    
				// With no focus yet, down or right takes the first enabled item and up or left the
				// last one; with none enabled, focusedIndex stays -1. Centre without focus reaches
				// the switch default and returns false.
				if(focusedIndex < 0)
				{
					if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN 
							|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					{
						int i = 0;
						for(i = 0; i < items.size(); i++)
						{
							if(((MttCenterPopMenuWithTitleItem)items.get(i)).isEnabled())
							{
								((MttCenterPopMenuWithTitleItem)items.get(i)).requestFocus();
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
							if(((MttCenterPopMenuWithTitleItem)items.get(i)).isEnabled())
							{
								((MttCenterPopMenuWithTitleItem)items.get(i)).requestFocus();
								break;
							}
						}
						focusedIndex = i;
						return true;
					}				
				}
				
				// One column makes col 0 and row equal to focusedIndex, so only up and down can
				// move focus.
				int col = focusedIndex % columnCount;
				int row = focusedIndex / columnCount;
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					row--;
					int index = row * columnCount + col;
					// row >= 0 is tested before get to avoid index -1. A disabled neighbour stops
					// the move instead of being skipped.
					if ((row >= 0) && ((MttCenterPopMenuWithTitleItem)items.get(index)).isEnabled()) {
						focusedIndex = index;
						((MttCenterPopMenuWithTitleItem)items.get(index)).requestFocus();
					}
					break;				
				case KeyEvent.KEYCODE_DPAD_LEFT:
					col--;
					index = row * columnCount + col;
					if ((col >= 0) && ((MttCenterPopMenuWithTitleItem)items.get(index)).isEnabled()) {
						focusedIndex = index;
						((MttCenterPopMenuWithTitleItem)items.get(index)).requestFocus();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					col++;
					index = row * columnCount + col;
					if ((col < columnCount) && (index < itemCount) && ((MttCenterPopMenuWithTitleItem)items.get(index)).isEnabled()) {
						focusedIndex = index;
						((MttCenterPopMenuWithTitleItem)items.get(index)).requestFocus();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					row++;
					index = row * columnCount + col;
					// Bounds are tested before get, so pressing down on the last item keeps focus
					// there.
					if ((row < rowCount) && (index < itemCount) && ((MttCenterPopMenuWithTitleItem)items.get(index)).isEnabled()) {
						focusedIndex = index;
						((MttCenterPopMenuWithTitleItem)items.get(index)).requestFocus();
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
	public interface CenterPopMenuWithTitleItemListener {
		void onItemClick(int position);
	}
}
