package com.tencent.mtt.dom.css;

import com.tencent.mtt.dom.style.PacketFactory;

import java.util.HashMap;
import java.util.Locale;

/**
 * Names of the style language as numbers: class and id names hashed (toId), property names as
 * the property numbers DomElement.resolveStyle and defaultStyle switch on, and keywords as the
 * keyword values a CssEntry holds.
 */
public class CssNames
{
  public static final int PROPERTY_COUNT = 77;
  
  private static final HashMap<String, Integer> PROPERTIES = new HashMap<String, Integer>();
  private static final HashMap<String, Integer> KEYWORDS = new HashMap<String, Integer>();
  
  static
  {
    String[] properties = {
      "background-image", "background-color", "background-repeat",
      "border-top-color", "border-right-color", "border-bottom-color", "border-left-color",
      "border-top-style", "border-right-style", "border-bottom-style", "border-left-style",
      "border-top-width", "border-right-width", "border-bottom-width", "border-left-width",
      "color", "text-indent", "font-family", "font-size", "text-decoration", "font-weight",
      "margin-top", "margin-right", "margin-bottom", "margin-left",
      "padding-top", "padding-right", "padding-bottom", "padding-left",
      "width", "height", "text-align"
    };
    int[] ids = {
      2, 3, 4,
      19, 20, 21, 22,
      23, 24, 25, 26,
      27, 28, 29, 30,
      31, 36, 40, 41, 42, 43,
      45, 46, 47, 48,
      50, 51, 52, 53,
      58, 59, 60
    };
    for (int i = 0; i < properties.length; i++) {
      PROPERTIES.put(properties[i], ids[i]);
    }
    String[] keywords = {
      "transparent", "none", "medium", "normal", "bold", "bolder", "underline", "line-through",
      "xx-small", "x-small", "small", "large", "x-large", "xx-large"
    };
    int[] values = {
      2147483394, 2147483395, 2147483494, 2147483595, -2147483592, -2147483593, -2147483595, -2147483594,
      -2147483603, -2147483602, -2147483601, -2147483600, -2147483599, -2147483598
    };
    for (int i = 0; i < keywords.length; i++) {
      KEYWORDS.put(keywords[i], values[i]);
    }
  }
  
  /** The number of a class or id name, as element classes and idValue hold it. */
  public static int toId(String name)
  {
    return PacketFactory.toId(name);
  }
  
  /** The number of a property name, or -1 for a property the engine does not use. */
  public static int property(String name)
  {
    Integer id = name == null ? null : PROPERTIES.get(name.trim().toLowerCase(Locale.ENGLISH));
    return id == null ? -1 : id.intValue();
  }
  
  /** The value of a keyword, or null when the word is not a keyword. */
  public static Integer keyword(String word)
  {
    return word == null ? null : KEYWORDS.get(word.trim().toLowerCase(Locale.ENGLISH));
  }
}
