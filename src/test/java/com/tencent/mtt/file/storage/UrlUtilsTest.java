/*
 * Pins down UrlUtils by example in three groups: turning typed text into an address, taking parts
 * out of an address, and telling which addresses the browser handles itself instead of loading.
 * Each test is a list of input and output pairs, so a changed rule shows up as the one pair that
 * no longer matches.
 */
package com.tencent.mtt.file.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlUtilsTest {

    // how typed text becomes a URL

    @Test
    public void typedHostGetsHttpScheme() {
        // Surrounding spaces are trimmed before the scheme is added, and the path stays as typed.
        assertEquals("http://www.qq.com/a", UrlUtils.fixUrl("  www.qq.com/a "));
    }

    @Test
    public void typedSchemeIsKeptAndLowerCased() {
        // Only the scheme is lower-cased here; the host keeps its capitals, unlike in normalizeUrl
        // further down.
        assertEquals("https://Example.com/", UrlUtils.fixUrl("HTTPS://Example.com/"));
        assertEquals("mailto:a@b.c", UrlUtils.fixUrl("mailto:a@b.c"));
    }

    @Test
    public void hostWithPortIsNotTakenForAScheme() {
        // The part after the colon is digits, so the text is read as host and port, and http is
        // put in front.
        assertEquals("http://qq.com:8080/x", UrlUtils.fixUrl("qq.com:8080/x"));
    }

    @Test
    public void webViewWrapperIsDropped() {
        assertEquals("http://m.qq.com", UrlUtils.fixUrl("dttp://http://m.qq.com"));
    }

    @Test
    public void addressesAndSearchWordsAreTold() {
        assertTrue(UrlUtils.isUrl("qq.com"));
        assertTrue(UrlUtils.isUrl("192.168.0.1:8080/x"));
        // A single dotless name such as localhost counts as an address, while a space, a plain
        // number such as 1.5 or a port that is not digits makes the text a search.
        assertTrue(UrlUtils.isUrl("localhost"));
        assertFalse(UrlUtils.isUrl("hello world.com"));
        assertFalse(UrlUtils.isUrl("weather"));
        assertFalse(UrlUtils.isUrl("1.5"));
        assertFalse(UrlUtils.isUrl("qq.com:abc"));
        // a scheme the browser does not load is an address only with a host after it
        assertFalse(UrlUtils.isUrl("x://findme"));
        assertTrue(UrlUtils.isUrl("x://qq.com"));
        // The browser's own mtt scheme is an address even with a dotless name after it.
        assertTrue(UrlUtils.isUrl("mtt://home"));
    }

    @Test
    public void normalizeUrlLowerCasesHostOnly() {
        // The scheme is added and the host lower-cased, while the path keeps its capital N.
        assertEquals("http://www.qq.com/News", UrlUtils.normalizeUrl("WWW.QQ.com/News"));
    }

    // parts of a URL

    @Test
    public void hostKeepsPortAndDropsUserInfo() {
        // The user info before @ and the query are dropped, and the port is kept; getHostName also
        // works with the mtt scheme, and a file URL with an empty authority gives an empty host,
        // not null.
        assertEquals("119.147.11.104:8080", UrlUtils.getHost("http://u:p@119.147.11.104:8080/a?b"));
        assertEquals("home", UrlUtils.getHostName("mtt://home"));
        assertEquals("", UrlUtils.getHost("file:///sdcard/a.txt"));
    }

    @Test
    public void assetPathHasNoLeadingSlashQueryOrFragment() {
        // The localhost authority, the slash after it, the query and the fragment are all cut off;
        // a URL with no path gives an empty string.
        assertEquals("images/error_back.png", UrlUtils.getPath("file://localhost/images/error_back.png?x=1#y"));
        assertEquals("", UrlUtils.getPath("http://qq.com"));
    }

    @Test
    public void domainKeepsCountrySecondLevel() {
        // Two labels are kept for a plain domain, and three when the last two are a second level
        // under a country code, as in com.cn; a port is dropped, and an IP address comes back
        // whole.
        assertEquals("qq.com", UrlUtils.getDomain("info.3g.qq.com"));
        assertEquals("sina.com.cn", UrlUtils.getDomain("3g.sina.com.cn:80"));
        assertEquals("10.0.0.172", UrlUtils.getDomain("10.0.0.172"));
    }

    @Test
    public void linksResolveAgainstThePage() {
        // A relative name replaces the last path segment, a leading slash replaces the whole path,
        // a base without a scheme is taken as http, a link with its own scheme is returned as it
        // is, and a null base returns the link unchanged.
        assertEquals("http://a.com/x/c.png", UrlUtils.resolve("http://a.com/x/b.html", "c.png"));
        assertEquals("http://a.com/d", UrlUtils.resolve("a.com/x/b.html", "/d"));
        assertEquals("tel:123", UrlUtils.resolve("http://a.com/", "tel:123"));
        assertEquals("c.png", UrlUtils.resolve(null, "c.png"));
    }

    @Test
    public void markupEntitiesAreUnescaped() {
        assertEquals("a?x=1&y=2&z=<", UrlUtils.unescape("a?x=1&amp;y=2&#38;z=&lt;"));
        // A hex code above U+FFFF becomes a surrogate pair, while a decimal code too large for any
        // code point is left as written.
        assertEquals("/\uD83D\uDE00&#99999999999;", UrlUtils.unescape("/&#x1F600;&#99999999999;"));
    }

    @Test
    public void searchWordsComeFromTheQuery() {
        // The keyword comes from wd, not from ie: + becomes a space and the fragment is not part
        // of the value; without wd the result is null.
        assertEquals("a b", UrlUtils.getSearchKeyword("http://s.com/s?ie=utf-8&wd=a+b#top"));
        assertNull(UrlUtils.getSearchKeyword("http://s.com/s?ie=utf-8"));
    }

    // which URLs the program handles itself

    @Test
    public void quickLoginAnchorsAreNotPlainAnchors() {
        // A fragment-only link is an anchor unless it is one of the quick-login names, which
        // isQuickLoginAnchor matches instead.
        assertTrue(UrlUtils.isAnchorUrl("#top"));
        assertFalse(UrlUtils.isAnchorUrl("#mttquicklogin"));
        assertTrue(UrlUtils.isQuickLoginAnchor("#switchtoquicklogin"));
    }

    @Test
    public void specialUrlsAreHandledNotLoaded() {
        assertTrue(UrlUtils.isSpecialUrl("javascript:back();"));
        assertTrue(UrlUtils.isSpecialUrl("mtt://home"));
        assertTrue(UrlUtils.isSpecialUrl("sms:123?body=hi"));
        assertFalse(UrlUtils.isSpecialUrl("http://qq.com/mtt://home"));
        assertEquals("back()", UrlUtils.extractScript("javascript: back() ;"));
    }

    @Test
    public void urlTypes() {
        assertEquals(UrlUtils.URL_TYPE_NONE, UrlUtils.getUrlType(" "));
        assertEquals(UrlUtils.URL_TYPE_WEB, UrlUtils.getUrlType("qq.com"));
        assertEquals(UrlUtils.URL_TYPE_SPECIAL, UrlUtils.getUrlType("file:///sdcard/a"));
    }

    @Test
    public void downloadLinksGoByExtensionOfThePath() {
        // The extension comes from the path with the query cut off and is compared without regard
        // to case; .apk in the host does not count.
        assertTrue(UrlUtils.isDownloadUrl("http://a.com/app.APK?v=2"));
        assertFalse(UrlUtils.isDownloadUrl("http://a.com/page.html"));
        assertFalse(UrlUtils.isDownloadUrl("http://a.apk/index"));
    }

    @Test
    public void wmlPhoneNumbers() {
        // The number follows the semicolon; with no semicolon there is no number and the result is
        // null.
        assertEquals("12345", UrlUtils.extractPhoneNumber("wtai://wp/mc;12345"));
        assertNull(UrlUtils.extractPhoneNumber("wtai://wp/mc"));
    }
}
