/*
 * Long-presses a blank area of the page that the LoadedPage rule has loaded, clicks the fifth menu
 * item and idles the main looper, so the work that click queues, the dialog included, is done. The
 * dialog's title and address are checked against the loaded page. Then its ok button is pressed,
 * and the clipboard must hold that same address.
 */
package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.StartedBrowser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The blank-area menu's "Page info" shows the page property dialog (title, address) whose button copies the address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageInfoMenuTest {

    @Rule
    public final LoadedPage page = new LoadedPage();

    @Test
    public void pageInfoShowsTitleAndAddressAndCopiesTheAddress() {
        LoadedPage.longPressBlank();
        // Menu items are taken by position, so reordering the menu changes which item index 4
        // reaches.
        StartedBrowser.menuItems().get(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title and address views are found under the address view's parent, so both must sit
        // in that one layout.
        View body = (View) dialog.findViewById(R.id.add).getParent();
        assertEquals("Menu page", ((TextView) body.findViewById(R.id.title)).getText().toString());
        String url = ((TextView) body.findViewById(R.id.add)).getText().toString();
        assertEquals(page.base + "/page.html", url);
        dialog.findViewById(R.id.okbut).performClick();
        assertEquals(url, LoadedPage.clipboard());
    }
}
