/*
 * A tab label that the grid menu draws at a stored rectangle, with the pressable base drawn first.
 * setBounds fixes both where it draws and what hitTest accepts. notifyClick reports to its
 * listener if one is set.
 */
package com.tencent.mtt.ui.optionmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.layout.PressableItem;

/**
 * 
 * 网格菜单控件使用的标签项，用于在网格菜单控件上表示切换的标签
 */
public class MenuTab extends PressableItem {
	private boolean selected = false;
	private String text;

	private int textColor;

	private TabListener listener;

	private int left2;
	private int top2;

	private Context context;

	public MenuTab(Context context) {
		this.context = context;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Only reports the selected flag, which the grid uses to find the selected tab.
	 */
	public boolean stopScrolling() {
		return selected;
	}

	/**
	 * Only sets the color used for unselected text.
	 */
	public void scheduleLongPress(int color) {
		setTextColor(color);
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	/**
	 * Alpha changes are ignored for tabs.
	 */
	@Override
	public void setAlpha(int a) {
	}

	public void setBounds(int left, int top, int w, int h) {
		this.left2 = left;
		this.top2 = top;
		this.width = w;
		this.height = h;

		super.setPosition(left, top);
		super.setSize(w, h);
	}

	/**
	 * Rect.contains excludes the right and bottom edges, so adjacent tabs never both claim a
	 * point.
	 */
	public boolean hitTest(int x, int y) {
		Rect rect = new Rect(left2, top2, left2 + width, top2 + height);

		return rect.contains(x, y);
	}

	public void notifyClick() {
		if (listener != null) {
			listener.onTabClick(this);
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint, 0, 0);

		int count = canvas.save();
		canvas.translate(left2, top2);

		int x = 0;
		int y = height / 2;

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);

		if (selected) {
			paint.setColor(0xffffb559);
		} else {
			paint.setColor(textColor);
		}

		paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textsize_18));
		paint.setAntiAlias(true);

		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

		if (text != null) {
			float textWidth = paint.measureText(text);

			// Text is centered horizontally, and its baseline sits at half the height plus half of
			// (text size minus descent); height 40, size 18 and descent 4 give 20 + 7 = 27.
			canvas.drawText(text, x + (width - textWidth) / 2, y + (paint.getTextSize() - metrics.descent) / 2, paint);
		}

		canvas.restoreToCount(count);
	}
}
