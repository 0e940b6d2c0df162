/*
 * Clicks the first item of the blank-area menu on the rule's page, then taps inside the first
 * rectangle of the page's text item with a down event and an up event. The tap must leave a
 * select-words view on the web view's text selection. That view's copy button must put a piece of
 * the page's TEXT on the clipboard.
 */
package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.SelectWordsView;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.ui.StartedBrowser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** "Select text" from the blank-area menu: the tap that follows selects the tapped words, which copy takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectTextTest {

    @Rule
    public final LoadedPage page = new LoadedPage();

    @Test
    public void selectTextThenATapSelectsTheTappedWordsForCopy() {
        LoadedPage.longPressBlank();
        StartedBrowser.menuItems().get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // on the first word of the text
        Frame frame = (Frame) LoadedPage.textItem().getRects().get(0);
        // The point is five pixels in from the left edge and at half the height: a frame at left
        // 10, top 30 and height 20 gives the point (15, 40).
        int x = frame.getLeft() + 5;
        int y = frame.getTop() + frame.getHeight() / 2;
        // Down and up come at the same point with no move between them, so the pair is a tap.
        LoadedPage.touch(MotionEvent.ACTION_DOWN, x, y);
        LoadedPage.touch(MotionEvent.ACTION_UP, x, y);
        SelectWordsView words = LoadedPage.webView().textSelection.selectWordsView;
        assertNotNull(words);
        words.findViewById(R.id.btn_copy).performClick();
        String copied = LoadedPage.clipboard();
        // The copied text is the failure message, and it is trimmed before the containment check,
        // so spaces around the selected words do not make the test fail.
        assertTrue(copied, copied.length() > 0 && LoadedPage.TEXT.contains(copied.trim()));
    }
}
