/*
 * Draws a folder's clickable title bar: a themed background, a folder icon at the left, an arrow
 * at the right and the title text after the icon. The folded flag picks the background pair and
 * the arrow, and each click flips it before the base click handling runs. applyTheme reloads the
 * backgrounds, text colour and icon alpha from the current theme. The constructor must call
 * loadDrawables first, because applyTheme sets the icon's alpha.
 */
package com.tencent.mtt.ui.home.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.graphics.drawable.DrawableUtils;
import com.tencent.mtt.ui.animation.CanvasUtils;
import com.tencent.mtt.ui.layout.PressableItem;

/**
 * 首页文件夹的title
 * 
 */
public class FolderTitleView extends PressableItem {

	/**
	 * 文件夹icon
	 */
	private Drawable folderIcon = null;

	/**
	 * 收缩标志
	 */
	private boolean folded = true;

	/**
	 * 背景
	 */
	private Drawable bgNormal = null;
	/**
	 * State drawables cut from the themed folder background by applyTheme. folded selects the
	 * checked pair, unfolded the plain pair, and pressed picks within each pair.
	 */
	private Drawable bgPressed = null;
	private Drawable bgChecked = null;
	private Drawable bgCheckedPressed = null;

	/**
	 * 箭头
	 */
	private Drawable arrowUnfold = null;
	/**
	 * Drawn while folded is true; arrowUnfold is drawn otherwise.
	 */
	private Drawable arrowFold = null;

	/**
	 *文件夹名称左边距
	 */
	private int titleX = 0;

	/**
	 *文件夹名称区域左边距
	 */
	private int paddingLeft2;

	/**
	 *标题字体大小
	 */
	private int textSize = 25;
	/**
	 *标题
	 */
	private String title = null;
	/**
	 * 标题文字颜色
	 */
	private int textColor;

	public FolderTitleView(Context context) {
		Resources res = context.getResources();
		// The drawables must load before applyTheme, which sets the alpha on folderIcon.
		loadDrawables(res);
		applyTheme(0);

		paddingLeft2 = res
				.getDimensionPixelSize(R.dimen.home_fold_title_padding_left);
		textSize = res.getDimensionPixelSize(R.dimen.home_fold_title_textsize);
		// The text starts after the padding, the icon and the padding again. With padding 10 and
		// an icon 32 wide, titleX = 52.
		titleX = paddingLeft2 + folderIcon.getIntrinsicWidth() + paddingLeft2;
	}

	private void loadDrawables(Resources res) {
		folderIcon = res.getDrawable(R.drawable.startpage_foldertitle_icon);
		folderIcon.setBounds(0, 0,
				folderIcon.getIntrinsicWidth(), folderIcon
						.getIntrinsicHeight());

		arrowUnfold = res.getDrawable(R.drawable.startpage_navunfold_normal);
		arrowUnfold.setBounds(0, 0,
				arrowUnfold.getIntrinsicWidth(), arrowUnfold
						.getIntrinsicHeight());
		arrowFold = res.getDrawable(R.drawable.startpage_navfold_normal);
		arrowFold.setBounds(0, 0,
				arrowFold.getIntrinsicWidth(), arrowFold.getIntrinsicHeight());
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFolded(boolean folded) {
		// Setting the same value returns early; nothing but the flag changes either way.
		if (this.folded == folded)
			return;
		this.folded = folded;
	}

	/**
	 * 当前是否为收缩状态
	 */
	public boolean isFolded() {
		return folded;
	}

	@Override
	protected void drawBackground(Canvas c, Paint p, int xOffset, int yOffset) {
		super.drawBackground(c, p, xOffset, yOffset);

		// draw background
		Drawable bg;
		if (folded)
			bg = pressed ? bgCheckedPressed : bgChecked;
		else
			bg = pressed ? bgPressed : bgNormal;

		if (bg != null) {
			// Bounds are reset to the current size on every draw, so a resize needs no extra step.
			bg.setBounds(0, 0, getWidth(), getHeight());
			c.save();
			c.translate(xOffset, yOffset);
			bg.draw(c);
			c.restore();
		}

		// draw folder icon
		c.save();
		// The icon is centred vertically: a height of 60 and an icon 32 high give a top of 14.
		c.translate(
				xOffset
						+ paddingLeft2,
				yOffset
						+ (height - folderIcon.getIntrinsicHeight()) / 2);
		folderIcon.draw(c);
		c.restore();

		// draw arrow
		Drawable arrow = folded ? arrowFold : arrowUnfold;
		c.save();
		// The arrow sits paddingLeft2 in from the right edge and is centred vertically the same
		// way.
		c.translate(xOffset + getWidth()
				- arrow.getIntrinsicWidth() - paddingLeft2, yOffset
				+ (height - arrow.getIntrinsicHeight()) / 2);
		arrow.draw(c);
		c.restore();

		// draw the text
		if (title != null) {

			float fontSize = textSize;

			p.setColor(textColor);
			p.setTextSize(fontSize);

			// Centres a box as tall as the font size: a height of 60 and a size of 24 give 18.
			int baseY = (height - (int) fontSize) / 2;
			CanvasUtils.drawText(c, p, xOffset + titleX, yOffset
					+ baseY, title);
		}
	}

	@Override
	protected void performClick() {
		// The flag is flipped before the base click handling runs.
		setFolded(!folded);
		super.performClick();
	}

	/**
	 * 换肤
	 */
	@Override
	public void applyTheme(int type) {
		Context context = AppEngine.getInstance().getContext();
		Resources res = AppEngine.getInstance().getResources();
		Resources.Theme theme = context.getTheme();
		TypedValue tv = new TypedValue();
		// All four backgrounds are state drawables taken from this one themed drawable.
		theme.resolveAttribute(R.attr.home_Folder_BG, tv, true);
		Drawable d = res.getDrawable(tv.resourceId);
		bgPressed = DrawableUtils
				.getStateDrawable(d, new int[] { android.R.attr.state_pressed });
		bgNormal = DrawableUtils
				.getStateDrawable(d, new int[] { android.R.attr.state_enabled });
		bgChecked = DrawableUtils
				.getStateDrawable(d, new int[] { android.R.attr.state_checked, android.R.attr.state_enabled });
		bgCheckedPressed = DrawableUtils
				.getStateDrawable(d, new int[] { android.R.attr.state_checked, android.R.attr.state_pressed });

		// text color
		theme.resolveAttribute(R.attr.home_Folder_Title_TextColor, tv, true);
		// Only the default colour of the state list is kept, so the text colour does not change
		// when pressed.
		textColor = res.getColorStateList(tv.resourceId).getDefaultColor();
        
        theme.resolveAttribute(R.attr.night_alpha, tv, true);
        // The float is scaled by 255 and rounded: 0.5 gives 128.
        float nightAlpha = tv.getFloat();
        //夜间日间模式切换时 title的image根据主题不透亮度不同有效果
        folderIcon.setAlpha(Math.round(nightAlpha * 255));
	}
}
