/*
 * Adds three speed-dial slots, each through the dialog that the last FastLinks item opens: once by
 * typed name and address, once by picking the first bookmark, and once by picking a history entry.
 * The bookmark and the history entry are added to the engine first, and the free index is read
 * before any slot is filled. The three new links are then expected at that index and the two after
 * it, in that order, with the names they were given.
 */
package com.tencent.mtt.ui.window;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.home.FastLinkItem;
import com.tencent.mtt.ui.home.FastLinks;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: speed-dial slots added through the empty slot's window (name and address, a bookmark, history). */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialWindowTest {

    @Test
    public void slotsAddedByNameFromABookmarkAndFromHistoryKeepTheirNames() {
        StartedBrowser.start();
        AppEngine engine = AppEngine.getInstance();
        engine.addBookmark("Marked", "http://bm.example/a.html");
        engine.getHistoryManager().addHistory("Visited", "http://h.example/hist.html");
        // The asserts look at first, first+1 and first+2, which holds only if each add takes the
        // next free index in turn.
        int first = engine.getSpeedDialManager().getFreeIndex();
        for (int way = 0; way < 3; way++) {
            FastLinkItem[] items = FastLinks.getInstance().getItems();
            // The last item is clicked on every pass, so it must still open the add dialog after
            // each slot is filled.
            items[items.length - 1].onClick();
            View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ViewFlipper tabs = (ViewFlipper) window.findViewById(R.id.contentFlipper);
            if (way == 0) {
                ((EditText) window.findViewById(R.id.editName)).setText("Typed");
                ((EditText) window.findViewById(R.id.editAddress)).setText("http://t.example/t.html");
            } else if (way == 1) {
                ((ListView) tabs.getChildAt(0)).performItemClick(null, 0, 0);
            } else {
                // The history tab button is clicked before the flipper's child 1, the history
                // list, is used.
                window.findViewById(R.id.historyName).performClick();
                ExpandableListView history = (ExpandableListView) tabs.getChildAt(1);
                history.expandGroup(0);
                // With group 0 expanded, flat position 1 is the first row under the group header,
                // which is expected to be the entry added above.
                history.performItemClick(null, 1, 0);
            }
            window.findViewById(R.id.ok).performClick();
            // Idling lets the dialog's save run before the next pass reads the latest dialog.
            StartedBrowser.idle();
        }

        // what the next start's speed dial reads
        List links = engine.getSpeedDialManager().getLinks();
        assertEquals("Typed", ((ImageInfo) links.get(first)).getName());
        assertEquals("Marked", ((ImageInfo) links.get(first + 1)).getName());
        assertEquals("Visited", ((ImageInfo) links.get(first + 2)).getName());
    }
}
