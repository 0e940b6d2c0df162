package com.tencent.mtt.graphics.style;

import com.tencent.mtt.pagecontrol.graphics.Background;

/**
 * One parsed CSS value: a unit type and an int value. Type 0 holds a keyword (or 0) in the
 * value, type 1 pixels, type 2 a percentage, type 3 tenths of an em, and TYPE_COLOR an RGB
 * colour. A new spec holds nothing until one of the setters gives it a value.
 */
public class FontSpec
{
  public static final byte TYPE_KEYWORD = 0;
  public static final byte TYPE_PIXELS = 1;
  public static final byte TYPE_PERCENT = 2;
  public static final byte TYPE_EM_TENTHS = 3;
  public static final byte TYPE_COLOR = 4;
  
  /** Keyword value meaning no colour is painted. */
  public static final int TRANSPARENT = 2147483394;
  
  protected byte type;
  protected int value;
  protected boolean set;
  /** The value stands for the default colour rather than a colour of its own. */
  protected boolean isDefault;
  private int defaultColor;
  private int altColor;
  private boolean hasAltColor;
  
  public void set(byte type, int value)
  {
    this.type = type;
    this.value = value;
    set = true;
  }
  
  public boolean isSet()
  {
    return set;
  }
  
  public int getType()
  {
    return type;
  }
  
  public int getUnit()
  {
    return type;
  }
  
  public int getValue()
  {
    return value;
  }
  
  public int getNumeric()
  {
    return value;
  }
  
  public boolean isColor()
  {
    return type == TYPE_COLOR;
  }
  
  /**
   * The colour for a colour value; for a length, its number (so a parsed "2" reads as 2).
   */
  public int getColor()
  {
    return value;
  }
  
  /**
   * Colour reported, marked as the default, by a spec that holds no colour of its own.
   */
  public void setDefaultColor(int color)
  {
    defaultColor = color;
    isDefault = true;
  }
  
  /**
   * Colour reported by a spec that holds no colour of its own, e.g. a border width read as a
   * border colour. It wins over the default colour.
   */
  public void setAltColor(int color)
  {
    altColor = color;
    hasAltColor = true;
  }
  
  /**
   * The value read as a colour: its own colour, transparent for the TRANSPARENT keyword, else the
   * alternate or default colour when one was given, else null.
   */
  public Background getColorSpec()
  {
    if (type == TYPE_COLOR) {
      return new Background(value, false, false);
    }
    if (set && (type == TYPE_KEYWORD) && (value == TRANSPARENT)) {
      return new Background(0, true, false);
    }
    if (hasAltColor) {
      return new Background(altColor, false, false);
    }
    if (isDefault) {
      return new Background(defaultColor, false, true);
    }
    return null;
  }
  
  /** The value as stored, keywords included (e.g. the "auto" keyword -2147483503). */
  public int getRawValue()
  {
    return value;
  }
}
