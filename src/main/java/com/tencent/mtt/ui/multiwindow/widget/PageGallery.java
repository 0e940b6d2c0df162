package com.tencent.mtt.ui.multiwindow.widget;

import com.tencent.mtt.ui.animation.Tween;
import com.tencent.mtt.ui.layout2.BoxLayout;
import com.tencent.mtt.ui.multiwindow2.MultiWindowGallery;
import com.tencent.mtt.ui.multiwindow2.OnGalleryChangedListener;
import com.tencent.mtt.ui.multiwindow2.OnPageActionListener;
import com.tencent.mtt.ui.multiwindow2.SnapshotPage;
import com.tencent.mtt.ui.scroll.ScrollHost;

/**
 * The paged strip of window tiles (multiwindow2's MultiWindowGallery) under the names the window
 * list uses. Tile taps reach the ItemListener; the end of a removal reaches the host when it is a
 * ResumeListener.
 */
public class PageGallery extends MultiWindowGallery implements OnPageActionListener, OnGalleryChangedListener {
	/** Tiles per page: how many item widths fit in the gallery's width. */
	public int pageSize = 1;

	private ItemListener itemListener;
	private ResumeListener resumeListener;

	public PageGallery(ScrollHost host) {
		super(host);
		if (host instanceof ResumeListener) {
			resumeListener = (ResumeListener) host;
		}
		setPageListener((OnGalleryChangedListener) this);
	}

	public void setItemListener(ItemListener listener) {
		this.itemListener = listener;
	}

	public void setItemWidth(int itemWidth) {
		setCellWidth(itemWidth);
		updatePageSize();
	}

	public void addItem(SnapshotItem item) {
		item.setActionListener(this);
		addChild(item);
	}

	public void removeAllItems() {
		clearChildren();
	}

	/** Removes the tile with the shrink-and-slide animation. */
	public void removeItemAnimated(int index) {
		startTransition(index);
	}

	public void removeItem(int index) {
		selectPage(index);
	}

	public void scrollToPage(int page) {
		setPage(page);
	}

	/** The page that is redrawn while the gallery animates. */
	public void setHostPage(BoxLayout page) {
		setInvalidator(page);
	}

	public void startAnimation(Tween tween) {
		attachScroller(tween);
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		updatePageSize();
	}

	@Override
	public void layoutChildren() {
		super.layoutChildren();
		updatePageSize();
	}

	private void updatePageSize() {
		if (cellWidth > 0 && width >= cellWidth) {
			pageSize = width / cellWidth;
		}
	}

	@Override
	public void onPageOpen(SnapshotPage page) {
		if (itemListener != null) {
			itemListener.onItemSelected((SnapshotItem) page);
		}
	}

	@Override
	public void onPageClose(SnapshotPage page) {
		if (itemListener != null) {
			itemListener.onItemClosed((SnapshotItem) page);
		}
	}

	@Override
	public void onChanged() {
		if (resumeListener != null) {
			resumeListener.onGalleryChanged();
		}
	}
}
