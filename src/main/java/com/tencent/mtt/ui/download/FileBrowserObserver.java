/*
 * FileObserver that reacts only to CREATE (256), after masking with ALL_EVENTS, by sending empty
 * message 0 to the owner window's fileListHandler; it ignores every other event.
 */
package com.tencent.mtt.ui.download;

import android.os.FileObserver;

public class FileBrowserObserver extends FileObserver
{
  final FileExplorerWindow owner;

  public FileBrowserObserver(FileExplorerWindow owner, String path)
  {
    super(path);
    this.owner = owner;
  }

  @Override
  public void onEvent(int event, String path)
  {
    switch (event & FileObserver.ALL_EVENTS)
    {
    default:
      return;
    case 256:
    }
    this.owner.fileListHandler.sendEmptyMessage(0);
  }
}
