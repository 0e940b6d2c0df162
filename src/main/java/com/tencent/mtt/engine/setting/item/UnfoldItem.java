/*
 * Draws one settings row with its title on the left and an unfold arrow at the right edge. It
 * handles no touches, toggles nothing, draws no panel and reports height 0, so a parent that
 * stacks rows by getHeight does not move past it. The constructor only stores geometry and the
 * listener. The arrow, the margin and the text size are fetched from the application resources on
 * every draw.
 */
package com.tencent.mtt.engine.setting.item;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

/**
 * Setting 容器选项。
 *
 */
public class UnfoldItem extends SettingItem {

	/**
	 * 构造函数
	 *
	 * @param width 屏幕宽
	 * @param height item高
	 * @param pListener 响应监听器
	 */
	public UnfoldItem(int width, int height, TaskEventListener pListener) {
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
			                	Drawable mIcon = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.startpage_navunfold_normal);	
			                	mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());
				// 绘制箭头
				painter.canvas.save();
				// The arrow's x is width minus pLeft minus icon width minus the right margin, and
				// its y centres it in the row whose top is padding. For example, width 480, pLeft
				// 20, icon width 30 and margin 16 give x 414.
				painter.canvas.translate(width
						- pLeft
						- mIcon.getIntrinsicWidth()
						- mRightPadding,
						((height - mIcon.getIntrinsicHeight()) / 2) + padding);
				mIcon.draw(painter.canvas);
				painter.canvas.restore();
				// 绘制分组文本
				painter.canvas.save();
				// The title clip covers just this row and ends 10 pixels short of width minus
				// pLeft.
				painter.canvas.clipRect(0, padding, width - pLeft
						- 10, height + padding);
				int mTextSize =
			                AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.textsize_18);
				painter.setColor(0xff656c74);  
				painter.setTextSize(mTextSize);
				painter.drawText(pLeft, ((height - mTextSize) / 2)
						+ padding, title);
				painter.canvas.restore();
	}

	@Override
	public void drawPanel(AndroidCanvasPainter painter,int pLeft, int padding, int OriginY) {
	}
}
