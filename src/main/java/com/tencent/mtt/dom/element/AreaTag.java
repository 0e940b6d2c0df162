package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A region of an image map (area): a link to href, resolved against the page's base URL, with its alternative text.
 */
public class AreaTag extends HtmlElement
{
  public String href;
  public String alt;

  public AreaTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 81:
        href = UrlUtils.resolve(owner.getBaseUrl(), attribute.value);
        break;
      case 99:
        alt = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
