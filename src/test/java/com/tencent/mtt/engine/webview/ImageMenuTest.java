/*
 * Opens the loaded page by hand, not as a rule, so external storage is marked mounted before the
 * browser starts. It then long-presses the centre of the linked picture and works through four of
 * the image menu's five items. Copy link puts the link's URL on the clipboard, and open in the
 * background adds a window while the current page stays. Save image writes pic.png into the
 * picture folder, and open in a new window adds a second window and shows it.
 */
package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.form.control.PictureItem2;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuItem;
import com.tencent.mtt.graphics.model.Frame;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** A long press on a page image shows the image menu; its items act on the image and its link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMenuTest {

    private final LoadedPage page = new LoadedPage();

    @Before
    public void setUp() throws Exception {
        // a device with its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.open();
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void longPressOnAnImageShowsTheImageMenuAndItsItemsWork() {
        PictureItem2 image = LoadedPage.pictureItem();
        Frame frame = image.getBoundsCopy();
        // The press goes to the picture's centre, taken from its laid-out frame.
        int x = frame.getLeft() + frame.getWidth() / 2;
        int y = frame.getTop() + frame.getHeight() / 2;
        LoadedPage.longPress(x, y);
        List<MttCenterPopMenuItem> items = StartedBrowser.menuItems();
        // The image menu has five items, and the first reads as the open-new string resource.
        assertEquals(5, items.size());
        assertEquals(page.activity.getString(R.string.center_pop_menu_open_new), items.get(0).getText().toString());
        // copy link
        items.get(2).performClick();
        assertEquals(page.base + "/next.html", LoadedPage.clipboard());

        // open in the background: a new window, this one stays
        int windows = AppEngine.getInstance().getWindowManager().getBrowserWindows().size();
        LoadedPage.longPress(x, y);
        StartedBrowser.menuItems().get(1).performClick();
        // Lets the new window's setup run before the windows are counted.
        LoadedPage.pump();
        assertEquals(windows + 1, AppEngine.getInstance().getWindowManager().getBrowserWindows().size());
        // The current window still shows the original page.
        assertEquals(page.base + "/page.html", LoadedPage.webView().getUrl());

        // save image: the picture goes to the download folder's pictures
        LoadedPage.longPress(x, y);
        StartedBrowser.menuItems().get(3).performClick();
        assertTrue(new File(StoragePaths.getPictureCollectionDir(), "pic.png").isFile());

        // open in a new window, which is shown
        Object shown = AppEngine.getInstance().getWindowManager().getCurrentWindow();
        LoadedPage.longPress(x, y);
        StartedBrowser.menuItems().get(0).performClick();
        LoadedPage.pump();
        assertNotEquals(shown, AppEngine.getInstance().getWindowManager().getCurrentWindow());
        assertEquals(windows + 2, AppEngine.getInstance().getWindowManager().getBrowserWindows().size());
    }
}
