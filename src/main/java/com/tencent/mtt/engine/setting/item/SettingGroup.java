/*
 * Groups setting items under a titled frame and passes touches and drawing to them. Rows stack
 * below a top padding and a title band; hit testing uses the fixed height for every row, while
 * getChildrenHeight counts a ChoiceItem at its own getHeight. In normal mode the group tracks a
 * pressed row and sends that child's toggle() result to the listener on release. After
 * enterChoiceMode, touches, clearPressed and drawing go to the first ChoiceItem child instead.
 */
package com.tencent.mtt.engine.setting.item;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

import java.util.Vector;

public class SettingGroup extends SettingItem
{
	/**
	 * Frame dimensions are read once, at class load, from AppEngine resources.
	 */
	private final static int FRAME_TOP_PADDING = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_frame_top_padding);
	private final static int FRAME_BOTTOM_PADDING = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_frame_bottom_padding);
	private final static int FRAME_TITLE_HEIGHT = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_frame_title_height);
	private final static int BG_X_OFFSET = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_bg_x_offset);
	
	private final static int TEXT_SIZE = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_16);

	private Vector items;
	
	/**
	 * Set only by enterChoiceMode and never cleared here.
	 */
	private boolean choiceMode = false;

	/**
	 * Pressed child row, or -1 when none; the constructor starts it at -1.
	 */
	private int selectedIndex;

	public SettingGroup(int w, int h, TaskEventListener l) {
		this.type = 101;
		width = w;
		height = h;
		listener = l;
		selectedIndex = -1;
	}

	/**
	 * Creates the list on first use and sets the child's parent link to this group.
	 */
	public void addChild(SettingItem item){
		if(items == null){
			items = new Vector();
		}
		
		items.add(item);
		item.parent = this;
	}

	public Vector getChildren(){
		// Returns the live list itself, which is null until the first addChild.
		return items;
	}

	/**
	 * Type 103 is what ChoiceItem's constructor sets; children with any type other than 103 or 104
	 * are not reported.
	 */
	@Override
	public void commitChanges(){
		if(items != null && listener != null){
			int mainCount = items.size();
			for(int i = 0; i < mainCount; ++i){
				SettingItem sItem = (SettingItem)items.get(i);
				if(sItem.type == 104 || sItem.type == 103){
					listener.onTaskEvent(sItem);
				}
			}
		}
	}

	@Override
	public boolean onTouch(MotionEvent event, int parentOffsetY) {

		// The offset passed down moves the ChoiceItem's row math below the group's padding and
		// title band. items is non-null here because choiceMode is only set after a ChoiceItem
		// child is found.
		if(choiceMode){
			if(items.size() > 0){
				return getChoiceItem().onTouch(event, parentOffsetY + offsetY + FRAME_TOP_PADDING + FRAME_TITLE_HEIGHT);
			}
		}else{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					int y = (int)event.getY();
					if(hitTestItem(y, parentOffsetY)){
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int moveY = (int)event.getY();
					if(updateSelectionOnMove(moveY, parentOffsetY)){
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					float upY = event.getY();
					// The click fires before releaseSelection resets the index; a move that left
					// the row has already set it to -1, so no click follows.
					if(selectedIndex != -1){
						fireItemClick(selectedIndex);
					}
					if(releaseSelection((int)upY, parentOffsetY)){
						return true;
					}
					break;
			}
		}
		
		return false;
	}
	
	/**
	 * The code sent is the child's toggle() result, which is -1 for ChoiceItem and LabelItem.
	 */
	private void fireItemClick(int selIndex)
	{
		if(listener != null && items != null && items.size() > 0)
		{
			if(selIndex >= 0 && selIndex < items.size())
			{
				SettingItem clickedItem = (SettingItem)items.get(selIndex);
				listener.onTaskEventWithCode(clickedItem, clickedItem.toggle());
			}
		}
	}

	/**
	 * The first row starts below the title band; with offsetY 0, parentOffsetY 0, padding 10,
	 * title 40 and height 50, row 0 spans 50 to 100, so y = 75 selects it.
	 */
	private boolean hitTestItem(int y, int parentOffsetY){
		if(items != null){
			int currentYOffset = offsetY + parentOffsetY + FRAME_TOP_PADDING + FRAME_TITLE_HEIGHT;
			final int count = items.size();
			for(int i = 0; i < count; ++i){
				if(y >= currentYOffset && y <= currentYOffset + height){
					selectedIndex = i;
					return true;
				}
				currentYOffset += height;
			}
		}
		return false;
	}
	
	/**
	 * Cancels the press when the finger moves into another row or out of every row, and keeps it
	 * while the finger stays in the pressed row.
	 */
	private boolean updateSelectionOnMove(int y, int parentOffsetY)
	{
		boolean handled = false;
		
		if(items != null)
		{
			if(selectedIndex == -1)
				return false;
			
			int currentYOffset = offsetY + parentOffsetY + FRAME_TOP_PADDING + FRAME_TITLE_HEIGHT;
			final int count = items.size();
			
			for(int i = 0; i < count; ++i)
			{
				if(y < currentYOffset || y > currentYOffset + height)
				{
					if(i == count - 1)
					{
						selectedIndex = -1;
						handled = true;
					}
				}else
				{
					if(selectedIndex != i)
					{
						selectedIndex = -1;
						return true;
					}
					break;
				}
				
				currentYOffset += height;
			}
		}
		
		return handled;
	}
	
	/**
	 * Clears the selection only when the release lands on the selected row; a release elsewhere
	 * leaves it set. It returns true whenever a row was selected.
	 */
	private boolean releaseSelection(int y, int parentOffsetY)
	{
		if(items != null)
		{
			if(selectedIndex == -1)
				return false;
			
			int currentYOffset = offsetY + parentOffsetY + FRAME_TOP_PADDING + FRAME_TITLE_HEIGHT;
			final int count = items.size();
			
			for(int i = 0; i < count; ++i)
			{
				if(y < currentYOffset || y > currentYOffset + height)
				{
					currentYOffset += height;
				}else
				{
					if(selectedIndex == i)
						selectedIndex = -1;
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean clearPressed()
	{
		boolean handled = false;
		
		// In choice mode the ChoiceItem's own pressed row is cancelled instead of the group's.
		if(choiceMode){
			if(items.size() > 0){
				 handled = getChoiceItem().clearPressed();
			}
		}else
		{
			if(selectedIndex != -1)
			{
				selectedIndex = -1;
				handled = true;
			}
		}
		
		return handled;
	}

	@Override
	public void draw(AndroidCanvasPainter painter, int paddingX, int parentOffsetY) {
		if(items != null){
			// The title band starts after the top padding; the rows start after the title band.
			int currentOffsetY = parentOffsetY + FRAME_TOP_PADDING;
			int count = items.size();
			
			// Draw group title
			painter.canvas.save();
			painter.setTextSize(TEXT_SIZE);
			painter.setColor(0xFFB3B3B3);
			painter.canvas.clipRect(BG_X_OFFSET, currentOffsetY, width - BG_X_OFFSET, currentOffsetY + FRAME_TITLE_HEIGHT);
			// The shadow is removed right after the title is drawn, so later text drawn with this
			// paint has none.
			painter.paint.setShadowLayer(0.5f, 1f, 1f, 0xC8FFFFFF);
		    painter.drawText(paddingX, currentOffsetY + (FRAME_TITLE_HEIGHT - TEXT_SIZE) / 2, title);
		    painter.paint.clearShadowLayer();
			painter.canvas.restore();
			
			currentOffsetY += FRAME_TITLE_HEIGHT;
			
			if(choiceMode){
				if(count > 0){
					// BG_X_OFFSET goes in as the panel inset and paddingX as the text x, matching
					// how ChoiceItem.drawPanel uses those parameters.
					getChoiceItem().drawPanel(painter, BG_X_OFFSET, paddingX, currentOffsetY);
				}
			}else{
				Drawable bgDrawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_panel_bg);
				// The background's height comes from getChildrenHeight, so a ChoiceItem child
				// stretches it to its full height.
				bgDrawable.setBounds(BG_X_OFFSET, currentOffsetY, width - BG_X_OFFSET, currentOffsetY + getChildrenHeight());
				bgDrawable.draw(painter.canvas);
				
				// Get divider line image
				Drawable dividerline = AppEngine.getInstance().getResources().getDrawable(R.drawable.favorite_divider_line);
				dividerline.setBounds(BG_X_OFFSET, 0, width - BG_X_OFFSET, 2);
				
				// Paint each item in the group
				for(int i = 0; i < count; i++){
					SettingItem sItem = (SettingItem)items.get(i);
					// The divider under a row is skipped for the last row and for the row above a
					// pressed one, so it does not overlap the highlight.
					if(i != count - 1 && i + 1 != selectedIndex)
	    			{
	    				painter.canvas.save();
	    				painter.canvas.translate(0, currentOffsetY + height - 2);
	    				dividerline.draw(painter.canvas);
	    				painter.canvas.restore();
	    			}
					
					if(selectedIndex == i){
						Drawable selector;
	    				if( i == 0 && i == count - 1)
	    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_one_rounder_pressed);
	    				else if(i == 0)
	    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_top_rounder_pressed);
	    				else if(i == count - 1)
	    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_bottom_rounder_pressed);
	    				else
	    					selector = AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_pressed);
						selector.setBounds(BG_X_OFFSET, 0, width - BG_X_OFFSET, height);
						
						painter.canvas.save();
						painter.canvas.translate(0, currentOffsetY);
						selector.draw(painter.canvas);
						painter.canvas.restore();
					}
					
					// Each child is drawn after the background and highlight, so its text sits on
					// top of them.
					sItem.draw(painter, paddingX, currentOffsetY);
					
					currentOffsetY += height;
				}
			}
		}
	}

	@Override
	public int getHeight() {
		// E.g. children 150, top padding 10, title 40 and bottom padding 10 give 210.
		return (getChildrenHeight() + FRAME_TOP_PADDING + FRAME_TITLE_HEIGHT + FRAME_BOTTOM_PADDING);
	}

	/**
	 * A ChoiceItem adds its own getHeight; every other child adds the group's fixed row height.
	 */
	public int getChildrenHeight() {
		int totalHeight = 0;
		if(items != null){
			int count = items.size();
			for(int i = 0; i < count; ++i){
				SettingItem item = (SettingItem)items.get(i);
				if(item instanceof ChoiceItem){
					totalHeight += item.getHeight();
				}else{
					totalHeight += height;
				}
			}
		}
		
		return totalHeight;
	}
	
	/**
	 * Returns the first ChoiceItem child, or null when there is none.
	 */
	private ChoiceItem getChoiceItem(){
		if(items != null){
			int count = items.size();
			for(int i = 0; i < count; ++i){
				if(items.get(i) instanceof ChoiceItem){
					return (ChoiceItem)items.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing unless a ChoiceItem child exists; it then disables that item, so later
	 * selections report enabled as false.
	 */
	public void enterChoiceMode(){
		if(items != null){
			int count = items.size();
			for(int i = 0; i < count; ++i){
				SettingItem item = (SettingItem)items.get(i);
				if(item instanceof ChoiceItem){
					choiceMode = true;
					((ChoiceItem)item).setEnabled(false);
					break;
				}
			}
		}
	}

}
