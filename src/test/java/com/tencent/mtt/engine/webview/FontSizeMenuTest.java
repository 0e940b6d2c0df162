/*
 * Measures the page text's height, opens the blank-area menu and clicks its second item, then
 * checks that a FontSizeMenu dialog is showing. Three right presses must raise the stored font
 * size to 2 and change the text's laid-out height. A Back press must close the dialog.
 */
package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.dialog.FontSizeMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The blank-area menu's "Font size" shows the font-size menu; the chosen size relays the page's text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontSizeMenuTest {

    @Rule
    public final LoadedPage page = new LoadedPage();

    @Test
    public void fontSizeShowsTheMenuAndTheChosenSizeRelaysThePage() {
        // The text's height before any size change, compared against the height after it.
        int before = LoadedPage.textItem().getBoundsCopy().getHeight();
        LoadedPage.longPressBlank();
        StartedBrowser.menuItems().get(1).performClick();
        // Runs the click's posted work so the dialog is already shown when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof FontSizeMenu);
        assertTrue(menu.isShowing());
        // the largest size, three steps right of the page's own
        for (int i = 0; i < 3; i++) {
            // Each step sends a down and then an up event, the same pair a device key press makes.
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(2, AppEngine.getInstance().getBrowserSettings().getFontSize());
        // The new size must reach the page's layout, not only the stored setting.
        assertNotEquals(before, LoadedPage.textItem().getBoundsCopy().getHeight());
        // Only a down event for Back is sent, and the dialog must already be gone after it.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShowing());
    }
}
