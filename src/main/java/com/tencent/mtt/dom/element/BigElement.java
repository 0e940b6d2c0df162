package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Big text of a WML card (big).
 */
public class BigElement extends SpanTag
{
  public BigElement(ParseState state)
  {
    super(state);
  }
}
