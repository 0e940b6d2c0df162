/*
 * Keeps the speed-dial entries: rows in the "snapshot" table with title, url and order_index, each
 * paired with a bitmap file stored under the key that ImageInfo gives. On first start the table is
 * created and seeded from resource arrays and bundled icons. After that, public methods add, edit,
 * reorder and delete entries. A save goes through updateSnapshotImage, which uses a supplied
 * bitmap, a bundled icon or a bitmap found in an on-disk database, and otherwise sends a "getImg"
 * request whose answer comes back through onImageResponse. Row lookups treat order_index as the
 * slot position (0 to 11), skip rows with deleted=1, and carry the uuid column in ImageInfo's
 * timeout field.
 */
package com.tencent.mtt.engine.image;

import MTT.ImgReq;
import MTT.ImgRsp;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.international.mtt.R;
import com.tencent.mtt.database.DatabaseManager;
import com.tencent.mtt.database.DatabaseProvider;
import com.tencent.mtt.database.DbSchema;
import com.tencent.mtt.database.VisitListener;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.file.storage.ByteUtils;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.home.FastLinks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeedDialManager {
    /**
     * These sizes start at -1 to mean "not loaded". The static block fills them from dimension
     * resources, and initDefaultSnapshots reloads them if innerHeight is still -1. innerSize is
     * always set equal to innerHeight, so the image area drawn by createSnapshotIcon is square.
     */
    public static int innerSize = -1;
    public static int innerHeight = -1;
    public static int itemWidth = -1;
    public static float defaultScale = 0.5f;
    public static String iniFileName = "speeddial.ini";
    private static HashMap defaultLinkMap = new HashMap();
    /**
     * Position i must line up with position i of the default_fast_link_url and
     * default_fast_link_name arrays. Both loops that read these arrays stop at the shortest of the
     * three lengths, so extra entries in any one array are ignored.
     */
    public static int[] iconResIds = {R.drawable.speed_dial_facebook, R.drawable.speed_dial_google,
            R.drawable.speed_dial_youtube, R.drawable.speed_dial_yahoo,
            R.drawable.speed_dial_twitter, R.drawable.speed_dial_espn, R.drawable.speed_dial_gmail,
            R.drawable.speed_dial_wallpaper, R.drawable.speed_dial_wike};
    /**
     * Corner radius in pixels for the rounded clip that createSnapshotIcon applies.
     */
    private static int cornerRadius;
    /**
     * Each download task is tagged with this name through setCategory, and onImageResponse ignores
     * responses whose category differs. findSnapshotOnDisk also uses it as the database file name
     * it opens.
     */
    private String folderName = "default";
    private ImageLoadListener loadListener = new ImageLoadListener(this);
    private boolean pendingSave = false;
    /**
     * Maps a target path to the "_temp" name that renameSnapshotFiles moved an existing file to
     * when that target was taken. The map lives across calls, so a later rename in the same
     * reorder can pick up the moved file.
     */
    private HashMap renamedFiles = null;
    /**
     * A scratch item reused by renameSnapshotFiles to compute the key for the destination index.
     * It is shared state; its only caller path goes through the synchronized updateSnapshotOrder.
     */
    private ImageInfo tempItem = new ImageInfo();

    static {
        // Runs on first use of the class, so AppEngine must already have a context by then.
        Context context = AppEngine.getInstance().getContext();
        Resources res = context.getResources();

        innerHeight = res.getDimensionPixelSize(R.dimen.fast_link_item_inner_height);
        innerSize = innerHeight;
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.fast_link_item_width);
        cornerRadius = res.getDimensionPixelSize(R.dimen.fast_link_item_snapshot_corner);

        String[] urls = StringUtils.getStringArray(R.array.default_fast_link_url);
        String[] names = StringUtils.getStringArray(R.array.default_fast_link_name);
        int[] arrIcons = iconResIds;

        int linkCount = urls.length;
        linkCount = Math.min(linkCount, names.length);
        linkCount = Math.min(linkCount, arrIcons.length);

        for (int i = 0; i < linkCount; i++) {
            String str = urls[i];
            if (str.startsWith("http://")) {
                str = str.substring("http://".length());
            }
            defaultLinkMap.put(str, new IntStringPair(arrIcons[i], names[i]));
        }

        // Left null here; applyPendingUrlUpdates creates the map lazily on first use.
        pendingUpdates = null;
    }

    public SpeedDialManager() {

    }

    //修复快速访问列表
    private void repairSnapshotList() {
        // Copies rows with SEQUENCE 8 to 11 from the legacy database's "snapshot" table into the
        // current table, appending them after the existing rows, and then drops the legacy table.
        // A row is skipped if its url or name is null, its sequence is 7 or lower, or its url
        // contains ".youtube.com". Any exception ends the repair without dropping the table.
        try {
            // This count includes soft-deleted rows, because getSnapshotItems reads the whole
            // table. It is the first order_index given to a copied row.
            int count = getSnapshotItems().size();
            if (!DatabaseManager.getLegacy().tableExists("snapshot")) {
                return;
            }
            Cursor c = null;

            try {
                c = DatabaseManager.getLegacy().query("snapshot", null, null);
                if (null != c) {
                    int urlIndex = c.getColumnIndex("URL");
                    int nameIndex = c.getColumnIndex("NAME");
                    int seqIndex = c.getColumnIndex("SEQUENCE");

                    // without the expected columns the legacy table is left in place
                    if (urlIndex == -1 || nameIndex == -1 || seqIndex == -1) {
                        return;
                    }
                    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                        String strUrl = c.getString(urlIndex);
                        String strName = c.getString(nameIndex);
                        int nSeq = c.getInt(seqIndex);

                        if (null == strUrl || null == strName || nSeq <= 7) {
                            continue;
                        }
                        if (strUrl.contains(".youtube.com")) {
                            continue;
                        }

                        // With 12 current rows, for example, the live row at slot 8 is
                        // soft-deleted and count drops to 11. The copied row then gets order_index
                        // 11, and count returns to 12.
                        if (8 == nSeq && c.getCount() >= 12) {
                            deleteSnapshot(nSeq);
                            count--;
                        }

                        ImageInfo item = new ImageInfo();
                        item.setUrl(strUrl);
                        item.setName(strName);
                        item.setIndex(count++);
                        insertSnapshot(item);
                        // Reaching sequence 11 stops the copy, so no rows past that point are
                        // read.
                        if (11 == nSeq) {
                            break;
                        }
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Once the table is dropped, the next upgrade launch finds no legacy table and returns
            // at the tableExists check. The early return on missing columns skips this drop.
            DatabaseManager.getLegacy().dropTable("snapshot");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the snapshot table had to be created. The steps run in a fixed order:
     * create the table or apply pending url updates, insert the defaults, repair from the legacy
     * table on an upgrade launch, then refresh the view. If tableExists throws, exists stays false
     * and the defaults are inserted as for a new table.
     */
    public synchronized boolean initDefaultSnapshots() {
        if (innerHeight == -1) {
            Context context = AppEngine.getInstance().getContext();
            innerHeight = context.getResources().getDimensionPixelSize(
                    R.dimen.fast_link_item_inner_height);
            innerSize = innerHeight;
            itemWidth = context.getResources().getDimensionPixelSize(R.dimen.fast_link_item_width);
        }

        boolean exists = false;
        try {
            DatabaseManager mgr = DatabaseProvider.getDatabase();
            exists = mgr.tableExists("snapshot");
            if (!exists) {
                mgr.execSQL(DbSchema.CREATE_SNAPSHOT_TABLE);
            } else {
                StartupSettings set = AppEngine.getInstance().getStartupSettings();
                // The pending url rewrite runs only while startup settings ask for it, and the
                // flag is cleared right afterwards, so it happens once per request.
                if (set.shouldCheckSnapshotUrl()) {
                    applyPendingUrlUpdates(mgr);
                    set.markSnapshotUrlChecked();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean created = !exists;
        if (created) {
            insertDefaultSnapshots();
        }
        // Repair runs after the defaults are inserted, so copied legacy rows take order_index
        // values after the default rows.
        if (AppEngine.getInstance().isUpgradeLaunch()) {
            repairSnapshotList();
        }
        if (created) {
            boolean preLoad = false;
            refreshFastLinks(preLoad);
        }
        return created;
    }

    /**
     * Inserts one row and one bitmap file per default link, at order_index 0, 1, 2 and so on. The
     * visit listener registered for the snapshot table is detached during the bulk insert and
     * re-attached afterwards, but only if one was registered.
     */
    private void insertDefaultSnapshots() {
        AppEngine2 engine = AppEngine2.getInstance();
        String[] names = StringUtils.getStringArray(R.array.default_fast_link_name);
        String[] urls = StringUtils.getStringArray(R.array.default_fast_link_url);
        int[] arrIcons = iconResIds;
        int len = urls.length;
        len = Math.min(len, names.length);
        len = Math.min(len, arrIcons.length);

        DatabaseManager mgr = DatabaseManager.getInstance();
        VisitListener l = mgr.removeVisitListener("snapshot");
        for (int i = 0; i < len; i++) {
            // The bundled icon is decoded and written to a file by addSnapshot, then recycled
            // because the file now holds the image. Because index i is given explicitly,
            // addSnapshot does not look for a free slot.
            Bitmap bmp = engine.decodeResourceBitmap(arrIcons[i]);
            String url = UrlUtils.normalizeUrl(urls[i]);
            ImageInfo item = new ImageInfo(names[i], url, i);
            addSnapshot(item, bmp);
            if (bmp != null) {
                bmp.recycle();
            }
        }
        if (l != null) {
            mgr.setVisitListener("snapshot", l);
        }
    }

    private static HashMap<String, String> pendingUpdates = null;

    private static void initPendingUpdates() {
        pendingUpdates = new HashMap<String, String>();
    }


    /**
     * For each from-to url pair, every live row with the old url gets its bitmap file renamed and
     * its row rewritten with modified='1'. The key is read before and after setUrl, so the file
     * follows the new url. Pairs with an empty side are skipped. The method returns at once when
     * there are no pending pairs or mgr is null.
     */
    public void applyPendingUrlUpdates(DatabaseManager mgr) {
        if (mgr == null) {
            return;
        }

        if (pendingUpdates == null) {
            initPendingUpdates();
        }
        if (pendingUpdates.size() < 1) {
            return;
        }

        for (Map.Entry<String, String> e : pendingUpdates.entrySet()) {
            String from = e.getKey();
            String to = e.getValue();
            if (StringUtils.isEmpty(from) || StringUtils.isEmpty(to)) {
                continue;
            }
            List<ImageInfo> items = getSnapshotsByUrl(from);
            if (items != null && items.size() > 0) {
                for (ImageInfo i : items) {
                    String oldPath = i.getKey();
                    i.setUrl(to);
                    String newPath = i.getKey();
                    StoragePaths.renameFile(oldPath, newPath);
                }
            }
            try {
                // Single quotes are doubled to fit the SQL string literal, so "a'b" becomes
                // 'a''b'. Rows with deleted=1 keep their url.
                String strSql =
                        "update snapshot set url='" + to.replace("'", "''")
                                + "',modified='1' where url='" + from.replace("'", "''")
                                + "' and deleted<>1";
                mgr.execSQL(strSql);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void refreshFastLinks(final boolean scrollToStart) {
        // The start-page view is made and refreshed on the main thread (this runs on the
        // background start-up thread too).
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // The method re-posts itself to the main looper and returns, so the code after this
            // runs only on the main thread.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    refreshFastLinks(scrollToStart);
                }
            });
            return;
        }
        FastLinks links = FastLinks.getInstance();
        // FastLinks.getInstance can return null before the start page exists; nothing is refreshed
        // then.
        if (links != null) {
            links.refresh();
            if (scrollToStart) {
                links.scrollToStart();
            }
        }
    }

    /**
     * The next free slot is the number of live rows. This assumes live rows fill slots 0 to
     * count-1, which reorderSnapshots restores. For example, 5 rows gives 5, and 12 rows gives -1,
     * meaning all slots are full.
     */
    public int getAvailableIndex() {
        int count = getSnapshotCount();
        if (count >= 0 && count < 12) {
            return count;
        }
        return -1;
    }

    /**
     * Counts only rows where deleted is not 1. Returns 0 if the query fails.
     */
    public int getSnapshotCount() {
        int nResult = 0;
        Cursor c = null;
        try {
            StringBuilder buf = new StringBuilder("select count(1) from ");
            buf.append("snapshot").append(" where ")
                    .append("deleted").append("<>1").append(";");
            c = DatabaseManager.getInstance().rawQuery(buf.toString());
            if (c.moveToFirst()) {
                nResult = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return nResult;
    }

    /**
     * Returns null for an empty url or a failed query, and an empty list when no live row has that
     * url.
     */
    public List getSnapshotsByUrl(String url) {
        List list = null;

        if (StringUtils.isEmpty(url)) {
            return null;
        }

        Cursor c = null;
        try {
            String selection = "url=? AND deleted<>1";
            String[] selectionArgs = new String[]{url};
            c = DatabaseProvider.getDatabase().query("snapshot", null, selection, selectionArgs, null);
            list = cursorToList(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return list;
    }

    /**
     * No deleted filter is applied, so soft-deleted rows are found too; only the first matching
     * row is read.
     */
    public ImageInfo getSnapshotByUuid(int uuid) {
        ImageInfo result = null;

        Cursor c = null;
        try {
            String selection = "uuid=?";
            String[] selectionArgs = new String[]{"" + uuid};
            c = DatabaseProvider.getDatabase().query("snapshot", null, selection, selectionArgs, null);
            if (c != null && c.getCount() > 0) {
                result = cursorToSnapshot(c, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Live rows in order_index order. It locks the same monitor as the synchronized methods.
     * Returns null if the query throws, and the exception is not reported.
     */
    public List getAllSnapshots() {
        synchronized (this) {
            List list = null;
            Cursor c = null;
            try {
                long start = System.currentTimeMillis();
                c = DatabaseProvider.getDatabase()
                        .query("snapshot", null, "deleted<>1", null,
                                "order_index ASC");

                if (c != null) {
                    list = cursorToList(c);
                }
            } catch (Exception e) {
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return list;
        }
    }

    /**
     * Reads every row, soft-deleted ones included, as HistoryItem objects. Returns null rather
     * than an empty list when the table is empty or the query fails.
     */
    public List getSnapshotItems() {
        Cursor c = null;
        ArrayList list = null;
        try {
            StringBuilder buf = new StringBuilder("order_index");
            buf.append(" ASC");
            String order = buf.toString();
            c = DatabaseProvider.getDatabase().queryAll("snapshot", order);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                list = new ArrayList();
                int ix_id = c.getColumnIndex("uuid");
                int ix_title = c.getColumnIndex("title");
                int ix_url = c.getColumnIndex("url");
                int ix_parent = c.getColumnIndex("parent_uuid");
                int ix_folder = c.getColumnIndex("folder");
                int ix_order = c.getColumnIndex("order_index");
                int ix_deleted = c.getColumnIndex("deleted");
                int ix_modified = c.getColumnIndex("modified");
                for (int i = 0, count = c.getCount(); i < count; i++) {
                    c.moveToPosition(i);
                    HistoryItem item = new HistoryItem();
                    item.setUuid(c.getInt(ix_id));
                    item.setTitle(c.getString(ix_title));
                    item.setUrl(c.getString(ix_url));
                    item.setParentUuid(c.getInt(ix_parent));
                    item.setFolder(c.getInt(ix_folder));
                    item.setOrderIndex(c.getInt(ix_order));
                    item.setDeleted(c.getInt(ix_deleted) == 1);
                    item.setModified(c.getInt(ix_modified) == 1);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Each insert gets a fresh uuid that no existing row uses, and is flagged modified=1 and
     * folder=1. Returns the insert's result, or -1 for a null item or a failed insert.
     */
    private int insertSnapshot(ImageInfo item) {
        int rowid = -1;
        if (item != null) {
            try {
                ContentValues values = toContentValues(item);
                values.put("uuid", nextUuid());
                values.put("modified", 1);
                values.put("folder", 1);
                rowid = DatabaseProvider.getDatabase().insert("snapshot", values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowid;
    }

    /**
     * Returns -2 when the item has no index and all 12 slots are taken, and -1 for a null item or
     * an exception. The bitmap is saved after the index is settled, so the file is stored under
     * the key for the final slot.
     */
    public int addSnapshot(ImageInfo item, Bitmap bmp) {
        int result = -1;
        try {
            if (item != null) {
                if (item.getIndex() == -1) {
                    int nextIndex = getAvailableIndex();
                    if (nextIndex == -1) {
                        return -2;
                    }
                    item.setIndex(nextIndex);
                }

                if (bmp != null) {
                    StoragePaths.saveBitmap(item.getKey(), bmp);
                }
                return insertSnapshot(item);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void updateSnapshot(ImageInfo item, BitmapCallback listener) {
        updateSnapshotImage(item, listener, null);
    }

    /**
     * The url is normalized first, so later comparisons and lookups use one form. For items that
     * are not enabled, the row at the item's index is updated if its url or name changed, or
     * inserted if the slot is empty. The image then comes from the supplied bitmap, else from a
     * bundled icon or on-disk copy, else from a download. Enabled items go straight to the
     * download.
     */
    public void updateSnapshotImage(ImageInfo item, BitmapCallback callback, Bitmap value) {
        if (item == null) {
            return;
        }

        item.setUrl(UrlUtils.normalizeUrl(item.getUrl()));

        if (!item.isEnabled()) {
            ImageInfo e = getSnapshotBySequence(item.getIndex());

            if (e != null) {
                String newurl = item.getUrl();
                String oldurl = e.getUrl();
                String newname = item.getName();
                String oldname = e.getName();
                // For example, the same url with a new name still marks the row modified. If the
                // stored url is null, a url change alone is not detected here.
                if ((oldurl != null && !oldurl.equals(newurl)) || (newname != null && !newname.equals(oldname))) {
                    markSnapshotModified(item);
                }
            } else {
                addSnapshot(item, null);
            }

            if (value != null) {
                storeSnapshotImage(item, value, callback);
            } else {
                ImageInfo def = findSnapshotByUrl(item.getUrl());
                if (def != null) {
                    Bitmap bmp = null;
                    if (def.getTag() instanceof Bitmap) {
                        bmp = (Bitmap) def.getTag();
                    } else {
                        bmp = StoragePaths.loadBitmap(def.getKey());
                    }
                    if (bmp != null) {
                        String title = item.getName();
                        // The default's name replaces the item's name only when the item has no
                        // name or its name is just the url's host, so a name the user typed is
                        // kept.
                        if (StringUtils.isEmpty(title) || title.equals(UrlUtils.getHost(item.getUrl()))) {
                            item.setName(def.getName());
                        }
                        storeSnapshotImage(item, bmp, callback);
                        // Returning here skips fetchSnapshotImage, because a local bitmap was
                        // found.
                        return;
                    }
                }
            }
        }
        fetchSnapshotImage(item, callback);
    }

    /**
     * Bundled default icons are checked before the database on disk, so a default link's icon
     * takes precedence over any stored copy.
     */
    private ImageInfo findSnapshotByUrl(String nUrl) {
        ImageInfo item = null;
        if (StringUtils.isEmpty(nUrl)) {
            return item;
        }

        if ((item = findDefaultSnapshot(nUrl)) != null) {
            return item;
        }

        String uSpeedDial = nUrl;
        item = findSnapshotOnDisk(uSpeedDial);

        return item;
    }

    private ImageInfo findDefaultSnapshot(String uHomepage) {
        if (StringUtils.isEmpty(uHomepage)) {
            return null;
        }

        ImageInfo item = null;
        String pathname = uHomepage;
        if (pathname.startsWith("http://")) {
            pathname = pathname.substring("http://".length());
        }

        IntStringPair pairs = (IntStringPair) defaultLinkMap.get(pathname);

        if (pairs == null) {
            String url = UrlUtils.getHost(pathname);
            if (!StringUtils.isEmpty(url)) {
                pairs = (IntStringPair) defaultLinkMap.get(url);
            }
        }

        if (pairs != null) {
            item = new ImageInfo(pairs.pushUrl, pathname);
            item.setTag(AppEngine.getInstance().getBitmap(pairs.pushId));
        }

        return item;
    }

    /**
     * Opens the database file named by folderName under the app's database path and looks up a
     * live row with this url. If that row's bitmap file exists in the snapshot directory and
     * decodes, a new item is returned with the name, url and bitmap tag; otherwise the result is
     * null. dbName is set to the same string, so the list holds just folderName.
     */
    private ImageInfo findSnapshotOnDisk(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        ImageInfo item = null;
        AppEngine engine = AppEngine.getInstance();
        String dbName = this.folderName;
        ArrayList<String> dbNames = new ArrayList<String>();
        if (!this.folderName.equals(dbName)) {
            dbNames.add(dbName);
        }
        dbNames.add(this.folderName);

        Context ctx = engine.getContext();
        for (String iter : dbNames) {
            String dbPath = ctx.getDatabasePath(iter).getAbsolutePath();
            item = querySnapshotInDb(dbPath, url);
            if (item != null) {
                String filename = item.getKey();
                File f = StoragePaths.getSnapshotDir();
                f = new File(f, filename);
                if (f.exists()) {
                    Bitmap bmp = StoragePaths.decodeBitmap(f);
                    if (bmp != null) {
                        ImageInfo result = new ImageInfo();
                        result.setName(item.getName());
                        result.setUrl(item.getUrl());
                        result.setTag(bmp);
                        return result;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Opens its own SQLiteDatabase by path and closes it, together with the cursor, in the finally
     * block. Only the first matching row is read.
     */
    private ImageInfo querySnapshotInDb(String dbName, String url) {
        if (StringUtils.isEmpty(dbName) || StringUtils.isEmpty(url)) {
            return null;
        }
        ImageInfo item = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DatabaseManager.openDatabase(dbName);
            if (db != null) {
                String table = "snapshot";
                String whereClause = "url=? AND deleted<>1";
                String[] whereArgs = new String[]{url};
                c = db.query(table, null, whereClause, whereArgs, null, null, null);
                if (c != null && c.getCount() > 0) {
                    item = cursorToSnapshot(c, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

    /**
     * A null item or invalid url goes to the fallback path. If a new, not-enabled item finds every
     * slot full, an alert naming the limit of 12 is shown and the method returns without calling
     * the listener. Otherwise a "getImg" task is queued, tagged with folderName, and its answer
     * returns through the shared loadListener.
     */
    private void fetchSnapshotImage(ImageInfo item, BitmapCallback listener) {
        if (item == null) {
            fallbackSnapshotImage(item, listener);
            return;
        }

        String strUrl = item.getUrl();
        if (!UrlUtils.isValidUrl(strUrl)) {
            fallbackSnapshotImage(item, listener);
            return;
        }

        boolean existed = false;
        if (!item.isEnabled()) {
            if (item.getIndex() != -1) {
                ImageInfo e = getSnapshotBySequence(item.getIndex());
                if (e != null && e.getUrl().equals(item.getUrl())) {
                    existed = true;
                }
            } else {
                int nextIndex = getAvailableIndex();
                if (nextIndex == -1) {
                    Context c = AppEngine2.getInstance().getContext();
                    MttAlertDlgBuilder b = new MttAlertDlgBuilder(c);
                    String msg = c.getResources().getString(R.string.full_snapshot,
                            Integer.valueOf(12));
                    b.setMessage(msg);
                    b.setTitle(R.string.info, R.drawable.dialog_select_icon);
                    b.setPositiveButton(R.string.ok, null);
                    b.create().show();
                    return;
                } else {
                    item.setIndex(nextIndex);
                }
            }
        }

        if (strUrl.endsWith("/")) {
            strUrl = strUrl.substring(0, strUrl.length() - 1);
        }

        UniPacket data = buildImgPacket(strUrl, 2);
        if (data == null) {
            fallbackSnapshotImage(item, listener);
            return;
        }
        ImageDownloadTask task = new ImageDownloadTask(item, data.encode(), listener);
        task.setCategory(this.folderName);
        task.setListener(loadListener);

        AppEngine2 engine = AppEngine2.getInstance();
        engine.getPicManager().addTask(task);
    }

    /**
     * An empty name defaults to the url's host, or "" if there is none. For not-enabled items, an
     * existing row in the slot gets its bitmap file overwritten and is marked modified when the
     * name or url differ. An empty slot gets a new row through addSnapshot. Enabled items are only
     * reported to the listener.
     */
    private void storeSnapshotImage(ImageInfo item, Bitmap value, BitmapCallback listener) {
        if (item == null) {
            return;
        }
        if (StringUtils.isEmpty(item.getName())) {
            String name = UrlUtils.getHost(item.getUrl());
            if (StringUtils.isEmpty(name)) {
                name = "";
            }
            item.setName(name);
        }

        if (!item.isEnabled()) {
            ImageInfo local = getSnapshotBySequence(item.getIndex());
            if (local != null) {
                StoragePaths.saveBitmap(item.getKey(), value);
                if (item.getName().equals(local.getName()) && item.getUrl().equals(local.getUrl())) {
                } else {
                    markSnapshotModified(item);
                }
                if (listener != null) {
                    listener.onBitmapSaved(value, item.getName());
                }
            } else {
                int ret = addSnapshot(item, value);
                if (listener != null) {
                    if (ret != -1) {
                        listener.onBitmapSaved(value, item.getName());
                    } else {
                        // addSnapshot returned -1, so nothing was stored and the listener is told
                        // the bitmap was only loaded.
                        listener.onBitmapLoaded(value, item.getName());
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onBitmapSaved(value, item.getName());
            }
        }
    }

    /**
     * The path taken when no image is available: the entry's name is settled and the row is
     * inserted or marked modified, all without a bitmap. The listener always gets onBitmapLoaded
     * with a null bitmap, except for a null item, which returns before any callback.
     */
    private void fallbackSnapshotImage(ImageInfo item, BitmapCallback listener) {
        if (item == null) {
            return;
        }

        if (!item.isEnabled()) {
            ImageInfo local = getSnapshotBySequence(item.getIndex());
            if (local != null) {
                String title = local.getName();
                if (!TextUtils.isEmpty(title)) {
                    // A stored title overrides the item's name. For example, if the row has "News"
                    // and the item has "example.com", the item becomes "News" and no modification
                    // is recorded.
                    item.setName(title);
                }

                String name = item.getName();
                if (StringUtils.isEmpty(name)) {
                    name = UrlUtils.getHost(item.getUrl());
                    if (StringUtils.isEmpty(name)) {
                        name = "";
                    }
                    item.setName(name);
                }

                if (!name.equals(local.getName())) {
                    markSnapshotModified(item);
                }
            } else {
                String name = item.getName();
                if (StringUtils.isEmpty(name)) {
                    name = UrlUtils.getHost(item.getUrl());
                    if (StringUtils.isEmpty(name)) {
                        name = "";
                    }
                    item.setName(name);
                }
                addSnapshot(item, null);
            }
        }

        if (listener != null) {
            listener.onBitmapLoaded(null, item.getName());
        }
    }

    /**
     * The request goes to servant "config", function "getImg", under the key "req".
     * onImageResponse reads the status code under "" and the body under "rsp". Returns null for an
     * empty url.
     */
    private UniPacket buildImgPacket(String url, int flag) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        UniPacket packet = new UniPacket();
        packet.setServantName("config");
        packet.setFuncName("getImg");
        packet.put("req", buildImgRequest(url, flag));
        return packet;
    }

    private ImgReq buildImgRequest(String url, int flag) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        ImgReq request = new ImgReq();
        request.setUserId(AppEngine.getServiceManager().getAccount().getUserId());
        int width = itemWidth;
        // The requested image is square and at most 112 px. For example, an itemWidth of 150
        // requests 112 by 112, and 96 requests 96 by 96.
        if (width > 112) {
            width = 112;
        }
        request.setWidth(width);
        request.setHeight(width);
        request.setUrl(url);
        request.setMode(0);
        request.setFlag(flag);
        return request;
    }

    //标识修改
    public boolean markSnapshotModified(ImageInfo item) {
        // Rewrites title, url and order_index on the live row at the item's index and sets
        // modified=1. A result of true only means no exception was thrown, not that a row matched.
        boolean result = false;
        try {
            ContentValues values = toContentValues(item);
            values.put("modified", 1);
            String whereClause =
                    "order_index='" + item.getIndex() + "' AND deleted<>1";
            DatabaseProvider.getDatabase().update("snapshot", values, whereClause);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the live row whose order_index equals the sequence. It returns null for an empty
     * slot, since position 0 is out of range for an empty cursor, and also on error.
     */
    public ImageInfo getSnapshotBySequence(int sequence) {
        ImageInfo result = null;
        Cursor c = null;
        try {
            String selection =
                    "order_index='" + sequence + "' AND deleted<>1";
            c = DatabaseProvider.getDatabase().query("snapshot", selection, null);
            result = cursorToSnapshot(c, 0);
        } catch (Exception e) {
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Removes the bitmap file first, then soft-deletes the slot's row, writing the uuid back from
     * the item's timeout field. The row keeps its order_index, so a gap in the live slots stays
     * until reorderSnapshots compacts them.
     */
    public synchronized boolean deleteSnapshot(int nIndex) {
        boolean nResult = false;
        try {
            ImageInfo item = getSnapshotBySequence(nIndex);
            if (item != null) {
                StoragePaths.deleteFile(item.getKey());
                ContentValues values = toContentValues(item);
                values.put("uuid", item.getTimeout());
                values.put("deleted", 1);
                String whereClause = "order_index='" + item.getIndex() + "'";
                DatabaseProvider.getDatabase().update("snapshot", values, whereClause);
                nResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nResult;
    }

    /**
     * The row is looked up first (soft-deleted rows included) so its file key is known, and false
     * is returned when the uuid has no row. The row is flagged deleted=1 through raw SQL on the
     * writable database, and then its bitmap file is removed.
     */
    public synchronized boolean softDeleteByUuid(int uuid) {
        boolean nResult = false;
        try {
            ImageInfo old = getSnapshotByUuid(uuid);
            if (old == null) {
                return nResult;
            }
            DatabaseManager mgr = DatabaseManager.getInstance();
            SQLiteDatabase db = mgr.getHelper().getWritableDatabase();
            StringBuilder b = new StringBuilder(64);
            b.append("update ").append("snapshot").append(" set ")
                    .append("deleted").append("=1").append(" where ")
                    .append("uuid").append("=").append(uuid);
            db.execSQL(b.toString());
            StoragePaths.deleteFile(old.getKey());
            nResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nResult;
    }

    /**
     * Returns null for a null cursor and an empty list for an empty one. Otherwise it reads each
     * row from position 0 through cursorToSnapshot.
     */
    public static List cursorToList(Cursor c) {
        List list = null;
        if (c != null) {
            list = new ArrayList();
            try {
                if (c.moveToFirst()) {
                    for (int i = 0, count = c.getCount(); i < count; i++) {
                        ImageInfo item = cursorToSnapshot(c, i);
                        list.add(item);
                    }
                }
            } catch (Throwable ex) {
                throw ex;
            }
        }
        return list;
    }

    /**
     * Maps _id to priority, uuid to timeout, title to name, url to url, and order_index to index.
     * Callers that need a row's uuid read getTimeout. Returns null when the position is past the
     * last row.
     */
    private static ImageInfo cursorToSnapshot(Cursor c, int position) {
        ImageInfo item = null;
        if (c != null && position < c.getCount()) {
            c.moveToPosition(position);
            item = new ImageInfo();
            item.setPriority(c.getInt(c.getColumnIndex("_id")));
            item.setTimeout(c.getInt(c.getColumnIndex("uuid")));
            item.setName(c.getString(c.getColumnIndex("title")));
            item.setUrl(c.getString(c.getColumnIndex("url")));
            item.setIndex(c.getInt(c.getColumnIndex("order_index")));
        }
        return item;
    }

    /**
     * Only title, url and order_index are filled; callers add uuid, modified or deleted as needed.
     * A null item yields empty values.
     */
    private ContentValues toContentValues(ImageInfo item) {
        ContentValues values = new ContentValues();
        if (item != null) {
            values.put("title", item.getName());
            values.put("url", item.getUrl());
            values.put("order_index", item.getIndex());
        }
        return values;
    }

    /**
     * Ignores tasks tagged with another folder. Every other failure, such as an empty body, a
     * decode error, a non-zero status, a missing "rsp" or an undecodable image, ends in
     * fallbackSnapshotImage, so the callback still hears back. A title from the server replaces
     * the item's name only when that name is empty or equals the url's host.
     */
    void onImageResponse(ImageDownloadTask task) {
        if (task == null) {
            return;
        }
        ImageInfo item = task.getEntry();
        BitmapCallback callback = task.getCallback();
        String folderName = task.getCategory();

        if (this.folderName.equals(folderName) == false) {
            return;
        }

        byte[] data = task.getResponseBody();
        if (data == null || data.length < 1) {
            fallbackSnapshotImage(item, callback);
            return;
        }

        UniPacket packet = new UniPacket();
        Integer res = null;
        try {
            packet.decode(data);
            // A status that is not an Integer throws here and is caught, leaving res null, which
            // routes to the fallback.
            res = (Integer) packet.get("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == null || res.intValue() != 0) {
            fallbackSnapshotImage(item, callback);
            return;
        }

        ImgRsp info = (ImgRsp) packet.get("rsp");
        if (info == null) {
            fallbackSnapshotImage(item, callback);
            return;
        }


        if (StringUtils.isEmpty(info.getTitle()) == false) {
            String title = item.getName();
            if (StringUtils.isEmpty(title)) {
                item.setName(info.getTitle());
            } else if (title.equals(UrlUtils.getHost(item.getUrl()))) {
                item.setName(info.getTitle());
            }
        }

        Bitmap value = null;
        if (info.imageData != null && info.imageData.length > 0) {
            value = BitmapFactory.decodeByteArray(info.imageData, 0, info.imageData.length);
        }
        if (value != null) {
            storeSnapshotImage(item, value, callback);
        } else {
            fallbackSnapshotImage(item, callback);
        }
    }

    /**
     * Draws random ints until one is not yet used as a uuid in the snapshot table.
     */
    private int nextUuid() {
        int uuid = 0;
        boolean dup = true;
        while (dup) {
            uuid = ByteUtils.randomInt();
            dup = DatabaseManager.getInstance().uuidExists("snapshot", uuid);
        }
        return uuid;
    }

    /**
     * Compacts order_index to 0..n-1 in the current order. For example, live rows at 0, 2 and 5
     * become 0, 1 and 2: the rows at 2 and 5 are updated, each with a file rename, and true is
     * returned. The result is false when nothing moved or the list is empty.
     */
    public synchronized boolean reorderSnapshots() {
        boolean result = false;
        List<ImageInfo> list = getAllSnapshots();
        if (list == null || list.size() < 1) {
            return result;
        }
        int index = 0;
        for (int i = 0, count = list.size(); i < count; i++) {
            ImageInfo item = list.get(i);
            if (item.getIndex() != index) {
                updateSnapshotOrder(item, index);
                result = true;
            }
            index++;
        }
        return result;
    }

    /**
     * Finds the row by uuid, held in the item's timeout field, sets the new order_index and
     * modified=1, then renames the bitmap file. The item still holds its old index during the
     * rename, which is what lets renameSnapshotFiles compute the source path.
     */
    public synchronized boolean updateSnapshotOrder(ImageInfo item, int order) {
        if (item == null) {
            return false;
        }
        boolean result = false;
        DatabaseManager mgr = null;
        try {
            mgr = DatabaseManager.getInstance();
            SQLiteDatabase db = mgr.getHelper().getWritableDatabase();
            StringBuilder b = new StringBuilder(64);
            b.append("update ").append("snapshot").append(" set ")
                    .append("order_index").append("=").append(order).append(",")
                    .append("modified").append("=1").append(" where ")
                    .append("uuid").append("=").append(item.getTimeout());
            db.execSQL(b.toString());
            renameSnapshotFiles(item, order);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Moves the bitmap from the key for the item's current index to the key for toOrder. For
     * example, in a swap where B moves from 1 to 0, A's file at K0 is first moved to "K0_temp" and
     * recorded, then B's K1 becomes K0. When A later moves from 0 to 1, its source K0 is found in
     * renamedFiles, so "K0_temp" is renamed to K1 and the entry is removed.
     */
    private void renameSnapshotFiles(ImageInfo item, int toOrder) {
        if (item == null) {
            return;
        }
        if (item.getIndex() == -1) {
            return;
        }
        if (toOrder == -1) {
            return;
        }
        String url = item.getUrl();
        if (StringUtils.isEmpty(url)) {
            return;
        }

        tempItem.setName(item.getName());
        tempItem.setUrl(url);
        tempItem.setIndex(toOrder);

        String fromPath = item.getKey();
        String toPath = tempItem.getKey();

        boolean renamed = false;
        if (renamedFiles != null && renamedFiles.size() > 0) {
            String rpath = (String) renamedFiles.get(fromPath);
            if (StringUtils.isEmpty(rpath) == false) {
                StoragePaths.renameFile(rpath, toPath);
                renamedFiles.remove(fromPath);
                renamed = true;
            }
        }

        if (renamed == false) {
            // move an existing target aside so it can be renamed in a later call
            if (StoragePaths.exists(toPath)) {
                String name = toPath + "_temp";
                StoragePaths.renameFile(toPath, name);
                if (renamedFiles == null) {
                    renamedFiles = new HashMap();
                }
                renamedFiles.put(toPath, name);
            }
            if (StoragePaths.exists(fromPath)) {
                StoragePaths.renameFile(fromPath, toPath);
            }
        }
    }

    /**
     * Builds an itemWidth-square icon: the normal item background first, then the input clipped to
     * a centred rounded rectangle. Returns null for a null or recycled input, or after showing a
     * toast when allocation runs out of memory.
     */
    public Bitmap createSnapshotIcon(Bitmap input) {
        if (input == null || input.isRecycled()) {
            return null;
        }
        int width = itemWidth;
        int height = itemWidth;

        Bitmap roundConcreBitmap = null;
        Drawable originDrawable = null;
        try {
            roundConcreBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            originDrawable = AppEngine.getInstance().getDrawable(R.drawable.fast_link_item_bg_normal);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AppEngine.getInstance().showToast(R.string.oom_tip);
            return null;
        }

        Canvas canvas = new Canvas(roundConcreBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, innerSize, innerHeight);
        // For example, an itemWidth of 80 and an innerSize of 64 give 8 px padding on each side,
        // so the image area is (8,8) to (72,72).
        int nPadding = (width - innerSize) / 2;
        int topPad = (height - innerHeight) / 2;
        final RectF rectF =
                new RectF(nPadding, topPad, width - nPadding, height - topPad);
        final float roundPx = cornerRadius;

        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);

        originDrawable.setBounds(0, 0, width, height);
        originDrawable.draw(canvas);

        paint.setColor(0xff424242);
        int savedflag = canvas.saveLayer(rectF, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The grey rounded rectangle only serves as a coverage mask. With SRC_IN, the bitmap drawn
        // next keeps only the pixels inside that shape within the saved layer. Only the top-left
        // innerSize by innerHeight region of the input is scaled into the area.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rectF, paint);
        // Restoring the layer composites the clipped image over the background already drawn.
        canvas.restoreToCount(savedflag);
        return roundConcreBitmap;
    }

    /*
     * The names the fast-link views and the stats use for the snapshot rows.
     */
    public int getFastLinkCount() {
        return getSnapshotCount();
    }

    public List getLinks() {
        return getAllSnapshots();
    }

    public int getFreeIndex() {
        return getAvailableIndex();
    }

    public void saveLink(ImageInfo item, BitmapCallback callback, Bitmap bmp) {
        updateSnapshotImage(item, callback, bmp);
    }

    /**
     * Soft-deletes by slot position (order_index), while deleteLink deletes by uuid.
     */
    public boolean removeLink(int index) {
        return deleteSnapshot(index);
    }

    // FastLinks passes the item's position, which is the row uuid copied from ImageInfo's timeout.
    public boolean deleteLink(int uuid) {
        return softDeleteByUuid(uuid);
    }

    public boolean moveLink(ImageInfo item, int toIndex) {
        // Only this item's row and file change; other rows keep their order_index.
        return updateSnapshotOrder(item, toIndex);
    }

    /**
     * Removes every snapshot row and its bitmap file, so the next load starts from an empty list.
     */
    public synchronized void clearAll() {
        // Files are removed while the rows can still be read, since each key comes from a row.
        // Only live rows are listed, so files of soft-deleted rows are not touched here.
        List list = getAllSnapshots();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                StoragePaths.deleteFile(((ImageInfo) list.get(i)).getKey());
            }
        }
        DatabaseProvider.getDatabase().clearTable("snapshot");
    }

    public void loadImage(ImageInfo item, BitmapCallback callback) {
        // The same path as updateSnapshot, with no bitmap supplied.
        updateSnapshot(item, callback);
    }

    /** Saves the snapshot's changed name (or url) and marks it modified. */
    public void applyPendingUrlUpdates(ImageInfo item) {
        markSnapshotModified(item);
    }
}
