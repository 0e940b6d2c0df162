package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * An image of a WML page (type 14). attachContext marks it linked when its parent is a link.
 */
public class ImageNode extends HtmlElement
{
  public String src;
  public String alt;
  public boolean linked;
  
  public ImageNode(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 98:
        src = UrlUtils.resolve(owner.getBaseUrl(), attribute.value);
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
