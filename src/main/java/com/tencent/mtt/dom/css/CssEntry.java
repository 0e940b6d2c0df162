package com.tencent.mtt.dom.css;

import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.pagecontrol.graphics.Background;

/**
 * A style value as the style sheets and DomElement.resolveStyle hand it out; the same value as
 * FontSpec under the names the style code uses.
 */
public class CssEntry extends FontSpec
{
  private String family;
  
  /** Sets a keyword value (type 0). */
  public void setFlags(int keyword)
  {
    set(TYPE_KEYWORD, keyword);
  }
  
  public void setMetrics(byte type, int value)
  {
    set(type, value);
  }
  
  public boolean isValid()
  {
    return isSet();
  }
  
  /** Marks the value as the default colour. */
  public void setFlag(boolean isDefault)
  {
    this.isDefault = isDefault;
    set = true;
  }
  
  /** A font family name; null means the default family. */
  public void setFamily(String family)
  {
    this.family = family;
    set = true;
  }
  
  public Background getBackground()
  {
    return getColorSpec();
  }
}
