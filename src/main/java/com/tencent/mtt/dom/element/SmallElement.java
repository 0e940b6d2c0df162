package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Small text of a WML card (small).
 */
public class SmallElement extends SpanTag
{
  public SmallElement(ParseState state)
  {
    super(state);
  }
}
