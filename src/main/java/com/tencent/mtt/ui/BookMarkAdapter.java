/*
 * Shows the stored bookmarks in a list and keeps that list in step with the bookmark manager held
 * by AppEngine. reload pulls every bookmark into the bookmarks field, and the add, update and
 * remove methods change the store and that list together before calling notifyDataSetChanged. A
 * ContentObserver on the bookmark content URI and its descendants is registered in the constructor
 * and unregistered in release, so release must be called when the adapter is dropped. Filtering
 * goes through one lazily made BookMarkFilter.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.bookmark.BookmarkContract;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.ui.window.FavoriteWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookMarkAdapter extends BaseAdapter implements Filterable {
    private Context context;

    List bookmarks;

    ArrayList originalBookmarks;

    final Object lock = new Object();

    private BookMarkFilter filter;

    /**
     * Registered in the constructor with notifyForDescendants true and unregistered only in
     * release.
     */
    private ContentObserver observer = new BookMarkObserver(this, new Handler());

    FavoriteWindow favoriteWindow;

    /**
     * Told after the bookmarks were reloaded on a content change.
     */
    interface BookmarksChangeListener {
        void onBookmarksChanged();
    }

    BookmarksChangeListener changeListener;

    public BookMarkAdapter(Context context, FavoriteWindow favoriteWindow) {
        this.context = context;
        this.favoriteWindow = favoriteWindow;
        context.getContentResolver().registerContentObserver(
                BookmarkContract.CONTENT_URI, true, observer);
    }

    /**
     * Swaps in a fresh list from the manager, so any edits made only to the old in-memory list are
     * lost.
     */
    public void reload() {
        bookmarks = AppEngine.getInstance().getBookmarkManager().getAll();
        notifyDataSetChanged();
    }

    public void refresh() {
        reload();
    }

    /**
     * The list is cleared, not set to null, so getCount returns 0 afterwards while the add and
     * remove methods still find a list.
     */
    public void release() {
        context.getContentResolver().unregisterContentObserver(observer);
        if (bookmarks != null) {
            bookmarks.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        if (bookmarks != null && position < bookmarks.size() && position >= 0) {
            return bookmarks.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an id changes whenever earlier rows are inserted or removed.
        return position;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new BookMarkFilter(this);
        }
        return filter;
    }
    
    /**
     * Returns true for any Bookmark and false otherwise. A non-blank URL takes the first branch:
     * every row with that URL, ignoring case, is dropped and the new object is appended at the
     * end. For example, [A(x), B(y), C(x)] updated with URL "X" becomes [B, new]. With a null or
     * blank URL, removeItemsWithUrl returns false, so the loop finds the first row whose type
     * equals the new one's type and copies its title and URL across. The manager is updated in
     * both cases.
     */
    public boolean updateItem(Object o) {
        if (o != null) {
            if (o instanceof Bookmark) {
                boolean bChanged = false;
                if (removeItemsWithUrl(((Bookmark)o).getUrl())) {
                    bookmarks.add((Bookmark)o);
                    bChanged = true;
                }

                for (int i = 0; i < bookmarks.size(); ++i) {
                    if (bChanged) {
                        break;
                    }
                    if (((Bookmark) bookmarks.get(i)).getType() == ((Bookmark)o).getType()) {
                        ((Bookmark) bookmarks.get(i)).setTitle(((Bookmark)o).getTitle());
                        ((Bookmark) bookmarks.get(i)).setUrl(((Bookmark)o).getUrl());
                        break;
                    }
                }
                AppEngine.getInstance().getBookmarkManager().update((Bookmark)o);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * The list is created here when reload has not run yet. The id returned by insert is stored as
     * the bookmark's type, which updateItem later matches on. A negative id or any exception
     * leaves the list unchanged and returns false. Otherwise the item goes to position 0; for
     * example, an id of 5 sets type 5 and shows the item as the top row.
     */
    public boolean addHistoryItem(Bookmark history) {
        if (bookmarks == null) {
            bookmarks = new ArrayList();
        }
        try {
            int id = AppEngine.getInstance().getBookmarkManager().insert(history);
            if (id >= 0) {
                history.setType(id);
                bookmarks.add(0, history);
                notifyDataSetChanged();
                return true;
            }
        } catch(Exception e) {

        }
        return false;
    }

    public boolean addBookmark(Bookmark bookmark) {
        return addHistoryItem(bookmark);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bookmark item = (Bookmark) getItem(position);
        View myView = null;
        // A position with no item, out of range or with no list, returns convertView unchanged,
        // which may be null.
        if (item != null) {
            if (convertView == null) {
                myView = LayoutInflater.from(context).inflate(
                        R.layout.history_item, null);
            } else {
                myView = convertView;
            }
            TextView title = (TextView) myView.findViewById(R.id.title);
            TextView url = (TextView) myView.findViewById(R.id.url);
            ImageView icon = (ImageView) myView.findViewById(R.id.icon);
            Drawable d = AppEngine.getInstance().getDrawable(
                    R.drawable.icon_bookmark);
            icon.setImageDrawable(d);
            if (item.getTitle() != null) {
                title.setText(item.getTitle());
            } else {
                title.setText(StringUtils.getString(R.string.no_title));
            }
            if (item.getUrl() != null) {
                String ss = item.getUrl();                    
                // URLs longer than 256 characters are cut to their first 256 for display.
                url.setText(ss.length() > 256 ? item.getUrl().substring(0,256)
                        : ss);
            }
            myView.setMinimumHeight(context.getResources().getDimensionPixelSize(
                    R.dimen.favorite_item_height));
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.history_selector, outValue, true);
            myView.setBackgroundResource(outValue.resourceId);
            // Lets the favorite window's list adjust each row after the adapter has filled it.
            if (favoriteWindow != null)
                favoriteWindow.getBookmarkList().onBindView(position, myView);
        } else {
            myView = convertView;
        }
        return myView;
    }
    
    /**
     * Returns true whenever the URL is non-blank, even if no row matched. This tells updateItem to
     * append rather than edit in place.
     */
    private boolean removeItemsWithUrl(String szUrl){
        if(szUrl == null || "".equalsIgnoreCase(szUrl.trim())){
            return false;
        }
        for(int i =0; i < bookmarks.size(); ++i){
            if(szUrl.equalsIgnoreCase(((Bookmark)bookmarks.get(i)).getUrl())){
                bookmarks.remove(i);
                // stay on this index, the next item moved into it
                i--;
            }
        }
        return true;
    }
    
    /**
     * The store is changed first. Only if its delete reports success are the matching rows,
     * compared ignoring case, taken out of the list through the iterator.
     */
    public boolean removeByUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        boolean result = AppEngine.getInstance().getBookmarkManager().deleteByUrl(url);
        if (result) {
            for (Iterator iterator = bookmarks.iterator(); iterator.hasNext();) {

                if(url.equalsIgnoreCase(((Bookmark) iterator.next()).getUrl())) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * The empty title is replaced before the duplicate check, so a skipped bookmark is still
     * changed. Duplicates are found by exact, case-sensitive URL equality. A bookmark with a null
     * URL never counts as a duplicate and is always added.
     */
    final void addUniqueItem(List list, Bookmark bookmark) {
        // verify it is not duplicated
        if (bookmark.getTitle() == null || bookmark.getTitle().length() == 0) {
            bookmark.setTitle(StringUtils.getString(R.string.no_title));
        }
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Bookmark item = (Bookmark) iterator.next();
            if (bookmark.getUrl() != null && bookmark.getUrl().equals(item.getUrl())) {
                return;
            }
        }
        list.add(bookmark);
    }
}
