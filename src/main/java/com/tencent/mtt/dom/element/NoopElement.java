package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * The WML noop task: it does nothing, and it hides an inherited template do element of the same name.
 */
public class NoopElement extends DomElement
{
  public NoopElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void handleTokens(List tokens)
  {
  }
}
