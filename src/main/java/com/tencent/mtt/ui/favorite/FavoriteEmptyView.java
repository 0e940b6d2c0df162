/*
 * Paints the placeholder shown when a bookmark, history or recommendation list is empty. setMode
 * records which screen is empty. For modes 1, 3 and 5 it also resolves a themed icon into one of
 * three bitmap slots on the shared BgPainter, then requests a redraw. onDraw reads the mode and
 * fills the view with the theme's home background colour. For those three modes it also draws the
 * icon and a centred message below it, while modes 0, 2 and 4 get only the fill.
 */
package com.tencent.mtt.ui.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.ImageView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;

class FavoriteEmptyView extends ImageView {

	private String bookmarkEmptyText;
	private String historyEmptyText;
	private String recommendEmptyText;
	private int mode;
	private Context context;
	/**
	 * Passed in by the caller; setMode writes its bitmap slots and onDraw reads them back together
	 * with its scaleX and scaleY factors, so the icon persists between the two calls.
	 */
	final BgPainter painter;
	public FavoriteEmptyView(BgPainter _painter,Context context) {
		super(context);
		painter = _painter;
		this.context = context;
		this.setScaleType(ImageView.ScaleType.CENTER);
		bookmarkEmptyText = context.getString(R.string.no_bookmark_added);
		historyEmptyText = context.getString(R.string.no_history);
		recommendEmptyText = context.getString(R.string.no_recommend);
	}
	
	/**
	 * Sets the mode and loads the icon that mode draws. A decode that runs out of memory is only
	 * logged, so the mode still changes and the slot keeps whatever it held before. If that slot
	 * is null or recycled, onDraw places the text at a fixed position instead. postInvalidate lets
	 * this be called off the UI thread.
	 */
	public void setMode(int m)
	{
		mode = m;
		try {
			switch(m)
			{
			case 1:
				TypedValue outValue = new TypedValue();
				// Resolving the attribute against the current theme yields the resource id of the
				// icon for the active skin.
				FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.icon_favorite_dull, outValue, true);
				painter.firstBitmap= AppEngine2.getInstance().decodeResourceBitmap(outValue.resourceId);
				break;
			case 3:
				outValue = new TypedValue();
				FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.icon_history_dull, outValue, true);
				painter.secondBitmap= AppEngine2.getInstance().decodeResourceBitmap(outValue.resourceId);
				break;
			case 5:
				outValue = new TypedValue();
				FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.icon_history_dull, outValue, true);
				painter.thirdBitmap= AppEngine2.getInstance().decodeResourceBitmap(outValue.resourceId);
				break;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		this.postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		switch(mode)
		{
		case 0:
		case 2:
		case 4:
			
			Paint m = new Paint();
			m.setStyle(Paint.Style.FILL);
			TypedValue outValue = new TypedValue();
			FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.home_BG, outValue, true);
			m.setColor(FavoriteEmptyView.this.getResources().getColor(outValue.resourceId));
			canvas.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), m);
			break;
		case 1:
			Paint p = new Paint();
			outValue = new TypedValue();
			FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.home_BG, outValue, true);
			p.setColor(FavoriteEmptyView.this.getResources().getColor(outValue.resourceId));
			canvas.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), p);
			// The icon is anchored at the horizontal centre and one third down, with its top a
			// third of its height above the anchor. Example: a 480x800 view with a 100x100 icon
			// and scale 1 gives anchor (240, 266) and icon bounds (190, 232)-(290, 332). The text
			// baseline then lands at x 240, y 232 + 35 + 100 = 367.
			int pic_x = this.getWidth() / 2;
			int pic_y = this.getHeight() / 3;
			if (painter.firstBitmap != null && !painter.firstBitmap.isRecycled()) {
				float w = painter.firstBitmap.getWidth() * painter.scaleX;
				float h = painter.firstBitmap.getHeight() * painter.scaleY;
				int dstLeft = (int) (pic_x - w / 2);
				int dstTop = (int) (pic_y - h / 3);
				Rect dst = new Rect(dstLeft, dstTop, (int)(dstLeft + w), (int)(dstTop + h));
				canvas.drawBitmap(painter.firstBitmap, null, dst, p);
				pic_x = (int) (dstLeft + w / 2);
				pic_y = (int) (dstTop + (35 + h));
			}
			FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.bookmark_bg_text_color, outValue, true);
			p.setColor(FavoriteEmptyView.this.getResources().getColor(outValue.resourceId));
			p.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textsize_18));
			p.setAntiAlias(true);
			p.setTextAlign(android.graphics.Paint.Align.CENTER);		
			
			// A baseline within 30 px of the bottom edge is lifted by 10 px to keep the text
			// inside the view. With no icon, the baseline stays at one third of the height.
			if (pic_y + 30 > this.getHeight()) {
				pic_y -= 10;
			}
			canvas.drawText(bookmarkEmptyText, pic_x, pic_y, p);
			
			break;
		case 3:
			Paint m1 = new Paint();
			outValue = new TypedValue();
			FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.home_BG, outValue, true);
			m1.setColor(FavoriteEmptyView.this.getResources().getColor(outValue.resourceId));
			canvas.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), m1);
			int pic_x1 = this.getWidth() / 2;
			int pic_y1 = this.getHeight() / 3;
			if (painter.secondBitmap != null && !painter.secondBitmap.isRecycled()) {
				float w = painter.secondBitmap.getWidth() * painter.scaleX;
				float h = painter.secondBitmap.getHeight() * painter.scaleY;
				int dstLeft = (int) (pic_x1 - w / 2);
				int dstTop = (int) (pic_y1 - h / 3);
				Rect dst = new Rect(dstLeft, dstTop, (int)(dstLeft + w), (int)(dstTop + h));
				canvas.drawBitmap(painter.secondBitmap, null, dst, m1);
				pic_x1 = (int) (dstLeft + w / 2);
				pic_y1 = (int) (dstTop + (35 + h));
			}
			// Same layout as the bookmark case, but using the second slot and the history message;
			// this nudge runs before the paint is configured, which does not change the result.
			if (pic_y1 + 30 > this.getHeight()) {
				pic_y1 -= 10;
			}
			FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.bookmark_bg_text_color, outValue, true);
			m1.setColor(FavoriteEmptyView.this.getResources().getColor(outValue.resourceId));
			m1.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textsize_18));
			m1.setAntiAlias(true);
			m1.setTextAlign(android.graphics.Paint.Align.CENTER);
			
			canvas.drawText(historyEmptyText, pic_x1, pic_y1, m1);
			break;
		case 5:
			Paint m2 = new Paint();
			outValue = new TypedValue();
			FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.home_BG, outValue, true);
			m2.setColor(FavoriteEmptyView.this.getResources().getColor(outValue.resourceId));
			canvas.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), m2);
			int pic_x2 = this.getWidth() / 2;
			int pic_y2 = this.getHeight() / 3;
			// This icon is drawn at its natural pixel size, without the painter's scale factors,
			// and its baseline gets no bottom-edge nudge.
			if(painter.thirdBitmap!=null&&!painter.thirdBitmap.isRecycled()){
				pic_x2 = pic_x2 - painter.thirdBitmap.getWidth() / 2;
				pic_y2 = pic_y2 - painter.thirdBitmap.getHeight() / 3;
				canvas.drawBitmap(painter.thirdBitmap, pic_x2, pic_y2, m2);
				pic_x2 = pic_x2 + painter.thirdBitmap.getWidth() / 2;
				pic_y2 = pic_y2 + painter.thirdBitmap.getHeight() + 35;
			}
			FavoriteEmptyView.this.getContext().getTheme().resolveAttribute(R.attr.bookmark_bg_text_color, outValue, true);
			m2.setColor(FavoriteEmptyView.this.getResources().getColor(outValue.resourceId));
			m2.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textsize_18));
			m2.setAntiAlias(true);
			m2.setTextAlign(android.graphics.Paint.Align.CENTER);
			canvas.drawText(recommendEmptyText, pic_x2, pic_y2, m2);
			break;
		}

		super.onDraw(canvas);
	}
	
}
