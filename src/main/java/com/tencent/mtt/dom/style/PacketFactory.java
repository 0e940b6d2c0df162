package com.tencent.mtt.dom.style;

import com.tencent.mtt.dom.css.CssEntry;
import com.tencent.mtt.graphics.style.FontSpec;

import java.util.Locale;

/**
 * Parses attribute and CSS values into style values, and hashes tag and id names to the ints
 * the parser stores.
 */
public class PacketFactory
{
  private static final String[] COLOR_NAMES = {
    "black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia",
    "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua"
  };
  private static final int[] COLOR_VALUES = {
    0x000000, 0xc0c0c0, 0x808080, 0xffffff, 0x800000, 0xff0000, 0x800080, 0xff00ff,
    0x008000, 0x00ff00, 0x808000, 0xffff00, 0x000080, 0x0000ff, 0x008080, 0x00ffff
  };
  
  /**
   * Reads "#rgb", "#rrggbb", "rgb(r,g,b)", "transparent" or one of the 16 HTML colour names.
   * With allowLength a number such as "2", "2px", "50%" or "1.5em" is read as a length;
   * without it, bare hex digits ("ff0000") are read as a colour. Anything else gives a spec that
   * is not set.
   */
  public static CssEntry parseColor(String text, boolean allowLength)
  {
    CssEntry spec = new CssEntry();
    if (text == null) {
      return spec;
    }
    String s = text.trim().toLowerCase(Locale.ENGLISH);
    if (s.length() == 0) {
      return spec;
    }
    if (s.charAt(0) == '#') {
      setHexColor(spec, s.substring(1));
    } else if (s.startsWith("rgb(") && s.endsWith(")")) {
      String[] parts = s.substring(4, s.length() - 1).split(",");
      if (parts.length == 3) {
        try {
          int rgb = 0;
          for (int i = 0; i < 3; i++) {
            rgb = (rgb << 8) | Math.max(0, Math.min(255, Integer.parseInt(parts[i].trim())));
          }
          spec.set(FontSpec.TYPE_COLOR, rgb);
        } catch (NumberFormatException e) {
          // not a colour: the spec stays unset
        }
      }
    } else if (s.equals("transparent")) {
      spec.setFlags(FontSpec.TRANSPARENT);
    } else {
      for (int i = 0; i < COLOR_NAMES.length; i++) {
        if (COLOR_NAMES[i].equals(s)) {
          spec.set(FontSpec.TYPE_COLOR, COLOR_VALUES[i]);
          return spec;
        }
      }
      if (allowLength) {
        setLength(spec, s);
      } else {
        setHexColor(spec, s);
      }
    }
    return spec;
  }
  
  /**
   * Reads a colour the way a font colour attribute gives it: as parseColor without lengths.
   */
  public static CssEntry parseFont(String text)
  {
    return parseColor(text, false);
  }
  
  /** The same as parseColor. */
  public static CssEntry create(String text, boolean allowLength)
  {
    return parseColor(text, allowLength);
  }
  
  /**
   * Hashes a tag or id name, ignoring case. Null and "" give 0.
   */
  public static int encode(String name)
  {
    if (name == null) {
      return 0;
    }
    return name.toLowerCase(Locale.ENGLISH).hashCode();
  }
  
  /** The same as encode. */
  public static int toId(String name)
  {
    return encode(name);
  }
  
  private static void setHexColor(CssEntry spec, String hex)
  {
    if (hex.length() == 3) {
      hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
    }
    if (hex.length() != 6) {
      return;
    }
    try {
      spec.set(FontSpec.TYPE_COLOR, Integer.parseInt(hex, 16));
    } catch (NumberFormatException e) {
      // not a colour: the spec stays unset
    }
  }
  
  private static void setLength(CssEntry spec, String s)
  {
    byte type = FontSpec.TYPE_PIXELS;
    float scale = 1;
    if (s.endsWith("px")) {
      s = s.substring(0, s.length() - 2);
    } else if (s.endsWith("%")) {
      s = s.substring(0, s.length() - 1);
      type = FontSpec.TYPE_PERCENT;
    } else if (s.endsWith("em")) {
      s = s.substring(0, s.length() - 2);
      type = FontSpec.TYPE_EM_TENTHS;
      scale = 10;
    }
    try {
      spec.set(type, (int)(Float.parseFloat(s.trim()) * scale));
    } catch (NumberFormatException e) {
      // not a length: the spec stays unset
    }
  }
}
