package com.tencent.mtt.engine.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.form.control.PictureItem2;
import com.tencent.mtt.ui.SelectWordsView;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuItem;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The blank-area menu's "Share" asks the launcher for a shortcut to the page, with the page snapshot the stand-in answers as its icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlankAreaShareTest {

    private final LoadedPage page = new LoadedPage();

    @Before
    public void setUp() throws Exception {
        page.open();
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void shareOnABlankAreaInstallsAShortcutWithTheSnapshotIcon() throws Exception {
        LoadedPage.longPressBlank();
        LoadedPage.menuItems().get(3).performClick();
        Intent shortcut = LoadedPage.awaitShortcut();
        assertEquals("Menu page", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(page.base + "/page.html", launch.getDataString());
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }
}
