/*
 * Builds suggestions for a URL input box from UrlAutoCompleteAdapter's history. performFiltering
 * runs on Filter's worker thread and first copies adapter.history into originalHistory. Empty
 * input then returns a cached default list, and any other text goes to filterHistory, whose
 * matching depends on adapter.mode. Mode 2 matches by substring; other modes match URLs by prefix,
 * with fixed answers for short inputs, and modes 0 and 1 also get guessed domain endings.
 * publishResults installs the list as adapter.history on the UI thread, and convertResultToString
 * picks the text shown for a chosen entry.
 */
package com.tencent.mtt.ui;

import android.text.TextUtils;
import android.widget.Filter;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.ArrayList;
import java.util.List;

class UrlAutoCompleteFilter extends Filter {

   final UrlAutoCompleteAdapter adapter;

   UrlAutoCompleteFilter( UrlAutoCompleteAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   protected void publishResults( CharSequence constraint,  FilterResults results) {
      // If filtering hit OutOfMemoryError, values stays null and count 0, so the adapter gets an
      // empty list and is invalidated.
      this.adapter.history = (List)results.values;
      if(this.adapter.history == null) {
         this.adapter.history = new ArrayList();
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
      // The copy is made only while originalHistory is null; later passes search that copy, not
      // entries added to history afterwards.
      if(this.adapter.originalHistory == null) {
         try {
            synchronized(this.adapter.lock) {
               this.adapter.originalHistory = new ArrayList(this.adapter.history);
            }
         } catch (OutOfMemoryError e) {
            AppEngine.getInstance().handleOutOfMemory(0);
         }
      }

      if(constraint != null && constraint.length() != 0) {
         boolean wideChars = this.hasWideChars(constraint);
         String text = constraint.toString();

         try {
            this.filterHistory(text, results, wideChars);
         } catch (OutOfMemoryError e) {
            AppEngine2.getInstance().handleOutOfMemory(0);
         }
      } else {
         // The default list is built once and cached. It holds the three bare prefixes first, then
         // visited items as type 5, bookmarks as type 4, then link images. Each of these is
         // skipped when its URL is null or empty, and its URL passes through trimTrailingSlash.
         if(this.adapter.defaultHistory == null) {
            this.adapter.defaultHistory = new ArrayList();
            this.adapter.addHistory(this.adapter.defaultHistory,  new UrlAutoCompleteAdapter.InputHistory("m.", "m."));
            this.adapter.addHistory(this.adapter.defaultHistory,  new UrlAutoCompleteAdapter.InputHistory("www.", "www."));
            this.adapter.addHistory(this.adapter.defaultHistory,  new UrlAutoCompleteAdapter.InputHistory("wap.", "wap."));
            if(this.adapter.visitedItems != null) {
               for(HistoryItem item : this.adapter.visitedItems) {
                  if(item.getUrl() != null && item.getUrl().length() != 0) {
                     UrlAutoCompleteAdapter.InputHistory entry = new UrlAutoCompleteAdapter.InputHistory(item.getTitle(), this.adapter.trimTrailingSlash(item.getUrl()),  (byte) 5);
                     this.adapter.addHistory(this.adapter.defaultHistory, entry);
                  }
               }
            }

            if(this.adapter.bookmarks != null) {
               for(HistoryItem item : this.adapter.bookmarks) {
                  if(item.getUrl() != null && item.getUrl().length() != 0) {
                     UrlAutoCompleteAdapter.InputHistory entry = new UrlAutoCompleteAdapter.InputHistory(item.getTitle(), this.adapter.trimTrailingSlash(item.getUrl()),  (byte) 4);
                     this.adapter.addHistory(this.adapter.defaultHistory, entry);
                  }
               }
            }

            if(this.adapter.linkItems != null) {
               for(ImageInfo image : this.adapter.linkItems) {
                  if(image.getUrl() != null && image.getUrl().length() != 0) {
                     UrlAutoCompleteAdapter.InputHistory entry = new UrlAutoCompleteAdapter.InputHistory(image.getName(), this.adapter.trimTrailingSlash(image.getUrl()));
                     this.adapter.addHistory(this.adapter.defaultHistory, entry);
                  }
               }
            }
         }

         // The cached list itself is published, so after publishResults adapter.history and
         // defaultHistory are the same object.
         results.values = this.adapter.defaultHistory;
         results.count = this.adapter.defaultHistory.size();
      }

      return results;
   }

   // True if any character lies outside the Latin-1 range.
   private boolean hasWideChars( CharSequence text) {
      int length = text.length();

      // For example "abc" gives false, while any character above 255, such as a CJK character,
      // gives true and turns off domain guesses in filterHistory.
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
      if((resultValue instanceof UrlAutoCompleteAdapter.InputHistory)) {
         UrlAutoCompleteAdapter.InputHistory entry = (UrlAutoCompleteAdapter.InputHistory)resultValue;
         // In mode 2, type 3 entries and the entry titled with searchNetworkLabel show their URL;
         // others show their title, or the URL when the title is empty. Other modes always use the
         // URL.
         if(this.adapter.mode == 2) {
            if((entry.type == 3) || this.adapter.searchNetworkLabel.equals(entry.title)) {
               result = entry.url;
            } else {
               result = entry.title;
               if(TextUtils.isEmpty(result)) {
                  result = entry.url;
               }
            }
         } else {
            result = entry.url;
         }
      }

      return result;
   }

   private void filterHistory(final String text,  FilterResults results, boolean wideChars) {
      ArrayList source = this.adapter.originalHistory;
      List matches = new ArrayList();
      // Mode 2 applies case-sensitive String.contains with the original text to either the title
      // or the URL of each snapshot entry.
      if(this.adapter.mode == 2 ) {
         for(UrlAutoCompleteAdapter.InputHistory entry : (ArrayList<UrlAutoCompleteAdapter.InputHistory>)source) {
            boolean matched;
            // Matches on the title unless the entry only has a meaningful url.
            if(entry.type != 3 && !this.adapter.searchNetworkLabel.equals(entry.title)) {
               matched = entry.title != null && entry.title.contains(text);
            } else {
               matched = entry.url != null && entry.url.contains(text);
            }

            if(matched) {
               this.adapter.addHistory(matches,  new UrlAutoCompleteAdapter.InputHistory(entry));
            }
         }
      } else {
         // Only the typed text is lower-cased; entry URLs are compared as stored.
         String lowerText = text.toLowerCase();
         if("w".equals(lowerText)) {
            this.adapter.addHistory(matches,  new UrlAutoCompleteAdapter.InputHistory("www.", "www."));
            this.adapter.addHistory(matches,  new UrlAutoCompleteAdapter.InputHistory("wap.", "wap."));
         } else {
            if(!"ww".equals(lowerText) && !"www".equals(lowerText)) {
               if(!"wa".equals(lowerText) && !"wap".equals(lowerText)) {
                  if("m".equals(lowerText)) {
                     this.adapter.addHistory(matches,  new UrlAutoCompleteAdapter.InputHistory("m.", "m."));
                  } else {
                     ArrayList candidates = ("m.".equals(lowerText) || "wap.".equals(lowerText) || "www.".equals(lowerText)) && (this.adapter.defaultHistory != null) ? this.adapter.defaultHistory : source;

                     for(UrlAutoCompleteAdapter.InputHistory entry : (ArrayList<UrlAutoCompleteAdapter.InputHistory>)candidates) {
                        if(!"m.".equals(entry.url) && !"wap.".equals(entry.url) && !"www.".equals(entry.url) && this.matchesPrefix(entry.url, lowerText)) {
                           this.adapter.addHistory(matches,  new UrlAutoCompleteAdapter.InputHistory(entry));
                        }
                     }
                  }
               } else {
                  this.adapter.addHistory(matches,  new UrlAutoCompleteAdapter.InputHistory("wap.", "wap."));
               }
            } else {
               this.adapter.addHistory(matches,  new UrlAutoCompleteAdapter.InputHistory("www.", "www."));
            }
         }
      }

      // Domain guesses come after the history matches and use the text before lower-casing; they
      // are added only in modes 0 and 1 and only when no character is above 255.
      if(!wideChars && (this.adapter.mode == 0 || this.adapter.mode == 1)) {
         this.addDomainSuggestions(matches, text);
      }

      results.values = matches;
      results.count = matches.size();
   }

   public boolean matchesPrefix( String url,  String prefix) {
      boolean matched;
      if(prefix != null && url != null) {
         if(!url.startsWith(prefix) && !url.startsWith("http://m." + prefix) && !url.startsWith("m." + prefix) && !url.startsWith("http://" + prefix) && !url.startsWith("www." + prefix) && !url.startsWith("http://www." + prefix) && !url.startsWith("wap." + prefix) && !url.startsWith("http://wap." + prefix)) {
            matched = false;
         } else {
            matched = true;
         }
      } else {
         matched = false;
      }

      return matched;
   }

   // Suggests common top-level domains for the input, unless it is a dotted IP address.
   private void addDomainSuggestions( List list,  String text) {
      String[] parts = text.split("\\.");
      // Only text with four dot-separated parts that UrlUtils.isIpAddress accepts is skipped; all
      // other text goes on to the ending checks.
      if(parts.length != 4 || !UrlUtils.isIpAddress(text)) {
         int lastDot = text.lastIndexOf(".");
         // Without a dot, all six endings are offered in this order: "abc" gives abc.com,
         // abc.mobi, abc.net, abc.in, abc.id and abc.vn.
         if(lastDot == -1) {
            this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(text + ".com", text + ".com"));
            this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(text + ".mobi", text + ".mobi"));
            this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(text + ".net", text + ".net"));
            this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(text + ".in", text + ".in"));
            this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(text + ".id", text + ".id"));
            this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(text + ".vn", text + ".vn"));
         } else {
            // The typed ending, dot included, selects each domain ending it begins, and the part
            // before the last dot is kept. For example, "abc.n" gives abc.net, "abc.i" gives
            // abc.in and abc.id, and "abc." gives all six.
            String suffix = text.substring(lastDot).toLowerCase();
            // An ending already present anywhere in the text is not offered again, so "abc.com.c"
            // gets no .com guess.
            if(".com".startsWith(suffix) && !text.contains(".com")) {
               String host = text.substring(0, lastDot);
               this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(host + ".com", host + ".com"));
            }

            // .mobi and .net are also withheld once ".com" appears in the text, so "abc.com.n"
            // gets no .net guess.
            if(".mobi".startsWith(suffix) && !text.contains(".mobi") && !text.contains(".com")) {
               String host = text.substring(0, lastDot);
               this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(host + ".mobi", host + ".mobi"));
            }

            if(".net".startsWith(suffix) && !text.contains(".net") && !text.contains(".com")) {
               String host = text.substring(0, lastDot);
               this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(host + ".net", host + ".net"));
            }

            if(".in".startsWith(suffix) && !text.contains(".in")) {
               String host = text.substring(0, lastDot);
               this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(host + ".in", host + ".in"));
            }

            if(".id".startsWith(suffix) && !text.contains(".id")) {
               String host = text.substring(0, lastDot);
               this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(host + ".id", host + ".id"));
            }

            if(".vn".startsWith(suffix) && !text.contains(".vn")) {
               String host = text.substring(0, lastDot);
               this.adapter.addHistory(list,  new UrlAutoCompleteAdapter.InputHistory(host + ".vn", host + ".vn"));
            }
         }

      }
   }
}
