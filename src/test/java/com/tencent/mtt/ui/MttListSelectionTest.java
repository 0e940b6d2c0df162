/*
 * Checks how the list views keep the selected look on rows. A long-pressed position's mark follows
 * the position rather than the view object when views are rebound. On an expandable list,
 * regaining window focus clears the selection only after a delay, and it does not clear it if
 * focus is lost again first. Each test builds its views straight on the Robolectric application
 * context and drives the paused main looper by hand, so the delayed reset runs only when the test
 * idles it.
 */
package com.tencent.mtt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MttListSelectionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void longPressedRowKeepsItsMarkWhenItsViewIsRecycled() {
        MttListView list = new MttListView(context);
        View first = new View(context);
        View second = new View(context);
        list.markLongPressedItem(2, first);

        // The mark was recorded for position 2. Rebinding view first to position 5 must therefore
        // drop its selected state, and binding second to position 2 must give the mark to second.
        list.bindItemView(5, first);
        list.bindItemView(2, second);

        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
    }

    @Test
    public void regainedFocusClearsTheSelectionAfterTheDelay() {
        MttExpandableListView list = new MttExpandableListView(context);
        View row = new View(context);
        list.markSelected(0, 1, row);

        list.onWindowFocusChanged(true);
        // Idling 300 ms of main-looper time runs the reset that was posted when focus came back.
        // Without this the paused looper would run nothing that was delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertFalse(row.isSelected());
        assertNull(list.selectedView);
        // The gate is open again, so the next regain schedules another reset.
        assertEquals(0, list.scrollScheduled);
    }

    @Test
    public void selectionStaysWhenFocusIsLostAgainBeforeTheReset() {
        MttExpandableListView list = new MttExpandableListView(context);
        View row = new View(context);
        list.markSelected(0, 1, row);

        list.onWindowFocusChanged(true);
        // Focus is lost before the looper has run the pending reset. After the same 300 ms idle
        // the row must still be selected and remembered.
        list.onWindowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(row.isSelected());
        assertSame(row, list.selectedView);
    }
}
