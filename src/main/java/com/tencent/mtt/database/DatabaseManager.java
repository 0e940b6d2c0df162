package com.tencent.mtt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.providers.bookmarks.BookmarkProvider;

import java.util.HashMap;

/**
 * One SQLite database file (see DbSchema): the main one (history, recent, input history, push
 * cache, speed dial), the bookmark one behind BookmarkProvider, and the legacy one of the former
 * version. Writes through insert, update, delete and clearTable tell the VisitListener set for
 * that table. The Context is the one given to open or getInstance(Context), else the one of
 * AppContextHolder.
 */
public class DatabaseManager implements Callback {

    private static final int MAIN = 0;
    private static final int BOOKMARK = 1;
    private static final int LEGACY = 2;

    private static DatabaseManager mainDatabase;
    private static DatabaseManager bookmarkDatabase;
    private static DatabaseManager legacyDatabase;

    private final int kind;
    private Context context;
    private SQLiteOpenHelper helper;
    private final HashMap<String, VisitListener> visitListeners = new HashMap<String, VisitListener>();

    private DatabaseManager(int kind) {
        this.kind = kind;
    }

    public static synchronized DatabaseManager getInstance() {
        if (mainDatabase == null) {
            mainDatabase = new DatabaseManager(MAIN);
        }
        return mainDatabase;
    }

    public static DatabaseManager getInstance(Context context) {
        DatabaseManager db = getInstance();
        db.attach(context);
        return db;
    }

    public static DatabaseManager getHistoryDatabase() {
        return getInstance();
    }

    public static synchronized DatabaseManager getBookmarkDatabase() {
        if (bookmarkDatabase == null) {
            bookmarkDatabase = new DatabaseManager(BOOKMARK);
        }
        return bookmarkDatabase;
    }

    public static synchronized DatabaseManager getLegacy() {
        if (legacyDatabase == null) {
            legacyDatabase = new DatabaseManager(LEGACY);
        }
        return legacyDatabase;
    }

    /**
     * Opens another database file by its full path, read only. The caller closes it.
     */
    public static SQLiteDatabase openDatabase(String path) {
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * A new Context (another application) closes the helper opened with the former one.
     */
    private synchronized void attach(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != this.context && helper != null) {
            helper.close();
            helper = null;
        }
        this.context = app;
    }

    /**
     * Opens the file, creating the tables of a new one.
     */
    public void open(Context context) {
        attach(context);
        getDatabase();
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** Called once the engine is set up: opens the file off the first query. */
    @Override
    public void onReady() {
        getDatabase();
    }

    public synchronized SQLiteOpenHelper getHelper() {
        if (helper == null) {
            Context ctx = context != null ? context : AppContextHolder.getInstance().getContext();
            helper = new Helper(ctx, kind);
        }
        return helper;
    }

    /** The helper of the bookmark database, whichever database is asked. */
    public SQLiteOpenHelper getBookmarkDbHelper() {
        DatabaseManager db = getBookmarkDatabase();
        if (db.context == null) {
            db.attach(context);
        }
        return db.getHelper();
    }

    private SQLiteDatabase getDatabase() {
        return getHelper().getWritableDatabase();
    }

    public int getVersion() {
        return getDatabase().getVersion();
    }

    public boolean tableExists(String table) {
        return tableExists(getDatabase(), table);
    }

    public boolean hasTable(String table) {
        return tableExists(table);
    }

    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public Cursor rawQuery(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    public Cursor query(String table, String selection) {
        return query(table, null, selection, null, null);
    }

    public Cursor query(String table, String selection, String orderBy) {
        return query(table, null, selection, null, orderBy);
    }

    public Cursor queryAll(String table, String orderBy) {
        return query(table, null, null, null, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String orderBy, String limit) {
        return getDatabase().query(distinct, table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    public int countRows(String table) {
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), table);
    }

    /**
     * @return the new row id, or -1 when the insert failed
     */
    public int insert(String table, ContentValues values) {
        int rowId = (int) getDatabase().insert(table, null, values);
        if (rowId != -1) {
            notifyChanged(table);
        }
        return rowId;
    }

    /**
     * @return the number of rows changed
     */
    public int update(String table, ContentValues values, String whereClause) {
        int count = getDatabase().update(table, values, whereClause, null);
        notifyChanged(table);
        return count;
    }

    public int delete(String table, String whereClause) {
        int count = getDatabase().delete(table, whereClause, null);
        notifyChanged(table);
        return count;
    }

    public void clearTable(String table) {
        getDatabase().delete(table, null, null);
        notifyChanged(table);
    }

    public void dropTable(String table) {
        getDatabase().execSQL("DROP TABLE IF EXISTS " + table);
    }

    public boolean uuidExists(String table, int uuid) {
        Cursor c = query(table, new String[] { "uuid" }, "uuid=?", new String[] { String.valueOf(uuid) }, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** uuidExists in the bookmark database, where BookmarkProvider keeps its rows. */
    public boolean containsUuid(String table, int uuid) {
        DatabaseManager db = getBookmarkDatabase();
        if (db.context == null) {
            db.attach(context);
        }
        return db.uuidExists(table, uuid);
    }

    /**
     * Replaces the listener of that table.
     */
    public void setVisitListener(String table, VisitListener listener) {
        synchronized (visitListeners) {
            visitListeners.put(table, listener);
        }
    }

    public void addListener(String table, VisitListener listener) {
        setVisitListener(table, listener);
    }

    /**
     * @return the listener that was set, or null
     */
    public VisitListener removeVisitListener(String table) {
        synchronized (visitListeners) {
            return visitListeners.remove(table);
        }
    }

    /**
     * Tells the listener of the table, if any, that its rows changed.
     */
    public void notifyChanged(String table) {
        VisitListener listener;
        synchronized (visitListeners) {
            listener = visitListeners.get(table);
        }
        if (listener != null) {
            listener.onRecentChanged(table);
        }
    }

    private static final class Helper extends SQLiteOpenHelper {

        private final int kind;

        Helper(Context context, int kind) {
            super(context, kind == MAIN ? DbSchema.DATABASE_NAME
                    : kind == BOOKMARK ? DbSchema.BOOKMARK_DATABASE_NAME : DbSchema.LEGACY_DATABASE_NAME, null,
                    kind == MAIN ? DbSchema.DATABASE_VERSION
                            : kind == BOOKMARK ? DbSchema.BOOKMARK_DATABASE_VERSION : DbSchema.LEGACY_DATABASE_VERSION);
            this.kind = kind;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (kind == MAIN) {
                DbSchema.createMainTables(db);
            } else if (kind == BOOKMARK) {
                BookmarkProvider.createSchema(db);
            }
        }

        /**
         * Every file is created at its current version (DbSchema); no former schema of these
         * files exists to upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
