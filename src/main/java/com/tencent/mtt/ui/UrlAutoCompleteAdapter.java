/*
 * Gathers URL suggestions from several sources into one list of InputHistory entries and renders
 * each as a row with title, subtitle and icon. The constructors and every add or set method append
 * through addUniqueHistory, which keeps only the first entry per url, so the order of calls
 * decides which source's title and type survive. Top sites are parsed from a bundled asset at
 * construction but reach the list only when addTopSites is called. Mode 2 hides subtitles and
 * icons, and mode 1 drops search-network entries in addHistory. getFilter passes filtering to
 * UrlAutoCompleteFilter.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.input.FilterableAdapter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.tencent.mtt.file.storage.UrlUtils;

public class UrlAutoCompleteAdapter extends FilterableAdapter {
    private int titleViewId;

    private int subtitleViewId;

    private int iconViewId;

    private int layoutResId;

    private boolean enabled = true;

    /**
     * Entries parsed from the topsites asset, one per title|url line. They are filled during
     * initialize and copied into history only by addTopSites.
     */
    public List topSites = null;

    /**
     * The last non-null list given to setBookmarks; its entries are also merged into history.
     */
    public List<HistoryItem> bookmarks = null;

    /**
     * The last non-null list given to setVisitedItems; its entries are also merged into history.
     */
    public List<HistoryItem> visitedItems = null;

    /**
     * The last non-null list given to setLinkItems; its entries are also merged into history.
     */
    public List<ImageInfo> linkItems = null;

    /**
     * The list the widget shows: getCount, getItem and getView read it, and every add method
     * appends to it.
     */
    List history;

    ArrayList originalHistory;

    ArrayList defaultHistory;

    private LayoutInflater inflater;

    private Context context;

    /**
     * The localized search-network title. Entries with this title render as search rows, and
     * addHistory skips them in mode 1.
     */
    String searchNetworkLabel;

    final Object lock = new Object();

    /**
     * Display mode. In 2 only titles show; in 1 addHistory filters search-network entries. Other
     * values get full rows.
     */
    int mode = 0;

    public UrlAutoCompleteAdapter(Context ctx, int resourceId, int titleViewId, int subtitleViewId, int iconViewId,
            List histories) {
        initialize(ctx, resourceId, titleViewId, subtitleViewId, iconViewId, histories, 0);
    }

    public UrlAutoCompleteAdapter(Context ctx, int resourceId, int titleViewId, int subtitleViewId, int iconViewId,
            int mode) {
        initialize(ctx, resourceId, titleViewId, subtitleViewId, iconViewId, null, mode);
    }

    private void initialize(Context ctx, int resourceId, int titleViewId, int subtitleViewId, int iconViewId,
            List histories, int mode) {
        searchNetworkLabel = StringUtils.getString(R.string.search_network);
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = resourceId;
        this.mode = mode;
        if (this.history == null) {
            this.history = new ArrayList();
        }
        switch (this.mode) {
            case 0:
                break;
            case 1:
                break;
        }
        // Each seed string serves as both title and url. Null or empty strings are skipped, so
        // "a.b/" and "a.b" collapse into one entry after trimming.
        if (histories != null) {
            String h = null;
            Iterator itr = histories.iterator();
            while (itr.hasNext()) {
                h = (String) itr.next();
                if (h == null || h.length() == 0) {
                    continue;
                }
                addUniqueHistory(this.history, new UrlAutoCompleteAdapter.InputHistory(h, trimTrailingSlash(h)));
            }
        }
        this.titleViewId = titleViewId;
        this.subtitleViewId = subtitleViewId;
        this.iconViewId = iconViewId;
        if (topSites == null) {
            topSites = new ArrayList();
            // Read default from asset file
            InputStream inputStream = null;
            BufferedReader br = null;
            try {
                inputStream = StoragePaths.openAsset("topsites.txt");
                br = new BufferedReader(new InputStreamReader(inputStream));
                String str = null;
                while ((str = br.readLine()) != null) {
                    // Each line is title|url, and the pipe is escaped because split takes a regex.
                    // A line "A|b.c/" gives title A and url b.c, while a line without a pipe is
                    // skipped.
                    String[] items = str.split("\\|");
                    if (items == null || items.length < 2 || items[0] == null || items[1] == null) {
                        continue;
                    }
                    UrlAutoCompleteAdapter.InputHistory item = new UrlAutoCompleteAdapter.InputHistory(items[0],
                            trimTrailingSlash(items[1].trim()));
                    topSites.add(item);
                }
                if (br != null)
                    br.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addHistory(List histories) {
        if (histories != null) {
            HistoryItem h = null;
            UrlAutoCompleteAdapter.InputHistory newItem = null;
            Iterator itr = histories.iterator();
            while (itr.hasNext()) {
                h = (HistoryItem) itr.next();
                if (h.getUrl() == null || h.getUrl().length() == 0) {
                    continue;
                }
                if (mode == 1 && searchNetworkLabel.equals(h.getTitle())) {
                    continue;
                }
                newItem = new UrlAutoCompleteAdapter.InputHistory(h.getTitle(), trimTrailingSlash(h.getUrl()),
                        (byte) 2);
                addUniqueHistory(this.history, newItem);
            }
        }
    }

    /**
     * Stores the list and merges each entry that has a url as type 2. A null argument leaves
     * everything unchanged.
     */
    public void setBookmarks(List<HistoryItem> bookmarks) {
        if (bookmarks != null) {
            this.bookmarks = bookmarks;
            UrlAutoCompleteAdapter.InputHistory newItem = null;
            Iterator itr = bookmarks.iterator();
            while (itr.hasNext()) {
                HistoryItem h = (HistoryItem) itr.next();
                if (h.getUrl() == null || h.getUrl().length() == 0) {
                    continue;
                }
                newItem = new UrlAutoCompleteAdapter.InputHistory(h.getTitle(), trimTrailingSlash(h.getUrl()),
                        (byte) 2);
                addUniqueHistory(this.history, newItem);
            }
        }
    }

    /**
     * Stores the list and merges each entry that has a url as type 2. A null argument leaves
     * everything unchanged.
     */
    public void setVisitedItems(List<HistoryItem> visitedItems) {
        if (visitedItems != null) {
            this.visitedItems = visitedItems;
            UrlAutoCompleteAdapter.InputHistory newItem = null;
            Iterator<HistoryItem> itr = visitedItems.iterator();
            while (itr.hasNext()) {
                HistoryItem h = itr.next();
                if (h.getUrl() == null || h.getUrl().length() == 0) {
                    continue;
                }
                newItem = new UrlAutoCompleteAdapter.InputHistory(h.getTitle(), trimTrailingSlash(h.getUrl()),
                        (byte) 2);
                addUniqueHistory(this.history, newItem);
            }
        }
    }

    /**
     * Merges image links as type 5 (earth icon), using the image name as the title. Entries
     * without a url are skipped.
     */
    public void setLinkItems(List<ImageInfo> linkItems) {
        if (linkItems != null) {
            this.linkItems = linkItems;
            UrlAutoCompleteAdapter.InputHistory newItem = null;
            Iterator<ImageInfo> itr = linkItems.iterator();
            while (itr.hasNext()) {
                ImageInfo h = itr.next();
                if (h.getUrl() == null || h.getUrl().length() == 0) {
                    continue;
                }
                newItem = new UrlAutoCompleteAdapter.InputHistory(h.getName(), trimTrailingSlash(h.getUrl()),
                        (byte) 5);
                addUniqueHistory(this.history, newItem);
            }
        }
    }

    /**
     * Merges page history as type 4, which maps to the bookmark icon. Entries without a url are
     * skipped.
     */
    public void addPageHistory(List<Bookmark> pageHistories) {
        if (pageHistories != null) {
            Bookmark h = null;
            UrlAutoCompleteAdapter.InputHistory newItem = null;
            Iterator itr = pageHistories.iterator();
            while (itr.hasNext()) {
                h = (Bookmark) itr.next();
                if (h.getUrl() == null || h.getUrl().length() == 0) {
                    continue;
                }
                newItem = new UrlAutoCompleteAdapter.InputHistory(h.getTitle(), trimTrailingSlash(h.getUrl()),
                        (byte) 4);
                addUniqueHistory(this.history, newItem);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addLinks(List links) {
        if (links != null) {
            Link h = null;
            UrlAutoCompleteAdapter.InputHistory newItem = null;
            Iterator itr = links.iterator();
            while (itr.hasNext()) {
                h = (Link) itr.next();
                if (h.getUrl() == null || h.getUrl().length() == 0) {
                    continue;
                }
                newItem = new UrlAutoCompleteAdapter.InputHistory(h.getTitle(), trimTrailingSlash(h.getUrl()));
                addUniqueHistory(this.history, newItem);
            }
        }
    }

    public void addDefaultPrefixes() {
        addUniqueHistory(history, new UrlAutoCompleteAdapter.InputHistory("m.", "m."));
        addUniqueHistory(history, new UrlAutoCompleteAdapter.InputHistory("www.", "www."));
        addUniqueHistory(history, new UrlAutoCompleteAdapter.InputHistory("wap.", "wap."));
    }

    /**
     * Appends top sites in file order. The same InputHistory objects stay in topSites, so
     * addUniqueHistory's empty-title replacement changes both lists.
     */
    public void addTopSites() {
        if (topSites != null) {
            UrlAutoCompleteAdapter.InputHistory item = null;
            int count = topSites.size();
            for (int i = 0; i < count; i++) {
                item = (UrlAutoCompleteAdapter.InputHistory) topSites.get(i);
                addUniqueHistory(this.history, item);
            }
        }
    }

    @Override
    public int getCount() {
        int itemCount = 0;
        if (this.history != null) {
            itemCount = this.history.size();
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return this.history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindItemView(position, convertView, parent, this.layoutResId);
    }

    /**
     * Inflates a row when no recycled view is given, then fills it from the entry at position. If
     * inflation runs out of memory, it shows a tip and returns null instead of a view.
     */
    private View bindItemView(int position, View convertView, ViewGroup parent, int resId) {
        View view;
        if (convertView == null) {
            try {
                view = inflater.inflate(resId, parent, false);
            } catch (OutOfMemoryError e) {
                AppEngine.getInstance().showTip(R.string.oom_tip_loadfailed);
                return null;
            }
        } else {
            view = convertView;
        }

        TextView text;
        TextView subtext;
        ImageView image;

        try {
            text = (TextView) view.findViewById(titleViewId);
            subtext = (TextView) view.findViewById(subtitleViewId);
            image = (ImageView) view.findViewById(iconViewId);
            // The subtitle and icon views stay hidden in mode 2 and are never filled below.
            if (mode == 2) {
                subtext.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        UrlAutoCompleteAdapter.InputHistory item = (UrlAutoCompleteAdapter.InputHistory) getItem(position);

        String title = null;
        String titleSub = null;
        int icon = 0;

        // Search entries show the url as the title and the title below it
        if (item.type == 3 || searchNetworkLabel.equals(item.title)) {
            title = item.url;
            if (mode != 2) {
                titleSub = item.title;
                // Search rows always take the type-3 icon, whatever type the entry itself has.
                icon = UrlAutoCompleteAdapter.InputHistory.iconResIds[3];
            }
        } else {
            title = item.title;
            if (mode != 2) {
                titleSub = item.url;
                // type indexes iconResIds, so it must be 0 to 5. For example, a page-history entry
                // of type 4 gets the bookmark icon.
                icon = UrlAutoCompleteAdapter.InputHistory.iconResIds[item.type];
            } else {
                // In mode 2 the url stands in when the title is empty.
                if (!TextUtils.isEmpty(title)) {
                    titleSub = null;
                    icon = 0;
                } else {
                    title = item.url;
                    titleSub = null;
                    icon = 0;
                }
            }
        }

        // Falls back to the no-title string, for example for a search row whose url is empty.
        if (title == null || title.length() < 1) {
            title = StringUtils.getString(R.string.no_title);
        }
        text.setText(title);

        if (mode != 2) {
            subtext.setText(titleSub);
            image.setImageResource(icon);
        }

        view.setTag(item);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new UrlAutoCompleteFilter(this);
    }

    final void addHistory(List listItems, UrlAutoCompleteAdapter.InputHistory newItem) {
        addUniqueHistory(listItems, newItem);
    }

    /**
     * Scans linearly, so adding n entries costs about n²/2 comparisons. The first entry for a url
     * wins, and later ones are dropped even if their title or type differs. An empty title is
     * replaced on the incoming item before the scan, even if the item is then discarded.
     */
    final void addUniqueHistory(List listItems, UrlAutoCompleteAdapter.InputHistory newItem) {
        if (newItem.title == null || newItem.title.length() == 0) {
            newItem.title = StringUtils.getString(R.string.no_title);
        }
        // Compare Url only, should be unique
        for (int i = 0, size = listItems.size(); i < size; i++) {
            UrlAutoCompleteAdapter.InputHistory item = (UrlAutoCompleteAdapter.InputHistory) listItems.get(i);
            if (item.url.equals(newItem.url)) {
                return;
            }
        }
        listItems.add(newItem);
    }

    /**
     * Drops one trailing slash: "a.b/" becomes "a.b" and "a.b//" becomes "a.b/". The length check
     * leaves a lone "/" as it is, and null passes through unchanged.
     */
    String trimTrailingSlash(String url) {
        if (url != null && url.length() > 1 && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * One suggestion row: display title and url, a normalized url and its domain computed once
     * when built, and a type that selects the icon and marks search rows with 3.
     */
    public static class InputHistory {
        /**
         * Indexed by type: 0, 1 and 5 give the earth icon, 2 and 3 the history icon, and 4 the
         * bookmark icon.
         */
        public static final int[] iconResIds = new int[] { R.drawable.earth_icon, R.drawable.earth_icon,
                R.drawable.icon_history, R.drawable.icon_history, R.drawable.icon_bookmark, R.drawable.earth_icon };
        public String title;
        public String url;
        public String normalizedUrl;
        public String domain;
        public byte type;

        public InputHistory(String title, String url) {
            this.title = title;
            this.url = url;
            normalizedUrl = UrlUtils.normalizeUrl(url);
            domain = extractDomain(normalizedUrl);
            type = 0;
        }

        public InputHistory(String title, String url, byte type) {
            this.title = title;
            this.url = url;
            normalizedUrl = UrlUtils.normalizeUrl(url);
            domain = extractDomain(normalizedUrl);
            this.type = type;
        }

        /**
         * Copies every field as is, without normalizing the url or extracting the domain again.
         */
        public InputHistory(InputHistory other) {
            title = other.title;
            url = other.url;
            normalizedUrl = other.normalizedUrl;
            domain = other.domain;
            type = other.type;
        }

        /**
         * Returns the last two dot-separated labels, so "x.y.z" gives "y.z". When ".com." appears,
         * it returns the label before the rightmost com plus com, so "a.b.com.cn" gives "b.com".
         * Null, empty or dotless input is returned unchanged.
         */
        public String extractDomain(String url) {
            if (url == null || url.length() == 0) {
                return url;
            }
            String[] segs = url.split("\\.");
            if (segs.length < 2) {
                return url;
            }
            // For hosts with ".com." inside, keep the label before the last "com" segment
            if (url.contains(".com.")) {
                for (int i = segs.length - 1; i > 0; i--) {
                    if (segs[i].toLowerCase().equals("com")) {
                        return segs[i - 1] + "." + segs[i];
                    }
                }
            }
            return segs[segs.length - 2] + "." + segs[segs.length - 1];
        }
    }
}
