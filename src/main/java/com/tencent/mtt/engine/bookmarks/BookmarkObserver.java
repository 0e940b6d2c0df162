/*
 * Content observer that makes its manager rebuild its root bookmark node whenever a change is
 * reported under the URI it is registered for.
 */
package com.tencent.mtt.engine.bookmarks;

import android.database.ContentObserver;
import android.os.Handler;

class BookmarkObserver extends ContentObserver {

    final BookmarkManager manager;

    BookmarkObserver(BookmarkManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        manager.resetTable();
    }

}
