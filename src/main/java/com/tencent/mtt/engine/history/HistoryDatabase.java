/*
 * Stores browsing data in SQLite tables through DatabaseManager: visited pages (history), a ranked
 * list of often opened pages with visit counts (recent), typed address input (inputhistory), plus
 * search and lastread tables that are only created and cleared here. Add methods first look up an
 * existing row by URL, delete or update it, trim to a size cap where one applies, then insert and
 * store the new row ID in the item's type field, which delete and update later use as their key.
 * Reads map cursor rows to HistoryItem, and getGroupedHistory buckets visited pages into four date
 * groups. A static flag set by onDatabaseUpgrade makes createTables add the DATETIME column to an
 * existing recent table.
 */
package com.tencent.mtt.engine.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.international.mtt.R;
import com.tencent.mtt.common.utils.DateUtils;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlHelper;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.database.DatabaseManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.bookmarks.Bookmark;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryDatabase
{
    public HistoryDatabase() {
    }
    
    /**
     * Creates each missing table with its URL index where it has one; existing tables are left
     * alone except for the recent DATETIME migration. One try wraps every step, so the first
     * failure is printed and the tables after it are not created in this call.
     */
    public void createTables() {
        try {
            final DatabaseManager db = DatabaseManager.getInstance();
            // With no database manager available nothing is created and the method returns
            // quietly.
            if (db == null) {
                return;
            }
            if (!db.tableExists("history")) {
                final String historyTableSql = "CREATE TABLE history ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT, URL TEXT, DATETIME INTEGER);";
                final String historyIndexSql = "CREATE INDEX HISTORY_URL_INDEX ON history (URL);";
                db.execSQL(historyTableSql);
                db.execSQL(historyIndexSql);
            }
            else if (db.getVersion() < 9) {
            }

            if (!db.tableExists("recent")) {
                final String recentTableSql = "CREATE TABLE recent ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT, URL TEXT, TIME INTEGER, DATETIME INTEGER);";
                final String recentIndexSql = "CREATE INDEX RECENT_URL_INDEX ON recent (URL);";
                db.execSQL(recentTableSql);
                db.execSQL(recentIndexSql);
            }
            else if (HistoryDatabase.datetimeMigrationPending) {
                final String alterRecentSql = "ALTER TABLE recent ADD DATETIME INTEGER";
                db.execSQL(alterRecentSql);
                HistoryDatabase.datetimeMigrationPending = false;
            }
            else if (db.getVersion() < 9) {
            }

            if (!db.tableExists("search")) {
                final String searchTableSql = "CREATE TABLE search ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT);";
                db.execSQL(searchTableSql);
            }

            if (!db.tableExists("inputhistory")) {
                final String inputTableSql = "CREATE TABLE inputhistory ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT, URL TEXT, DATETIME INTEGER);";
                db.execSQL(inputTableSql);
            }

            if (!db.tableExists("lastread")) {
                final String lastReadTableSql = "CREATE TABLE lastread ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT, URL TEXT, DATETIME INTEGER);";
                final String lastReadIndexSql = "CREATE INDEX LAST_READ_URL_INDEX ON lastread (URL);";
                db.execSQL(lastReadTableSql);
                db.execSQL(lastReadIndexSql);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only records that recent needs its DATETIME column; createTables does the ALTER later. The
     * flag is set when upgrading to version 8, or to a later version from any version other than
     * 8: 7 to 9 sets it, 8 to 9 does not.
     */
    public static void onDatabaseUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        if (newVersion == 8) {
            HistoryDatabase.datetimeMigrationPending = true;
        }
        else if (newVersion > 8 && oldVersion != 8) {
            HistoryDatabase.datetimeMigrationPending = true;
        }
    }
    
    /**
     * Returns the first matching recent row, or null when none matches or the query fails; the
     * cursor is closed on both paths.
     */
    public HistoryItem findRecentByUrl(final String url) {
        Cursor query = null;
        try {
            final String[] selectionArgs = { url };
            query = DatabaseManager.getInstance().query("recent", null, "URL=?", selectionArgs, null);
            final HistoryItem historyItem = this.readRecentItem(query, 0);
            return historyItem;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * No ordering is given, so the first row the query returns is used; addInput keeps one row per
     * URL by deleting the old row before inserting.
     */
    public HistoryItem findInputByUrl(final String url) {
        Cursor query = null;
        try {
            final String[] selectionArgs = { url };
            query = DatabaseManager.getInstance().query("inputhistory", null, "URL=?", selectionArgs, null);
            final HistoryItem historyItem = this.readHistoryItem(query, 0);
            return historyItem;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * Orders by DATETIME descending with limit 1, so when the URL was stored on several days the
     * newest visit is returned.
     */
    public HistoryItem findHistoryByUrl(final String url) {
        Cursor query = null;
        try {
            final String[] selectionArgs = { url };
            query = DatabaseManager.getInstance().query(false, "history",
                    null, "URL=?", selectionArgs, "DATETIME DESC", "1");
            final HistoryItem historyItem = this.readHistoryItem(query, 0);
            return historyItem;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * Gives -1 when counting throws, so the >= 500 check in addHistory then does not trim.
     */
    public int getHistoryCount() {
        int count = -1;
        try {
            count = DatabaseManager.getInstance().countRows("history");
        }
        catch (Exception ex) {}
        return count;
    }
    
    /**
     * Newest first, the order groupByDate relies on; null when the query fails.
     */
    public List getHistoryList() {
        Cursor query = null;
        try {
            query = DatabaseManager.getInstance().query("history",
                    (String) null, "DATETIME DESC");
            final List historyList = this.readHistoryList(query);
            return historyList;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * Keeps one history row per URL per day: a URL already stored with a time after the start of
     * today has that row replaced, while rows from earlier days stay, so one URL can appear in
     * several date groups. On success the new row ID goes into the item's type field and the item
     * is returned; otherwise null.
     */
    public HistoryItem addHistory(final HistoryItem historyItem) {
        if (historyItem == null || historyItem.getUrl() == null) {
            return null;
        }
        final HistoryItem historyByUrl = this.findHistoryByUrl(historyItem.getUrl());
        if (historyByUrl != null) {
            // This is the same value buildDateGroups uses as the start of its first group.
            final long timeInMillis = DateUtils.getDayCalendar(0).getTimeInMillis();
            if (historyByUrl.getCreated() > timeInMillis) {
                this.deleteHistory(historyByUrl);
            }
        }
        // One row is removed per insert, so once the count reaches 500 each new visit takes the
        // oldest row's place.
        if (this.getHistoryCount() >= 500) {
            this.trimHistory();
        }
        int rowId = -1;
        try {
            final DatabaseManager db = DatabaseManager.getInstance();
            final ContentValues data = this.historyValues(historyItem);
            rowId = db.insert("history", data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // rowId stays -1 when insert throws, and a -1 result is treated as failure as well.
        if (rowId != -1) {
            historyItem.setType(rowId);
            return historyItem;
        }
        return null;
    }
    
    public HistoryItem addHistory(final String title, String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (url.indexOf("dttp://") != -1) {
            url = url.substring(7);
        }
        return this.addHistory(new HistoryItem(title, url));
    }
    
    /**
     * Deletes by the row ID held in the item's type field, so the item must come from this table
     * or from addHistory; returns true unless delete throws, whether or not a row matched.
     */
    public boolean deleteHistory(final HistoryItem historyItem) {
        if (historyItem != null) {
            try {
                final String whereClause = "ID='" + historyItem.getType() + "'";
                DatabaseManager.getInstance().delete("history", whereClause);
                return true;
            }
            catch (Exception ex) {}
        }
        return false;
    }
    
    /**
     * Deletes the one row with the smallest DATETIME; on an empty table readHistoryItem returns
     * null and nothing is deleted.
     */
    public void trimHistory() {
        Cursor query = null;
        try {
            query = DatabaseManager.getInstance().query(false, "history",
                    null, null, null, "DATETIME ASC", "1");
            final HistoryItem historyItem = this.readHistoryItem(query, 0);
            if (historyItem != null) {
                this.deleteHistory(historyItem);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * Empties history, recent with its cached images, inputhistory and lastread, leaving search
     * untouched. A throw from one clear returns false after the earlier tables were already
     * emptied; clearRecent handles its own failures.
     */
    public boolean clearAll() {
        try {
            DatabaseManager.getInstance().clearTable("history");
            this.clearRecent();
            DatabaseManager.getInstance().clearTable("inputhistory");
            DatabaseManager.getInstance().clearTable("lastread");
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    public void clearRecent() {
        // Cached images are deleted for the first ten rows by rank, the same ten findLeastRecent
        // looks at, before the whole table is emptied.
        final List recentList = this.getRecentList(10);
        if (recentList != null) {
            for (final HistoryItem historyItem : (List<HistoryItem>) recentList) {
                StoragePaths.deleteImage(UrlHelper.getCacheKey(historyItem.getUrl()));
            }
        }
        try {
            DatabaseManager.getInstance().clearTable("recent");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Clears visited pages and the recent list but keeps typed input and lastread rows.
     */
    public boolean clearHistory() {
        try {
            DatabaseManager.getInstance().clearTable("history");
            this.clearRecent();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    public boolean clearInputHistory() {
        try {
            DatabaseManager.getInstance().clearTable("inputhistory");
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    public List getInputHistoryList() {
        Cursor query = null;
        try {
            query = DatabaseManager.getInstance().query("inputhistory",
                    (String) null, "DATETIME DESC");
            final List historyList = this.readHistoryList(query);
            return historyList;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * Returns the typed-input list from inputhistory, not the visited pages that getHistoryList
     * returns.
     */
    public List getHistoryItems() {
        return this.getInputHistoryList();
    }
    
    public boolean deleteInput(final HistoryItem historyItem) {
        if (historyItem != null) {
            try {
                final String whereClause = "ID='" + historyItem.getType() + "'";
                DatabaseManager.getInstance().delete("inputhistory", whereClause);
                return true;
            }
            catch (Exception ex) {}
        }
        return false;
    }
    
    /**
     * Moves an already typed URL to the newest position: the old row's title is copied onto the
     * new item, the old row is deleted and a fresh row is inserted with the new item's time. This
     * table has no size cap.
     */
    public HistoryItem addInput(HistoryItem historyItem) {
        if (historyItem == null || historyItem.getUrl() == null) {
            return null;
        }
        final HistoryItem inputByUrl = this.findInputByUrl(historyItem.getUrl());
        if (inputByUrl != null) {
            // The stored title wins over the new item's title, so a title saved earlier survives a
            // later entry that carries only the URL.
            historyItem.setTitle(inputByUrl.getTitle());
            this.deleteInput(inputByUrl);
        }
        int rowId = -1;
        try {
            final DatabaseManager db = DatabaseManager.getInstance();
            final ContentValues data = this.historyValues(historyItem);
            rowId = db.insert("inputhistory", data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (rowId != -1) {
            historyItem.setType(rowId);
        }
        else {
            historyItem = null;
        }
        return historyItem;
    }
    
    /**
     * Rewrites NAME, URL and DATETIME of the row whose ID is in the item's type field; false only
     * for a null item or a thrown update.
     */
    public boolean updateInput(final HistoryItem historyItem) {
        if (historyItem != null) {
            try {
                final String whereClause = "ID='" + historyItem.getType() + "'";
                DatabaseManager.getInstance().update("inputhistory", this.historyValues(historyItem), whereClause);
                return true;
            }
            catch (Exception ex) {}
        }
        return false;
    }
    
    public HistoryItem addInput(final String title, String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (url.indexOf("dttp://") != -1) {
            url = url.substring(7);
        }
        return this.addInput(new HistoryItem(title, url));
    }
    
    public HistoryItem addEntry(final String title, final String url) {
        return this.addInput(title, url);
    }
    
    public boolean saveRecent(final String title, final String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String strippedUrl = url;
        if (url.indexOf("dttp://") != -1) {
            strippedUrl = url.substring(7);
        }
        String itemTitle;
        if (StringUtils.isEmpty(title)) {
            itemTitle = UrlUtils.normalizeUrl(url);
        }
        else {
            itemTitle = title;
        }
        final HistoryItem historyItem = new HistoryItem(itemTitle, strippedUrl);
        return this.saveRecent(historyItem);
    }
    
    /**
     * Records one visit in the ranked recent list. An existing row gets its visit count raised by
     * one, its time set to now and the new title when that is a real title rather than the
     * normalized URL; a new URL is inserted with the item's own count, 1 by default, after the
     * lowest ranked row is dropped when 100 or more rows exist. The result comes from
     * replaceLeastRecent, not from the write, except that a failed insert gives false.
     */
    public boolean saveRecent(final HistoryItem historyItem) {
        if (historyItem == null || historyItem.getUrl() == null) {
            return false;
        }
        final HistoryItem recentByUrl = this.findRecentByUrl(historyItem.getUrl());
        if (recentByUrl != null) {
            final String title = historyItem.getTitle();
            if (!StringUtils.isEmpty(title) && !title.equalsIgnoreCase(UrlUtils.normalizeUrl(historyItem.getUrl()))) {
                recentByUrl.setTitle(title);
            }
            recentByUrl.setVisitCount(recentByUrl.getVisitCount() + 1);
            recentByUrl.setCreated(System.currentTimeMillis());
            // The rank check runs before the update, so it compares the raised count with the
            // tenth row as stored before this visit.
            final boolean replaceLeastRecent = this.replaceLeastRecent(recentByUrl);
            this.updateRecent(recentByUrl);
            return replaceLeastRecent;
        }
        historyItem.setCreated(System.currentTimeMillis());
        // getRecentCount gives -1 when it fails, which skips the trim.
        if (this.getRecentCount() >= 100) {
            this.removeOldestRecent();
        }
        final boolean replaceLeastRecent2 = this.replaceLeastRecent(historyItem);
        int rowId = -1;
        try {
            final DatabaseManager db = DatabaseManager.getInstance();
            final ContentValues data = this.recentValues(historyItem);
            rowId = db.insert("recent", data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (rowId != -1) {
            historyItem.setType(rowId);
            return replaceLeastRecent2;
        }
        return false;
    }
    
    /**
     * Compares the item with the tenth row by rank: when the item's count is at least that row's
     * count, the tenth row's cached image is deleted and true returned, so counts 3 against 3 give
     * true and 2 against 3 give false. Fewer than ten rows, or a failed query, make
     * findLeastRecent return null, which also gives true.
     */
    private boolean replaceLeastRecent(final HistoryItem historyItem) {
        if (historyItem == null) {
            return false;
        }
        final HistoryItem leastRecent = this.findLeastRecent();
        if (leastRecent != null) {
            if (leastRecent.getVisitCount() <= historyItem.getVisitCount()) {
                StoragePaths.deleteImage(UrlHelper.getCacheKey(leastRecent.getUrl()));
                return true;
            }
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * Ranks by visit count, then time, both descending, and reads position 9, the last of the top
     * ten; with fewer rows readRecentItem returns null.
     */
    private HistoryItem findLeastRecent() {
        Cursor query = null;
        HistoryItem historyItem = null;
        try {
            query = DatabaseManager.getInstance().query(false, "recent",
                    null, null, null, "TIME DESC, DATETIME DESC", "10");
            if (query != null) {
                historyItem = this.readRecentItem(query, 9);
            }
            return historyItem;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * TIME is the visit count, so this removes the row with the lowest count, ties broken by
     * oldest DATETIME, which is the lowest ranked row rather than simply the oldest.
     */
    private void removeOldestRecent() {
        Cursor query = null;
        try {
            query = DatabaseManager.getInstance().query(false, "recent",
                    null, null, null, "TIME ASC, DATETIME ASC", "1");
            final HistoryItem historyItem = this.readRecentItem(query, 0);
            if (historyItem != null) {
                this.deleteRecent(historyItem);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    public boolean deleteRecent(final HistoryItem historyItem) {
        if (historyItem != null) {
            try {
                final String whereClause = "ID='" + historyItem.getType() + "'";
                DatabaseManager.getInstance().delete("recent", whereClause);
                return true;
            }
            catch (Exception ex) {}
        }
        return false;
    }
    
    /**
     * Refreshes only the time of an existing row and leaves its visit count; an unknown URL
     * returns false and inserts nothing.
     */
    public boolean touchRecent(final String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        final HistoryItem recentByUrl = this.findRecentByUrl(url);
        if (recentByUrl != null) {
            recentByUrl.setCreated(System.currentTimeMillis());
            return this.updateRecent(recentByUrl);
        }
        return false;
    }
    
    public boolean updateRecent(final HistoryItem historyItem) {
        if (historyItem != null) {
            try {
                final String whereClause = "ID='" + historyItem.getType() + "'";
                DatabaseManager.getInstance().update("recent", this.recentValues(historyItem), whereClause);
                return true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
    
    public int getRecentCount() {
        int count = -1;
        try {
            count = DatabaseManager.getInstance().countRows("recent");
        }
        catch (Exception ex) {}
        return count;
    }
    
    /**
     * The limit goes to SQL as text and rows come back in rank order. Unlike the other list reads,
     * a failure returns an empty list rather than null.
     */
    public List getRecentList(final int limit) {
        Cursor query = null;
        try {
            query = DatabaseManager.getInstance().query(false, "recent",
                    null, null, null, "TIME DESC, DATETIME DESC", new StringBuilder().append(limit).toString());
            final List recentList = this.readRecentList(query);
            return recentList;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList();
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    public List getGroupedHistory() {
        return this.groupByDate(this.getHistoryList());
    }
    
    // Expects the items sorted newest first; walks items and day groups in parallel.
    private List groupByDate(final List list) {
        // Each item is compared with the current group: inside it, the item is added and the group
        // enters the result once; at or before its start (-1), the group advances and the item
        // index is held back so the same item is tried on the next group. Example: an item from
        // today joins group 0, while one from three days ago gets -1 from groups 0, 1 and 2 and
        // then 0 from group 3. Only groups with items are returned, and a null list gives an empty
        // result.
        final List groups = this.buildDateGroups();
        final ArrayList<DateGroup> result = new ArrayList<DateGroup>();
        int itemIndex = 0;
        int groupIndex = 0;
        while (list != null) {
            if (itemIndex >= list.size() || groupIndex >= groups.size()) {
                break;
            }
            final HistoryItem historyItem = (HistoryItem) list.get(itemIndex);
            int nextGroupIndex = groupIndex;
            final DateGroup dateGroup = (DateGroup) groups.get(groupIndex);
            // For input sorted newest first, 1 does not occur: an item reaches a later group only
            // after falling at or before the previous group's start, which is this group's end.
            switch (dateGroup.rangeCompare(historyItem.getCreated())) {
                case -1: {
                    nextGroupIndex = groupIndex + 1;
                    itemIndex -= 1;
                    break;
                }
                case 0: {
                    dateGroup.addItem(historyItem);
                    if (!result.contains(dateGroup)) {
                        result.add(dateGroup);
                        break;
                    }
                    break;
                }
            }
            ++itemIndex;
            groupIndex = nextGroupIndex;
        }
        return result;
    }
    
    /**
     * Builds four adjacent spans whose bounds chain, each end being the next newer group's start,
     * with the oldest starting at 0. Because starts are exclusive, a visit exactly at today's
     * start lands in the second group.
     */
    private List buildDateGroups() {
        final ArrayList<DateGroup> list = new ArrayList<DateGroup>();
        final Calendar today = DateUtils.getDayCalendar(0);
        final Calendar yesterday = DateUtils.getDayCalendar(-1);
        final Calendar twoDaysAgo = DateUtils.getDayCalendar(-2);
        list.add(new DateGroup(StringUtils.getString(R.string.history_group_today), today.getTimeInMillis(), Long.MAX_VALUE));
        list.add(new DateGroup(StringUtils.getString(R.string.history_group_yesterday), yesterday.getTimeInMillis(), today.getTimeInMillis()));
        list.add(new DateGroup(StringUtils.getString(R.string.history_group_last_days), twoDaysAgo.getTimeInMillis(), yesterday.getTimeInMillis()));
        list.add(new DateGroup(StringUtils.getString(R.string.history_group_before), 0L, twoDaysAgo.getTimeInMillis()));
        return list;
    }
    
    /**
     * A null cursor gives null but an empty cursor an empty list; rows are read by position, so
     * moveToFirst serves only as the emptiness check.
     */
    private List readHistoryList(final Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        final ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); ++i) {
                list.add(this.readHistoryItem(cursor, i));
            }
        }
        return list;
    }
    
    private List readRecentList(final Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        final ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); ++i) {
                list.add(this.readRecentItem(cursor, i));
            }
        }
        return list;
    }
    
    /**
     * The row ID goes into the item's type field, the key the delete and update methods use. The
     * visit count is not read, so these items keep the default of 1.
     */
    private HistoryItem readHistoryItem(final Cursor cursor, final int position) {
        if (cursor == null || position >= cursor.getCount()) {
            return null;
        }
        cursor.moveToPosition(position);
        final HistoryItem historyItem = new HistoryItem();
        historyItem.setType(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
        historyItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
        historyItem.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
        historyItem.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow("DATETIME")));
        return historyItem;
    }
    
    private ContentValues historyValues(final HistoryItem historyItem) {
        final ContentValues contentValues = new ContentValues();
        if (historyItem == null) {
            return contentValues;
        }
        // A title equal to the URL, which the HistoryItem constructor sets when no title is given,
        // is stored as an empty NAME. getUrl() is dereferenced here, so callers pass items with a
        // URL.
        if (historyItem.getUrl().equals(historyItem.getTitle())) {
            contentValues.put("NAME", "");
        }
        else {
            contentValues.put("NAME", historyItem.getTitle());
        }
        contentValues.put("URL", historyItem.getUrl());
        contentValues.put("DATETIME", Long.valueOf(historyItem.getCreated()));
        return contentValues;
    }
    
    private HistoryItem readRecentItem(final Cursor cursor, final int position) {
        if (cursor == null || position >= cursor.getCount() || !cursor.moveToPosition(position)) {
            return null;
        }
        final HistoryItem historyItem = new HistoryItem();
        historyItem.setType(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
        historyItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
        historyItem.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
        // TIME holds the visit count, which the recent queries rank by.
        historyItem.setVisitCount(cursor.getInt(cursor.getColumnIndexOrThrow("TIME")));
        historyItem.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow("DATETIME")));
        return historyItem;
    }
    
    /**
     * Same mapping as historyValues plus the visit count written into TIME.
     */
    private ContentValues recentValues(final HistoryItem historyItem) {
        final ContentValues contentValues = new ContentValues();
        if (historyItem == null) {
            return contentValues;
        }
        if (historyItem.getUrl().equals(historyItem.getTitle())) {
            contentValues.put("NAME", "");
        }
        else {
            contentValues.put("NAME", historyItem.getTitle());
        }
        contentValues.put("URL", historyItem.getUrl());
        contentValues.put("TIME", Integer.valueOf(historyItem.getVisitCount()));
        contentValues.put("DATETIME", Long.valueOf(historyItem.getCreated()));
        return contentValues;
    }
    
    /**
     * Process-wide link between onDatabaseUpgrade and createTables; it takes effect only when
     * createTables runs after the upgrade callback and recent already exists.
     */
    public static boolean datetimeMigrationPending = false;

    /** The pages visited, newest first. */
    public List getVisitedItems() {
        return getHistoryList();
    }

    /**
     * The items of one kind of the address input's list (UrlAutoCompleteAdapter's types): kind 4
     * is the bookmarks, as history items; any other kind is the pages visited.
     */
    public List getItemsOfType(int type) {
        if (type != 4) {
            return getVisitedItems();
        }
        // Each bookmark becomes a new HistoryItem whose time is now and whose title falls back to
        // the URL when empty; these items carry no row ID.
        List items = new ArrayList();
        List bookmarks = AppEngine.getInstance().getBookmarkManager().getBookmarks();
        for (int i = 0; i < bookmarks.size(); i++) {
            Bookmark bookmark = (Bookmark) bookmarks.get(i);
            items.add(new HistoryItem(bookmark.getTitle(), bookmark.getUrl()));
        }
        return items;
    }
}
