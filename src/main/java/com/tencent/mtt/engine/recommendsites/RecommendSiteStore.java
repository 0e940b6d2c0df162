/*
 * Keeps recommended sites in memory, filled by load from recommendsites.dat in the recommend-sites
 * directory. The file holds an int count followed by three UTF strings per site: url, icon url,
 * then title. getSites returns the internal list itself, not a copy.
 */
package com.tencent.mtt.engine.recommendsites;

import com.tencent.mtt.file.storage.StoragePaths;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * default site store
 * 
 */
public class RecommendSiteStore {

    private ArrayList sites = new ArrayList();

    private final Comparator siteComparator = new SiteNameComparator(this);

    public synchronized List getSites() {
        return sites;
    }

    public synchronized void load() throws IOException {
        // Clears first, so a failed load leaves only the sites read before the failure.
        clear();
        File file = new File(StoragePaths.getRecommendSitesDir(), "recommendsites.dat");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileInputStream fs = StoragePaths.openInputStream(file);
        if (fs == null) {
            return;
        }
        try {
        DataInputStream dataInput = new DataInputStream(fs);
        // A file that is missing (created empty here) or empty leaves the list empty.
        if (dataInput.available() == 0) {
            return;
        }
        int count = dataInput.readInt();
        // A count larger than the data present ends in an IOException from readUTF, after the
        // earlier sites have been added.
        for (int i = 0; i < count; i++) {
            RecommendSite readInSite = new RecommendSite();
            readInSite.setUrl(dataInput.readUTF());
            readInSite.setIconUrl(dataInput.readUTF());
            readInSite.setTitle(dataInput.readUTF());
            sites.add(readInSite);
        }

        dataInput.close();
        fs.close();
        } finally {
            fs.close();
        }
    }

    public synchronized void clear() {
        sites.clear();
    }

}
