/*
 * Reads a WML text input's attributes into fields, one attribute code per field, ignoring unknown
 * codes; when a code repeats, the last value read wins.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A text input of a WML page (type 15): its variable name, value, title (label), size, maximum
 * length and input type (73 text, 69 password, 67 hidden, as InputTag numbers them).
 */
public class MenuGroup extends HtmlElement
{
  public String name;
  public String value;
  public String label;
  public int size = -1;
  public int maxLength = 256;
  public short inputType = 73;
  
  public MenuGroup(ParseState state)
  {
    super(state);
  }
  
  public short getInputType()
  {
    return inputType;
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      String text = attribute.value;
      switch (attribute.code) {
      case 92:
        name = text;
        break;
      case 103:
        value = text;
        break;
      case 89:
        label = text;
        break;
      case 107:
        size = NumberUtils.parseInt(text, -1);
        break;
      case 216:
        // The fallback is maxLength's current value, so an unreadable number keeps 256 or an
        // earlier value, whereas an unreadable size falls back to -1.
        maxLength = NumberUtils.parseInt(text, maxLength);
        break;
      case 91:
        // The type is matched ignoring case; any value other than password or hidden, such as
        // number, becomes text (73).
        if ("password".equalsIgnoreCase(text)) {
          inputType = 69;
        } else if ("hidden".equalsIgnoreCase(text)) {
          inputType = 67;
        } else {
          inputType = 73;
        }
        break;
      default:
        break;
      }
    }
  }
}
