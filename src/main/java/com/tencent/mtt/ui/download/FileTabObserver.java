/*
 * FileObserver that reacts only to CREATE (256), after masking with ALL_EVENTS, by sending empty
 * message 0 to the view's scanListener; it drops every other event.
 */
package com.tencent.mtt.ui.download;

import android.os.FileObserver;

public class FileTabObserver extends FileObserver
{
  final FileExplorerView owner;

  public FileTabObserver(FileExplorerView owner, String path)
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
    this.owner.scanListener.sendEmptyMessage(0);
  }
}
