package com.tencent.mtt.ui.multiwindow;

import com.tencent.mtt.ui.multiwindow.widget.SnapshotItem;

/**
 * Builds missing thumbnails for every item on a worker thread, then asks the view to refresh.
 */
class SnapshotLoadTask implements Runnable{
		final MultiWindowView owner;
		SnapshotLoadTask( MultiWindowView owner){
			this.owner = owner;
		}
		
		@Override
		public void run() {
			try {
				// The size is re-read on every pass, so a list that has shrunk ends the loop
				// instead of being indexed past its end.
				SnapshotItem item;
				for (int i = 0; i < owner.items.size(); i++) {
					if (owner.items.size() <= 0)
						return;

					item = (SnapshotItem) owner.items.get(i);

					if (!item.hasThumbnail() && !item.snapshot.hasThumbnail()) {
						item.snapshot.createThumbnail(SnapshotItem.THUMBNAIL_WIDTH,
								SnapshotItem.THUMBNAIL_HEIGHT);
						item.setThumbnail(item.snapshot.getThumbnail());
					}

					// clearAll sets cancelled to stop the loop after the current item.
					if (owner.cancelled) {
						return;
					}
				}
				if (!owner.animating) {
					owner.postRefresh();
				}

			} catch (Exception e) {
			}
		}
}
