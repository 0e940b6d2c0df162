package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * The body rows of a table (tbody).
 */
public class TbodyTag extends ParagraphTag
{
  public TbodyTag(ParseState state)
  {
    super(state);
  }
}
