/*
 * Handles a centre pop-up menu choice for one download row. Index 2 raises the task's priority,
 * index 1 cancels the task and starts a new download of its resolved URL, and index 0 removes the
 * row. Each of these records its own action code, and other indices do nothing.
 */
package com.tencent.mtt.ui.download;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

class PopMenuItemListener
  implements MttCenterPopMenu.CenterPopMenuItemListener
{
  final DownloadListListener menu;
  final DownloadItemHolder item;

  PopMenuItemListener(DownloadListListener menu, DownloadItemHolder item)
  {
    this.menu = menu;
    this.item = item;
  }

  @Override
  public void onItemClick(int index)
  {
    switch (index)
    {
    default:
      return;
    case 2:
      this.menu.owner.increasePriority(this.item.task.getPriority(), this.item.position);
      AppEngine2.getInstance().getDownloadManager().recordAction(145);
      return;
    case 1:
      this.item.task.cancel();
      String url = this.item.task.resolveUrl();
      // A null resolved URL skips the new download but still records the action.
      if (url != null)
        AppEngine.getInstance().startDownload("", url, true);
      AppEngine2.getInstance().getDownloadManager().recordAction(153);
      return;
    // case 0 falls out of the switch into the removal code below.
    case 0:
    }
    this.menu.owner.removeItem(this.item);
    AppEngine2.getInstance().getDownloadManager().recordAction(144);
  }
}
