/*
 * Holds child setting rows and stacks them vertically. drawPanel draws each child at a running y
 * that advances by that child's getHeight. onTouch walks the children in the same order, assigning
 * each one an offsetY before passing the event on. commitChanges, clearPressed and getHeight all
 * fan out to the children, and a child that consumes a touch or clears a press ends the walk. draw
 * paints the group's own header row with a right-aligned arrow.
 */
package com.tencent.mtt.engine.setting.item;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

import java.util.Vector;

/**
 * setting分组选项item。 分组item非简单item，与其他item最大区别在于其拥有子item。
 *
 */
public class GroupItem extends SettingItem {

	// 子item
	private Vector children;

	/**
	 * 构造函数。
	 *
	 * @param width 屏幕宽
	 * @param height item高
	 * @param pListener 响应checkbox被选中的监听器
	 */
	public GroupItem(int width, int height, TaskEventListener pListener) {
		this.type = 101;
		this.width = width;
		this.height = height;
		this.listener = pListener;
	}

	/**
	 * The list is created on the first child. Until then the group reports a height of 0 and
	 * ignores touches.
	 */
	public void addChild(SettingItem item) {
		if (children == null) {
			children = new Vector();
		}
		item.parent = this;
		children.add(item);
	}

	public Vector getChildren() {
		return children;
	}

	@Override
	public void commitChanges() {
		// Children are asked to commit only when this group has a listener of its own.
		if (children != null && listener != null) {
			for (int i = 0, j = children.size(); i < j; i++) {
				((SettingItem)children.get(i)).commitChanges();
			}
		}
	}

	@Override
	public void draw(AndroidCanvasPainter painter,int pLeft, int padding) {
		int mRightPadding =
				    AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_right_margin);
				Drawable mIcon = AppEngine.getInstance().getResources().getDrawable(R.drawable.startpage_navunfold_normal);
				mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());
				// 绘制箭头
				painter.canvas.save();
				painter.canvas.translate(width
						- pLeft
						- mIcon.getIntrinsicWidth()
						- mRightPadding,
						((height - mIcon.getIntrinsicHeight()) / 2) + padding);
				mIcon.draw(painter.canvas);
				painter.canvas.restore();
				// 绘制分组文本
				painter.canvas.save();
				painter.canvas.clipRect(0, padding, width - pLeft
						- mIcon.getIntrinsicWidth() - 10, height + padding);
				int mTextSize =
				                AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_18);
				painter.setColor(0xff656c74);
				painter.setTextSize(mTextSize);
				painter.drawText(pLeft, ((height - mTextSize) / 2)
						+ padding, title);
				painter.canvas.restore();
	}

	@Override
	public void drawPanel(AndroidCanvasPainter painter,int pLeft, int padding, int OriginY) {
		if (children != null) {
			int mSize = children.size();
			
			Drawable mLine =
		                AppEngine.getInstance().getResources().getDrawable(R.drawable.favorite_divider_line);
		        mLine.setBounds(pLeft,0, width - pLeft, 2);
			
			for (int i = 0; i < mSize; i++) {
				SettingItem item = (SettingItem)children.get(i);
				// Each child is drawn at the x from the padding argument and at the running
				// OriginY. A child whose getHeight is 0 leaves the next child drawn at the same y.
				item.draw(painter, padding, OriginY);
				OriginY += item.getHeight();
			}
		}
	}

	@Override
	public boolean onTouch(MotionEvent pEvent, int pOriginY) {
		if (children != null) {
			int mSize = children.size();
			// Offsets build up from this group's own offsetY, so nested rows line up below the
			// group's start. For example, a group at offsetY 100 with children of height 300 and
			// 200 gives the children offsets 100 and 400.
			int mOffsetY = offsetY;
			for (int i = 0; i < mSize; i++) {
				SettingItem item = (SettingItem)children.get(i);
				item.offsetY = mOffsetY;
				if (item.onTouch(pEvent, pOriginY)) {
					return true;
				}
				mOffsetY += item.getHeight();
			}
		}
		return false;
	}

	@Override
	public boolean clearPressed() {
		if (children != null) {
			for (int i = 0, j = children.size(); i < j; i++) {
				// Stops at the first child that had a press to clear, and leaves the later
				// children untouched.
				if (((SettingItem)children.get(i)).clearPressed()) {
					return true;
				}

			}
		}
		return false;
	}

	@Override
	public int getHeight() {
		int mSum = 0;
		if (children != null) {
			for (int i = 0, j = children.size(); i < j; i++) {
				mSum += ((SettingItem)children.get(i)).getHeight();
			}
		}
		return mSum;
	}
}
