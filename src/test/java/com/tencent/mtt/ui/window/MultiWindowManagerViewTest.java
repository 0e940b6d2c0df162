package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.MultiWindowManagerDialog;
import com.tencent.mtt.ui.StartedBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older multi-window manager over a started browser with two windows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiWindowManagerViewTest {

    private WindowManager wm;
    private MultiWindowManagerDialog dialog;
    private MultiWindowManagerView view;

    @Before
    public void setUp() {
        MainActivity activity = StartedBrowser.start();
        wm = AppEngine.getInstance().getWindowManager();
        BrowserWindow second = wm.createWindow(wm.getWindows().size());
        wm.setCurrentWindow(second.getMttWindowId());
        dialog = new MultiWindowManagerDialog(activity);
        dialog.show();
        StartedBrowser.idle();
        View content = dialog.findViewById(R.id.top_space);
        while (!(content instanceof MultiWindowManagerView)) {
            content = (View) content.getParent();
        }
        view = (MultiWindowManagerView) content;
    }

    @Test
    public void galleryShowsEveryWindowAndTheAddFrame() {
        assertEquals(wm.getWindows().size() + 1, view.gallery.getItemCount());
    }

    @Test
    public void tappingAFrameSwitchesToItsWindowAndCloses() {
        View first = view.gallery.getItem(0);
        int firstId = ((WindowSnapshot) first.getTag()).getWindowId();
        first.findViewById(R.id.famebg).performClick();
        StartedBrowser.idle();
        assertEquals(firstId, wm.getCurrentWindow().getMttWindowId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeAllKeepsOnlyTheCurrentWindow() {
        int currentId = wm.getCurrentWindow().getMttWindowId();
        view.newWindowButton.performClick();
        assertEquals(1, wm.getWindows().size());
        assertEquals(currentId, wm.getCurrentWindow().getMttWindowId());
        assertEquals(2, view.gallery.getItemCount());
    }
}
