package com.tencent.mtt.pagecontrol;

import java.util.HashMap;

/**
 * The numbers the parser gives tag and attribute names: strictTagId for HTML/XHTML (mode 0),
 * tagId for WML (mode 1), plainTagId for plain text (mode -1), and attributeId. The numbers are
 * the element types that DomElement.create and the element classes switch on. Names are looked up
 * in lower case; an unknown name gives 0, which creates no element.
 */
public class Keys
{
  /** The synthetic element TemplateParser.startDocument opens above the document. */
  private static final String ROOT = "root";
  
  private static final HashMap<String, Short> STRICT = new HashMap<String, Short>();
  private static final HashMap<String, Short> WML = new HashMap<String, Short>();
  private static final HashMap<String, Short> ATTRIBUTES = new HashMap<String, Short>();
  
  static
  {
    // "head" is left out on purpose: the parser drops every tag inside type 84, and head holds
    // the title, style and link elements the page needs.
    put(STRICT, new String[] {
      ROOT, "html", "a", "abbr", "address", "area", "blockquote", "br", "button", "center", "div",
      "dl", "dt", "em", "font", "form", "frame", "fieldset", "h1", "h2", "h3", "h4", "h5", "h6",
      "hr", "i", "iframe", "img", "input", "label", "legend", "li", "link", "meta", "noscript",
      "object", "ol", "p", "param", "optgroup", "pre", "q", "script", "table", "small", "span",
      "strike", "style", "frameset", "select", "option", "datalist", "title", "textarea", "tbody",
      "td", "ul", "marquee", "embed", "video", "source", "audio", "section", "canvas", "progress",
      "meter", "article", "mttlogin"
    }, new int[] {
      91, 91, 51, 57, 58, 61, 63, 64, 65, 67, 72,
      75, 77, 78, 79, 80, 81, 82, 85, 86, 87, 88, 89, 90,
      92, 93, 94, 96, 97, 101, 102, 103, 104, 107, 108,
      109, 110, 111, 112, 113, 114, 115, 120, 121, 122, 123,
      125, 126, 129, 132, 134, 136, 138, 139, 141,
      142, 146, 148, 154, 156, 157, 158, 159, 160, 161,
      162, 163, 164
    });
    put(WML, new String[] {
      ROOT, "wml", "a", "anchor", "access", "do", "br", "card", "go", "prev", "p", "noop", "head",
      "template", "img", "input", "select", "option", "onevent", "optgroup", "fieldset",
      "postfield", "setvar", "refresh", "table", "tr", "td", "pre", "b", "i", "u", "timer", "big",
      "small", "em"
    }, new int[] {
      2, 2, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
      13, 14, 15, 16, 17, 18, 20, 21,
      22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 33, 34,
      35, 36
    });
    // 162 is "multiple" (InputTag, SelectElement, SelectMenuTag read it so); "maxlength" is 216.
    // actionid, fieldid and linkid carry the numbers a broker server gives links and form fields
    // (HtmlElement.actionId/fieldId, ElementNode.linkId); a page without them keeps -1.
    put(ATTRIBUTES, new String[] {
      "href", "name", "title", "type", "media", "text", "src", "alt", "value", "http-equiv",
      "content", "rel", "label", "loginurl", "loginkey", "align", "tabindex", "size", "checked",
      "selected", "readonly", "maxlength", "width", "height", "id", "class", "style",
      "method", "color", "onpick", "multiple", "ontimer", "onenterforward", "colspan", "rowspan",
      "columns", "iname", "ivalue", "action", "enctype", "accept-charset", "cols", "rows",
      "disabled", "start", "face", "optional", "domain", "path", "direction", "scrollamount",
      "max", "for", "cite", "behavior", "valign", "codebase", "actionid", "fieldid", "linkid"
    }, new int[] {
      81, 92, 89, 91, 91, 93, 98, 99, 103, 109,
      110, 150, 160, 189, 190, 100, 106, 107, 128,
      131, 161, 216, 176, 177, 'W', 'w', 'x',
      97, 101, 112, 162, 82, 88, 191, 192,
      193, 195, 196, 197, 198, 199, 200, 201,
      202, 203, 204, 205, 206, 207, 208, 209,
      210, 212, 213, 214, 215, 217, 218, 219, 220
    });
  }
  
  private static void put(HashMap<String, Short> map, String[] names, int[] ids)
  {
    for (int i = 0; i < names.length; i++) {
      map.put(names[i], Short.valueOf((short)ids[i]));
    }
  }
  
  private static short lookup(HashMap<String, Short> map, String name)
  {
    if (name == null) {
      return 0;
    }
    Short id = map.get(name.toLowerCase());
    return id == null ? 0 : id.shortValue();
  }
  
  /** The HTML/XHTML element type of a tag name. */
  public static short strictTagId(String name)
  {
    return lookup(STRICT, name);
  }
  
  /** The WML element type of a tag name. */
  public static short tagId(String name)
  {
    return lookup(WML, name);
  }
  
  /**
   * Plain text has no tags of its own: the root becomes a paragraph (10) that holds the text
   * nodes; every other name gives 0.
   */
  public static short plainTagId(String name)
  {
    return ROOT.equalsIgnoreCase(name) ? (short)10 : 0;
  }
  
  /** The code of an attribute name; an unknown name gives -1. */
  public static short attributeId(String name)
  {
    if (name == null) {
      return -1;
    }
    Short id = ATTRIBUTES.get(name.toLowerCase());
    return id == null ? -1 : id.shortValue();
  }
}
