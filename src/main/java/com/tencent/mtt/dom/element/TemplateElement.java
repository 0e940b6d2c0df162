package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * The template of a WML deck: do elements and event URLs that every card of the deck inherits.
 * Codes as FrameTag reads them for a card: 82 ontimer, 88 onenterforward; the URLs are resolved
 * against the page's base URL.
 */
public class TemplateElement extends MenuSection
{
  public String enterForwardUrl;
  public String timerUrl;
  
  public TemplateElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 82:
        timerUrl = UrlUtils.resolve(owner.getBaseUrl(), attribute.value);
        break;
      case 88:
        enterForwardUrl = UrlUtils.resolve(owner.getBaseUrl(), attribute.value);
        break;
      default:
        break;
      }
    }
  }
}
