package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A row of a WML table (tr).
 */
public class RowElement extends ParagraphTag
{
  public RowElement(ParseState state)
  {
    super(state);
  }
}
