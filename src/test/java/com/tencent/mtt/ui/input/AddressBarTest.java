package com.tencent.mtt.ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.window.BrowserWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page's address bar and search box: an address is loaded, other text is searched for
 * with the engine chosen in the settings (the second bundled one here).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBarTest {

    private static final String BING = "https://www.bing.com/search?q=";

    @Before
    public void setUp() {
        StartedBrowser.start();
        AppEngine.getInstance().getSearchPrefs().saveSelection(0, 1);
    }

    /** Taps a field of the home address bar, types into the input window it opens and submits. */
    private String submit(int field, String text) {
        ((View) AppEngine.getInstance().getWindowManager().getWindow2(100)).findViewById(field).performClick();
        StartedBrowser.idle();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputWindow);
        ((InputView) input.findViewById(R.id.inputView)).setInputText(text);
        input.findViewById(R.id.okCancel).performClick();
        StartedBrowser.idle();
        return ((BrowserWindow) AppEngine.getInstance().getWindowManager().getCurrentWindow()).getUrl();
    }

    @Test
    public void anAddressIsLoadedAndWordsAreSearchedWithTheChosenEngine() {
        assertEquals("http://example.com/news", submit(R.id.urlinput, "example.com/news"));
        AppEngine.getInstance().getWindowManager().openWindow(100);
        assertEquals(BING + "hello%20world", submit(R.id.urlinput, "hello world"));
        AppEngine.getInstance().getWindowManager().openWindow(100);
        assertEquals(BING + "caf%C3%A9", submit(R.id.searchinput, "café"));
    }
}
