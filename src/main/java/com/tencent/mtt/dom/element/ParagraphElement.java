package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A paragraph of an HTML page (p): a block.
 */
public class ParagraphElement extends ParagraphTag
{
  public ParagraphElement(ParseState state)
  {
    super(state);
  }
}
