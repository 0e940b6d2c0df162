/*
 * Drives the option menu as a user would: a MENU key press on the activity, then performSelect on
 * an item taken from a private field of the grid that showGrid returns. One test picks each row of
 * the rotation dialog in turn and checks the activity's requested orientation. The other test
 * first checks that every menu item has room for its icon and label, then toggles full screen
 * twice and watches the toolbar and the expand button trade visibility. After each step the main
 * looper is idled, so dialogs and layout exist before anything is asserted. OptionMenuRecreateTest
 * reuses tapMenuItem.
 */
package com.tencent.mtt.ui.optionmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.ToolBar;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The option menu's display jobs as a user runs them: MENU, then a tap on an item (the item's
 * performSelect is where the grid's tap lands).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionMenuTest {

    /**
     * The item name must be a declared field of OptionMenu that holds an OptionMenuItem; a wrong
     * name throws NoSuchFieldException. Each call opens the menu again, so the method can be
     * called repeatedly.
     */
    static void tapMenuItem(MainActivity activity, String item) throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        StartedBrowser.idle();
        Field field = OptionMenu.class.getDeclaredField(item);
        field.setAccessible(true);
        ((OptionMenuItem) field.get(OptionMenu.showGrid())).performSelect();
        StartedBrowser.idle();
    }

    @Test
    public void eachRotationChoiceSetsTheRequestedOrientation() throws Exception {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        MainActivity activity = StartedBrowser.start();
        AppEngine.getInstance().openUrl("about:blank");
        StartedBrowser.idle();
        // Rows: automatic, portrait, landscape; each choice opens the dialog anew.
        int[] rows = {2, 1, 0};
        // Paired with rows by index: row 2 expects landscape, row 1 portrait and row 0, automatic,
        // expects SCREEN_ORIENTATION_SENSOR. Each pick therefore changes the value from the
        // previous one.
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR};
        for (int i = 0; i < rows.length; i++) {
            tapMenuItem(activity, "rotateItem");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ListView list = StartedBrowser.find(dialog.findViewById(R.id.bodyVG), ListView.class);
            // getChildAt uses the row number directly as the child index, which holds only while
            // the list shows its first row at the top; the id comes from the list's adapter.
            list.performItemClick(list.getChildAt(rows[i]), rows[i], list.getItemIdAtPosition(rows[i]));
            StartedBrowser.idle();
            assertEquals(orientations[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void menuItemsFitAndFullScreenHidesTheToolBarAndOffBringsItBack() throws Exception {
        MainActivity activity = StartedBrowser.start();
        assertEveryItemHasRoom(activity);
        View home = (View) AppEngine.getInstance().getWindowManager().getCurrentWindow();
        ToolBar toolBar = StartedBrowser.find(home, ToolBar.class);
        View expand = home.findViewById(R.id.expandedBtn);

        // The same item acts as a toggle: this first tap turns full screen on, and the second tap
        // below must restore both views.
        tapMenuItem(activity, "fullscreenItem");
        assertEquals(View.GONE, toolBar.getVisibility());
        assertEquals(View.VISIBLE, expand.getVisibility());

        tapMenuItem(activity, "fullscreenItem");
        assertEquals(View.VISIBLE, toolBar.getVisibility());
        assertEquals(View.GONE, expand.getVisibility());
    }

    /** Each item of the shown menu, on both of its pages, has room for its icon and its whole label. */
    static void assertEveryItemHasRoom(MainActivity activity) throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        StartedBrowser.idle();
        MttCustomMenuGrid grid = StartedBrowser.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                MttCustomMenuGrid.class);
        Resources res = activity.getResources();
        // The grid's height minus the tab strip, which is the space the rows of items may use.
        int rowsHeight = grid.getHeight() - res.getDimensionPixelSize(R.dimen.option_menu_tab_height);
        Paint label = new Paint();
        // Set to the textsize_12 dimension, so measureText below gives a label's width at that
        // size.
        label.setTextSize(res.getDimensionPixelSize(R.dimen.textsize_12));
        Field panels = MttCustomMenuGrid.class.getDeclaredField("panels");
        Field icon = OptionMenuItem.class.getDeclaredField("icon");
        Field title = OptionMenuItem.class.getDeclaredField("title");
        panels.setAccessible(true);
        icon.setAccessible(true);
        title.setAccessible(true);
        for (OptionMenuItem item : (List<OptionMenuItem>) panels.get(grid)) {
            String text = (String) title.get(item);
            // a column: the icon, the gap, then the label
            int needed = ((Drawable) icon.get(item)).getIntrinsicHeight()
                    + res.getDimensionPixelSize(R.dimen.appcenter_tab_space) + (int) label.getTextSize();
            // For example, an icon 48 px high, a gap of 4 and a text size of 16 give needed = 68,
            // so the item must be at least 68 px tall and must end within rowsHeight. The label
            // text is the message, so a failure names the item that does not fit.
            assertTrue(text, item.getHeight() >= needed && item.getTop() + item.getHeight() <= rowsHeight);
            assertTrue(text, label.measureText(text) <= item.getWidth());
        }
        // Closes the grid, so the full-screen taps that follow start with the menu shut;
        // tapMenuItem opens it again.
        OptionMenu.showGrid().dismissMenu();
    }
}
