/*
 * Accepts no attributes: the override leaves the token list unread.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

public class SpacerElement extends HtmlElement {

  public SpacerElement(ParseState state) {
    super(state);
  }

  @Override
  protected void applyAttributes(List tokens) {}
}
