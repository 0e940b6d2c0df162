/*
 * A settings row that only shows its title in red; it reports zero height, ignores touches, has
 * nothing to toggle or clear, and draws no panel.
 */
package com.tencent.mtt.engine.setting.item;

import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

public class LabelItem extends SettingItem
{

	
	public LabelItem(int w, int h, TaskEventListener l)
	{
		this.type = 106;
		width = w;
		height = h;
		listener = l;
	}
	
	@Override
	public int getHeight() {
		return 0;
	}
	
	@Override
	public boolean onTouch(MotionEvent event, int parentOffsetY) {
		return false;
	}	
	
	@Override
	public byte toggle() {
		return -1;
	}
	
	@Override
	public boolean clearPressed() {
		return false;
	}

	@Override
	public void draw(AndroidCanvasPainter painter, int paddingX, int parentOffsetY) {
		painter.canvas.save();
		// The clip stops 10 pixels short of the right padding, and the title is centered by
		// subtracting the text size from the row height; e.g. (60 - 27) / 2 = 16.
		painter.canvas.clipRect(0, parentOffsetY, width - paddingX - 10, parentOffsetY + height);
	
		// Draw the title
		int title_text_size =  AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.textsize_18);
		painter.setColor(0xFFFF0000);
		painter.setTextSize(title_text_size);
		painter.drawText(paddingX, parentOffsetY + (height - title_text_size) / 2, title);

		painter.canvas.restore();
	}
	
	@Override
	public void drawPanel(AndroidCanvasPainter painter, int paddingX, int parentOffsetX, int parentOffsetY){
		
	}
	
}
