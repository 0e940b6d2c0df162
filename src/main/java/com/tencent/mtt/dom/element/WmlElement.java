package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * The root of a WML deck (wml); it holds the head, template and cards.
 */
public class WmlElement extends ParagraphTag
{
  public WmlElement(ParseState state)
  {
    super(state);
  }
}
