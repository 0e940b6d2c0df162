package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A link (type 51, the "a" tag). Text inside it finds it through ElementHolder.parentElement.
 * It gets a box of its own only when it has style values or a rootNode.
 */
public class ElementNode extends HtmlElement
{
  /** How BrowserPageController.submitForm was reached: from an input or from a button. */
  public static final int SOURCE_INPUT = 0;
  public static final int SOURCE_BUTTON = 1;
  
  public String href;
  /** The link a broker server numbered this one with (linkid); -1 when there is none. */
  public int linkId = -1;
  public String name;
  /** The element the link's own box is built for; null for a plain inline link. */
  public DomElement rootNode;
  /** The link is drawn with inverted colours. */
  public boolean inverted;
  /** The image of the link is drawn reversed. */
  public boolean reverse;
  
  public ElementNode(ParseState state)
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
      case 92:
        name = attribute.value;
        break;
      case 220:
        linkId = NumberUtils.parseInt(attribute.value, -1);
        break;
      default:
        break;
      }
    }
  }
}
