package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Italic text of a WML card (i).
 */
public class ItalicElement extends SpanTag
{
  public ItalicElement(ParseState state)
  {
    super(state);
  }
}
