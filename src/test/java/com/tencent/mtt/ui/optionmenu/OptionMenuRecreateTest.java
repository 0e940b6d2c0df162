package com.tencent.mtt.ui.optionmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.ToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The activity recreated (as on a configuration change) comes up with a menu that opens and acts.
 * A class of its own: it needs the engine as a first start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionMenuRecreateTest {

    @Test
    public void menuWorksAfterRecreate() throws Exception {
        MainActivity old = StartedBrowser.start();
        old.recreate();
        StartedBrowser.idle();
        MainActivity activity = AppEngine.getInstance().getMainActivity();
        assertNotSame(old, activity);
        // the new activity's splash and start-up, as at the first start
        StartedBrowser.finishStartUp(activity);

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        StartedBrowser.idle();
        assertTrue(OptionMenu.showGrid().isShowing());
        OptionMenuTest.tapMenuItem(activity, "fullscreenItem");
        View home = (View) AppEngine.getInstance().getWindowManager().getCurrentWindow();
        assertSame(activity, home.getContext());
        assertEquals(View.GONE, StartedBrowser.find(home, ToolBar.class).getVisibility());
    }
}
