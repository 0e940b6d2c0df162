/*
 * Holds the size, bold and underline settings for text, converts a FontSpec into a pixel size, and
 * builds a string key from the three settings.
 */
package com.tencent.mtt.graphics.model;

import com.tencent.mtt.graphics.style.FontSpec;

public class TextStyle
{
  public int size = 14;
  public boolean bold = false;
  public boolean underline = false;
  
  public boolean isBold()
  {
    return bold;
  }
  
  public void setBold(boolean b)
  {
    bold = b;
  }
  
  public boolean isUnderline()
  {
    return underline;
  }
  
  public void setUnderline(boolean u)
  {
    underline = u;
  }
  
  public void applySpec(FontSpec spec)
  {
    // Only the size changes; bold and underline keep their values.
    size = computeSize(spec);
  }
  
  public void setSize(int size)
  {
    this.size = size;
  }
  
  public static int computeSize(FontSpec spec)
  {
    // Unit 3 scales 14 by value/10 (12 gives 16, truncated from 16.8), unit 2 scales it by
    // value/100 (150 gives 21), unit 1 uses the value directly, and any other unit falls back to
    // 14.
    int s = 14;
    switch (spec.getUnit())
    {
    case 3: 
      s = (int)(spec.getValue() * 14 / 10.0D);
      break;
    case 2: 
      s = (int)(spec.getValue() * 14 / 100.0D);
      break;
    case 1: 
      s = spec.getValue();
    }
    
    
    return s;
  }
  
  public static String makeKey(int size, boolean bold, boolean underline)
  {
    // The key is the size followed by one digit each for bold and underline, so (16, true, false)
    // gives "1610"; the flags always take the last two characters.
    String key = String.valueOf(size);
    key = key.concat(bold ? "1" : "0");
    key = key.concat(underline ? "1" : "0");
    return key;
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (o == null) {
      return false;
    }
    if ((o instanceof TextStyle)) {
      return (size == ((TextStyle)o).size) && (bold == ((TextStyle)o).isBold()) && (underline == ((TextStyle)o).isUnderline());
    }
    return false;
  }
}
