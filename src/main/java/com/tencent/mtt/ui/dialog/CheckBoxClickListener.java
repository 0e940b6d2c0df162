package com.tencent.mtt.ui.dialog;

import android.view.View;
import android.widget.CheckBox;

import com.tencent.mtt.engine.AppEngine;

/**
 * Clears history when the box is checked. It then raises the remind count by one on every click,
 * checked or not, saves the checked state and exits.
 */
final class CheckBoxClickListener implements View.OnClickListener {
    
	final CheckBox checkBox;

    CheckBoxClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
	public void onClick(View v) {
        AppEngine engine = AppEngine.getInstance();
        if (checkBox.isChecked()) {
            engine.getHistoryManager().clear();
        }
        int remindEnoughCount = engine.getSettings().getRemindCount();
        engine.getSettings().setRemindCount(remindEnoughCount + 1);
        engine.getStartupSettings().setQuiteClear(checkBox.isChecked());
        engine.notifyExit();
    }
}
