package com.tencent.mtt.engine.data;

import com.tencent.mtt.database.DatabaseManager;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.callbacks.Listener;
import com.tencent.mtt.engine.history.HistoryDatabase;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.engine.history.PageRegistry;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The browsing history the user sees (history, frequent visits in recent, search records in
 * inputhistory; stored through HistoryDatabase) and, as a PageRegistry, the in-house engine's
 * pages of the back/forward list with the page bytes each load received.
 */
public class HistoryManager extends PageRegistry implements Callback, Listener {

    private final HistoryDatabase database = new HistoryDatabase();

    private final HashMap<String, byte[]> pageSources = new HashMap<String, byte[]>();

    /** Creates the missing history tables. */
    @Override
    public void onReady() {
        database.createTables();
    }

    @Override
    public void onTick() {
        flush();
    }

    /** Drops the kept pages, so that they are laid out again with the changed page settings. */
    public synchronized void flush() {
        clearPages();
        pageSources.clear();
    }

    /**
     * Keeps the bytes a page load received, in order, under the load's name (its url).
     */
    public synchronized void saveChunks(String name, List chunks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < chunks.size(); i++) {
            byte[] chunk = (byte[]) chunks.get(i);
            out.write(chunk, 0, chunk.length);
        }
        pageSources.put(name, out.toByteArray());
    }

    public HistoryItem addHistory(String title, String url) {
        return database.addHistory(title, url);
    }

    /**
     * Counts a visit in recent.
     *
     * @return whether the url ranks among the ten most visited
     */
    public boolean updateVisit(String title, String url) {
        return database.saveRecent(title, url);
    }

    /** The recent entry of the url with its visit count, or null. */
    public HistoryItem getItem(String url) {
        return database.findRecentByUrl(url);
    }

    /** A frequent visit got a new picture: the frequent visit row shows it. */
    public void onThumbnailSaved(String url) {
        DatabaseManager.getInstance().notifyChanged("recent");
    }

    public List getFrequentVisits(int count) {
        return database.getRecentList(count);
    }

    public boolean removeHistory(HistoryItem item) {
        return database.deleteRecent(item);
    }

    /** A search record in the input history; null when the url is empty or the insert failed. */
    public HistoryItem createRecord(String title, String url) {
        return database.addInput(title, url);
    }

    public boolean updateRecord(HistoryItem item) {
        return database.updateInput(item);
    }

    public boolean removeRecord(HistoryItem item) {
        return database.deleteInput(item);
    }

    /** The input history, newest first. */
    public List getHistory() {
        return database.getInputHistoryList();
    }

    /** History grouped into DateGroups, newest first. */
    public List getDateGroups() {
        return database.getGroupedHistory();
    }

    public boolean deleteItem(HistoryItem item) {
        return database.deleteHistory(item);
    }

    /** Empties history, recent, input history and last read, and the kept pages. */
    public boolean clearAll() {
        flush();
        return database.clearAll();
    }

    /** Empties history and recent, and the kept pages. */
    public boolean clear() {
        flush();
        return database.clearHistory();
    }
}
