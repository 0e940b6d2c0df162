package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.MultiWindowManagerDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash counts its step done when it is drawn; the start-up then runs on the looper.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        root.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 5; i++) {
            idle();
        }
        wm = AppEngine.getInstance().getWindowManager();
        BrowserWindow second = wm.createWindow(wm.getWindows().size());
        wm.setCurrentWindow(second.getMttWindowId());
        dialog = new MultiWindowManagerDialog(activity);
        dialog.show();
        idle();
        View content = dialog.findViewById(R.id.top_space);
        while (!(content instanceof MultiWindowManagerView)) {
            content = (View) content.getParent();
        }
        view = (MultiWindowManagerView) content;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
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
        idle();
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
