/*
 * Creating this element switches loginEnabled on in the shared parse state, and applyAttributes
 * may then switch it off. The login-key attribute stores the key in the parse state and fills a
 * login page template with the login URL. Several failures along that path also turn login off.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.AssetUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Login element (mttlogin). It enables quick login for its page; a login URL outside the trusted
 * domains or with a sid cookie turns it off again.
 */
public class MttLoginElement extends HtmlElement {
  private static String elementName = "HtmlElementMttLogin";
  /**
   * Trimmed value of code 189. It is also substituted for ${loginurl} in the login page template.
   */
  public String loginUrl = null;
  public String loginKey = null;

  public MttLoginElement(ParseState state) {
    super(state);
    // Constructing this element enables login in the shared parse state.
    this.getHost().getParseState().loginEnabled = true;
  }

  @Override
  protected void applyAttributes(List tokens) {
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
          case 189:
            this.loginUrl = value.trim();
            // Checks run only while login is still enabled. Once it is turned off, it stays off
            // for this parse, and a second login URL can't re-enable it.
            if (this.getHost().getParseState().loginEnabled) {
              if (!isInTrustedDomains(this.loginUrl) || hasSidCookie(this.loginUrl)) {
                this.getHost().getParseState().loginEnabled = false;
              }
            }
            break;
          case 190:
            // Code 190 triggers loadLoginPage, which reads this.loginUrl. If code 190 comes before
            // code 189, the template receives an empty string for the URL.
            this.loginKey = value.trim();
            this.getHost().getParseState().loginKey = this.loginKey;
            this.loadLoginPage();
        }
      }
    }
  }

  /**
   * Returns false for an empty URL or host. Otherwise it tries each domain in order and stops at
   * the first match; for example, host "m.shop.example" matches ".shop.example" from the built-in
   * list.
   */
  private boolean isInTrustedDomains(String loginUrl) {
    if (StringUtils.isEmpty(loginUrl)) {
      return false;
    } else {
      boolean is = false;
      String found = null;
      String baseHost = UrlUtils.getHostName(loginUrl);
      if (!StringUtils.isEmpty(baseHost)) {
        ArrayList domains = AppEngine2.getInstance().getNetManager().getConfig().loginDomains;
        // built-in domains when none are configured
        if (domains == null || domains.size() <= 0) {
          domains = new ArrayList();
          domains.add(".portal.example");
          domains.add(".search.example");
          domains.add(".shop.example");
          domains.add(".microblog.example");
          domains.add(".answers.example");
        }

        int c = domains.size();

        for (int i = 0; i < c; ++i) {
          found = (String) domains.get(i);
          if (hostMatchesDomain(baseHost, found)) {
            is = true;
            break;
          }
        }
      }

      return is;
    }
  }

  /**
   * Matching ignores case. A leading dot accepts the bare domain or any subdomain: ".shop.example"
   * accepts "shop.example" and "a.shop.example" but not "xshop.example". Without a dot,
   * "shop.example" accepts itself and "a.shop.example" as well.
   */
  private static boolean hostMatchesDomain(String host, String domain) {
    if (StringUtils.isEmpty(domain)) {
      return false;
    }
    String h = host.toLowerCase();
    String d = domain.toLowerCase();
    if (d.startsWith(".")) {
      return h.endsWith(d) || h.equals(d.substring(1));
    }
    return h.equals(d) || h.endsWith("." + d);
  }

  /**
   * An empty URL returns false without consulting the cookie manager.
   */
  private boolean hasSidCookie(String loginUrl) {
    if (StringUtils.isEmpty(loginUrl)) {
      return false;
    } else {
      URL url = null;

      try {
        url = UrlUtils.toUrl(loginUrl);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }

      return AppEngine2.getInstance().getCookieManager().hasCookie(url, "sid");
    }
  }

  /**
   * Runs only when no login page HTML is configured. In that case the mttlogin.html asset is read
   * line by line into UserInfo.mttLoginPage.
   */
  private void loadLoginPage() {
    if (StringUtils.isEmpty(AppEngine2.getInstance().getNetManager().getConfig().loginPageHtml)) {
      String line = null;
      InputStream in = null;
      try {
        in = AssetUtils.openAsset("mttlogin.html");
      } catch (IOException e) {
        // A missing asset leaves in null, which turns login off below.
      }
      if (in == null) {
        this.getHost().getParseState().loginEnabled = false;
        return;
      }

      BufferedReader reader = null;

      try {
        reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      // A reader that could not be created also turns login off, but control still reaches the
      // close of the stream below.
      if (reader == null) {
        this.getHost().getParseState().loginEnabled = false;
      } else {
        // readLine drops line breaks, and the lines are appended without separators, so the stored
        // page becomes a single line.
        StringBuilder builder = new StringBuilder();

        try {
          line = reader.readLine();
        } catch (IOException e) {
          e.printStackTrace();
        }

        while (line != null) {
          builder.append(line);
          // A read error ends the loop and keeps whatever lines were collected so far.
          try {
            line = reader.readLine();
          } catch (IOException e) {
            e.printStackTrace();
            line = null;
          }
        }

        // the text "mttlogin://mttlogin" serves, with the form sent to this element's login URL
        UserInfo.mttLoginPage = builder.toString().replace("${loginurl}", this.loginUrl == null ? "" : this.loginUrl);
      }

      // Only the raw stream is closed here; the reader that wraps it is not closed separately.
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
