/*
 * Runs the started browser to check two things. HistoryManager groups visits by date, today's
 * under Today and one five days old under Before, and clear empties them. With incognito browsing
 * on, the history tab shows its notice toast the first time it opens, but not again after
 * switching to bookmarks and back.
 */
package com.tencent.mtt.engine.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.common.utils.DateUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.history.DateGroup;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.ui.StartedBrowser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the history tab's rows, as the started browser records and groups them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @Test
    public void visitsComeBackGroupedByDateAndClearEmptiesThem() {
        StartedBrowser.start();
        HistoryManager history = AppEngine2.getInstance().getHistoryManager();
        // Clearing first keeps rows left in the same store by earlier runs from changing the
        // counts.
        history.clear();
        history.addHistory("A", "http://a.example/");
        history.addHistory("B", "http://b.example/");
        // a visit of five days ago, as the history store keeps it
        HistoryItem earlier = new HistoryItem("Old", "http://old.example/");
        // One second past midnight five days back puts the row inside a day, not on a group
        // boundary, where midnight belongs to the day before.
        earlier.setCreated(DateUtils.getDayCalendar(-5).getTimeInMillis() + 1000);
        // Written through the history database so the creation time can be set; the test expects a
        // non-null result.
        assertTrue(AppEngine.getInstance().getHistoryDatabase().addHistory(earlier) != null);

        List groups = history.getDateGroups();
        // Only groups with items are returned: today's and the old visit's, with no empty groups
        // between them.
        assertEquals(2, groups.size());
        DateGroup today = (DateGroup) groups.get(0);
        assertEquals("Today", today.getStartLabel());
        assertEquals(2, today.getItems().size());
        // history items are equal by url
        assertTrue(today.getItems().contains(new HistoryItem("A", "http://a.example/")));
        assertTrue(today.getItems().contains(new HistoryItem("B", "http://b.example/")));
        DateGroup before = (DateGroup) groups.get(1);
        assertEquals("Before", before.getStartLabel());
        assertEquals("http://old.example/", ((HistoryItem) before.getItems().get(0)).getUrl());

        // clear reports true and leaves no groups at all.
        assertTrue(history.clear());
        assertTrue(history.getDateGroups().isEmpty());
    }

    /** Job 19: with incognito on, the history tab tells of it the first time it shows. */
    @Test
    public void historyTabShowsTheIncognitoNoticeOnce() {
        StartedBrowser.start();
        AppEngine engine = AppEngine.getInstance();
        // what the option menu's incognito item sets
        engine.getBrowserSettings().setIncognitoBrowse(true);
        // The window opened here is read back as the latest dialog, which holds the history and
        // bookmark tabs; idle lets it show.
        engine.getWindowManager().openWindow(1);
        StartedBrowser.idle();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        window.findViewById(R.id.historyName).performClick();
        StartedBrowser.idle();
        assertEquals(engine.getContext().getString(R.string.in_cognito_notification), ShadowToast.getTextOfLatestToast());

        // The count is kept so the tab switch below can be shown to add no toast.
        int shown = ShadowToast.shownToastCount();
        window.findViewById(R.id.bookmarkName).performClick();
        window.findViewById(R.id.historyName).performClick();
        // Going to bookmarks and back to history does not repeat the notice.
        StartedBrowser.idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
