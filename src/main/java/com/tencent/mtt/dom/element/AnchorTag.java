package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A link of a WML card (a): a go to href, resolved against the page's base URL. WML variables in
 * it are substituted when the link is followed (BrowserPageController.resolveUrl).
 */
public class AnchorTag extends HtmlElement
{
  public String href;
  public String title;
  
  public AnchorTag(ParseState state)
  {
    super(state);
  }
  
  public String getHref()
  {
    return href;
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
      case 89:
        title = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
