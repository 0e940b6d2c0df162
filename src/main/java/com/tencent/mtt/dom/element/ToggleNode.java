package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * An element with an on/off state: 1 on (the checked attribute), 0 off, -1 before any attribute
 * was read.
 */
public class ToggleNode extends HtmlElement
{
  public int state = -1;
  
  public ToggleNode(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    this.state = 0;
    for (int i = 0; i < attributes.size(); i++) {
      if (((Attribute)attributes.get(i)).code == 128) {
        this.state = 1;
      }
    }
  }
}
