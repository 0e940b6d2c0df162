/*
 * A settings row that keeps an ordered list of titled options and draws either as a one-line
 * summary or as an expanded panel. addOption fills the options Vector; draw paints the row title
 * with the chosen option's title at the right, while drawPanel paints every option as a radio row
 * or, with clearMode set, as checkbox rows plus a button below them. onTouch tracks a pressed row
 * through down, move and up; a release on that same row selects the option, reports it to the
 * listener and flips its checkStates slot. The button opens a confirm dialog whose OK handler,
 * ClearConfirmListener, reads checkStates.
 */
package com.tencent.mtt.engine.setting.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

import java.util.Vector;

public class ChoiceItem extends SettingItem
{
	/**
	 * Pixel sizes are resolved once, when the class is first loaded, so AppEngine must already
	 * hold its resources by then.
	 */
	private final static int TITLE_TEXT_SIZE = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_18);
	private final static int DESC_TEXT_SIZE = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_13);

	private final static int DESC_SPACE = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_title_des_space);

	/**
	 * Index of the chosen option, in insertion order; it starts at 0 and is set by
	 * toggleOptionOnRelease. draw range-checks it before use.
	 */
	public byte selectedIndex;
	
	/**
	 * These five public flags reach checkStates only through syncCheckStates, which copies them
	 * into slots 0 to 4 in declaration order; nothing here writes them back.
	 */
	public boolean clearHistoryChecked;	
	public boolean clearCacheChecked;
	public boolean logoutChecked;
	public boolean clearFilesChecked;
	public boolean clearCookiesChecked;

	/**
	 * Created lazily by addOption; while it is null, getHeight returns 0 and the hit tests and
	 * drawing skip all option rows.
	 */
	private Vector options;
	/**
	 * Set only by drawPanel in clear mode to (option count + 1) * height, so clear-button touches
	 * line up only after a panel draw; e.g. 3 options at height 50 give 200.
	 */
	private int clearButtonY;
	/**
	 * Row under the finger since ACTION_DOWN, or -1 when no row is pressed.
	 */
	private int pressedIndex = -1;
	/**
	 * Sent as the flag in notifyOptionChanged; each clear-mode panel draw forces it to false.
	 */
	private boolean enabled = true;
	/**
	 * Picks the pressed button background; set while a touch is inside the button band and cleared
	 * on release there.
	 */
	private boolean pressed = false;
	
	public boolean clearMode = false;
	
	/**
	 * Indexed by option position in toggleOptionOnRelease and drawOptions, so only the first five
	 * options have a slot. ClearConfirmListener reads slots 0 to 4.
	 */
	boolean[] checkStates = new boolean[5];
	
	/**
	 * Recomputed on every drawPanel as "at least one slot is true"; while false, the clear button
	 * ignores touches. It starts true until the first panel draw.
	 */
	private boolean hasChecked = true;
		
	public ChoiceItem(int w, int h, TaskEventListener l)
	{		
		this.type = 103;		
		width = w;
		height = h;
		listener = l;
	}
	
	/**
	 * Call this before the panel is shown if the public flags should seed the checkboxes; toggles
	 * made later change only checkStates.
	 */
	public void syncCheckStates(){
		checkStates[0] = clearHistoryChecked;
		checkStates[1] = clearCacheChecked;
		checkStates[2] = logoutChecked;
		checkStates[3] = clearFilesChecked;
		checkStates[4] = clearCookiesChecked;
	}

	/**
	 * Affects only the flag passed to the listener on a selection.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Duplicates are kept; an option's index is its insertion position, which selectedIndex,
	 * checkStates and indexOfOption all use.
	 */
	public void addOption(String title, String value)
	{
		if(options == null)
		{
			options = new Vector();
		}
		
		OptionEntry item = new OptionEntry(this, title, value);
		options.add(item);
	}

	/**
	 * Reports this item only when it has options and a listener.
	 */
	@Override
	public void commitChanges()
	{
		if(options != null && listener != null)
		{
			listener.onTaskEvent(this);
		}
	}

	@Override
	public int getHeight()
	{
		// Two extra rows beyond the options hold the clear button area; e.g. 3 options at height
		// 50 give (3 + 2) * 50 = 250.
		return (options == null) ? 0 : (options.size() + 2 ) * height;
	}

	/**
	 * Each action first runs the option-row test, then checks the clear-button band; either one
	 * hitting makes the event handled.
	 */
	@Override
	public boolean onTouch(MotionEvent event, int parentOffsetY)
	{
		float y;
		boolean handled = false;
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				float downY = event.getY();
				handled = hitTestOption((int)downY, parentOffsetY);
				// The band runs strictly between clearButtonY + parentOffsetY + height and that
				// plus 2 * height; with clearButtonY 200, parentOffsetY 100 and height 50, y must
				// lie between 350 and 400.
				if(hasChecked && clearMode && downY > clearButtonY + parentOffsetY + height && 
						downY < clearButtonY + parentOffsetY + height * 2){
					handled = true;
					pressed = true;
				}
				if(handled)
					return true;
				break;
			case MotionEvent.ACTION_MOVE:
				// A move is considered only after ACTION_DOWN pressed an option row, so the button
				// band alone does not claim moves.
				if(pressedIndex != -1)
				{
					y = event.getY();
					handled = updateOptionOnMove((int)y, parentOffsetY);
					if(hasChecked && clearMode && y > clearButtonY + parentOffsetY + height && 
							y < clearButtonY + parentOffsetY + height * 2){
						handled = true;
						pressed = true;
					}
					if(handled)
					{
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				float upY = event.getY();
				// The option toggle runs first and resets pressedIndex; the button check is
				// separate, so a release in the band shows the dialog even when no row was
				// pressed.
				handled = toggleOptionOnRelease((int)upY, parentOffsetY);
				if(hasChecked && clearMode && upY > clearButtonY + parentOffsetY + height && 
						upY < clearButtonY + parentOffsetY + height * 2){
					showClearConfirm();
					handled = true;
					pressed = false;
				}
				if(handled)
				{
					return true;
				}
				break;
		}
		
		return false;
	}
	
	/**
	 * The dialog's OK button hands this item and the StartupSettings from getHotWordLinks to
	 * ClearConfirmListener; Cancel has no listener, so it only closes the dialog.
	 */
	private void showClearConfirm(){
		StartupSettings settings = AppEngine.getInstance().getHotWordLinks();
		final Context ctx = AppEngine2.getInstance().getContext();
		
		MttAlertDialog.MttAlertDlgBuilder b = new MttAlertDialog.MttAlertDlgBuilder(ctx);
		b.setMessage(ctx.getString(R.string.setting_title_clear_sure));
		b.setPositiveButton(R.string.ok, new ClearConfirmListener(this, settings));
		b.setNegativeButton(R.string.cancel, null);
		b.create().show();	
	}

	/**
	 * Rows are stacked from offsetY + parentOffsetY, each height tall, with both ends inclusive,
	 * so a shared edge goes to the upper row; with start 100 and height 50, y = 150 hits row 0,
	 * not row 1.
	 */
	private boolean hitTestOption(int y, int parentOffsetY)
	{
		if(options != null)
		{
			int optionOffsetY = offsetY + parentOffsetY;
			final int count = options.size();
			
			for(int i = 0; i < count; ++i)
			{
				if(y >= optionOffsetY && y <= optionOffsetY + height)
				{
					pressedIndex = i;
					return true;
				}
				optionOffsetY += height;
			}
		}

		return false;
	}

	/**
	 * Cancels the press once the finger leaves the pressed row: landing in another row clears it
	 * and returns true at once, being outside every row clears it when the last row is checked,
	 * and staying in the pressed row returns false.
	 */
	private boolean updateOptionOnMove(int y, int parentOffsetY)
	{
		boolean handled = false;
		if(options != null)
		{
			int optionOffsetY = offsetY + parentOffsetY;
			final int count = options.size();
			for(int i = 0; i < count; i++)
			{
				if(y < optionOffsetY || y > optionOffsetY + height)
				{
					if(i == count - 1)
					{
						pressedIndex = -1;
						handled = true;
					}
				}else
				{
					if(pressedIndex != i)
					{
						pressedIndex = -1;
						return true;
					}
					break;
				}
				optionOffsetY += height;
			}
		}
		
		return handled;
	}
	
	/**
	 * Acts only when the release row is the pressed row: it sets selectedIndex, notifies the
	 * listener, then flips that row's checkStates slot. pressedIndex is reset whether or not
	 * anything matched.
	 */
	private boolean toggleOptionOnRelease(int y, int parentOffsetY)
	{
		boolean handled = false;
		if(options != null)
		{
			int optionOffsetY = offsetY + parentOffsetY;
			final int count = options.size();
			for(int i = 0; i < count; ++i)
			{
				if(y >= optionOffsetY && y <= optionOffsetY +height)
				{
					if(pressedIndex == i)
					{
						selectedIndex = (byte)i;
						notifyOptionChanged(selectedIndex);
						if(checkStates[i]){
							checkStates[i] = false;
						}else{
							checkStates[i] = true;
						}
						
						handled = true;
					}
					break;
				}
				optionOffsetY += height;
			}
		}
		
		pressedIndex = -1;
		
		return handled;
	}
	
	private void notifyOptionChanged(byte selectIdx)
	{
		if(listener != null)
		{
			// Passes the option index as the code and the current enabled flag.
			listener.onTaskEventWithCodeAndFlag(this, selectIdx, enabled);
		}
	}
	
	/**
	 * Choice rows have nothing to toggle, so SettingGroup.fireItemClick sends -1 as the code for
	 * them.
	 */
	@Override
	public byte toggle()
	{
		return -1;
	}
	
	/**
	 * Draws the collapsed row: the arrow icon, vertically centered at the right margin, then the
	 * title and, outside clear mode, the selected option's title, which is right-aligned before
	 * the arrow.
	 */
	@Override
	public void draw(AndroidCanvasPainter painter, int paddingX, int parentOffsetY) {
		int right_margin = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_right_margin);
		// Draw the arrow first
		Drawable shoot_drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.shoot_icon_raw);
		shoot_drawable.setBounds(0, 0, shoot_drawable.getIntrinsicWidth(), shoot_drawable.getIntrinsicHeight());
		painter.canvas.save();
		painter.canvas.translate(width - paddingX - shoot_drawable.getIntrinsicWidth() - right_margin, (height - shoot_drawable.getIntrinsicHeight()) / 2 + parentOffsetY);
		shoot_drawable.draw(painter.canvas);
		painter.canvas.restore();

		painter.canvas.save();
		// The clip ends 10 pixels left of the arrow, so long text cannot run under the icon.
		painter.canvas.clipRect(0, parentOffsetY, width - paddingX - shoot_drawable.getIntrinsicWidth() - 10, parentOffsetY + height);

		// Draw the title
		int title_text_size =  AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_18);
		painter.setColor(0xFF656C74);
		painter.setTextSize(title_text_size);
		painter.drawText(paddingX, parentOffsetY + (height - title_text_size) / 2, title);
		// Draw the value at right
		if(options != null && selectedIndex >= 0 && selectedIndex < options.size())
		{
			OptionEntry item = (OptionEntry)options.get(selectedIndex);
			int valueStringSize =  AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_13);
			painter.setColor(0xFFA3A3A3);
			painter.setTextSize(valueStringSize);
			TextMeasurer measurer =  new AndroidTextMeasurer();
			measurer.setTextSize(valueStringSize);
			short advance = measurer.measureWidth(item.title);
			if(!clearMode){
				// x = width - paddingX - arrow width - text advance - 12 - right margin; e.g. 480
				// - 10 - 20 - 60 - 12 - 16 = 362.
				painter.drawText(width - paddingX - shoot_drawable.getIntrinsicWidth() - advance - 12 - right_margin, parentOffsetY + (height - valueStringSize) / 2, item.title);
			}
		}
		painter.canvas.restore();
	}
	
	/**
	 * Draws the expanded panel: the background covers getHeight() - 2 * height, which is one row
	 * per option, and then either the clear button and checkbox rows or the radio rows are drawn.
	 */
	@Override
	public void drawPanel(AndroidCanvasPainter painter, int paddingX, int parentOffsetX, int parentOffsetY){

		if(!checkStates[0] && !checkStates[1] && !checkStates[2] && !checkStates[3] && !checkStates[4]){
			hasChecked = false;
		}else{
			hasChecked = true;
		}
		
		Drawable bgDrawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_panel_bg);
		bgDrawable.setBounds(paddingX, parentOffsetY, width - paddingX, parentOffsetY + getHeight() - height * 2);
		painter.canvas.save();
		bgDrawable.draw(painter.canvas);
		painter.canvas.restore();
		
		if(clearMode){
			
			int parentHeight = parentOffsetY;
			
			// Uses options.size() without a null check, so clear mode needs at least one addOption
			// call first.
			clearButtonY = (options.size() + 1) * height;
			enabled = false;
			
			Drawable buttonDrawable;
			// With no slot checked, a different background is shown, and onTouch ignores the band
			// because hasChecked is false.
			if(hasChecked){
				if(!pressed){
					buttonDrawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.button_bg_normal);
				}else{
					buttonDrawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.button_bg_pressed);
				}
			}else{
				buttonDrawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_url_input_bg);
			}
			buttonDrawable.setBounds(paddingX * 6, parentHeight, width - paddingX * 6, parentHeight + height);
			painter.canvas.save();
			painter.canvas.translate(0, clearButtonY);
			buttonDrawable.draw(painter.canvas);
			painter.canvas.restore();
						
			int textSize = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_18) + 2;
			painter.setColor(0xFFFFFF);
			painter.setTextSize(textSize);
			String buttonString = AppEngine2.getInstance().getContext().getString(R.string.setting_title_clear);
			painter.drawText((width - paddingX * 5) / 2, clearButtonY + parentHeight * 2 + parentHeight / 2, buttonString);
			
			drawOptions(painter, paddingX, parentOffsetX, parentOffsetY);
			
		}else{
			// Radio mode lays the options out top to bottom, advancing parentOffsetY by height per
			// row, and marks selectedIndex with the radio-on image.
			if(options != null){
				final int count = options.size();
				
				// Get divider line image
				Drawable dividerline = AppEngine.getInstance().getResources().getDrawable(R.drawable.favorite_divider_line);
				dividerline.setBounds(paddingX, 0, width - paddingX, 2);
				
				for(int i = 0; i < count; i++)
	    		{
	    			// No divider is drawn under the last row or above a pressed row, so it does
	    			// not cut into the pressed highlight.
	    			if(i != count - 1 && i + 1 != pressedIndex)
	    			{
	    				painter.canvas.save();
	    				painter.canvas.translate(0, parentOffsetY + height - 2);
	    				dividerline.draw(painter.canvas);
	    				painter.canvas.restore();
	    			}
	    			
	    			if(pressedIndex == i)
	    			{
	    				Drawable selector;
	    				// The highlight shape follows the row's position: fully rounded for a
	    				// single row, top-rounded for the first, bottom-rounded for the last,
	    				// square otherwise.
	    				if( i == 0 && i == count - 1)
	    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_one_rounder_pressed);
	    				else if(i == 0)
	    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_top_rounder_pressed);
	    				else if(i == count - 1)
	    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_bottom_rounder_pressed);
	    				else
	    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_pressed);
	    				selector.setBounds(paddingX, 0, width - paddingX, height);
	    				painter.canvas.save();
	    				painter.canvas.translate(0, parentOffsetY);
	    				selector.draw(painter.canvas);
	    				painter.canvas.restore();
	    			}
	    			
	    			// Draw the text
					OptionEntry optionEntry = (OptionEntry)options.get(i);
					int title_text_size = 	AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.textsize_15);
					painter.setColor(0xFF656C74);
					painter.setTextSize(title_text_size);
					painter.drawText(parentOffsetX, parentOffsetY + (height - title_text_size) / 2, optionEntry.title);
					
					if(selectedIndex == i)
					{
						// Get radio on image
						Drawable radioon = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.setting_radio_btn_on); 
						radioon.setBounds(0, 0, radioon.getIntrinsicWidth(), radioon.getIntrinsicHeight());
						painter.canvas.save();
						painter.canvas.translate(width - parentOffsetX - radioon.getIntrinsicWidth(), parentOffsetY + (height - radioon.getIntrinsicHeight()) / 2);
						radioon.draw(painter.canvas);
						painter.canvas.restore();
					}else
					{
						// Get radio off image
						Drawable radiooff = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.setting_radio_btn_off);  
						radiooff.setBounds(0, 0, radiooff.getIntrinsicWidth(), radiooff.getIntrinsicHeight());
						painter.canvas.save();
						painter.canvas.translate(width - parentOffsetX - radiooff.getIntrinsicWidth(), parentOffsetY + (height -radiooff.getIntrinsicHeight()) / 2);
						radiooff.draw(painter.canvas);
						painter.canvas.restore();
					}
					
					parentOffsetY += height;
	    		}
			}
		}
	}
	
	/**
	 * Draws the same row layout as radio mode, but each row shows a checkbox from its checkStates
	 * slot instead of a radio button.
	 */
	private void drawOptions(AndroidCanvasPainter painter, int paddingX, int parentOffsetX, int parentOffsetY){
		
		if(options != null){
			final int count = options.size();
			
			// Get divider line image
			Drawable dividerline = AppEngine.getInstance().getResources().getDrawable(R.drawable.favorite_divider_line);
			dividerline.setBounds(paddingX, 0, width - paddingX, 2);
			
			for(int i = 0; i < count; i++)
    		{
    			if(i != count - 1 && i + 1 != pressedIndex)
    			{
    				painter.canvas.save();
    				painter.canvas.translate(0, parentOffsetY + height - 2);
    				dividerline.draw(painter.canvas);
    				painter.canvas.restore();
    			}
    			
    			if(pressedIndex == i)
    			{
    				Drawable selector;
    				if( i == 0 && i == count - 1)
    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_one_rounder_pressed);
    				else if(i == 0)
    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_top_rounder_pressed);
    				else if(i == count - 1)
    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_bottom_rounder_pressed);
    				else
    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_pressed);
    				selector.setBounds(paddingX, 0, width - paddingX, height);
    				painter.canvas.save();
    				painter.canvas.translate(0, parentOffsetY);
    				selector.draw(painter.canvas);
    				painter.canvas.restore();
    			}
    			
    			// Draw the text
				OptionEntry optionEntry = (OptionEntry)options.get(i);
				int title_text_size = 	AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.textsize_15);
				painter.setColor(0xFF656C74);
				painter.setTextSize(title_text_size);
				painter.drawText(parentOffsetX, parentOffsetY + (height - title_text_size) / 2, optionEntry.title);
				
				// A checked row draws the base checkbox and then the dark overlay in the same
				// bounds; an unchecked row draws only the base image.
				if(checkStates[i])
				{
					// Get check on image
					Drawable checkon = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.web_checkbox); 
					checkon.setBounds(0, 0, checkon.getIntrinsicWidth(), checkon.getIntrinsicHeight());
					painter.canvas.save();
					painter.canvas.translate(width - parentOffsetX - checkon.getIntrinsicWidth(), parentOffsetY + (height - checkon.getIntrinsicHeight()) / 2);
					checkon.draw(painter.canvas);
					painter.canvas.restore();
					
					Drawable checkondark = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.web_checkbox_dark_raw);
					checkondark.setBounds(0,0, checkon.getIntrinsicWidth(), checkon.getIntrinsicHeight());
					painter.canvas.save();
					painter.canvas.translate(width - parentOffsetX - checkon.getIntrinsicWidth(), parentOffsetY + (height - checkon.getIntrinsicHeight()) / 2);
					checkondark.draw(painter.canvas);
					painter.canvas.restore();
				}else
				{
					// Get check off image
					Drawable checkoff = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.web_checkbox);  
					checkoff.setBounds(0, 0, checkoff.getIntrinsicWidth(), checkoff.getIntrinsicHeight());
					painter.canvas.save();
					painter.canvas.translate(width - parentOffsetX - checkoff.getIntrinsicWidth(), parentOffsetY + (height -checkoff.getIntrinsicHeight()) / 2);
					checkoff.draw(painter.canvas);
					painter.canvas.restore();									
				}
				
				parentOffsetY += height;
    		}
		}
	}

	/**
	 * Cancels a pressed option row and reports whether one was pressed; the button's pressed flag
	 * is left as it is.
	 */
	@Override
	public boolean clearPressed()
	{
		boolean handled = false;
		if(pressedIndex != -1)
		{
			pressedIndex = -1;
			handled = true;
		}
		return handled;
	}
	
	/**
	 * No checks: this throws if options is null or the index is out of range.
	 */
	public String getOptionValue(int index){
		OptionEntry entry = (OptionEntry)options.get(index);
		return entry.value;
	}
	
	/**
	 * Case-insensitive; the first match wins, and both a miss and an empty list return 0, the same
	 * as a match at index 0.
	 */
	public int indexOfOption(String value){
		int ret = 0;
		if(options != null){
			int count = options.size();
			for(int i = 0; i < count; i++){
				OptionEntry entry = (OptionEntry)options.get(i);
				if(entry.value.equalsIgnoreCase(value)){
					ret = i;
					break;
				}
			}
		}
		
		return ret;
	}

}
