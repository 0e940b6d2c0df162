/*
 * Serves the international_mtt_bookmarks SQLite table as a content provider. Every query, insert,
 * update and delete first checks the calling UID through isCallerAllowed. Query, update and delete
 * also pass the caller's selection to SelectionGuard.checkColumns with the column whitelist. The
 * code from the static UriMatcher chooses extra where clauses. Codes 1 and 2 soft-delete rows by
 * setting deleted=1 and hide such rows in queries; code 4 physically removes flagged rows and code
 * 6 reads every row. Insert finds or creates a root folder row when no parent is given, and update
 * on code 3 swaps the shared dbHelper through reopenDatabase.
 */
package com.tencent.mtt.providers.bookmarks;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;

import com.tencent.mtt.bookmark.BookmarkUris;
import com.tencent.mtt.file.storage.ByteUtils;
import com.tencent.mtt.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BookmarkProvider extends ContentProvider {
	/**
	 * Lists all fourteen columns of the table built by createSchema, in schema order.
	 */
	public static final String[] ALL_COLUMNS = { "_id", "title", "url", "folder", "deleted", "modified", "order_index", "dirty", "parent_uuid","uuid", "ext2", "ext3", "ext4", "created" };
	/**
	 * These nine columns form allowedColumnSet in the static block; order_index, dirty and ext2 to
	 * ext4 are left out.
	 */
	private static final String[] allowedColumns = new String[] { "_id", "title", "url", "parent_uuid", "created", "uuid", "deleted", "modified", "folder" };
    /**
     * With NO_MATCH, any unregistered URI matches -1 and falls into the default branches, which
     * throw.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Stays null if DatabaseManager throws in onCreate, and then each later getWritableDatabase or
	 * getReadableDatabase call ends in NullPointerException.
	 */
	private SQLiteOpenHelper dbHelper = null;
	private List allowedPackages;
	private static HashSet allowedColumnSet;
	
    @Override
    public boolean onCreate() {
        try {
            // The exception is printed and swallowed, so the provider still reports itself as
            // created.
            this.dbHelper = DatabaseManager.getInstance(getContext()).getBookmarkDbHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // isCallerAllowed accepts a caller whose UID equals the UID of any installed package in
        // this list.
        allowedPackages = new ArrayList();
        allowedPackages.add("com.tencent.mtt");
        allowedPackages.add("com.tencent.qqpim");
        allowedPackages.add("com.tencent.bookmarktest");
        
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only codes 1 and 2 have MIME types; the other registered codes throw here as well.
        switch (uriMatcher.match(uri)) {
        case 1:
            return "vnd.android.cursor.dir/bookmark";

        case 2:
            return "vnd.android.cursor.item/bookmark";

        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }
    
    /**
     * Called by reopenDatabase when the table is missing. uuid is UNIQUE, so a repeated random
     * value makes the root insert fail, and db.insert then returns -1 instead of throwing.
     */
    public static void createSchema(SQLiteDatabase db) {
    	try {
    		db.execSQL(
                "CREATE TABLE international_mtt_bookmarks ( "
                + "_id INTEGER PRIMARY KEY autoincrement, "
                + "title TEXT, "
                + "url TEXT, "
                + "folder INTEGER NOT NULL DEFAULT 0 , "
                + "deleted INTEGER NOT NULL DEFAULT 0, "
                + "modified INTEGER NOT NULL DEFAULT 0, "
                + "order_index INTEGER NOT NULL DEFAULT 0, "
                + "dirty INTEGER NOT NULL DEFAULT 0 , "
                + "parent_uuid INTEGER NOT NULL, "
                + "uuid INTEGER NOT NULL UNIQUE, "
                + "ext2 INTEGER, "
                + "ext3 INTEGER, "
                + "ext4 INTEGER, "
                + "created LONG"
                +");"
            );
    		db.execSQL(
    	                "CREATE INDEX BOOKMARK_URL_INDEX ON international_mtt_bookmarks (url);"
    	            );
    		// create root folder
    		ContentValues values = new ContentValues();
    		// insert finds this row by the title "root" and builds the same fields when it has to
    		// recreate it.
    		values.put("title", "root");
    		values.put("parent_uuid", -1);
    		values.put("folder", 1);
    		values.put("created", System.currentTimeMillis());
    		values.put("deleted", 0);
    		values.put("modified", 1);
    		values.put("uuid", ByteUtils.randomInt());
    		db.insert("international_mtt_bookmarks",null,values);
    	} catch (SQLException ex) {
    		// The exception is rethrown unchanged, so schema errors reach the caller of
    		// createSchema.
    		throw ex;
    	}
    	return;
    }
    
    /**
     * The same-UID test sits inside the loop, so with an empty allowedPackages list no caller
     * would pass, not even this process.
     */
    private boolean isCallerAllowed() {
    	for ( Iterator iter = allowedPackages.iterator(); iter.hasNext(); ) {
    		String pkg = (String)iter.next();

    		// check if we are the same uid
    		int callerUid = Binder.getCallingUid();
    		int myUid = android.os.Process.myUid();
    		
    		// Outside an IPC call, Binder.getCallingUid returns this process's own UID. That lets
    		// the provider's own internal calls, such as the root lookups in insert, pass here.
    		if(callerUid == myUid && android.os.Process.supportsProcesses()) {
    			return true;
    		}

        
    		try {
    			// getApplicationInfo resolves the package name to its UID. It throws
    			// NameNotFoundException when the package is not installed.
    			ApplicationInfo pkgInfo = getContext().getPackageManager().getApplicationInfo(pkg,0);
    			if ( callerUid == pkgInfo.uid ) {
    				return true;
    			}

    		} catch (PackageManager.NameNotFoundException e) {
    			// A package that is not installed is skipped, and the loop tries the next name.
    			continue;
    		}
    	}
    
    	return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
    	if  (!isCallerAllowed()) {
    		throw new SecurityException("no permission to access the bookmark!");
    	}
    	
    	// Only the columns copied below reach the table, so caller values for keys such as deleted
    	// or ext2 are dropped, and deleted is forced to 0.
    	ContentValues values = new ContentValues();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
        case 1:
        case 2:
        	
            // Each copy helper skips keys that are absent or hold a value it can't convert, so
            // those columns take the schema defaults.
            copyStringValue("title", initialValues, values);
            copyStringValue("url", initialValues, values);
            copyLongValue("created", initialValues, values);
            copyIntegerValue("dirty", initialValues, values);
            copyIntegerValue("folder", initialValues, values);
            copyIntegerValue("order_index", initialValues, values);
            copyIntegerValue("modified", initialValues, values);
            values.put("deleted",0);

            // A uuid given by the caller is used as is. If it is a duplicate, the UNIQUE
            // constraint makes db.insert return -1, and insert then returns null.
            if ( initialValues.getAsInteger("uuid") != null ) {
            	copyIntegerValue("uuid", initialValues, values);
            } else {
            	// generateUuid keeps drawing random ints until it finds one that is not yet in the
            	// table.
            	values.put("uuid", generateUuid(getContext()));
            }
            
            if ( initialValues.getAsInteger("parent_uuid") != null ) {
            	copyIntegerValue("parent_uuid", initialValues, values);
            } else {
	            // The first lookup either finds the root or inserts one, and the second lookup
	            // always runs to read the row back. parent_uuid gets the root row's _id, so a root
	            // with _id 1 gives parent_uuid 1.
	            Cursor rootCursor = null;
	        	try{
	        		// This goes through this.query, so the caller check and SelectionGuard apply;
	        		// the selection names only title, which is in the whitelist.
	        		rootCursor = this.query(BookmarkUris.CONTENT_URI, null, "title = 'root' ", null, null);
	        		if ( rootCursor != null && rootCursor.moveToFirst()) {
	        			values.put("parent_uuid", rootCursor.getLong(rootCursor.getColumnIndexOrThrow("_id")));
	        		} else {
	        			ContentValues rootvalues = new ContentValues();
	        			rootvalues.put("title", "root");
	        			rootvalues.put("parent_uuid", -1);
	        			rootvalues.put("folder", 1);
	        			rootvalues.put("created", System.currentTimeMillis());
	        			rootvalues.put("deleted", 0);
	        			rootvalues.put("modified", 1);
	        			rootvalues.put("uuid", ByteUtils.randomInt());
	        			db.insert("international_mtt_bookmarks",null,rootvalues);
	        		}
	        	}finally {
	        		if ( rootCursor != null ) {
	        			rootCursor.close();
	        		}
	        	}
	        	
	        	try{
	        		// It throws when the root still cannot be read, for example when the root
	        		// insert above returned -1.
	        		rootCursor= this.query(BookmarkUris.CONTENT_URI, null, "title = 'root' ", null, null);
	        		if ( rootCursor != null && rootCursor.moveToFirst()) {
	        			values.put("parent_uuid", rootCursor.getLong(rootCursor.getColumnIndexOrThrow("_id")));
	        		} else {
	        			throw new IllegalArgumentException("create root folder faild!"); 
	        		}
	        	}finally {
	        		if ( rootCursor != null ) {
	        			rootCursor.close();
	        		}
	        	}
            }
            Context ctx = getContext();
            // A rowId of -1 means the insert failed. insert then returns null and sends no
            // notification.
            long rowId = db.insert("international_mtt_bookmarks", null, values);
            Uri ret = null;

            if (rowId != -1) // success
            {
                // For example, rowId 42 yields CONTENT_URI followed by "/42".
                ret = Uri.parse(BookmarkUris.CONTENT_URI + "/" + rowId);
                ctx.getContentResolver().notifyChange(uri, null);
                
                // parent_uuid is always present here, because every path above either sets it or
                // throws, so unboxing getAsLong cannot hit null.
                if("root".equals(values.getAsString("title"))){
                    long parentUuid = values.getAsLong("parent_uuid");
                    if(parentUuid == 0 || parentUuid == -1){
                        //根目录添加时，创建根目录通知
                        ctx.getContentResolver().notifyChange(BookmarkUris.ROOT_FOLDER_CHANGED_URI, null);
                    }
                }
            }

            return ret; // return the Uri of the new item on success

        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    	if  (!isCallerAllowed()) {
    		throw new SecurityException("no permission to access the bookmark!");
    	}

    	// This runs before the URI is matched, so the selection is checked even for URIs that then
    	// throw.
    	SelectionGuard.checkColumns(selection, allowedColumnSet);

    	SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();

        // In code 2, path segment 1 is the number matched by "#" in "bookmark/#". For example,
        // bookmark/7 adds the clause deleted='0' AND _id=7.
        switch (uriMatcher.match(uri)) {
        case 1:
            query.setTables("international_mtt_bookmarks");
            query.appendWhere("deleted='0'");
            break;

        case 2:
            query.setTables("international_mtt_bookmarks");
            query.appendWhere("deleted='0' AND _id=");
            query.appendWhere(uri.getPathSegments().get(1));
            break;
        case 6 :
        	// includes items flagged as deleted
        	query.setTables("international_mtt_bookmarks");
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The caller's sortOrder is not passed on, so results always come newest created first.
        Cursor c = query.query(db, projection, selection, selectionArgs, null, null,
                "created DESC");
        if (c != null)
        {
            c = new BookmarkCursor(this, c);
        }
        if (c != null) {
            // Cursors registered on this URI are told of the notifyChange calls that insert,
            // update and delete make on the same URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	if  (!isCallerAllowed()) {
    		throw new SecurityException("no permission to access the bookmark!");
    	}

    	SelectionGuard.checkColumns(selection, allowedColumnSet);

    	int count = 0;
    	switch(uriMatcher.match(uri)) {
    	// Code 3 only reconnects the database and returns -1 without touching any rows. The caller
    	// check and selection check have already run.
    	case 3:
    		// re-connect the database here
    		reopenDatabase();
    		return -1;
		default:
			break;
    	}

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // values go to db.update unfiltered, unlike insert, and no deleted='0' clause is added, so
        // soft-deleted rows change too.
        switch (uriMatcher.match(uri)) {
        case 2:
        case 1: {
            String where = "";

            if (selection != null) {
            	// In code 1 the selection stands alone. In code 2 it is joined to the _id clause,
            	// so "folder = 1" on bookmark/5 becomes "( folder = 1 ) AND  ( _id = 5 ) ".
            	if ( 1 == uriMatcher.match(uri)) {
                    where = "( " +selection + " )";
            	} else {
                    where = "( " +selection + " ) AND ";
            	}
            }

            if (2 == uriMatcher.match(uri)) {
                // "#" allows only digits, but a digit string too large for a long still throws
                // NumberFormatException.
                long bookmarkId = Long.parseLong(uri.getPathSegments().get(1));
                where +=  " ( _id = " + bookmarkId + " ) " ;
            }

            // SQLiteDatabase.update rejects empty values with IllegalArgumentException, so an
            // empty update skips the database and counts 0.
            if (values.size() > 0) {
                count = db.update("international_mtt_bookmarks", values, where, selectionArgs);
            } else {
                count = 0;
            }
            Context ctx = getContext();
            
            // The notification is sent even when no row changed.
            ctx.getContentResolver().notifyChange(uri, null);
            break;
        }

        default:
            throw new UnsupportedOperationException("Cannot update URI: " + uri);
        }

        return count;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
    	if  (!isCallerAllowed()) {
    		throw new SecurityException("no permission to access the bookmark!");
    	}

    	SelectionGuard.checkColumns(selection, allowedColumnSet);

    	SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        int count = 0;

        
        // Code 4 takes the caller's selection but no _id, and code 6 cannot delete.
        switch (uriMatcher.match(uri)) {
        case 1:
        case 2: 
        case 4 :
        {
            String where = "";
            if (selection != null) {
            	// Only code 2 appends an _id clause. For code 1 with a null selection the where is
            	// empty, which SQLiteDatabase applies to every row. Code 4 always adds deleted = 1.
            	if ((1 != uriMatcher.match(uri))&& (4 != uriMatcher.match(uri))) {
                    where = "( " +selection + " ) AND ";
            	} else {
                    where = "( " +selection + " )";
            	}
            }

            // For example, bookmark/9 with a null selection gives the where " ( _id = 9 ) ".
            if (2 ==uriMatcher.match(uri)) {
                long id = 0;
                id = Long.parseLong(uri.getPathSegments().get(1));
                where += " ( _id = " + id + " ) " ;
            }
            
            // physically remove rows only for the delete-flag URI, otherwise just mark them deleted
            if ( 4 == uriMatcher.match(uri) ) {
            	where = ("".equals(where) ? "" : where + " AND ") + "( deleted = 1 )";
        		// A null selection leaves "( deleted = 1 )", while "folder = 1" gives "( folder =
        		// 1 ) AND ( deleted = 1 )". count is the number of rows removed.
        		count = db.delete("international_mtt_bookmarks", where, selectionArgs);
            } else {
            	// A soft delete: count is the number of rows flagged, and the rows stay until a
            	// code 4 delete.
            	ContentValues values = new ContentValues();
            	values.put("deleted",1);
            	count = db.update("international_mtt_bookmarks", values, where, selectionArgs);
            }
            Context ctx = getContext();

            ctx.getContentResolver().notifyChange(uri, null);
            break;
        }
        default:
            throw new UnsupportedOperationException("Cannot delete URI: " + uri);
        }
        return count;
    }
    
    /**
     * If getBookmarkDbHelper throws, dbHelper still refers to the helper that was just closed.
     */
    private void reopenDatabase() {
    	dbHelper.close();
    	try {
	    	dbHelper = DatabaseManager.getInstance(getContext()).getBookmarkDbHelper();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
        	// If the table is missing, it is rebuilt together with a fresh root row. Any failure
        	// is printed and not passed to the caller.
        	if ( !DatabaseManager.tableExists(db,"international_mtt_bookmarks") ) {
        		createSchema(db);
        	}
        } catch (Exception e ) {
        	e.printStackTrace();
        }
    }
    
    /**
     * ContentValues.getAsInteger converts values such as the string "3" to 3 and returns null for
     * values it can't convert, so those keys are dropped.
     */
    private static final void copyIntegerValue(String key, ContentValues src, ContentValues dst) {
        Integer val = src.getAsInteger(key);

        if (val != null) {
            dst.put(key, val);
        }
    }

    private static final void copyLongValue(String key, ContentValues src, ContentValues dst) {
        Long val = src.getAsLong(key);

        if (val != null) {
            dst.put(key, val);
        }
    }

    private static final void copyStringValue(String key, ContentValues src, ContentValues dst) {
        String val = src.getAsString(key);

        if (val != null) {
            dst.put(key, val);
        }
    }
    
    /**
     * Each candidate is checked against the table through DatabaseManager.containsUuid, and the
     * loop ends with the first unused value.
     */
    private static int generateUuid(final Context context) {
        int uuid = ByteUtils.randomInt();
        while (DatabaseManager.getInstance(context).containsUuid("international_mtt_bookmarks", uuid)) {
            uuid = ByteUtils.randomInt();
        }
        return uuid;
    }

    static {
        // Code 3 is handled only by update, code 4 only by delete and code 6 only by query. Code 5
        // is handled by none of them, so every method throws for it.
        uriMatcher.addURI("international_mtt_bookmarks", "bookmark", 1);
        uriMatcher.addURI("international_mtt_bookmarks", "bookmark/#", 2);
        uriMatcher.addURI("international_mtt_bookmarks", "update_connection", 3);
        uriMatcher.addURI("international_mtt_bookmarks", "remove_items_with_delete_flag", 4);
        uriMatcher.addURI("international_mtt_bookmarks", "root_folder_changed", 5);
        uriMatcher.addURI("international_mtt_bookmarks", "get_all_items", 6);
        // Built once at class load and shared by every instance for the SelectionGuard checks.
        allowedColumnSet = new HashSet();
        for ( int i = 0; i < allowedColumns.length; ++i ) {
            allowedColumnSet.add(allowedColumns[i]);
        }
    }
}
