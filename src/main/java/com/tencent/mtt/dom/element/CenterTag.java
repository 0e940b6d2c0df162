package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A centred block (center); ContainerBox centres its content for type 67.
 */
public class CenterTag extends ParagraphTag
{
  public CenterTag(ParseState state)
  {
    super(state);
  }
}
