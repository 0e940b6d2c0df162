/*
 * Checks the exit confirmation shown on BACK from the home screen. The clear-history box starts
 * unticked, and OK with it ticked finishes the activity and empties the history. The tick is then
 * remembered the next time the dialog appears. pressBack sends the key straight to the activity,
 * idles the looper and returns whichever dialog Robolectric saw last.
 */
package com.tencent.mtt.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.StartedBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 49: BACK on Home asks to exit; OK exits, clearing history when ticked. */
@RunWith(RobolectricTestRunner.class)
public class ExitConfirmDialogTest {

    private static Dialog pressBack(MainActivity activity) {
        // Only the down event is sent, so the activity must open the dialog from onKeyDown alone.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartedBrowser.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void okExitsAndClearsHistoryWhenTickedAndTheTickComesBack() {
        MainActivity activity = StartedBrowser.start();
        // One history entry makes the emptied history a real change rather than an empty list
        // staying empty.
        AppEngine.getInstance().getHistoryManager().addHistory("A", "http://a.example/");

        Dialog dialog = pressBack(activity);
        CheckBox clear = (CheckBox) dialog.findViewById(R.id.clear_history);
        assertFalse(clear.isChecked());
        clear.setChecked(true);
        dialog.findViewById(R.id.okbut).performClick();
        StartedBrowser.idle();

        assertTrue(activity.isFinishing());
        assertTrue(AppEngine.getInstance().getHistoryManager().getHistory().isEmpty());
        // A second BACK on the finishing activity still yields a dialog, and its box comes back
        // ticked.
        assertTrue(((CheckBox) pressBack(activity).findViewById(R.id.clear_history)).isChecked());
    }
}
