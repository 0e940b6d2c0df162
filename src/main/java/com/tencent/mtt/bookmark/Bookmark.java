/*
 * Models one bookmark or folder row held by a content provider, and lets a folder read, count,
 * update and delete its child rows by matching their parent_uuid column to its own uuid. The
 * constructor runs checkExists, which looks up a row by url, or by title when url is empty, and
 * copies that row's uuid into the object. Folder methods therefore depend on uuid being set by
 * that lookup or by the caller. Child rows are rebuilt into Bookmark objects from cursor columns.
 * Each rebuild runs its own lookup query, and folder-level delete and count recurse into
 * subfolders.
 */
package com.tencent.mtt.bookmark;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签管理类.
 */
public class Bookmark {

    /**
     * Provider row id, filled by insert2 or copied from the cursor's _id column; it is not used in
     * any selection.
     */
    public int rowId;

    /**
     * Stays 0 until checkExists finds a matching row or a caller assigns it; toContentValues
     * leaves a uuid of 0 out of the values.
     */
    public int uuid;

    public int depth;

    public int position;

    public String title;

    public String url;

    public int parentUuid;

    /**
     * 1 marks a folder and 0 a bookmark; every child operation returns early unless this is
     * exactly 1.
     */
    public int folder;

    /**
     * Filled only for objects rebuilt by findByUrl and listChildren; it stays 0 everywhere else.
     */
    public long created;

    private Context context;

    /**
     * Holds the result of the last checkExists call, which the constructor runs.
     */
    public boolean inDatabase;

    /**
     * Runs a provider query on the calling thread through checkExists, which may overwrite the
     * uuid of 0 set here.
     */
    public Bookmark(Context context, String title, String url, boolean folder) {
        this.context = context;
        this.rowId = 0;
        this.uuid = 0;

        this.parentUuid = 0;
        this.title = title;
        this.url = url;
        this.folder = folder ? 1:0;
        this.position = 0;
        this.depth = 0;
        this.inDatabase = checkExists();
    }

    public boolean isFolder() {
        return (this.folder == 1);
    }

    /**
     * Matches on url when it is non-empty and falls back to title only when url is empty, so a
     * bookmark with a url is never matched by title. On a match the first row's uuid is copied
     * into this object. Any failure reports false.
     */
    public boolean checkExists() {
        Cursor c = null;
        boolean exists = false;

        try {
            String select = null;
            if (!TextUtils.isEmpty(this.url)) {
                select = "url = ?";
                c = this.context.getContentResolver().query(BookmarkContract.CONTENT_URI, null, select, new String[] {this.url}, null);
                if (c != null && c.moveToFirst()) {
                    this.uuid = c.getInt(c.getColumnIndexOrThrow("uuid"));
                    exists = true;
                }
            } else {
                // With both url and title empty, no query runs and the result is false.
                if (TextUtils.isEmpty(this.title)) {
                    this.inDatabase = exists;
                    return exists;
                }

                select = "title = ?";
                c = this.context.getContentResolver().query(BookmarkContract.CONTENT_URI, null, select, new String[] {this.title}, null);
                if (c != null && c.moveToFirst()) {
                    this.uuid = c.getInt(c.getColumnIndexOrThrow("uuid"));
                    exists = true;
                }
            }
        } catch (Exception e) {
            // A failed query reports the row as absent, even if a uuid was copied before the
            // failure.
            e.printStackTrace();
            this.inDatabase = exists;
            return exists;
        } finally {
            if (c != null) c.close();
        }

        this.inDatabase = exists;
        return exists;
    }

    /**
     * Returns the new row id, or -1 if the insert threw or gave no row. modified is set to 1 on every insert. The
     * id is cast to int.
     */
    public int insert2() {
        Uri rowId = null;
        try {
            // A uuid of 0 is left out of these values, so the provider fills or defaults that
            // column.
            ContentValues values = BookmarkValues.toContentValues(this);
            values.put("modified", 1);
            rowId = this.context.getContentResolver().insert(BookmarkContract.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if (rowId == null) return -1;
        this.rowId = (int)ContentUris.parseId(rowId);

        return this.rowId;
    }

    /**
     * Adds parent_uuid and modified to the caller's ContentValues, so the caller's object is
     * changed. Returns the new row id, or -1 when this is not a folder, the insert throws, or no
     * row comes back. It does not change this object's rowId.
     */
    public int insertChild(ContentValues values) {
        if (this.folder != 1) return -1;

        values.put("parent_uuid", this.uuid);
        values.put("modified", 1);

        Uri rowId = null;
        try {
            rowId = this.context.getContentResolver().insert(BookmarkContract.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if (rowId == null) return -1;
        return (int)ContentUris.parseId(rowId);
    }

    /**
     * Moves bm into this folder and writes it. The first update matches rows in this folder by
     * bm.url; only when none match does a second update match by bm.uuid, using fresh values
     * without the modified flag. Returns true whenever bm is non-null and nothing throws, even if
     * no row changed.
     */
    public boolean updateMatching(Bookmark bm) {
        if (this.folder != 1) return false;

        try {
            if (bm != null) {
                String select = "parent_uuid = '" + this.uuid + "' AND " + "url = ? ";
                String[] selectArgs = {
                        bm.url
                };
                // bm is reparented before any write, so it keeps this folder's uuid even when both
                // updates match nothing.
                bm.parentUuid = this.uuid;
                ContentValues values = BookmarkValues.toContentValues(bm);
                values.put("modified", 1);

                int num = this.context.getContentResolver().update(BookmarkUris.CONTENT_URI, values, select, selectArgs);
                if (num == 0) {
                    select = "parent_uuid = '" + this.uuid + "' AND " + "uuid = '" + bm.uuid + "'";
                    this.context.getContentResolver().update(BookmarkUris.CONTENT_URI,
                            BookmarkValues.toContentValues(bm), select, null);
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Returns a count worked out before deleting. Each matching bookmark counts 1, and each
     * matching subfolder adds its own recursive count for the same url but not itself. Example:
     * two matching bookmarks plus a matching subfolder holding one matching bookmark gives 2 + 1 =
     * 3. A null url or a non-folder gives 0.
     */
    public int deleteByUrl(String url) {
        if (this.folder != 1) return 0;

        int ndeleted = 0;
        if (url != null) {
            try {
                String select = "parent_uuid = '" + this.uuid + "' AND url = ?";
                String[] selectArgs = {
                        url
                };
                Cursor c = null;
                try {
                    c = this.context.getContentResolver().query(BookmarkContract.CONTENT_URI, null, select, selectArgs, null);
                    if (c != null) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            int rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
                            int uuid = c.getInt(c.getColumnIndexOrThrow("uuid"));
                            String title = c.getString(c.getColumnIndexOrThrow("title"));
                            String childUrl = c.getString(c.getColumnIndexOrThrow("url"));
                            boolean isFolder = c.getInt(c.getColumnIndexOrThrow("folder")) == 1;
                            int parentUuid = c.getInt(c.getColumnIndexOrThrow("parent_uuid"));

                            Bookmark bm = new Bookmark(this.context, title, url, isFolder);
                            bm.rowId = rowId;
                            bm.uuid = uuid;
                            bm.url = childUrl;
                            bm.parentUuid = parentUuid;
                            // The subfolder call deletes rows inside that subfolder whose url also
                            // equals url.
                            if (isFolder) ndeleted += bm.deleteByUrl(url);
                            else ndeleted++;
                            c.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    // A failed scan still falls through to the delete below, so the count can be
                    // lower than the rows removed.
                    e.printStackTrace();
                } finally {
                    if (c != null) c.close();
                }

                // Deletes the matching rows of this folder only after the scan, so the subfolder
                // recursion runs before the subfolder rows go.
                this.context.getContentResolver().delete(BookmarkUris.CONTENT_URI, select, selectArgs);
            } catch (Exception e) {
                return ndeleted;
            }
        }
        return ndeleted;
    }

    /**
     * Clears the whole subtree under this folder depth-first. Each child folder empties its own
     * children before this folder's direct children are deleted in one call. The folder's own row
     * is kept. Returns true once that delete runs without throwing, even if the scan failed part
     * way.
     */
    public boolean deleteChildren() {
        if (this.folder != 1) return false;

        boolean result = false;

        try {
            String select = "parent_uuid = '" + this.uuid + "'";
            Cursor c = null;
            try {
                c = this.context.getContentResolver().query(BookmarkContract.CONTENT_URI, null, select, null, null);
                if (c != null) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        boolean isFolder = c.getInt(c.getColumnIndexOrThrow("folder")) == 1;
                        if (isFolder) {
                            int rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
                            int uuid = c.getInt(c.getColumnIndexOrThrow("uuid"));
                            String title = c.getString(c.getColumnIndexOrThrow("title"));
                            String url = c.getString(c.getColumnIndexOrThrow("url"));
                            int parentUuid = c.getInt(c.getColumnIndexOrThrow("parent_uuid"));

                            Bookmark bm = new Bookmark(this.context, title, this.url, isFolder);
                            bm.rowId = rowId;
                            bm.uuid = uuid;
                            bm.url = url;
                            bm.parentUuid = parentUuid;
                            if (isFolder) bm.deleteChildren();
                        }
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) c.close();
            }
            this.context.getContentResolver().delete(BookmarkUris.CONTENT_URI, select, null);
            result = true;
        } catch (Exception e) {
            return false;
        }

        return result;
    }

    /**
     * The provider selects by url, and each row is then compared to url ignoring case; the first
     * row that passes is returned with its created time. Returns null when this is not a folder,
     * url is null, nothing matches, or the query throws.
     */
    public Bookmark findByUrl(String url) {
        if (this.folder != 1) return null;
        if (url != null) {
            Bookmark bm = null;
            Cursor c = null;
            try {
                String select = "parent_uuid = '" + this.uuid + "' AND url = ?";
                c = this.context.getContentResolver().query(BookmarkContract.CONTENT_URI, null, select, new String[] {url}, null);
                if (c != null) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        String childUrl = c.getString(c.getColumnIndexOrThrow("url"));
                        if (url.equalsIgnoreCase(childUrl)) {
                            int rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
                            int uuid = c.getInt(c.getColumnIndexOrThrow("uuid"));
                            String title = c.getString(c.getColumnIndexOrThrow("title"));
                            boolean isFolder = c.getInt(c.getColumnIndexOrThrow("folder")) == 1;
                            int parentUuid = c.getInt(c.getColumnIndexOrThrow("parent_uuid"));
                            long created = c.getLong(c.getColumnIndexOrThrow("created"));

                            bm = new Bookmark(this.context, title, url, isFolder);
                            bm.rowId = rowId;
                            bm.uuid = uuid;
                            bm.url = childUrl;
                            bm.parentUuid = parentUuid;
                            bm.created = created;
                            break;
                        }
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                bm = null;
                e.printStackTrace();
            } finally {
                if (c != null) c.close();
            }
            return bm;
        }

        return null;
    }

    /**
     * Returns only direct children; rows with an empty title or empty url are dropped, so folders
     * stored without a url are left out. Returns null for a non-folder. A failure part way keeps
     * the children already added, so an error can give a partial or empty list.
     */
    public List listChildren() {
        if (this.folder != 1) return null;

        List children = new ArrayList();
        Cursor c = null;
        try {
            String select = "parent_uuid = '" + this.uuid + "'";
            c = this.context.getContentResolver().query(BookmarkContract.CONTENT_URI, null, select, null, null);
            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    int rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
                    int uuid = c.getInt(c.getColumnIndexOrThrow("uuid"));
                    String title = c.getString(c.getColumnIndexOrThrow("title"));
                    String url = c.getString(c.getColumnIndexOrThrow("url"));
                    boolean isFolder = c.getInt(c.getColumnIndexOrThrow("folder")) == 1;
                    int parentUuid = c.getInt(c.getColumnIndexOrThrow("parent_uuid"));
                    long created = c.getLong(c.getColumnIndexOrThrow("created"));

                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        Bookmark bm = new Bookmark(this.context, title, url, isFolder);
                        bm.rowId = rowId;
                        bm.uuid = uuid;
                        bm.parentUuid = parentUuid;
                        bm.created = created;
                        children.add(bm);
                    }
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

        return children;
    }

    /**
     * Counts bookmarks in the whole subtree. A folder adds its own recursive count but not itself,
     * and a bookmark counts only with both title and url non-empty. Example: two bookmarks plus a
     * subfolder holding three gives 2 + 3 = 5. A non-folder or a uuid of 0 gives 0.
     */
    public int countItems() {
        int result = 0;
        Cursor c = null;

        if ((this.folder == 1) && (this.uuid != 0)) {
            Log.d("BookMark DataBase", "this.uuid:" + this.uuid);

            try {
                String select = "parent_uuid = '" + this.uuid + "'";
                // BookmarkUris.CONTENT_URI holds the same string as BookmarkContract.CONTENT_URI,
                // so this queries the same table as the other methods.
                c = this.context.getContentResolver().query(BookmarkUris.CONTENT_URI, null, select, null, null);
                if (c != null) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        int rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
                        int uuid = c.getInt(c.getColumnIndexOrThrow("uuid"));
                        String title = c.getString(c.getColumnIndexOrThrow("title"));
                        String url = c.getString(c.getColumnIndexOrThrow("url"));
                        boolean isFolder = c.getInt(c.getColumnIndexOrThrow("folder")) == 1;
                        int parentUuid = c.getInt(c.getColumnIndexOrThrow("parent_uuid"));

                        Bookmark bm = new Bookmark(this.context, title, url, isFolder);
                        bm.rowId = rowId;
                        bm.uuid = uuid;
                        bm.parentUuid = parentUuid;
                        if (isFolder) {
                            result += bm.countItems();
                        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                            result++;
                        }
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {

            } finally {
                if (c != null) c.close();
            }
        }

        return result;
    }
}
