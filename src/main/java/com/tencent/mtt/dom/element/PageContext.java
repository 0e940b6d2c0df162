package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * The page whose markup is being read, for the elements that read their attributes through
 * static calls (InputTag, MetaTag, FrameTag, OptionTag). DomElement.create enters the state of each
 * element it makes. menuGroup is the page's scale: a scale that is already set (by the user or by
 * an earlier meta tag) is locked.
 */
public class PageContext
{
  public static ParseState state;
  public static final PageContext menuGroup = new PageContext();
  
  public static void enter(ParseState current)
  {
    state = current;
  }
  
  /** The URL relative attribute values resolve against; null when no page is being read. */
  public static String getBaseUrl()
  {
    return state != null ? state.getBaseUrl() : null;
  }
  
  public static void setCharset(String charset)
  {
    if (state != null) {
      state.setEncoding(charset);
    }
  }
  
  public static void setCanonical(boolean canonical)
  {
    if (state != null) {
      state.setCanonical(canonical);
    }
  }
  
  public static void setCanonicalUrl(String url)
  {
    if (state != null) {
      state.setCanonicalUrl(url);
    }
  }
  
  /** Align values as InputTag reads them: center 7, right 10, anything else 8. */
  static short parseAlign(String value)
  {
    if ("center".equalsIgnoreCase(value)) {
      return 7;
    }
    if ("right".equalsIgnoreCase(value)) {
      return 10;
    }
    return 8;
  }
  
  public boolean isScaleLocked()
  {
    BrowserPageController page = state != null ? state.page : null;
    return page == null || page.isDensitySet();
  }
  
  public void setScale(float scale)
  {
    if (state != null && state.page != null) {
      state.page.setDensity(scale);
    }
  }
}
