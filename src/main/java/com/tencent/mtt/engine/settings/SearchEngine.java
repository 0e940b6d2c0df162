/*
 * Value holder for one search engine's display name, URL, type label and icon; only the icon can
 * change after construction. isSameEngine compares name, URL and type by string equality and
 * ignores the icon, which is how SearchEngineManager.refresh decides whether its list changed.
 */
package com.tencent.mtt.engine.settings;

import android.graphics.Bitmap;

public class SearchEngine {
   private Bitmap icon;
   private String name;
   private String url;
   private String type;

   public SearchEngine(String name, String url) {
      this.name = name;
      this.url = url;
   }

   public SearchEngine(String name, String url, String type) {
      this(name, url);
      this.type = type;
   }

   public Bitmap getIcon() {
      return this.icon;
   }

   public String getName() {
      return this.name;
   }

   public String getType() {
      return this.type;
   }

   public String getUrl() {
      return this.url;
   }

   public boolean isSameEngine(SearchEngine other) {
      boolean same;
      if(this.name.equals(other.getName()) && this.url.equals(other.getUrl()) && this.type.equals(other.getType())) {
         same = true;
      } else {
         same = false;
      }

      return same;
   }

   public void setIcon(Bitmap icon) {
      this.icon = icon;
   }
}
