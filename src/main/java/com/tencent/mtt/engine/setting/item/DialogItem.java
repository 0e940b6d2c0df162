/*
 * Draws one settings row with its title on the left and a dialog icon near the right edge. It
 * handles no touches, toggles nothing, draws no panel and reports a height of 0, so a parent that
 * stacks rows by getHeight does not move past it. The constructor only stores geometry and the
 * listener. draw fetches the margins, the icon and the text size from the application resources on
 * every call.
 */
package com.tencent.mtt.engine.setting.item;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

/**
 * Setting对话框弹出选项。
 *
 */
public class DialogItem extends SettingItem {

	/**
	 * 构造函数。
	 *
	 * @param width 屏幕宽
	 * @param height item高
	 * @param pListener 响应checkbox被选中的监听器
	 */
	public DialogItem(int width, int height, TaskEventListener pListener) {
		// Type 101 is also used by the group, expandable and unfold items, and
		// ExpandableItem.commitChanges does not forward children of this type.
		this.type = 101;
		this.width = width;
		this.height = height;
		this.listener = pListener;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public boolean onTouch(MotionEvent pEvent, int pOriginY) {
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
	public void draw(AndroidCanvasPainter painter,int pLeft, int padding) {
		int mRightPadding =
			                AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.setting_item_right_margin);
				int mLeftPadding =
				        AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.setting_dialog_icon_offset_x);
				Drawable mIcon = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.setting_dialog_icon);
				mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());
				// 绘制图标
				painter.canvas.save();
				// The icon's x is the row's right edge (width minus pLeft minus icon width minus
				// right margin), then shifted right by the dialog icon offset. Its y centres the
				// icon in the row, whose top is padding.
				painter.canvas.translate(mLeftPadding + (width
						- pLeft
						- mIcon.getIntrinsicWidth())
						- mRightPadding,
						((height - mIcon.getIntrinsicHeight()) / 2) + padding);
				mIcon.draw(painter.canvas);
				painter.canvas.restore();
				// 绘制文本
				painter.canvas.save();
				// The title is clipped to this row's vertical span and ends 10 pixels short of
				// width minus pLeft.
				painter.canvas.clipRect(0, padding, width - pLeft - 10, height + padding);
				int mTextSize =
			                AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.textsize_18);
				painter.setColor(0xff656c74);
				painter.setTextSize(mTextSize);
				painter.drawText(pLeft, ((height - mTextSize) / 2)
						+ padding, title);
				painter.canvas.restore();
	}

	@Override
	public void drawPanel(AndroidCanvasPainter painter,int pLeft, int padding,int OriginY) {
	}
}
