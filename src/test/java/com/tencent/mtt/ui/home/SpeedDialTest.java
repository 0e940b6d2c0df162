/*
 * Deletes the speed-dial slot at index 4 twice through its long-press menu, and checks that the
 * stored links and the FastLinks slots agree one for one. The menu entry is looked up by its
 * localized label. The main looper is idled after each deletion so the screen has caught up before
 * the next long press.
 */
package com.tencent.mtt.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.ui.StartedBrowser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: speed-dial slots deleted from their long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialTest {

    @Test
    public void deletingTwoSlotsLeavesTheStoreAsTheScreenShowsIt() {
        MainActivity activity = StartedBrowser.start();
        String delete = activity.getString(R.string.fast_link_item_delete);
        for (int k = 0; k < 2; k++) {
            FastLinks.getInstance().getItems()[4].onLongClick();
            StartedBrowser.menuItem(delete).performClick();
            StartedBrowser.idle();
        }

        List links = AppEngine.getInstance().getSpeedDialManager().getLinks();
        FastLinkItem[] items = FastLinks.getInstance().getItems();
        // the bundled links less two, then the one empty slot
        assertEquals(links.size() + 1, items.length);
        // Each stored link's index must equal its position in the list, meaning the indices run
        // from 0 with no gap after the removals, and the slot at that position must show the same
        // URL.
        for (int i = 0; i < links.size(); i++) {
            ImageInfo info = (ImageInfo) links.get(i);
            assertEquals(i, info.getIndex());
            assertEquals(info.getUrl(), items[i].getLink().getUrl());
        }
        // The slot just past the last stored link is the one without a link.
        assertNull(items[links.size()].getLink());
    }
}
