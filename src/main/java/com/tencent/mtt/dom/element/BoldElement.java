package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Bold text of a WML card (b).
 */
public class BoldElement extends SpanTag
{
  public BoldElement(ParseState state)
  {
    super(state);
  }
}
