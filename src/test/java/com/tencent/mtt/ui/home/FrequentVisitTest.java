package com.tencent.mtt.ui.home;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.data.HistoryManager;
import com.tencent.mtt.ui.StartedBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the home page's frequent visits row follows the visit counts in the recent table. */
@RunWith(RobolectricTestRunner.class)
public class FrequentVisitTest {

    @Test
    public void mostVisitedUrlComesFirstInTheRow() throws Exception {
        MainActivity activity = StartedBrowser.start();
        HistoryManager history = AppEngine2.getInstance().getHistoryManager();
        history.clear();
        // shown in a window as the home page's PageLinks shows it
        FrequentVisit row = new FrequentVisit(activity);
        activity.addContentView(row, new ViewGroup.LayoutParams(320, 100));
        StartedBrowser.idle();

        for (int i = 0; i < 3; i++) {
            history.updateVisit("Often", "http://often.example/");
        }
        // the url visited last ranks behind the one visited more often
        Thread.sleep(5);
        history.updateVisit("Once", "http://once.example/");
        // the row hears of the writes to recent (its VisitListener) and reloads on the UI thread
        StartedBrowser.idle();

        FrequentVisitItem first = (FrequentVisitItem) row.getChildAt(0);
        assertEquals("http://often.example/", first.mData.getUrl());
        assertEquals(3, first.mData.getVisitCount());
        assertEquals("http://once.example/", ((FrequentVisitItem) row.getChildAt(1)).mData.getUrl());
    }
}
