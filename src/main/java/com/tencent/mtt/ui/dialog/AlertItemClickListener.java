/*
 * Handles a tap on a row of an alert dialog's list. For enabled rows it forwards the view,
 * position and id to the optional item listener, then dismisses the builder's dialog.
 */
package com.tencent.mtt.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

    class AlertItemClickListener implements AdapterView.OnItemClickListener {
        
    	final MttAlertDialog.MttAlertDlgBuilder builder;
        
    	final MttAlertDialog.MttDlgItemClickListener listener;

        AlertItemClickListener(MttAlertDialog.MttAlertDlgBuilder builder,MttAlertDialog.MttDlgItemClickListener listener) {
            this.builder = builder;
			this.listener = listener;            
        }

        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Disabled rows are ignored entirely, so they neither notify the listener nor close
            // the dialog.
            if (view.isEnabled()) {
                if (this.listener != null) {
                    this.listener.onItemClick(view, position, id);
                }
                builder.dialog.dismiss();
            }
        }
    }
