/*
 * Routes clicks in the favorites screen. A history child row or a bookmark row sends its URL to
 * favoriteView.listListener.onFavoriteSelected, along with a Bundle holding the title under
 * "title" when a title exists. The three tab views switch FavoriteView to tab 0, 1 or 2. Rows
 * whose item is missing, of another type or has an empty URL are ignored.
 */
package com.tencent.mtt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.file.storage.StringUtils;

class FavoriteClickListener implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {

   final FavoriteView favoriteView;

   FavoriteClickListener( FavoriteView favoriteView) {
      this.favoriteView = favoriteView;
   }

   @Override
   public boolean onChildClick( ExpandableListView parent,  View view, int groupPosition, int childPosition,  long id) {
      boolean handled = false;
      // Only child clicks from the history list are handled; for other lists or skipped rows,
      // false is returned to report the click as unhandled.
      if(parent == favoriteView.historyListView) {
         Object child = favoriteView.historyAdapter.getChild(groupPosition, childPosition);
         if(child != null && child instanceof HistoryItem) {
            String url = ((HistoryItem)child).getUrl();
            if(!StringUtils.isEmpty(url)) {
               String title = ((HistoryItem)child).getTitle();
                Bundle extras;
               if(!StringUtils.isEmpty(title)) {
                  extras = new Bundle();
                  extras.putString("title", title);
               } else {
                  // Without a title the listener receives null rather than an empty Bundle.
                  extras = null;
               }

               this.favoriteView.listListener.onFavoriteSelected(url, extras);
               handled = true;
            }
         }
      }

      return handled;
   }

   @Override
   public void onItemClick( AdapterView parent,  View view, int position, long id) {
      Object item = favoriteView.bookMarkAdapter.getItem(position);
      if(item != null && item instanceof Bookmark) {
         Bookmark bookmark = (Bookmark)item;
         String url = bookmark.getUrl();
         if(!StringUtils.isEmpty(url)) {
            String title = bookmark.getTitle();
            Bundle extras;
            if(!StringUtils.isEmpty(title)) {
               extras = new Bundle();
               extras.putString("title", title);
            } else {
               extras = null;
            }

            this.favoriteView.listListener.onFavoriteSelected(url, extras);
         }
      }

   }

   @Override
   public void onClick( View view) {
      // Views other than the three tabs are ignored; the label view selects tab 2.
      if(view == this.favoriteView.bookMarkTab) {
          favoriteView.selectTab(0);
      } else if(view == this.favoriteView.historyTab) {
          favoriteView.selectTab(1);
      } else if(view == this.favoriteView.label) {
          favoriteView.selectTab(2);
      }
   }
}
