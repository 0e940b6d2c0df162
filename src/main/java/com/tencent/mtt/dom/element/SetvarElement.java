package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Sets the WML variable name to value when the enclosing task runs (setvar); an empty value removes the variable.
 */
public class SetvarElement extends ParamTag
{
  public SetvarElement(ParseState state)
  {
    super(state);
  }
}
