/*
 * Draws one window card in the multi-window gallery: a clipped title, a frame button that can show
 * a checked state, the window snapshot clipped to a rounded rectangle, and an optional close
 * button. createButtons must run before layout and clicks do anything, and its first call fixes
 * whether a close button exists. Clicks on either button reach onItemClick and are passed to the
 * OnPageActionListener. During a removal the gallery calls setRemoved(true), which drops both
 * buttons and the title, and then shrinks the bitmap each frame through setBitmapSize;
 * drawChildren draws the smaller bitmap centred in the snapshot area.
 */
package com.tencent.mtt.ui.multiwindow2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tencent.international.mtt.R;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.animation.CanvasUtils;
import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.ImageItem;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.layout.UiComponent;
import com.tencent.mtt.ui.window.WindowSnapshot;

public class SnapshotPage extends UiComponent implements ClickListener {
    /**
     * These dimensions are read once, when the class loads, and every card shares them.
     */
    private static final int titleTextSize = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_15);

    private static final int frameWidth = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_frame_width);
    private static final int frameHeight = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_frame_height);
    private static final int titleMarginTop = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_title_margin_top);
    private static final int frameMarginTop = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_frame_margin_top);
    private static final int pageMarginLeft = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_page_margin_left);
    private static final int pageMarginTop = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_page_margin_top);
    private static final int closeMarginRight = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_close_margin_right);
    private static final int closeMarginTop = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_close_margin_top);
    private static final int pageWidth = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_page_width);
    
    /**
     * Each of these is a single Drawable object handed to the buttons of every card, so a state
     * change made on one is seen by all of them.
     */
    private static final Drawable normalBackground = AppEngine.getInstance().getResources().getDrawable(R.drawable.multi_windows_windows_bg_normal);
    private static final Drawable pressedBackground = AppEngine.getInstance().getResources().getDrawable(R.drawable.multi_windows_windows_bg_down);
    private static final Drawable closeIcon = AppEngine.getInstance().getResources().getDrawable(R.drawable.multi_windows_btn_close_normal_list);
    
    /**
     * snapshotWidth reads the same dimension as pageWidth; both sizes are public so the gallery
     * can scale the shrink animation against them.
     */
    public static final int snapshotWidth = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_page_width);
    public static final int snapshotHeight = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_page_height);
    
    private String title;
    private Bitmap bitmap = null;
    private ImageItem frameButton;
    private ImageItem closeButton;
    private int titleOffsetX;
    private OnPageActionListener listener;
    /**
     * Guards createButtons so the buttons are built only once.
     */
    private boolean initialized = false;
    /**
     * When set, drawChildren uses the scaled-bitmap path and no longer draws buttons or a title.
     */
    private boolean removed;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * One path is reused on every draw to avoid allocating a new one each frame.
     */
    private Path clipPath = new Path();
    
    public WindowSnapshot snapshot;
    
    /**
     * Calls after the first do nothing, even with a different hasCloseBtn.
     */
    public void createButtons(boolean hasCloseBtn) {
    	if (!this.initialized) {
	    	frameButton = new ImageItem();
	    	frameButton.setBackground(normalBackground);
	    	frameButton.setPressedDrawable(pressedBackground);
	    	frameButton.setCheckedDrawable(pressedBackground);
	    	// The card listens to its own buttons; onItemClick tells them apart by identity.
	    	frameButton.setClickListener(this);
	    	addChild(frameButton);

	    	if (hasCloseBtn) {
	    		closeButton = new ImageItem();
	    		closeButton.setBackground(closeIcon);
	    		closeButton.setClickListener(this);
	    		addChild(closeButton);
	    	}

	    	this.initialized = true;
    	}
    }

    public void setFrameButtonChecked(boolean checked) {
    	if (frameButton != null) {
    		frameButton.setChecked(checked);
    	}
    }

    public void setRemoved(boolean removed) {
    	this.removed = removed;
    	if (this.removed) {
    		// Clearing the fields and the title makes layoutChildren, drawChildren and onItemClick
    		// skip them from here on; calling setRemoved(false) later does not bring them back.
    		removeChild(closeButton);
    		removeChild(frameButton);
    		this.closeButton = null;
    		this.frameButton = null;
    		this.title = null;
    	}
    }

    public boolean isRemoved() {
    	return removed;
    }

    public void setBitmapSize(float width, float height) {
    	// Fractions are cut off toward zero; for example, 0.6 × 200 px is 120.
    	this.bitmapWidth = (int)width;
    	this.bitmapHeight = (int)height;
    }

    public void setActionListener(OnPageActionListener listener) {
    	this.listener = listener;
    }

    public void setTitle(String title) {
    	this.title = title;
    	
    	if (this.title != null) {
    		// A new measurer is made on each call, set to the same text size the title is drawn
    		// with, so the measured width matches the drawn text.
    		TextMeasurer tm = new AndroidTextMeasurer();
    		tm.setTextSize(titleTextSize);
    		short width = tm.measureWidth(this.title);
    		// titles wider than the page are cut to five characters
    		if (width > pageWidth) {
    			// After cutting, the title is five characters plus an ellipsis, and the centring
    			// below uses its new width.
    			this.title = this.title.substring(0, 5).concat("...");
    			width = tm.measureWidth(this.title);
    			titleOffsetX = (pageWidth - width) / 2;
    		} else {
    			// The title is centred in the page column; a 150 px title in a 200 px column gets
    			// an offset of 25.
    			titleOffsetX = (pageWidth - width) / 2;
    		}
    	}
    }

    public boolean hasBitmap() {
    	return (bitmap != null);
    }

    public void setBitmap(Bitmap value) {
    	this.bitmap = value;
    }

    @Override
    public void setSize(int w, int h) {
    	super.setSize(w, h);
    }
    
    @Override
    public void layoutChildren() {
    	// The frame is centred horizontally; the close button is pinned to the right edge, inset
    	// by closeMarginRight.
    	if (frameButton != null) {
    		frameButton.setSize(frameWidth, frameHeight);
    		frameButton.setPosition((width - frameWidth) / 2, frameMarginTop);
    	}

    	if (closeButton != null) {
    		closeButton.setPosition(width - closeButton.getWidth() - closeMarginRight, closeMarginTop);
    	}
    }

    @Override
    protected void drawChildren(Canvas canvas, Paint paint, int xOffset, int yOffset) {
    	if (title != null) {
	    	canvas.save();
	    	
	    	// The title colour depends on whether the night theme style is active.
	    	if (AppEngine.getInstance().getThemeSettings().getThemeStyle() != R.style.BrowserThemeNight) {
	    		paint.setColor(0xFFAABED3);
	    	} else {
	    		paint.setColor(0xFF6F88A5);
	    	}
			paint.setTextSize(titleTextSize);
			
			// The clip keeps the title inside the page column, so text wider than the column is
			// cut off at its edges.
			canvas.clipRect(pageMarginLeft + xOffset, yOffset, pageMarginLeft + xOffset + pageWidth, this.height + yOffset);
			CanvasUtils.drawText(canvas, paint, titleOffsetX + xOffset + pageMarginLeft, titleMarginTop + yOffset, title);
			canvas.restore();
    	}

    	if (frameButton != null) {
    		frameButton.draw(canvas, paint, xOffset, yOffset);
    	}
    	
    	// The path is reset before a rectangle is added, so shapes do not pile up from earlier
    	// draws.
    	clipPath.reset();
    	if (bitmap != null) {
	    	if (removed) {
	    		// The shrunken bitmap is centred in the snapshot area; with a snapshot width of
	    		// 200 and a bitmap width of 120, x moves in by 40, and the bitmap is scaled into
	    		// that rectangle.
	    		int x = pageMarginLeft + xOffset + (snapshotWidth - bitmapWidth) / 2;
	    		int y = pageMarginTop + yOffset + (snapshotHeight - bitmapHeight) / 2;
	    		
	    		RectF rect = new RectF(x, y, bitmapWidth + x, bitmapHeight + y);
	    		clipPath.addRoundRect(rect, 2f, 2f, Path.Direction.CCW);
	    		canvas.save();
				canvas.clipPath(clipPath);
	    		CanvasUtils.drawBitmap(canvas, paint, null, 
						new Rect(x, y, bitmapWidth + x, bitmapHeight + y), bitmap);
	    		canvas.restore();
	    	} else {
	    		// When not removed, the bitmap is drawn at its own size from the top-left corner
	    		// and clipped to the snapshot's rounded rectangle.
	    		int x = pageMarginLeft + xOffset;
	    		int y = pageMarginTop + yOffset;
	    		RectF rect = new RectF(x, y, snapshotWidth + x, snapshotHeight + y);
	    		clipPath.addRoundRect(rect, 2f, 2f, Path.Direction.CCW);
	    		canvas.save();
				canvas.clipPath(clipPath);
	    		CanvasUtils.drawBitmap(canvas, paint, x, y, bitmap);
	    		canvas.restore();
	    	}
    	} else {
    		// With no bitmap, the snapshot area is filled with the page background colour inside
    		// the same rounded clip.
    		int x = pageMarginLeft + xOffset;
    		int y = pageMarginTop + yOffset;
    		RectF rect = new RectF(x, y, snapshotWidth + x, snapshotHeight + y);
    		clipPath.addRoundRect(rect, 2f, 2f, Path.Direction.CCW);
    		canvas.save();
			canvas.clipPath(clipPath);
    		paint.setColor(ThemeManager.pageBackgroundColor);
			CanvasUtils.drawBounds(canvas, paint, new Frame(x, y, snapshotWidth, snapshotHeight), true);
			canvas.restore();
    	}

    	// The close button is drawn last so it sits on top of the snapshot.
    	if (closeButton != null) {
    		closeButton.draw(canvas, paint, xOffset, yOffset);
    	}
    }

	@Override
	public void onItemClick(PressableItem item) {
		if (listener != null) {
			// The buttons are matched by identity; clicks are ignored while no listener is set,
			// and after setRemoved both fields are null, so no action fires.
			if (item == frameButton) {
				listener.onPageOpen(this);
			} else if (item == closeButton) {
				listener.onPageClose(this);
			}
		}
	}
}
