package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * An inline quotation (q) and the URL of its source (cite), resolved against the page's base URL.
 */
public class QuoteTag extends SpanTag
{
  public String cite;

  public QuoteTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 213:
        cite = UrlUtils.resolve(owner.getBaseUrl(), attribute.value);
        break;
      default:
        break;
      }
    }
  }
}
