/*
 * Text cell for one link in a home folder, drawn with dashed borders and an optional fill, that
 * opens its link on click and shows a three-item popup menu on long press. The menu's choices go
 * to FoldLinkViewMenuListener with ids 0 to 2, and FoldLinkViewDismissListener clears the pressed
 * state when the menu closes. The dashed paint is static, so the alpha set by any instance's
 * setZIndex applies to all of them.
 */
package com.tencent.mtt.ui.home.folder;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.layout.IconText;

public class FoldLinkView extends IconText {
	private static Paint dashPaint = new Paint();
	static {
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(0xffcccccc);
		// Dashes and gaps are each two pixels long, with the pattern shifted by one.
		dashPaint.setPathEffect(new DashPathEffect(new float[]{2, 2, 2, 2}, 1));
	}
	
	private Link link = null;
	
	private boolean topBorderVisible = true;
	private boolean rightBorderVisible = true;
	private boolean bottomBorderVisible = false;
	
	/**
	 * Opaque white counts as no fill: drawBackground skips the fill step for it.
	 */
	private int fillColor = 0xffffffff;
	
	public FoldLinkView()
	{
		setTextSize(AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.home_fold_link_textsize));
	}
	
	public void setTopBorderVisible(boolean visible)
	{
		topBorderVisible = visible;
	}
	public void setRightBorderVisible(boolean visible)
	{
		rightBorderVisible = visible;
	}
	
	public void setFillColor(int color)
	{
		fillColor = color;
	}
	
	@Override
	protected void drawBackground(Canvas canvas, Paint paint, int l, int t) {
		// The fill is clipped one pixel inside each edge and drawn before the dashed lines, so the
		// borders end up on top of it.
		if(fillColor != 0xffffffff) {
			canvas.save();
		    canvas.clipRect(l+1, t+1, l + width - 1, t + height - 1);  // 除边界外全部涂色
		    canvas.drawColor(fillColor);
		    canvas.restore();		    
		}
		if(topBorderVisible) {
			canvas.drawLine(l+1, t, l + width - 1, t, dashPaint);
		}
		if(rightBorderVisible) {
			canvas.drawLine(l + width - 1, t, l + width - 1, t + height, dashPaint);
		}
		if(bottomBorderVisible) {
		    canvas.drawLine(l+1, t + height, l + width - 1, t + height, dashPaint);	
		}
		// The parent background is drawn last, over the fill and the borders.
		super.drawBackground(canvas, paint, l, t);
	};
	
	public void setLink(Link link)
	{
		this.link = link;
	}
	
	@Override
	public void setZIndex(int z)
	{
		super.setZIndex(z);
		TypedValue outValue = new TypedValue();
		AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.night_alpha, outValue, true);
		float alpha = outValue.getFloat();
		// night_alpha scales the dashes, e.g. 0.5 gives alpha 128 of 255.
		dashPaint.setAlpha(Math.round(alpha * 255));
	}
	
	@Override
	protected void performClick() {
		if (link == null || StringUtils.isEmpty(link.getUrl())) {
		    return; // 空链接
		}
		Link link = this.link;
		// The URL opens only when a current window exists; otherwise the click does nothing.
		if(AppEngine.getInstance().getWindowManager().getCurrentWindow() != null) {
			AppEngine.getInstance().openUrl(link.getUrl(), (byte) 5);
		}
	};
	
	@Override
	public boolean isSelectable() {
		// Serves as the long-press hook: returns false for a missing or empty URL, otherwise shows
		// the menu and returns true, even when showMenu then stops because the title is empty.
		if (link == null || StringUtils.isEmpty(link.getUrl())) {		    
		    return false; // 空链接
		}
		showMenu(link);
		return true;
	}
	
	private void showMenu(Link link) {
		if (link == null || StringUtils.isEmpty(link.getTitle())) { // 链接不能为空
			return;
		}
		MttCenterPopMenu menu = MttCenterPopMenu.create(AppEngine.getInstance().getContext(), MttCenterPopMenu.MODE_SINGLE);
		FoldLinkViewMenuListener listener = new FoldLinkViewMenuListener(this, link);
		// The ids 0, 1 and 2 given here are the cases FoldLinkViewMenuListener.onItemClick
		// switches on.
		menu.addItem(R.drawable.center_pop_menu_open_back_normal, R.string.home_link_open_background, listener, 0);
		menu.addItem(R.drawable.center_pop_menu_add_to_fast_link, R.string.home_link_add_to_fast_link, listener, 1);
		menu.addItem(R.drawable.popupmenu_icon_addto_desk_normal, R.string.pin_to_desktop, listener, 2);

		menu.setOnDismissListener(new FoldLinkViewDismissListener(this));
		menu.show();
	}
}
