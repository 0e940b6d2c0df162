package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A text input of a WML card (input): its value becomes the variable of its name. A hidden one
 * (input type 67) gets no renderer.
 */
public class WmlInputElement extends MenuGroup
{
  public WmlInputElement(ParseState state)
  {
    super(state);
  }
}
