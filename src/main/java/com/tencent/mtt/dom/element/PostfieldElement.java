package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A name and value that the enclosing go task sends with its request (postfield).
 */
public class PostfieldElement extends ParamTag
{
  public PostfieldElement(ParseState state)
  {
    super(state);
  }
}
