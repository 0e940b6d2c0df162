package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A button (button): its name and value, sent with the form when it submits it, and its type as
 * InputTag numbers input types (72 submit, the default, 71 reset, 64 button). index is its number
 * among the buttons of its form, -1 outside a form; only a button with an index gets a renderer,
 * since without a form (and without scripts) it has nothing to do.
 */
public class ButtonTag extends HtmlElement
{
  public String name;
  public String value;
  public short buttonType = 72;
  public boolean disabled;
  public int index = -1;
  
  public ButtonTag(ParseState state)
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
      case 91:
        if ("reset".equalsIgnoreCase(attribute.value)) {
          buttonType = 71;
        } else if ("button".equalsIgnoreCase(attribute.value)) {
          buttonType = 64;
        } else {
          buttonType = 72;
        }
        break;
      case 202:
        disabled = true;
        break;
      default:
        break;
      }
    }
  }
  
  /**
   * Numbers the button in its form. The parser attaches every element, with attributes or
   * without, once it is appended, so a bare button is numbered too.
   */
  @Override
  public void attachContext(ParseState state)
  {
    super.attachContext(state);
    for (DomElement node = getParent(); node != null; node = node.getParent()) {
      if (node instanceof FormTag) {
        index = ((FormTag)node).buttons++;
        break;
      }
    }
  }
}
