package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Underlined text of a WML card (u).
 */
public class UnderlineElement extends SpanTag
{
  public UnderlineElement(ParseState state)
  {
    super(state);
  }
}
