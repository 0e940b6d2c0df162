package com.tencent.mtt.dom.css;

import com.tencent.mtt.dom.style.PacketFactory;
import com.tencent.mtt.pagecontrol.Keys;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Parses style text: a style attribute ("color:red; margin:0 4px") into an element's StyleSheet,
 * and a style sheet ("div.note p { color: red }") into a RuleTable. Properties the engine does
 * not use, at-rules, and selectors with parts it cannot match (attribute selectors, sibling
 * combinators, pseudo-classes other than :link and :visited) are skipped.
 */
public class InlineStyleParser
{
  /** Weight of a style attribute: above any selector (an id weighs 0x10000). */
  public static final int INLINE_SPECIFICITY = 0x1000000;
  
  private static final String[] SIDES = { "top", "right", "bottom", "left" };
  
  /**
   * baseUrl is where the text came from; no value the engine keeps is a URL, so it is not used
   * to resolve anything.
   */
  public InlineStyleParser(String baseUrl)
  {
  }
  
  /** Applies the declarations of a style attribute to an element's values. */
  public void applyText(StyleSheet sheet, String text)
  {
    if (sheet == null || text == null) {
      return;
    }
    ArrayList declarations = parseDeclarations(text);
    for (int i = 0; i < declarations.size(); i++) {
      StyleDeclaration declaration = (StyleDeclaration)declarations.get(i);
      sheet.applyRule(declaration.name, declaration.value, INLINE_SPECIFICITY);
    }
  }
  
  /** Adds the rules of a style sheet to the end of table. */
  public void apply(RuleTable table, String text)
  {
    if (table == null || text == null) {
      return;
    }
    String css = stripComments(text);
    int length = css.length();
    int pos = 0;
    while (pos < length) {
      int open = css.indexOf('{', pos);
      int semicolon = css.indexOf(';', pos);
      if (css.charAt(skipSpace(css, pos)) == '@' && semicolon >= 0 && (open < 0 || semicolon < open)) {
        // an at-rule without a block, e.g. @import or @charset
        pos = semicolon + 1;
        continue;
      }
      if (open < 0) {
        break;
      }
      int close = findBlockEnd(css, open);
      String selectors = css.substring(pos, open).trim();
      String body = css.substring(open + 1, close < 0 ? length : close);
      pos = close < 0 ? length : close + 1;
      if (selectors.startsWith("@")) {
        // @media, @font-face and the like: their blocks are skipped
        continue;
      }
      ArrayList declarations = parseDeclarations(body);
      if (declarations.size() == 0) {
        continue;
      }
      String[] group = selectors.split(",");
      for (int i = 0; i < group.length; i++) {
        ArrayList parts = parseSelector(group[i]);
        if (parts != null) {
          table.rules.add(new StyleRule(parts, declarations));
        }
      }
    }
  }
  
  /** The same as apply. */
  public void parse(RuleTable table, String text)
  {
    apply(table, text);
  }
  
  private static int skipSpace(String text, int pos)
  {
    while (pos < text.length() - 1 && Character.isWhitespace(text.charAt(pos))) {
      pos++;
    }
    return pos;
  }
  
  /** The index of the '}' that closes the block opened at open, or -1. */
  private static int findBlockEnd(String text, int open)
  {
    int depth = 0;
    for (int i = open; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '{') {
        depth++;
      } else if (c == '}' && --depth == 0) {
        return i;
      }
    }
    return -1;
  }
  
  private static String stripComments(String text)
  {
    StringBuilder out = new StringBuilder(text.length());
    int pos = 0;
    while (true) {
      int start = text.indexOf("/*", pos);
      if (start < 0) {
        out.append(text, pos, text.length());
        break;
      }
      out.append(text, pos, start);
      int end = text.indexOf("*/", start + 2);
      if (end < 0) {
        break;
      }
      pos = end + 2;
    }
    return out.toString();
  }
  
  /**
   * The parts of one selector from left to right, or null when it holds something that cannot be
   * matched.
   */
  static ArrayList parseSelector(String selector)
  {
    String text = selector.trim().replace(">", " ");
    if (text.length() == 0 || text.indexOf('[') >= 0 || text.indexOf('+') >= 0 || text.indexOf('~') >= 0) {
      return null;
    }
    ArrayList parts = new ArrayList();
    String[] compounds = text.split("\\s+");
    for (int c = 0; c < compounds.length; c++) {
      String compound = compounds[c];
      byte join = c == 0 ? SelectorPart.FIRST : SelectorPart.DESCENDANT;
      int pos = 0;
      int length = compound.length();
      while (pos < length) {
        char kind = compound.charAt(pos);
        int start = kind == '.' || kind == '#' || kind == ':' ? pos + 1 : pos;
        int end = start;
        while (end < length && ".#:".indexOf(compound.charAt(end)) < 0) {
          end++;
        }
        String name = compound.substring(start, end);
        if (kind == ':') {
          if (!name.equalsIgnoreCase("link") && !name.equalsIgnoreCase("visited")) {
            return null;
          }
        } else if (name.length() == 0) {
          return null;
        } else {
          SelectorPart part;
          if (kind == '.') {
            part = new SelectorPart(SelectorPart.OP_CLASS, CssNames.toId(name), join);
          } else if (kind == '#') {
            part = new SelectorPart(SelectorPart.OP_ID, CssNames.toId(name), join);
          } else if (name.equals("*")) {
            part = new SelectorPart(SelectorPart.OP_ANY, 0, join);
          } else {
            part = new SelectorPart(SelectorPart.OP_TYPE, Keys.strictTagId(name), join);
          }
          parts.add(part);
          join = SelectorPart.COMPOUND;
        }
        pos = end;
      }
    }
    return parts.size() > 0 ? parts : null;
  }
  
  /**
   * The declarations of a "name: value; ..." text, shorthands (margin, padding, border,
   * border-color/-width, background) expanded to the properties they set.
   */
  static ArrayList parseDeclarations(String text)
  {
    ArrayList result = new ArrayList();
    String[] items = text.split(";");
    for (int i = 0; i < items.length; i++) {
      int colon = items[i].indexOf(':');
      if (colon <= 0) {
        continue;
      }
      String name = items[i].substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
      String value = items[i].substring(colon + 1).trim();
      int important = value.toLowerCase(Locale.ENGLISH).indexOf("!important");
      if (important >= 0) {
        value = value.substring(0, important).trim();
      }
      if (value.length() == 0) {
        continue;
      }
      String[] tokens = value.split("\\s+");
      if (name.equals("margin") || name.equals("padding")) {
        addSides(result, name + "-", "", tokens);
      } else if (name.equals("border-color") || name.equals("border-width")) {
        addSides(result, "border-", name.substring(6), tokens);
      } else if (name.equals("border") || name.startsWith("border-") && CssNames.property(name + "-color") >= 0) {
        addBorder(result, name, tokens);
      } else if (name.equals("background")) {
        for (int t = 0; t < tokens.length; t++) {
          add(result, "background-color", tokens[t]);
        }
      } else {
        add(result, name, value);
      }
    }
    return result;
  }
  
  /** One to four values for top, right, bottom and left, as margin and padding give them. */
  private static void addSides(ArrayList result, String prefix, String suffix, String[] tokens)
  {
    for (int side = 0; side < 4; side++) {
      int index;
      if (tokens.length == 1) {
        index = 0;
      } else if (tokens.length == 2) {
        index = side % 2;
      } else if (tokens.length == 3) {
        index = side == 3 ? 1 : side;
      } else {
        index = side;
      }
      if (index < tokens.length) {
        add(result, prefix + SIDES[side] + suffix, tokens[index]);
      }
    }
  }
  
  /** "border" or "border-top" etc.: each token is a width, a style keyword or a colour. */
  private static void addBorder(ArrayList result, String name, String[] tokens)
  {
    for (int side = 0; side < 4; side++) {
      if (!name.equals("border") && !name.equals("border-" + SIDES[side])) {
        continue;
      }
      String prefix = "border-" + SIDES[side];
      for (int t = 0; t < tokens.length; t++) {
        CssEntry length = PacketFactory.parseColor(tokens[t], true);
        if (CssNames.keyword(tokens[t]) != null) {
          add(result, prefix + "-style", tokens[t]);
        } else if (length.isSet() && !length.isColor()) {
          add(result, prefix + "-width", tokens[t]);
        } else {
          add(result, prefix + "-color", tokens[t]);
        }
      }
    }
  }
  
  private static void add(ArrayList result, String name, String value)
  {
    int property = CssNames.property(name);
    if (property < 0) {
      return;
    }
    CssEntry entry = parseValue(property, value);
    if (entry != null) {
      result.add(new StyleDeclaration(property, entry));
    }
  }
  
  /** The value of one property, or null when it cannot be read. */
  static CssEntry parseValue(int property, String value)
  {
    CssEntry entry = new CssEntry();
    if (property == 40) {
      String family = value.split(",")[0].trim();
      entry.setFamily(family.replace("\"", "").replace("'", ""));
      return entry;
    }
    Integer keyword = CssNames.keyword(value);
    if (keyword != null) {
      entry.setFlags(keyword.intValue());
      return entry;
    }
    entry = PacketFactory.parseColor(value, true);
    if (property == 43 && entry.isSet() && !entry.isColor()) {
      // a numeric weight: 600 and above is bold
      entry.setFlags(entry.getValue() >= 600 ? -2147483592 : 2147483595);
    }
    return entry.isSet() ? entry : null;
  }
}
