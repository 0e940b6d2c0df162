package com.tencent.mtt.pagecontrol;

import java.util.HashMap;

/**
 * Decodes character references in markup text: "&amp;", "&lt;", "&#65;", "&#x41;" and the
 * common named entities. An unknown or unterminated reference is kept as written.
 */
public class Escaper
{
  private static final HashMap<String, Character> NAMED = new HashMap<String, Character>();
  
  static
  {
    String[] names = {
      "amp", "lt", "gt", "quot", "apos", "nbsp", "copy", "reg", "trade", "middot", "hellip",
      "mdash", "ndash", "laquo", "raquo", "lsquo", "rsquo", "ldquo", "rdquo", "times", "divide",
      "yen", "pound", "euro", "deg", "plusmn", "sect", "para", "bull", "cent"
    };
    char[] chars = {
      '&', '<', '>', '"', '\'', '\u00a0', '\u00a9', '\u00ae', '\u2122', '\u00b7', '\u2026',
      '\u2014', '\u2013', '\u00ab', '\u00bb', '\u2018', '\u2019', '\u201c', '\u201d', '\u00d7', '\u00f7',
      '\u00a5', '\u00a3', '\u20ac', '\u00b0', '\u00b1', '\u00a7', '\u00b6', '\u2022', '\u00a2'
    };
    for (int i = 0; i < names.length; i++) {
      NAMED.put(names[i], chars[i]);
    }
  }
  
  /**
   * Returns text with its references decoded; null stays null. With nbspAsSpace a no-break space
   * ("&nbsp;" or "&#160;") becomes a plain space.
   */
  public static String convert(String text, boolean nbspAsSpace)
  {
    if (text == null || text.indexOf('&') < 0) {
      return text;
    }
    StringBuilder out = new StringBuilder(text.length());
    int length = text.length();
    int i = 0;
    while (i < length) {
      char c = text.charAt(i);
      int end = c == '&' ? text.indexOf(';', i + 1) : -1;
      // A reference is at most 10 characters between '&' and ';'.
      if (end < 0 || end - i > 11) {
        out.append(c);
        i++;
        continue;
      }
      int decoded = decode(text.substring(i + 1, end));
      if (decoded < 0) {
        out.append(c);
        i++;
        continue;
      }
      if (nbspAsSpace && decoded == 0xa0) {
        decoded = ' ';
      }
      out.appendCodePoint(decoded);
      i = end + 1;
    }
    return out.toString();
  }
  
  /** The code point of one reference body ("amp", "#65", "#x41"), or -1. */
  private static int decode(String name)
  {
    if (name.length() > 1 && name.charAt(0) == '#') {
      try {
        int value;
        if (name.charAt(1) == 'x' || name.charAt(1) == 'X') {
          value = Integer.parseInt(name.substring(2), 16);
        } else {
          value = Integer.parseInt(name.substring(1));
        }
        return value > 0 && value <= Character.MAX_CODE_POINT ? value : -1;
      } catch (NumberFormatException e) {
        return -1;
      }
    }
    Character named = NAMED.get(name);
    if (named == null) {
      named = NAMED.get(name.toLowerCase());
    }
    return named == null ? -1 : named.charValue();
  }
}
