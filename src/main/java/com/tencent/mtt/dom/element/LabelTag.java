package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.pagecontrol.LayoutChild;

import java.util.List;

/**
 * The caption of a form field (label): the id of the field it names (for).
 */
public class LabelTag extends HtmlElement
{
  public String forId;
  /** The text of the label's text nodes, joined in document order; null when it has none. */
  public String text;

  public LabelTag(ParseState state)
  {
    super(state);
  }
  
  /** The parser sets a text node's text before appending it, so the text is collected here. */
  @Override
  public void appendChild(LayoutChild child)
  {
    super.appendChild(child);
    if (child instanceof ElementHolder && ((ElementHolder)child).label != null) {
      text = text == null ? ((ElementHolder)child).label : text + ((ElementHolder)child).label;
    }
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 212:
        forId = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
