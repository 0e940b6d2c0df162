/*
 * Handles a choice from the titled "add as" menu for one history entry. Index 0 puts the entry on
 * the desktop and 1 adds it to the speed dial. Index 2 adds it as a bookmark unless a bookmark
 * with that URL already exists. Each branch records its own code through the download manager
 * before acting.
 */
package com.tencent.mtt.ui.window;

import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuWithTitle.CenterPopMenuWithTitleItemListener;

class AddToMenuItemListener implements CenterPopMenuWithTitleItemListener {
  final SpeedDialMenuListener owner;
  final HistoryItem bookmark;

  AddToMenuItemListener(SpeedDialMenuListener owner, HistoryItem bookmark) {
    this.owner = owner;
    this.bookmark = bookmark;
  }

  @Override
  public void onItemClick(int index) {
    // Indices are the ids given to addItem in SpeedDialMenuListener, not display positions; there
    // the bookmark item (2) is listed above the fast link item (1).
    switch (index) {
      case 0: {
        AppEngine2.getInstance().getDownloadManager().record(29);
        // Argument order here is URL then title, the reverse of addSpeedDial and addBookmark
        // below.
        AppEngine.getInstance().addDesktopBookmark(bookmark.getUrl(), bookmark.getTitle());
        break;
      }
      case 1: {
        AppEngine2.getInstance().getDownloadManager().record(28);
        AppEngine.getInstance().addSpeedDial(bookmark.getTitle(), bookmark.getUrl());
        break;
      }
      case 2: {
        AppEngine2.getInstance().getDownloadManager().record(27);
        // A matching URL only shows a toast, so no second bookmark is added.
        if (AppEngine.getInstance().getBookmarkManager().findByUrl(bookmark.getUrl()) != null) {
          ToastManager.showResource(R.string.bookmark_already_exist, Toast.LENGTH_SHORT);
        } else {
          AppEngine.getInstance().addBookmark(bookmark.getTitle(), bookmark.getUrl(), false);
        }
        // The refresh runs whether or not a bookmark was added; the favorites window is reached
        // through SpeedDialMenuListener and then FavoriteClickListener.
        owner.owner.window.bookmarkAdapter.refresh();
        owner.owner.window.refreshContent(owner.owner.window.context);
      }
    }
  }

}
