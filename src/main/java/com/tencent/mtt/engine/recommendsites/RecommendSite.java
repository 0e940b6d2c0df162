/*
 * Holds a site's url, icon url and title, each starting as an empty string. The copy constructor
 * takes the three values from source, which must not be null.
 */
package com.tencent.mtt.engine.recommendsites;

/**
 * title, url, icon path
 * 
 */
public class RecommendSite {

    private String url = "";
    private String iconUrl = "";
    private String title = "";
    

    public RecommendSite() {
    }

    public RecommendSite(RecommendSite source) {
        this.url = source.getUrl();
        this.iconUrl = source.getIconUrl();
        this.title = source.getTitle();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String v) {
        url = v;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String v) {
        iconUrl = v;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String v) {
        title = v;
    }

}
