package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * The WML go task: a request to its href, by GET (27) or POST (28), that carries its postfield
 * children and applies its setvar children.
 */
public class GoElement extends RequestElement
{
  public GoElement(ParseState state)
  {
    super(state);
  }
}
