package com.tencent.mtt.pagecontrol;

/**
 * The questions MttWebView asks about a page it has just loaded itself, answered from the
 * UrlFilter tables: a type-1 site (one the system WebView must show) is loaded again there, and
 * a type-2 site (one the page engine shows) is never handed over.
 */
public class UrlClassifier
{
  public static boolean isReloadTarget(String url)
  {
    return UrlFilter.matchesType1(url);
  }
  
  public static boolean isExcluded(String url)
  {
    return UrlFilter.matchesType2(url);
  }
}
