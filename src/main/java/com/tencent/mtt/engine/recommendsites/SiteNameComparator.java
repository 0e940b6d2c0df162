/*
 * Orders RecommendSite objects by title ignoring case, and breaks ties by url ignoring case.
 */
package com.tencent.mtt.engine.recommendsites;

import java.io.Serializable;
import java.util.Comparator;

class SiteNameComparator implements Serializable, Comparator
{

    SiteNameComparator(RecommendSiteStore store)
    {
        this.store = store;
    }

    @Override
    public int compare(Object first, Object second)
    {
        // Both arguments must be RecommendSite instances, or the cast throws.
        return compareSites((RecommendSite )first, (RecommendSite)second);
    }

    final RecommendSiteStore store; 
    public int compareSites(RecommendSite s1, RecommendSite s2)
    {
        String name1 = s1.getTitle();
        String name2 = s2.getTitle();
        // For example, titles "News" and "news" compare equal, so the urls decide the order.
        int nameResult = name1.compareToIgnoreCase(name2);
        if (nameResult == 0)
            return s1.getUrl().compareToIgnoreCase(s2.getUrl());
        else
            return nameResult;
    }
}
