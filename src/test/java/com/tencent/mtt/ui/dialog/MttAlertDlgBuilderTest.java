/*
 * Checks MttAlertDialog's builder. A positive button runs its listener and then dismisses the
 * dialog, while setAutoDismiss(false) called inside a listener keeps the dialog open for that one
 * click. addButton fills the OK slot first, and button mode 1 hides the cancel slot. A dialog
 * built as not cancelable ignores BACK. Each test starts the browser first so the dialogs can take
 * the running browser's look.
 */
package com.tencent.mtt.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.StartedBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MttAlertDlgBuilderTest {
    private Activity activity;
    /**
     * JUnit makes a fresh instance for each test, so the count starts at zero in each one.
     */
    private int clicks;

    @Before
    public void setUp() {
        // The dialogs take the day/night look from the running browser.
        activity = StartedBrowser.start();
    }

    @Test
    public void positiveButtonRunsListenerThenDismisses() {
        MttAlertDialog dialog = new MttAlertDialog.MttAlertDlgBuilder(activity)
                .setMessage("m")
                .setPositiveButton("OK", v -> clicks++)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        dialog.findViewById(R.id.okbut).performClick();
        // One click means the listener ran exactly once before the dialog closed.
        assertEquals(1, clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoDismissOffKeepsTheDialogForOneClickOnly() {
        final MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(activity);
        // Like RenameClickListener: an invalid entry keeps the dialog open.
        builder.setPositiveButton("OK", v -> builder.setAutoDismiss(false));
        MttAlertDialog dialog = builder.create();
        dialog.show();
        View ok = dialog.findViewById(R.id.okbut);
        ok.performClick();
        assertTrue(dialog.isShowing());
        // A null listener turns nothing off, and the next click closes the dialog. So the off
        // state lasted one click only and was not kept on the builder.
        builder.setPositiveButton("OK", null);
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addButtonFillsOkFirstAndButtonModeHidesTheOther() {
        MttAlertDialog dialog = new MttAlertDialog.MttAlertDlgBuilder(activity)
                .addButton(R.string.ok, null)
                .addButton(R.string.cancel, null)
                .setButtonMode(1)
                .create();
        // With two added buttons and mode 1, only the first button, which took the OK slot, stays
        // visible. The views exist after create without the dialog being shown.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.okbut).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelbut).getVisibility());
    }

    @Test
    public void notCancelableDialogIgnoresBack() {
        MttAlertDialog dialog = new MttAlertDialog.MttAlertDlgBuilder(activity)
                .setPositiveButton("OK", null)
                .setCancelable(false)
                .create();
        dialog.show();
        // The key goes straight to the dialog's onKeyDown, bypassing the window's key dispatch.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }
}
