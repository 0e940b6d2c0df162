/*
 * Keeps a frameset's rows and cols values exactly as written, unparsed; applyAttributes runs from
 * HtmlElement.handleTokens after actionid and fieldid are read.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A set of frames (frameset): its row and column sizes as written.
 */
public class FramesetTag extends HtmlElement
{
  public String rows;
  public String cols;

  public FramesetTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      // Each matching code overwrites its field, so a repeated attribute keeps its last value.
      switch (attribute.code) {
      case 201:
        rows = attribute.value;
        break;
      case 200:
        cols = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
