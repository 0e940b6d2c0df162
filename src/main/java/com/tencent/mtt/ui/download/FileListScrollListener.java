/*
 * Pauses owner.thumbLoader while the list flings and resumes it in any other scroll state, idle or
 * touch scrolling, so loading waits out fast scrolls.
 */
package com.tencent.mtt.ui.download;

import android.widget.AbsListView;

class FileListScrollListener implements AbsListView.OnScrollListener {
	final FileExplorerView owner;

	FileListScrollListener(FileExplorerView view) {
		owner = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			owner.thumbLoader.pause();
		} else {
			owner.thumbLoader.resume();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisible, int childCount, int totalCount) {
		// do nothing
	}
};
