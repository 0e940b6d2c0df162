/*
 * Takes no attributes: applyAttributes is empty, so the element carries only what HtmlElement sets
 * up.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

public class FrameElement extends HtmlElement {

  public FrameElement(ParseState state) {
    super(state);
  }

  @Override
  protected void applyAttributes(List tokens) {}

}
