package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A group of form fields (fieldset): a block around them.
 */
public class FieldsetTag extends ParagraphTag
{
  public FieldsetTag(ParseState state)
  {
    super(state);
  }
}
