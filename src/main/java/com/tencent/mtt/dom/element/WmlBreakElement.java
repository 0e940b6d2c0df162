package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A line break of a WML card (br); DomElement.createRenderer gives it a BreakItem.
 */
public class WmlBreakElement extends SpanTag
{
  public WmlBreakElement(ParseState state)
  {
    super(state);
  }
}
