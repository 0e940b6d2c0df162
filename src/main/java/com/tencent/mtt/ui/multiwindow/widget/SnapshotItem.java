package com.tencent.mtt.ui.multiwindow.widget;

import android.graphics.Bitmap;

import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.multiwindow2.SnapshotPage;

/**
 * One window tile of the window list, under the names the window list uses; the tile itself is
 * multiwindow2's SnapshotPage.
 */
public class SnapshotItem extends SnapshotPage {
	/** Size of the thumbnail a window snapshot is drawn into. */
	public static final int THUMBNAIL_WIDTH = SnapshotPage.snapshotWidth;
	public static final int THUMBNAIL_HEIGHT = SnapshotPage.snapshotHeight;

	private ClickListener clickListener;

	/** Builds the frame button, and the close button when the window may be closed. */
	public void setClosable(boolean closable) {
		createButtons(closable);
	}

	public void setSelected(boolean selected) {
		setFrameButtonChecked(selected);
	}

	public boolean hasThumbnail() {
		return hasBitmap();
	}

	public void setThumbnail(Bitmap thumbnail) {
		setBitmap(thumbnail);
	}

	public void setClickListener(ClickListener listener) {
		this.clickListener = listener;
	}

	/** The tile's own buttons are handled first, then the click is passed on. */
	@Override
	public void onItemClick(PressableItem item) {
		super.onItemClick(item);
		if (clickListener != null) {
			clickListener.onItemClick(item);
		}
	}
}
