/*
 * Builds a request description from tokens: an action URL resolved against the owner's base URL,
 * an asynchronous flag and an HTTP method code.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

public class RequestElement extends DomElement {

  public String actionUrl = null;

  public String encoding = null;

  public boolean asynchronous = false;

  /**
   * 27 for GET, in any case. Any other method text, including "post" or "PUT", gives 28.
   */
  public short httpMethod = 27;

  public RequestElement(ParseState state) {
    super(state);
  }

  @Override
  protected void handleTokens(List tokens) {

    if (tokens != null) {
      Attribute token;
      short code;
      String value;
      int len = tokens.size();
      for (int i = 0; i < len; i++) {
        token = (Attribute) tokens.get(i);
        code = token.code;
        value = token.value;
        switch (code) {

          case 96:
            // Only "false", in any case, keeps the request synchronous. Any other value, even
            // "no", sets asynchronous.
            if (value.equalsIgnoreCase("false")) {
              this.asynchronous = false;
            } else {
              this.asynchronous = true;
            }
            break;

          case 97:
            if (value.equalsIgnoreCase("GET")) {
              this.httpMethod = 27;
            } else {
              this.httpMethod = 28;
            }
            break;

          case 81:
            String s = UrlUtils.resolve(owner.getBaseUrl(), value);
            this.actionUrl = s;
            break;

        }
      }
    }
  }
}
