/*
 * Bookmark store over one root-folder node from the bookmark package: reads, inserts, updates and
 * deletes all go through that node, and a static count cache sits beside it so callers need not
 * count rows each time. The constructor registers an observer on the root-folder change URI that
 * rebuilds the node on change, and unregisterObserver detaches it. migrate runs one-time steps,
 * each guarded by a startup flag, that copy rows from the legacy table and the international
 * database into the node or create the international table. The methods from getAll down are
 * aliases.
 */
package com.tencent.mtt.engine.bookmarks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mtt.bookmark.BookmarkUris;
import com.tencent.mtt.database.DatabaseManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.model.BaseItem;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookmarkManager {

    /**
     * Static, so shared by every manager; -2 means not yet computed, negative results are turned
     * into 0 by the lazy getter, and increments stop at 500.
     */
    private static int cachedCount = -2;

    private BaseItem currentItem = null;
    private ContentResolver resolver;
    private Context context;

    private com.tencent.mtt.bookmark.Bookmark table;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so onChange runs on that
     * thread.
     */
    private ContentObserver observer = new BookmarkObserver(this, new Handler());

    public BookmarkManager() {
        context = AppEngine.getInstance().getContext();
        resolver = context.getContentResolver();
        table = new com.tencent.mtt.bookmark.Bookmark(context, "root", null, true);
        context.getContentResolver().registerContentObserver(BookmarkUris.ROOT_FOLDER_CHANGED_URI, true, observer);
    }

    /**
     * Steps run in order: make sure the root node exists, then copy legacy rows and reload the
     * international table if the first-root flag is set, then create the international table if
     * the empty-table flag is set. Each flag is cleared after its step even when that step caught
     * an exception.
     */
    public void migrate() {
        if (!table.checkExists()) {
            table.insert2();
        }
        // if we have to migrate from the old db
        StartupSettings settings = AppEngine.getInstance().getStartupSettings();
        if (settings.isFirstAddBookmarkRootFolder()) {
            try {
                DatabaseManager db = DatabaseManager.getInstance();
                if (db.hasTable("bookmarks")) {

                    Cursor cursor = null;
                    try {
                        // Newest first by DATETIME, so rows reach insertChild in descending
                        // creation order.
                        cursor = db.query("bookmarks", (String) null, "DATETIME DESC");
                        if (cursor != null) {
                            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                                ContentValues values = new ContentValues();

                                String title = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                                String url = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
                                long created = cursor.getLong(cursor.getColumnIndexOrThrow("DATETIME"));
                                values.put("title", title);
                                values.put("url", url);
                                values.put("created", created);
                                table.insertChild(values);
                            }
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    // Reached only after the cursor loop finishes; an exception inside the loop
                    // goes to the outer catch and these drops are skipped.
                    db.dropTable("bookmarks");
                    db.dropTable("bookmark_folder");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the legacy copy threw, pulling the international database's rows
            // into the node.
            reloadTable();

            settings.setFirstAddBookmarkRootFolder(false);
        }
        if (settings.isCreateEmptyBookmarkTable()) {
            SQLiteDatabase db = null;
            BookmarkDbHelper helper = null;
            try {
                helper = new BookmarkDbHelper(this, context);
                db = helper.getWritableDatabase();
                // getWritableDatabase already runs onCreate for a new file; this check handles an
                // existing file that lacks the table.
                if (!DatabaseManager.tableExists(db, "international_mtt_bookmarks")) {
                    helper.onCreate(db);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
                if (helper != null)
                    helper.close();
            }
            settings.setCreateEmptyBookmarkTable(false);
        }
    }

    /**
     * Copies each row of the international table whose deleted column is 0 into the root node,
     * newest first, with modified set to 1 and the seed root row left out. Exceptions are printed
     * rather than thrown, and the database and helper are closed in the finally block.
     */
    private void reloadTable() {
        SQLiteOpenHelper helper = new BookmarkDbHelper(this, context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            if (DatabaseManager.tableExists(db, "international_mtt_bookmarks")) {

                Cursor cursor = null;
                try {
                    cursor = db.query(false, "international_mtt_bookmarks", null, null, null, null, null, "created DESC",
                            null);
                    // This early return still runs both finally blocks, closing the database and
                    // helper.
                    if (cursor == null)
                        return;
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        int ix = cursor.getColumnIndexOrThrow("deleted");
                        if (cursor.getInt(ix) == 0) {
                            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                            String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                            long created = cursor.getLong(cursor.getColumnIndexOrThrow("created"));
                            values.put("title", title);
                            values.put("url", url);
                            values.put("created", created);
                            values.put("modified", 1);
                            // skip the old root folder row
                            if ("root".equals(title) && TextUtils.isEmpty(url))
                                continue;
                            table.insertChild(values);
                        }
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }

    }

    public void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Swaps in a fresh root node so later reads go through a new instance; the observer calls
     * this, and cachedCount is left as it was.
     */
    public void resetTable() {
        table = new com.tencent.mtt.bookmark.Bookmark(context, "root", null, true);
    }

    /**
     * parent is not used. The cache is incremented before insertChild is called; a null node
     * returns -1 and leaves the count alone.
     */
    public int insertBookmark(BaseItem parent, Bookmark node) {
        int index;
        if (node != null) {
            adjustCount(false, 1);
            index = table.insertChild(toContentValues(node));
        } else {
            index = -1;
        }
        return index;
    }

    public int addBookmark(Bookmark node) {
        return insertBookmark(null, node);
    }

    /**
     * On success the cached count is reset to 0; on an exception it returns false and the cache
     * keeps its old value.
     */
    public boolean clearAll() {
        try {
            table.deleteChildren();
            adjustCount(true, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns -1 when counting throws, which getCachedCount then stores as 0.
     */
    public int getCountSafe() {
        int count;
        try {
            count = getCount();
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    public int getCount() {
        return table.countItems();
    }

    /**
     * Example: the first call with 3 stored items moves the cache from -2 to 3; if counting threw,
     * -1 becomes 0, and since 0 is not -2 the count is never queried again.
     */
    public int getCachedCount() {
        if (-2 == cachedCount) {
            cachedCount = getCountSafe();
        }
        if (cachedCount < 0) {
            cachedCount = 0;
        }
        return cachedCount;
    }

    /**
     * flag true zeroes the cache; otherwise i of 1 adds one below a ceiling of 500 and i of -1
     * subtracts one down to 0, and other values of i do nothing. Example: at 500, adding leaves
     * 500.
     */
    public void adjustCount(boolean flag, int i) {
        if (flag)
            cachedCount = 0;
        else if (i == 1) {
            if (cachedCount < 500) {
                cachedCount++;
            }
        } else if (i == -1 && cachedCount > 0)
            cachedCount--;
    }

    /**
     * Each non-folder child becomes a new Bookmark whose type field holds the node's uuid, which
     * BaseItem.getId reads back; folders are skipped.
     */
    public List getBookmarks() {
        List nodeList = table.listChildren();
        List bookmarks = new ArrayList();
        for (Iterator i = nodeList.iterator(); i.hasNext();) {
            com.tencent.mtt.bookmark.Bookmark n = (com.tencent.mtt.bookmark.Bookmark) i.next();
            if (!n.isFolder()) {
                Bookmark bookmark = new Bookmark();
                bookmark.setType(n.uuid);
                bookmark.setTitle(n.title);
                bookmark.setUrl(n.url);
                bookmark.setCreated(n.created);
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }

    /**
     * Counts afresh instead of using the cache; a failed count gives -1, which counts as under the
     * 500 limit.
     */
    public boolean isUnderLimit() {
        return getCountSafe() < 500;
    }

    /**
     * If findByUrl returns null, reading n.uuid throws and the catch returns null, as for any
     * other lookup failure.
     */
    public Bookmark getBookmark(String url) {
        Bookmark bkmk;
        if (url == null)
            return null;
        try {
            com.tencent.mtt.bookmark.Bookmark n = table.findByUrl(url);
            bkmk = new Bookmark();
            bkmk.setType(n.uuid);
            bkmk.setTitle(n.title);
            bkmk.setUrl(n.url);
            bkmk.setParentId(n.parentUuid);
            bkmk.setCreated(n.created);
        } catch (Exception e) {
            return null;
        }
        return bkmk;
    }

    /**
     * Only title and url are passed on, through a new non-root node given to updateMatching;
     * returns false for null data or on any exception.
     */
    public boolean saveBookmark(Bookmark data) {
        if (data != null) {
            try {
                com.tencent.mtt.bookmark.Bookmark n = new com.tencent.mtt.bookmark.Bookmark(context,
                        data.getTitle(), data.getUrl(), false);
                table.updateMatching(n);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null for null data; the parent goes under the parent_uuid key, not the parent column
     * of the international table.
     */
    private ContentValues toContentValues(Bookmark data) {
        if (data != null) {
            ContentValues values = new ContentValues();
            values.put("title", data.getTitle());
            values.put("url", data.getUrl());
            values.put("parent_uuid", data.getParentId());
            values.put("created", data.getCreated());
            return values;
        } else {
            return null;
        }
    }

    /**
     * Null or empty URLs return false before normalization. The cache is decremented once for each
     * row deleteByUrl reports, stopping at 0: removing 2 rows with a cache of 5 leaves 3.
     */
    public boolean removeBookmark(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        url = UrlUtils.normalizeUrl(url);

        try {
            int nrow = table.deleteByUrl(url);
            for (int j = 0; j < nrow; j++)
                adjustCount(false, -1);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public List getAll() {
        return getBookmarks();
    }

    public int insert(Bookmark node) {
        return addBookmark(node);
    }

    public boolean update(Bookmark data) {
        return saveBookmark(data);
    }

    public boolean deleteByUrl(String url) {
        return removeBookmark(url);
    }

    public Bookmark getByUrl(String url) {
        return getBookmark(url);
    }

    public Bookmark findByUrl(String url) {
        return getBookmark(url);
    }

    public Bookmark findBookmark(String url) {
        return getBookmark(url);
    }

    public boolean clearBookmarks() {
        return clearAll();
    }

    public int getBookmarkCount() {
        return getCachedCount();
    }
}
