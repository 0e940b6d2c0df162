/*
 * SQLite helper for the version 1 international bookmarks database. onCreate builds the bookmarks
 * table with an index on url and seeds one folder row titled root, and BookmarkManager also calls
 * onCreate directly when that table is missing from an existing file.
 */
package com.tencent.mtt.engine.bookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class BookmarkDbHelper extends SQLiteOpenHelper {

    final BookmarkManager manager;

    public BookmarkDbHelper(BookmarkManager manager, Context context) {
        super(context, "international_mtt_bookmarks.db", null, 1);
        this.manager = manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db
                    .execSQL("CREATE TABLE international_mtt_bookmarks ( _id INTEGER PRIMARY KEY autoincrement, title TEXT, url TEXT, folder INTEGER NOT NULL DEFAULT 0 "
                            + ", deleted INTEGER NOT NULL DEFAULT 0, dirty INTEGER NOT NULL DEFAULT 0 "
                            + ", parent INTEGER, modified LONG, created LONG);");
            db.execSQL("CREATE INDEX BOOKMARK_URL_INDEX ON international_mtt_bookmarks (url);");
            ContentValues values = new ContentValues();
            values.put("title", "root");
            // Parent -1 gives the seed root row no parent; having no url, it matches the root row
            // that reloadTable skips when copying rows out.
            values.put("parent", -1);
            values.put("folder", 1);
            values.put("created", System.currentTimeMillis());
            values.put("deleted", 0);
            db.insert("international_mtt_bookmarks", null, values);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
