/*
 * Wraps a query cursor so that it still offers CrossProcessCursor, which lets the content provider
 * framework fill cursor windows for remote callers. Window filling, window access and moves go
 * straight to the wrapped cursor.
 */
package com.tencent.mtt.providers.bookmarks;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

class BookmarkCursor extends CursorWrapper implements CrossProcessCursor {
	final BookmarkProvider owner;
	private CrossProcessCursor cursor;
	public BookmarkCursor(BookmarkProvider provider, Cursor cursor) {
		super(cursor);
		owner = provider;
		// The cast throws ClassCastException unless the wrapped cursor implements
		// CrossProcessCursor.
		this.cursor = (CrossProcessCursor)cursor;
	}
	
	@Override
	public void fillWindow(int position, CursorWindow window) {
		cursor.fillWindow(position, window);
	}
	
	@Override
	public CursorWindow getWindow() {
		return cursor.getWindow();
	}
	
	@Override
	public boolean onMove(int oldPosition, int newPosition) {
		return cursor.onMove(oldPosition, newPosition);
	}
}
