/*
 * Watches the rename field of a dialog opened from FileItemMenuListener and hides the dialog's
 * duplicate_text view on every text change, so a duplicate-name hint goes away as soon as the user
 * edits.
 */
package com.tencent.mtt.ui.download;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

class DuplicateHintWatcher implements TextWatcher
{
  final MttAlertDialog dialog;
  
  final FileItemMenuListener owner;
  
  DuplicateHintWatcher(FileItemMenuListener fileItemMenuListener, MttAlertDialog dialog)
  {
    this.owner = fileItemMenuListener;
    this.dialog = dialog;
  }
  
  public void afterTextChanged(Editable editable) {}
  
  public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
  
  public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
  {
    // 4 is View.INVISIBLE, so the hint keeps its space and the layout does not shift.
    this.dialog.findViewById(R.id.duplicate_text).setVisibility(4);
  }
}
