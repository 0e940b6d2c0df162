package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Contact information (address): a block.
 */
public class AddressTag extends ParagraphTag
{
  public AddressTag(ParseState state)
  {
    super(state);
  }
}
