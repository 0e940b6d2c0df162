/*
 * Filters the bookmark list behind BookMarkAdapter for a search box. On the first pass
 * performFiltering copies adapter.bookmarks into adapter.originalBookmarks under adapter.lock, and
 * every later pass searches that copy. Filter runs this step on a worker thread and publishResults
 * on the UI thread, where the result list replaces adapter.bookmarks. An empty query restores the
 * whole copy; otherwise bookmarks whose title or URL contains the query are copied into a new
 * list.
 */
package com.tencent.mtt.ui;

import android.widget.Filter;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.bookmarks.Bookmark;

import java.util.ArrayList;
import java.util.List;

class BookMarkFilter extends Filter {

   final BookMarkAdapter adapter;

   BookMarkFilter( BookMarkAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   protected void publishResults( CharSequence constraint,  FilterResults results) {
      // If filtering hit OutOfMemoryError, values stays null and count 0, so the adapter gets an
      // empty list and is invalidated rather than refreshed.
      this.adapter.bookmarks = (List)results.values;
      if(this.adapter.bookmarks == null) {
         this.adapter.bookmarks = new ArrayList();
      }

      if(results.count > 0) {
         this.adapter.notifyDataSetChanged();
      } else {
         this.adapter.notifyDataSetInvalidated();
      }

   }

   @Override
   protected FilterResults performFiltering( CharSequence constraint) {
      FilterResults results = new FilterResults();
      // The copy is made only while originalBookmarks is null, so bookmarks added to
      // adapter.bookmarks afterwards are not searched until that field is cleared.
      if(this.adapter.originalBookmarks == null) {
         try {
            synchronized(this.adapter.lock) {
               this.adapter.originalBookmarks = new ArrayList(this.adapter.bookmarks);
            }
         } catch (OutOfMemoryError e) {
            AppEngine.getInstance().handleOutOfMemory(0);
         }
      }

      if(constraint != null && constraint.length() != 0) {
         boolean wideChars = this.hasWideChars(constraint);
         String text = constraint.toString();

         try {
            this.filterBookmarks(text, results, wideChars);
         } catch (OutOfMemoryError e) {
            AppEngine2.getInstance().handleOutOfMemory(0);
         }
      } else {
         // The copy itself is published, so after publishResults the adapter shows the same list
         // object that later passes search.
         results.values = this.adapter.originalBookmarks;
         results.count = this.adapter.originalBookmarks.size();
      }

      return results;
   }

   // True if any character lies outside the Latin-1 range.
   private boolean hasWideChars( CharSequence text) {
      int length = text.length();

      for(int i = 0; i < length; ++i) {
         if(text.charAt(i) > 255) {
            return true;
         }
      }

      return false;
   }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
      String result = "";
      // A chosen bookmark is turned into its URL; any other object gives an empty string.
      if((resultValue instanceof Bookmark)) {
         result = ((Bookmark)resultValue).getUrl();
      }

      return result;
   }

   private void filterBookmarks( String text,  FilterResults results, boolean wideChars) {
      ArrayList source = this.adapter.originalBookmarks;
      List matches = new ArrayList();

      for(Bookmark bookmark : (ArrayList<Bookmark>)source) {
         boolean titleMatches = false;
         // String.contains is case-sensitive, so a query of "news" matches a title "Daily news"
         // but not "News".
         if(bookmark.getTitle() != null && bookmark.getTitle().contains(text)) {
            titleMatches = true;
         }

         boolean urlMatches;
         if(bookmark.getUrl() != null && bookmark.getUrl().contains(text)) {
            urlMatches = true;
         } else {
            urlMatches = false;
         }

         if(titleMatches || urlMatches) {
            this.adapter.addUniqueItem(matches,  new Bookmark(bookmark));
         }
      }

      results.values = matches;
      results.count = matches.size();
   }
}
