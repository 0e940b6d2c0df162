/*
 * Draws one navigation row on a canvas and handles its taps. drawBackground lays out an optional
 * left icon, then a title alone or a title over a subtitle with an optional tag. It adds a right
 * arrow and an optional bottom divider, measuring text with getTextHeight. setZIndex pulls the
 * icon alpha, text colours and divider drawable from the current theme, so it must run before a
 * row with a bottom line is drawn. A click opens the row's URL, and accept shows a three-entry pop
 * menu when a URL is set.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;
import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.layout.UiComponent;
import com.tencent.mtt.ui.layout.ViewFilter;

public class ContentNavigatorItem extends PressableItem implements ViewFilter,
		ClickListener {

	private String title;
	private String subtitle;
	private String url;
	
	private Bitmap leftIcon; // 图标
	/**
	 * Width of the column reserved for the left icon; the icon is centred in it and the text
	 * starts at its right edge.
	 */
	private int leftIconWidth;
	private int titleSubtitleGap; // 标题和描述之间的距离
	private Paint textPaint;
	private int titleSize;
	private int subtitleSize;
	private int titleColor;
	private int subtitleColor;
	private Paint iconPaint = new Paint();
	private Drawable bottomLine;
	private Bitmap arrowIcon; // 箭头图标
	private Bitmap tagIcon; // 标签图标
	private boolean showBottomLine; // 是否显示底部分隔线
	private boolean showTag; // 是否显示标签图标
	private CenterPopMenuItemListener menuItemListener;
	
	@Override
	protected void drawBackground(Canvas c, Paint paint, int translateX, int translateY) {
		super.drawBackground(c, paint, translateX, translateY);
		// Saving first lets restoreToCount at the end undo the translation and any nested save in
		// one step.
		int cnt = c.save();
		c.translate(translateX, translateY);
		Paint p = textPaint;
		int w = getWidth();
		int h = getHeight();
		
		int x = 0;
		int y = 0;
		
		// draw left icon
		if(leftIcon != null) {
			int iconX = (leftIconWidth - leftIcon.getWidth()) / 2;
			y = (h - leftIcon.getHeight()) / 2;
			c.drawBitmap(leftIcon, iconX, y, iconPaint);
			x += leftIconWidth;
		}
		
		// draw title and subtitle
		if(title != null) {
			if(subtitle == null) {
				// drawText takes a baseline, so subtracting the negative ascent turns the computed
				// top edge y into that baseline.
				y = (h - getTextHeight(titleSize)) / 2;
				p.setTextSize(titleSize);
				p.setColor(titleColor);
				c.drawText(title, x, y - p.ascent(), p);
			} else {
				// Both heights are measured before the title size is set, because getTextHeight
				// changes textPaint's size. Example: h 100, title height 30, subtitle height 20
				// and gap 6 centre the block at y 22. The subtitle's top is then 22 + 30 + 6 = 58.
				int titleHeight = getTextHeight(titleSize);
				int subtitleHeight = getTextHeight(subtitleSize);
				y = (h - titleSubtitleGap - titleHeight - subtitleHeight) / 2;
				p.setTextSize(titleSize);
				p.setColor(titleColor);
				c.drawText(title, x, y - p.ascent(), p);
				
				// draw tag
				if(showTag && tagIcon != null) {
					// The tag sits 4 px past the title's measured width, top-aligned with the
					// title.
					int xOffset = (int)(p.measureText(title) + 4);
					c.drawBitmap(tagIcon, x + xOffset, y, iconPaint);
				}
				
				y += titleHeight + titleSubtitleGap;
				p.setTextSize(subtitleSize);
				p.setColor(subtitleColor);
				c.drawText(subtitle, x, y - p.ascent(), p);
			}
		}
		
		// draw right arrow
		x = w - arrowIcon.getWidth() - 10;
		// The arrow is placed 10 px in from the right edge and centred vertically.
		y = (h - arrowIcon.getHeight()) / 2;
		c.drawBitmap(arrowIcon, x, y, iconPaint);
		
		if(showBottomLine) { // draw bottom line
			int bottomLineHeight = bottomLine.getIntrinsicHeight();
			// The divider spans the full width and is moved to the bottom edge; its own save and
			// restore leave the outer translation intact.
			bottomLine.setBounds(0, 0, w, bottomLineHeight);
			c.save();
			c.translate(0, h - bottomLineHeight);
			bottomLine.draw(c);
			c.restore();
		}
		
		c.restoreToCount(cnt);
	}
	
	/**
	 * 获取文本高度
	 */
	public int getTextHeight(float textSize) {
		Paint paint = textPaint;
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Measured from the font's top to its descent and rounded up, so the height covers the
		// tallest glyphs and not just the ascent.
		return (int)Math.ceil(fm.descent - fm.top);
	}

	@Override
	public void setZIndex(int index) {
		Context context = AppEngine.getInstance().getContext();
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.night_alpha, outValue, true);
		// night_alpha is a fraction; 0.5 becomes an icon alpha of Math.round(127.5) = 128.
		float alpha = outValue.getFloat();
		iconPaint.setAlpha(Math.round(255 * alpha));
		context.getTheme().resolveAttribute(R.attr.home_content_navigator_name_color, outValue, true);
		titleColor = context.getResources().getColor(outValue.resourceId);
		context.getTheme().resolveAttribute(R.attr.home_content_navigator_desc_color, outValue, true);
		subtitleColor = context.getResources().getColor(outValue.resourceId);
		
		context.getTheme().resolveAttribute(R.attr.home_content_bottom_line, outValue, true);
		bottomLine = context.getResources().getDrawable(outValue.resourceId);
	}
	
	@Override
	public void onItemClick(PressableItem item) {
		// Rows without a URL ignore clicks.
		if(StringUtils.isEmpty(url)) {
			return;
		}
		AppEngine.getInstance().loadUrl(url, (byte)5);
		
		int taskId = -1;
		if(taskId != -1) {
			AppEngine2.getInstance().getDownloadManager().openTask(taskId);
		}
	}
	
	/**
	 * A long press leaves the item checked; when its menu closes the item is drawn plain again.
	 */
	public void setMenuShowing(boolean showing) {
		setChecked(showing);
		if (!showing) {
			resetPressed();
		}
		// No redraw is requested while the row has no invalidator.
		if (getInvalidator() != null) {
			getInvalidator().invalidateView();
		}
	}

	@Override
	public boolean accept(UiComponent c) {
		// Without a URL no menu appears, and true is returned either way. The three entries pass
		// ids 0, 1 and 2 to the shared menuItemListener, and the dismiss listener receives this
		// row.
		if(StringUtils.isEmpty(url)) {
			return true;
		}
		
		MttCenterPopMenu menu = MttCenterPopMenu.show(AppEngine.getInstance().getContext(), MttCenterPopMenu.modeSingle);
		CenterPopMenuItemListener l = menuItemListener;
		menu.addItem(R.drawable.center_pop_menu_open_back_normal,R.string.fast_link_item_open_background ,l, 0);
		//快连
		menu.addItem(R.drawable.center_pop_menu_add_to_fast_link,R.string.home_link_add_to_fast_link ,l, 1);
		//桌面
		menu.addItem(R.drawable.popupmenu_icon_addto_desk_normal,R.string.desktop_bookmark ,l, 2);
		menu.setOnDismissListener(new ContentNavigatorDismissListener(this));
		menu.show();
		
		return true;
	}
	
}
