/*
 * Checks a center pop-up menu item's click. An enabled item hands its tag, 7 here, to the
 * item-click callback and dismisses its dialog, while a disabled item only dismisses. clicked
 * starts at -1, so a callback that never ran shows up as -1.
 */
package com.tencent.mtt.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MttCenterPopMenuItemTest {
    private int clicked = -1;

    @Test
    public void clickDispatchesTheTagToOnItemClickAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.show();
        // The last three arguments are the callback, the tag passed back on click, and the dialog
        // to dismiss.
        MttCenterPopMenuItem item = new MttCenterPopMenuItem(activity, 0, 0, p -> clicked = p, 7, dialog);
        // onClick is called directly, which skips the view's own enabled check. The disabled test
        // therefore proves the item checks its state itself.
        item.onClick(item);
        assertEquals(7, clicked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void disabledItemOnlyDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.show();
        MttCenterPopMenuItem item = new MttCenterPopMenuItem(activity, 0, 0, p -> clicked = p, 7, dialog);
        item.setEnabled(false);
        item.onClick(item);
        assertEquals(-1, clicked);
        assertFalse(dialog.isShowing());
    }
}
