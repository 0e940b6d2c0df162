/*
 * Handler that, on any message, refreshes the owner view, notifies its FileExplorerAdapter of the
 * change, and passes whether the adapter is empty to showEmpty.
 */
package com.tencent.mtt.ui.download;

import android.os.Handler;
import android.os.Message;

class FileTabHandler extends Handler
{
  final FileExplorerView owner;

  FileTabHandler(FileExplorerView owner)
  {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message message)
  {
    this.owner.refresh();
    FileExplorerAdapter adapter = (FileExplorerAdapter)this.owner.fileList.getAdapter();
    adapter.notifyDataSetChanged();
    boolean empty = adapter.getCount() < 1;
    this.owner.showEmpty(empty);
  }
}
