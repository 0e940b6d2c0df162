package com.tencent.mtt.pagecontrol;

import com.tencent.mtt.dom.element.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits markup text into start tags (with their attributes), end tags, text, comments and
 * declarations, as the text arrives in pieces: a token cut by the end of one piece is finished
 * with the next. The contents of script and style elements are passed on as raw text.
 * Character references in text and attribute values are decoded by Escaper. A '<' that starts no
 * tag is text; text that is only white space is dropped.
 */
public class MarkupTokenizer
{
  /** Receives the tokens in document order. */
  public interface Handler
  {
    /** name is in lower case; attributes holds Attribute objects. */
    void startTag(String name, List attributes, boolean selfClosing);
    
    void endTag(String name);
    
    void text(String text);
    
    /** The text between "<!--" and "-->". */
    void comment(String text);
    
    /** A "<!...>" or "<?...?>" declaration such as a DOCTYPE, without the brackets. */
    void declaration(String text);
  }
  
  private final Handler handler;
  private final StringBuilder buffer = new StringBuilder();
  /** While inside script or style: the name of that element. */
  private String rawTag;
  
  public MarkupTokenizer(Handler handler)
  {
    this.handler = handler;
  }
  
  /** Reads as many whole tokens as the text so far holds. */
  public void feed(String text)
  {
    buffer.append(text);
    int used = scan(false);
    buffer.delete(0, used);
  }
  
  /** Reads what is left: a token the input cut short is read as far as it goes. */
  public void end()
  {
    scan(true);
    buffer.setLength(0);
    rawTag = null;
  }
  
  /** Reads tokens from the buffer; returns how many characters were used. */
  private int scan(boolean atEnd)
  {
    String s = buffer.toString();
    int length = s.length();
    // pos: start of the text not yet reported; search: where the next '<' is looked for
    int pos = 0;
    int search = 0;
    while (true) {
      if (rawTag != null) {
        int close = indexOfIgnoreCase(s, "</" + rawTag, pos);
        if (close < 0) {
          if (!atEnd) {
            return pos;
          }
          emitText(s.substring(pos), false);
          return length;
        }
        emitText(s.substring(pos, close), false);
        rawTag = null;
        pos = search = close;
      }
      int lt = s.indexOf('<', search);
      if (lt < 0 || lt + 1 >= length) {
        if (!atEnd) {
          // the text waits for the next piece, which may continue it
          return pos;
        }
        emitText(s.substring(pos), true);
        return length;
      }
      if (!startsMarkup(s, lt, atEnd)) {
        // the '<' is text
        search = lt + 1;
        continue;
      }
      emitText(s.substring(pos, lt), true);
      pos = search = lt;
      int end = readMarkup(s, lt, atEnd);
      if (end < 0) {
        // cut short: read it again when more text has come
        return lt;
      }
      pos = search = end;
    }
  }
  
  /** Whether the '<' at lt opens a tag, an end tag, a comment or a declaration. */
  private static boolean startsMarkup(String s, int lt, boolean atEnd)
  {
    char c = s.charAt(lt + 1);
    if (c == '!' || c == '?' || Character.isLetter(c)) {
      return true;
    }
    if (c != '/') {
      return false;
    }
    return lt + 2 < s.length() ? Character.isLetter(s.charAt(lt + 2)) : !atEnd;
  }
  
  /**
   * Reads the markup that starts at lt (startsMarkup is true there). Returns the index after it,
   * or -1 when it is cut short and more text may follow.
   */
  private int readMarkup(String s, int lt, boolean atEnd)
  {
    int length = s.length();
    char c = s.charAt(lt + 1);
    if (c == '!' || c == '?') {
      if (s.startsWith("<!--", lt)) {
        int close = s.indexOf("-->", lt + 4);
        if (close < 0) {
          if (!atEnd) {
            return -1;
          }
          handler.comment(s.substring(lt + 4));
          return length;
        }
        handler.comment(s.substring(lt + 4, close));
        return close + 3;
      }
      int close = s.indexOf('>', lt + 2);
      if (close < 0) {
        if (!atEnd) {
          return -1;
        }
        close = length;
      }
      String text = s.substring(lt + 2, close);
      if (c == '?' && text.endsWith("?")) {
        text = text.substring(0, text.length() - 1);
      }
      handler.declaration(text.trim());
      return Math.min(close + 1, length);
    }
    boolean endTag = c == '/';
    int nameStart = endTag ? lt + 2 : lt + 1;
    if (nameStart >= length) {
      return -1;
    }
    int close = findTagEnd(s, nameStart);
    if (close < 0) {
      if (!atEnd) {
        return -1;
      }
      close = length;
    }
    int nameEnd = nameStart;
    while (nameEnd < close && isNameChar(s.charAt(nameEnd))) {
      nameEnd++;
    }
    String name = s.substring(nameStart, nameEnd).toLowerCase(Locale.ENGLISH);
    if (endTag) {
      handler.endTag(name);
    } else {
      String inside = s.substring(nameEnd, close);
      boolean selfClosing = inside.trim().endsWith("/");
      handler.startTag(name, readAttributes(inside), selfClosing);
      if (!selfClosing && (name.equals("script") || name.equals("style"))) {
        rawTag = name;
      }
    }
    return Math.min(close + 1, length);
  }
  
  /** The index of the '>' that ends a tag, skipping quoted values, or -1. */
  private static int findTagEnd(String s, int from)
  {
    char quote = 0;
    for (int i = from; i < s.length(); i++) {
      char c = s.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        // a quote opens a value only after '='
        int before = i - 1;
        while (before > from && Character.isWhitespace(s.charAt(before))) {
          before--;
        }
        if (s.charAt(before) == '=') {
          quote = c;
        }
      } else if (c == '>') {
        return i;
      }
    }
    return -1;
  }
  
  /** Reads name, name=value, name='value' and name="value" pairs. */
  private static List readAttributes(String text)
  {
    List attributes = new ArrayList();
    int length = text.length();
    int pos = 0;
    while (pos < length) {
      char c = text.charAt(pos);
      if (Character.isWhitespace(c) || c == '/' || c == '"' || c == '\'' || c == '=' || c == '>') {
        pos++;
        continue;
      }
      int nameStart = pos;
      while (pos < length && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != '='
          && text.charAt(pos) != '/' && text.charAt(pos) != '>') {
        pos++;
      }
      String name = text.substring(nameStart, pos).toLowerCase(Locale.ENGLISH);
      while (pos < length && Character.isWhitespace(text.charAt(pos))) {
        pos++;
      }
      String value = "";
      if (pos < length && text.charAt(pos) == '=') {
        pos++;
        while (pos < length && Character.isWhitespace(text.charAt(pos))) {
          pos++;
        }
        if (pos < length && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
          char quote = text.charAt(pos);
          int close = text.indexOf(quote, pos + 1);
          if (close < 0) {
            close = length;
          }
          value = text.substring(pos + 1, close);
          pos = close + 1;
        } else {
          int valueStart = pos;
          while (pos < length && !Character.isWhitespace(text.charAt(pos))) {
            pos++;
          }
          value = text.substring(valueStart, pos);
        }
      }
      attributes.add(new Attribute(Keys.attributeId(name), Escaper.convert(value, false)));
    }
    return attributes;
  }
  
  private void emitText(String text, boolean decode)
  {
    if (text.trim().length() == 0) {
      return;
    }
    handler.text(decode ? Escaper.convert(text, false) : text);
  }
  
  private static boolean isNameChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '-' || c == ':' || c == '_';
  }
  
  private static int indexOfIgnoreCase(String s, String part, int from)
  {
    int last = s.length() - part.length();
    for (int i = from; i <= last; i++) {
      if (s.regionMatches(true, i, part, 0, part.length())) {
        return i;
      }
    }
    return -1;
  }
}
