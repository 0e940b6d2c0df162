/*
 * Focus listener for the download confirm dialog's file-name field.
 */
package com.tencent.mtt.ui.download;

import android.text.TextUtils;
import android.view.View;

class FileNameFocusListener
  implements View.OnFocusChangeListener
{
  final DownloadConfirmDialog owner;

  FileNameFocusListener(DownloadConfirmDialog owner)
  {
    this.owner = owner;
  }

  // Selects the file name up to its extension when the field gains focus.
  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    // Focus loss and focus events from any other view are ignored.
    if ((view != this.owner.fileNameView) || (!hasFocus))
      return;
    String name = this.owner.fileNameView.getText().toString();
    if (TextUtils.isEmpty(name))
      return;
    // Uses the last dot, so "a.tar.gz" selects "a.tar". With no dot the whole name is selected,
    // and a name like ".x" selects nothing (0,0).
    int end = name.lastIndexOf('.');
    if (end == -1)
      end = name.length();
    this.owner.fileNameView.setSelection(0, end);
  }
}
