package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * The WML prev task: going back in history. Its setvar children are applied first; it reads no attributes.
 */
public class PrevElement extends DomElement
{
  public PrevElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void handleTokens(List tokens)
  {
  }
}
