package com.tencent.mtt.ui.window;

import android.view.View;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;

/**
 * Clears history from the favorites window. The toast shows only when clearHistory returns true,
 * but the clear button and window content are refreshed in both cases.
 */
class HistoryClearClickListener implements View.OnClickListener {
	final FavoriteWindow window;

  HistoryClearClickListener(FavoriteWindow window) {
    this.window = window;
  }

  @Override
  public void onClick(View view) {
    if (window.historyAdapter.clearHistory()) {
    	ToastManager.showResource(R.string.history_clear_done, Toast.LENGTH_SHORT);
    }

    window.updateClearButton();
    window.refreshContent(window.context);
  }
}
