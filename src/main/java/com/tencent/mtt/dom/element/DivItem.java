package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A division (div): a block box.
 */
public class DivItem extends ParagraphTag
{
  public DivItem(ParseState state)
  {
    super(state);
  }
}
