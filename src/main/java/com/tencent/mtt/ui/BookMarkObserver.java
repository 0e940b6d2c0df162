/*
 * Watches a content source for changes; on each change it reloads BookMarkAdapter, then tells the
 * adapter's change listener if one is set.
 */
package com.tencent.mtt.ui;

import android.database.ContentObserver;
import android.os.Handler;

class BookMarkObserver extends ContentObserver {

   final BookMarkAdapter adapter;

   BookMarkObserver( BookMarkAdapter adapter,
                     Handler handler) {
      super( handler);
      this.adapter = adapter;
   }

   @Override
   public void onChange( boolean selfChange) {
      this.adapter.reload();
      if(this.adapter.changeListener != null) {
         this.adapter.changeListener.onBookmarksChanged();
      }
   }
}
