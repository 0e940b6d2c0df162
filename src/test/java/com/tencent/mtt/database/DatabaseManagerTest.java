/*
 * Before each test this opens the history database under Robolectric, and after each test it
 * closes it again. The tests check the tables a fresh file gets, and that inserts, updates and
 * clears on the recent table reach the listener registered for that table. DatabaseManager is
 * reached through static accessors, so tearDown removes the listener and closes the database to
 * keep one test's state out of the next.
 */
package com.tencent.mtt.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager db;

    @Before
    public void setUp() {
        db = DatabaseManager.getHistoryDatabase();
        db.open(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Removing the listener before close keeps the second test's anonymous listener from being
        // called by a later test that gets the same database object.
        db.removeVisitListener("recent");
        db.close();
    }

    /** A new file holds the history tables; snapshot is left to SpeedDialManager. */
    @Test
    public void firstOpenCreatesTheSchema() {
        // getHistoryDatabase and getInstance must hand out one shared object, so a listener added
        // through either is seen by both.
        assertSame(db, DatabaseManager.getInstance());
        assertEquals(DbSchema.DATABASE_VERSION, db.getVersion());
        assertTrue(db.tableExists("history"));
        assertTrue(db.hasTable("recent"));
        assertTrue(db.tableExists("push_image_cache"));
        assertFalse(db.tableExists("snapshot"));
    }

    /** Frequent visits: writes to recent reach its listener, and the rows are counted and cleared. */
    @Test
    public void writesToATableReachItsVisitListener() {
        final List<String> changed = new ArrayList<String>();
        db.addListener("recent", new VisitListener() {
            @Override
            public void onRecentChanged(String name) {
                changed.add(name);
            }
        });
        ContentValues values = new ContentValues();
        values.put("NAME", "Example");
        values.put("URL", "http://example.com/");
        values.put("TIME", 1);
        values.put("DATETIME", 100L);
        // insert returns the new row's ID, which the update below selects by.
        int id = db.insert("recent", values);
        // A history row is written too; the listener count below shows that writes to another
        // table do not notify the recent listener.
        db.insert("history", values(("http://example.com/")));
        values.put("TIME", 2);
        // The where clause quotes the numeric id as text; update returns the number of rows
        // changed, here one.
        assertEquals(1, db.update("recent", values, "ID='" + id + "'"));

        Cursor c = db.query("recent", null, "URL=?", new String[] { "http://example.com/" }, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("TIME")));
        } finally {
            c.close();
        }
        assertEquals(1, db.countRows("recent"));
        db.clearTable("recent");
        assertEquals(0, db.countRows("recent"));
        // Three notifications: the insert, the update and clearTable on recent; the query and
        // countRows do not notify.
        assertEquals(3, changed.size());

        db.removeVisitListener("recent");
        db.insert("recent", values);
        // After removeVisitListener the insert still succeeds but notifies no one, so the count
        // stays at three.
        assertEquals(3, changed.size());
    }

    private static ContentValues values(String url) {
        ContentValues values = new ContentValues();
        values.put("NAME", "Example");
        values.put("URL", url);
        values.put("DATETIME", 100L);
        return values;
    }
}
