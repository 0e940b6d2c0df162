package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A sound (audio): its URL, resolved against the page's base URL; the source children may give others.
 */
public class AudioTag extends HtmlElement
{
  public String src;

  public AudioTag(ParseState state)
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
      default:
        break;
      }
    }
  }
}
