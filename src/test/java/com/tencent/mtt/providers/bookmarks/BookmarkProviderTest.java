/*
 * Runs BookmarkProvider inside Robolectric under its authority and exercises it through both the
 * Bookmark helper and a ContentResolver. It covers adding, finding and deleting by url, soft
 * delete and purge, the column whitelist on selections, and the caller check by uid. setUp
 * registers the provider before each test. tearDown clears the faked calling uid and closes the
 * bookmark database.
 */
package com.tencent.mtt.providers.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.mtt.bookmark.Bookmark;
import com.tencent.mtt.bookmark.BookmarkUris;
import com.tencent.mtt.database.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class BookmarkProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registering under this authority lets resolver calls with the bookmark URIs reach the
        // provider.
        Robolectric.setupContentProvider(BookmarkProvider.class, "international_mtt_bookmarks");
        resolver = context.getContentResolver();
    }

    @After
    public void tearDown() {
        // Restores the calling uid that the caller tests change.
        ShadowBinder.reset();
        DatabaseManager.getBookmarkDatabase().close();
    }

    /** Job 17: a bookmark added under the root folder is found by url, and deleting it hides it. */
    @Test
    public void addBookmarkReadItBackAndDeleteByUrl() {
        Bookmark root = new Bookmark(context, "root", null, true);
        assertTrue(root.inDatabase);
        ContentValues values = new ContentValues();
        values.put("title", "Example");
        values.put("url", "http://example.com/");
        // insertChild returns the new row id, which must be positive.
        assertTrue(root.insertChild(values) > 0);

        Bookmark found = root.findByUrl("http://example.com/");
        assertNotNull(found);
        assertEquals("Example", found.title);
        // countItems sees only the one child just added.
        assertEquals(1, root.countItems());

        // deleteByUrl returns the number of rows it affected, here 1.
        assertEquals(1, root.deleteByUrl("http://example.com/"));
        assertNull(root.findByUrl("http://example.com/"));
    }

    /** Job 20: delete only flags the row; get_all_items still returns it, remove_items... purges it. */
    @Test
    public void deleteIsSoftUntilTheDeleteFlagUriPurges() {
        ContentValues values = new ContentValues();
        values.put("title", "Kept");
        values.put("url", "http://kept.example/");
        values.put("deleted", 1);
        Uri row = resolver.insert(BookmarkUris.CONTENT_URI, values);
        assertNotNull(row);
        // insert forces deleted to 0 and gives the row the root as parent and a uuid
        assertEquals(1, count(row, null));

        // The row URI delete reports one row, after which the same URI no longer finds it.
        // ALL_ITEMS_URI, which still lists flagged rows, does return it.
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(0, count(row, null));
        assertEquals(1, count(BookmarkUris.ALL_ITEMS_URI, "url = 'http://kept.example/'"));

        // Purging through REMOVE_DELETED_URI removes the flagged row for good.
        resolver.delete(BookmarkUris.REMOVE_DELETED_URI, "deleted = 1", null);
        assertEquals(0, count(BookmarkUris.ALL_ITEMS_URI, "url = 'http://kept.example/'"));

        // without a selection the purge still takes only flagged rows
        values.put("url", "http://live.example/");
        // The values still hold deleted=1, but insert resets it to 0. This row is therefore live,
        // and the unfiltered purge on the next line must leave it.
        assertNotNull(resolver.insert(BookmarkUris.CONTENT_URI, values));
        resolver.delete(BookmarkUris.REMOVE_DELETED_URI, null, null);
        assertEquals(1, count(BookmarkUris.ALL_ITEMS_URI, "url = 'http://live.example/'"));
    }

    @Test
    public void selectionNamingAColumnOutsideTheWhitelistIsRefused() {
        try {
            // order_index is not an allowed column, so the provider throws
            // IllegalArgumentException.
            resolver.query(BookmarkUris.CONTENT_URI, null, "order_index = 0", null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // literals are not column names
        assertEquals(0, count(BookmarkUris.CONTENT_URI, "title = 'order_index' AND folder = 0"));
    }

    @Test
    public void unknownCallerIsRefused() {
        // This uid belongs to no installed package.
        ShadowBinder.setCallingUid(android.os.Process.myUid() + 4242);
        try {
            resolver.query(BookmarkUris.CONTENT_URI, null, null, null, null);
            fail();
        } catch (SecurityException expected) {
        }
    }

    /** Job 20: other apps reach the provider (it is exported); its own check lets a named one in. */
    @Test
    public void exportedProviderLetsANamedOtherAppIn() throws Exception {
        // The provider's manifest entry is read to confirm it is exported.
        ProviderInfo info = context.getPackageManager().getProviderInfo(
                new ComponentName(context, BookmarkProvider.class), 0);
        assertTrue(info.exported);

        PackageInfo other = new PackageInfo();
        other.packageName = "com.tencent.qqpim";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // The package gets the same uid that unknownCallerIsRefused shows being refused, so only
        // its installed package name makes the difference here.
        other.applicationInfo.uid = android.os.Process.myUid() + 4242;
        shadowOf(context.getPackageManager()).installPackage(other);
        ShadowBinder.setCallingUid(other.applicationInfo.uid);
        // a refused caller gets a SecurityException, as in unknownCallerIsRefused
        assertNotNull(resolver.query(BookmarkUris.CONTENT_URI, null, null, null, null));
    }

    /**
     * Runs a query and returns its row count, closing the cursor whether or not getCount throws.
     */
    private int count(Uri uri, String selection) {
        Cursor c = resolver.query(uri, null, selection, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
