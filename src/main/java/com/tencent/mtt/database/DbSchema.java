package com.tencent.mtt.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database files, versions and the tables the main database holds. The columns are the ones the
 * code reads and writes: HistoryDatabase (history, recent, search, inputhistory, lastread),
 * PushCacheDao (push_*), SpeedDialManager (snapshot). The bookmark table of BookmarkProvider lives
 * in its own file and is built by BookmarkProvider.createSchema.
 */
public final class DbSchema {

    /**
     * history, recent, search, inputhistory, lastread, push_* and snapshot. SpeedDialManager also
     * opens it by this name (its folder name) to look up snapshots.
     */
    public static final String DATABASE_NAME = "default";

    /** HistoryDatabase migrates the recent table for versions below 9. */
    public static final int DATABASE_VERSION = 9;

    /** international_mtt_bookmarks of BookmarkProvider. */
    public static final String BOOKMARK_DATABASE_NAME = "mtt_bookmarks.db";

    public static final int BOOKMARK_DATABASE_VERSION = 1;

    /** The file of the former version; only read and then emptied (old snapshot table). */
    public static final String LEGACY_DATABASE_NAME = "mtt_legacy.db";

    public static final int LEGACY_DATABASE_VERSION = 1;

    public static final String CREATE_HISTORY_TABLE = "CREATE TABLE history ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT, URL TEXT, DATETIME INTEGER);";
    public static final String CREATE_HISTORY_INDEX = "CREATE INDEX HISTORY_URL_INDEX ON history (URL);";

    /** TIME holds the visit count, DATETIME the time of the last visit. */
    public static final String CREATE_RECENT_TABLE = "CREATE TABLE recent ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT, URL TEXT, TIME INTEGER, DATETIME INTEGER);";
    public static final String CREATE_RECENT_INDEX = "CREATE INDEX RECENT_URL_INDEX ON recent (URL);";

    public static final String CREATE_SEARCH_TABLE = "CREATE TABLE search ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT);";

    public static final String CREATE_INPUT_HISTORY_TABLE = "CREATE TABLE inputhistory ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT, URL TEXT, DATETIME INTEGER);";

    public static final String CREATE_LAST_READ_TABLE = "CREATE TABLE lastread ( ID INTEGER PRIMARY KEY autoincrement, NAME TEXT, URL TEXT, DATETIME INTEGER);";
    public static final String CREATE_LAST_READ_INDEX = "CREATE INDEX LAST_READ_URL_INDEX ON lastread (URL);";

    public static final String CREATE_PUSH_AD_CACHE_TABLE = "CREATE TABLE push_ad_cache ( ID INTEGER PRIMARY KEY autoincrement, POSITION INTEGER DEFAULT 1, CONTENT_ID INTEGER DEFAULT 1, TYPE INTEGER DEFAULT 0, CONTENT TEXT, NAME TEXT, DATA BLOB );";

    public static final String CREATE_PUSH_CACHE_TABLE = "CREATE TABLE push_cache ( ID INTEGER PRIMARY KEY autoincrement, POSITION INTEGER DEFAULT 1, TIME INTEGER DEFAULT 1, DISPTYPE INTEGER DEFAULT 0, WAITTIME INTEGER DEFAULT 0);";

    public static final String CREATE_PUSH_IMAGE_CACHE_TABLE = "CREATE TABLE push_image_cache ( ID INTEGER PRIMARY KEY autoincrement, POSITION INTEGER DEFAULT 1, CONTENT_ID INTEGER DEFAULT 1, TYPE INTEGER DEFAULT 0, COLSE INTEGER DEFAULT 0, CONTENT TEXT, NAME TEXT, DATA BLOB );";

    /**
     * Speed dial slots. _id, uuid (unique, drawn by SpeedDialManager), order_index (the slot), and
     * the soft-delete and sync flags.
     */
    public static final String CREATE_SNAPSHOT_TABLE = "CREATE TABLE snapshot ( "
            + "_id INTEGER PRIMARY KEY autoincrement, "
            + "title TEXT, "
            + "url TEXT, "
            + "folder INTEGER NOT NULL DEFAULT 0, "
            + "deleted INTEGER NOT NULL DEFAULT 0, "
            + "modified INTEGER NOT NULL DEFAULT 0, "
            + "order_index INTEGER NOT NULL DEFAULT 0, "
            + "parent_uuid INTEGER NOT NULL DEFAULT 0, "
            + "uuid INTEGER NOT NULL UNIQUE);";

    /**
     * Created with a new main database file. snapshot is left out: SpeedDialManager creates it
     * itself, and only then fills in the default speed dial links.
     */
    static final String[] MAIN_TABLES = { CREATE_HISTORY_TABLE, CREATE_HISTORY_INDEX, CREATE_RECENT_TABLE,
            CREATE_RECENT_INDEX, CREATE_SEARCH_TABLE, CREATE_INPUT_HISTORY_TABLE, CREATE_LAST_READ_TABLE,
            CREATE_LAST_READ_INDEX, CREATE_PUSH_AD_CACHE_TABLE, CREATE_PUSH_CACHE_TABLE, CREATE_PUSH_IMAGE_CACHE_TABLE };

    private DbSchema() {
    }

    static void createMainTables(SQLiteDatabase db) {
        for (int i = 0; i < MAIN_TABLES.length; i++) {
            db.execSQL(MAIN_TABLES[i]);
        }
    }
}
