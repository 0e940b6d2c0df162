package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.optionmenu.OptionMenu;
import com.tencent.mtt.ui.optionmenu.OptionMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The option menu's "No images" item reloads every open window, the one in the background too;
 * the windows' multi-window tiles read their pages' titles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoImagesReloadTest {

    @Rule
    public final EngineRun run = new EngineRun();

    @Test
    public void noImagesReloadsTheOpenWindowsAndTilesShowTheirTitles() throws Exception {
        run.type("a");
        run.waitForText("Text of a");
        BrowserWindow first = EngineRun.window();
        EngineRun.click(first, R.id.home);
        run.idle();
        run.type("b");
        run.waitForText("Text of b");
        assertNull(first.currentToolBar);

        run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        run.idle();
        OptionMenu menu = OptionMenu.showGrid();
        assertTrue(menu.isShowing());
        Field item = OptionMenu.class.getDeclaredField("imageItem");
        item.setAccessible(true);
        int asks = run.asked.size();
        menu.onPanel((OptionMenuItem) item.get(menu));
        run.waitUntil(() -> run.asked.lastIndexOf("a") >= asks && run.asked.lastIndexOf("b") >= asks);
        // images were off, so they are now back on; the toast shows once the looper has run
        run.idle();
        assertEquals("Images will be loaded", ShadowToast.getTextOfLatestToast());
        run.waitForText("Text of b");

        // the tiles take their titles from the windows' snapshots, once the reloads have read them
        run.waitUntil(() -> titles().containsAll(Arrays.asList("Title a", "Title b")));
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (Object snapshot : AppEngine.getInstance().getWindowManager().getSnapshots(10, 10))
            titles.add(((WindowSnapshot) snapshot).getTitle());
        return titles;
    }
}
