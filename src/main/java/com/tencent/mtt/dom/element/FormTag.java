package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A form (form): where its fields are sent (action, resolved against the page's base URL), how
 * (method 27 GET, the default, or 28 POST, as RequestElement numbers them), in which encoding and
 * charset. buttons counts the buttons inside it, which number themselves from it (ButtonTag.index).
 */
public class FormTag extends HtmlElement
{
  public String name;
  public String action;
  public short method = 27;
  public String encType;
  public String charset;
  public int buttons;
  
  public FormTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 92:
        name = attribute.value;
        break;
      case 197:
        action = UrlUtils.resolve(owner.getBaseUrl(), attribute.value);
        break;
      case 97:
        // Only "post", in any case, gives 28; every other value gives GET.
        method = "post".equalsIgnoreCase(attribute.value) ? (short)28 : (short)27;
        break;
      case 198:
        encType = attribute.value;
        break;
      case 199:
        charset = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
