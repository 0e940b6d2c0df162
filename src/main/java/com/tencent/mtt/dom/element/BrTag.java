package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A line break (br); DomElement.createRenderer gives it a BreakItem.
 */
public class BrTag extends SpanTag
{
  public BrTag(ParseState state)
  {
    super(state);
  }
}
