package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A term of a definition list (dt): a block.
 */
public class DtTag extends ParagraphTag
{
  public DtTag(ParseState state)
  {
    super(state);
  }
}
