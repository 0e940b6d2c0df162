package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A choice list of a WML card (select). Its value becomes the variable name, and the index of the chosen option the variable iname; value and ivalue are the defaults.
 */
public class SelectElement extends HtmlElement
{
  public String name;
  public String value;
  public String iname;
  public String ivalue;
  public String title;
  public boolean multiple;

  public SelectElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 92:
        name = attribute.value;
        break;
      case 103:
        value = attribute.value;
        break;
      case 195:
        iname = attribute.value;
        break;
      case 196:
        ivalue = attribute.value;
        break;
      case 89:
        title = attribute.value;
        break;
      case 162:
        multiple = "true".equalsIgnoreCase(attribute.value);
        break;
      default:
        break;
      }
    }
  }
}
