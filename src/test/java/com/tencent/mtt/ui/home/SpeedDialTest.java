package com.tencent.mtt.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.ui.StartedBrowser;
import com.tencent.mtt.ui.dialog.MttCenterPopMenuItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: speed-dial slots deleted from their long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialTest {

    private static MttCenterPopMenuItem findMenuItem(View view, String label) {
        if (view instanceof MttCenterPopMenuItem && label.equals(((MttCenterPopMenuItem) view).getText().toString())) {
            return (MttCenterPopMenuItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MttCenterPopMenuItem found = findMenuItem(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deletingTwoSlotsLeavesTheStoreAsTheScreenShowsIt() {
        MainActivity activity = StartedBrowser.start();
        String delete = activity.getString(R.string.fast_link_item_delete);
        for (int k = 0; k < 2; k++) {
            FastLinks.getInstance().getItems()[4].onLongClick();
            View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            findMenuItem(menu, delete).performClick();
            StartedBrowser.idle();
        }

        List links = AppEngine.getInstance().getSpeedDialManager().getLinks();
        FastLinkItem[] items = FastLinks.getInstance().getItems();
        // the bundled links less two, then the one empty slot
        assertEquals(links.size() + 1, items.length);
        for (int i = 0; i < links.size(); i++) {
            ImageInfo info = (ImageInfo) links.get(i);
            assertEquals(i, info.getIndex());
            assertEquals(info.getUrl(), items[i].getLink().getUrl());
        }
        assertNull(items[links.size()].getLink());
    }
}
