package com.tencent.mtt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.engine.AppEngine;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The navigation page of the home screen: with no start page from the server yet, the bundled
 * defaultStartPage.xml is parsed into folders of link lines, one line per &lt;br/&gt;.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    @Test
    public void defaultStartPageGivesFoldersOfLinkLines() {
        StartedBrowser.start();
        List<Folder> folders = AppEngine.getInstance().getFolders();
        // Lines before the first mttmore would gather in an untitled folder; here it stays empty
        // and the navigation page shows no view for it.
        assertEquals(6, folders.size());
        assertTrue(folders.get(0).getLinkLines().isEmpty());
        Folder search = folders.get(1);
        assertEquals("Search", search.getTitle());
        assertTrue(search.isExpanded());
        assertFalse(folders.get(3).isExpanded());
        assertEquals(2, search.getLinkLines().size());
        List<Link> first = search.getLinkLines().get(0).getItems();
        assertEquals(3, first.size());
        assertEquals("Bing", first.get(1).getTitle());
        assertEquals("http://www.bing.com/", first.get(1).getUrl());
        // The navigation page marks the links of its web folders as depth 1.
        assertEquals(1, first.get(1).getDepth());
        assertEquals(2, search.getLinkLines().get(1).getItems().size());
    }
}
