package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Emphasised text of a WML card (em); it gets a box of its own.
 */
public class EmphasisElement extends SpanTag
{
  public EmphasisElement(ParseState state)
  {
    super(state);
  }
}
