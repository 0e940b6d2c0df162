package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A cell of a WML table (td); it lays out as an HTML cell.
 */
public class CellElement extends TdTag
{
  public CellElement(ParseState state)
  {
    super(state);
  }
}
