package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A media source of a video or audio element (source): its URL, resolved against the page's base URL, and its MIME type.
 */
public class SourceTag extends HtmlElement
{
  public String src;
  public String mimeType;

  public SourceTag(ParseState state)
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
      case 91:
        mimeType = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
