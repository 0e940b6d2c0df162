/*
 * Background job started by startLoading that builds thumbnails for the gallery's current page,
 * skipping the current window, which refreshCurrent handles on the UI thread. Example: pageSize 4,
 * page 1 and 6 items give start 4 and end 8, clipped to 6. It stops when cancelled is set or the
 * list empties. Any exception ends it silently.
 */
package com.tencent.mtt.ui.multiwindow;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.multiwindow.widget.SnapshotItem;

class PageLoadTask implements Runnable{
	final MultiWindowView owner;
	PageLoadTask( MultiWindowView owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			int currentIndex = AppEngine.getInstance().getWindowManager().getCurrentIndex();

			int start = owner.gallery.currentPage * owner.gallery.pageSize;
			int end = (owner.gallery.currentPage + 1) * owner.gallery.pageSize;
			if (end > owner.items.size()) {
				end = owner.items.size();
			}
			SnapshotItem item;
			for (int i = start; i < end; i++) {
				if (owner.items.size() <= 0)
					return;
				if (i >= owner.items.size())
					break;
				item = (SnapshotItem) owner.items.get(i);
				if (currentIndex != i && !item.hasThumbnail() && !item.snapshot.hasThumbnail()) {
					item.snapshot.createThumbnail(SnapshotItem.THUMBNAIL_WIDTH,
							SnapshotItem.THUMBNAIL_HEIGHT);
					item.setThumbnail(item.snapshot.getThumbnail());
				}
				if (owner.cancelled) {
					return;
				}
			}
			// The refresh is skipped while the show tween is still running.
			if (!owner.animating) {
				owner.postRefresh();
			}

		} catch (Exception e) {
		}
	}
}
