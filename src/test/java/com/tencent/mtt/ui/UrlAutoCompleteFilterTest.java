package com.tencent.mtt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.engine.AppEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlAutoCompleteFilterTest {

    private UrlAutoCompleteAdapter adapter;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().setContext(context);
        AppEngine.getInstance().setContext(context);
        // Typed history plus the bundled topsites.txt, as InputWindow.createAdapter builds it.
        adapter = new UrlAutoCompleteAdapter(context, R.layout.autocomplete_item, R.id.autoComplete_title,
                R.id.autoComplete_url, R.id.autoCompleteIcon, Arrays.asList("news.example.org/", "www.gmail.com"));
        adapter.addTopSites();
    }

    private List<String> urls(String typed) {
        // What the drop-down then lists: the filter's results published into the adapter.
        UrlAutoCompleteFilter filter = new UrlAutoCompleteFilter(adapter);
        filter.publishResults(typed, filter.performFiltering(typed));
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            urls.add(((UrlAutoCompleteAdapter.InputHistory) adapter.getItem(i)).url);
        }
        return urls;
    }

    @Test
    public void typedPrefixMatchesHistoryAndTopSitesThenGuessesDomainEndings() {
        // "g" matches after a www./m./wap. host prefix too; the trailing slash of history is trimmed.
        List<String> urls = urls("g");
        assertTrue(urls.contains("www.gmail.com"));
        assertTrue(urls.contains("www.google.com"));
        assertTrue(urls.indexOf("www.google.com") < urls.indexOf("g.com"));
        // For g, the six guessed endings come last and in this fixed order, after every history
        // and top-site match.
        assertEquals(Arrays.asList("g.com", "g.mobi", "g.net", "g.in", "g.id", "g.vn"),
                urls.subList(urls.size() - 6, urls.size()));
        assertTrue(urls("news").contains("news.example.org"));
    }

    @Test
    public void partlyTypedEndingOnlyCompletesThatEnding() {
        // When the text after the last dot is the start of a known ending, only that ending is
        // offered. For example, abc.n gives abc.net alone and abc.com.v gives abc.com.vn, with no
        // history or top-site hits.
        assertEquals(Arrays.asList("abc.net"), urls("abc.n"));
        assertEquals(Arrays.asList("abc.com.vn"), urls("abc.com.v"));
    }

    @Test
    public void oneLetterOffersHostPrefixesAndAnIpAddressGetsNoEndings() {
        assertEquals(Arrays.asList("www.", "wap."), urls("w").subList(0, 2));
        assertTrue(urls("10.0.0.1").isEmpty());
    }
}
