/*
 * Checks the cookie jar. Saved cookies come back in a request header string only for a matching
 * host and path, and Set-QCookie values go to a separate header. A cookie with a past expiry
 * removes the stored one of the same name, and that removal survives writing out and reloading. A
 * header is built as name=value; pairs joined without spaces.
 */
package com.tencent.mtt.engine.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tencent.mtt.ui.StartedBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieManager2Test {

    /**
     * Builds the header map in the shape URLConnection.getHeaderFields gives, a header name mapped
     * to all its values.
     */
    private static Map<String, List<String>> setCookies(String name, String... values) {
        Map<String, List<String>> m = new HashMap<String, List<String>>();
        m.put(name, Arrays.asList(values));
        return m;
    }

    @Test
    public void savedCookiesComeBackInTheHeaderForMatchingHostAndPath() throws Exception {
        CookieManager2 jar = new CookieManager2();
        URL page = new URL("http://www.site.test/shop/cart");
        assertTrue(jar.saveCookies(page, setCookies("Set-Cookie",
                "a=1; Path=/shop", "b=2; Domain=.site.test", "c=3; Path=/other")));

        // a matches because /shop/cart lies under /shop, b matches through Domain=.site.test, and
        // c's /other path does not match.
        assertEquals("a=1;b=2;", jar.getCookie(page));
        // On another host of site.test with path / only the domain cookie b is sent.
        assertEquals("b=2;", jar.getCookie(new URL("http://m.site.test/")));
        assertEquals("", jar.getCookie(new URL("http://elsewhere.test/shop")));
    }

    @Test
    public void qcookiesGoOnlyIntoTheQCookieHeader() throws Exception {
        CookieManager2 jar = new CookieManager2();
        URL url = new URL("http://srv.test/");
        jar.saveCookies(url, setCookies("Set-QCookie", "sid=xyz"));
        jar.saveCookies(url, setCookies("Set-Cookie", "plain=1"));

        assertEquals("plain=1;", jar.getCookie(url));
        assertEquals("sid=xyz;", jar.getQCookie(url));
        // hasCookie finds the name regardless of case.
        assertTrue(jar.hasCookie(url, "SID"));
    }

    @Test
    public void anExpiredCookieDeletesTheStoredOne() throws Exception {
        CookieManager2 jar = new CookieManager2();
        URL url = new URL("http://srv.test/");
        jar.saveCookies(url, setCookies("Set-Cookie", "k=v; Max-Age=3600"));
        // Same name, host and path: the 1970 Expires date deletes k instead of storing gone.
        jar.saveCookies(url, setCookies("Set-Cookie", "k=gone; Expires=Thu, 01 Jan 1970 00:00:10 GMT"));
        assertEquals("", jar.getCookie(url));
    }

    /** The deletion reaches cookies.dat, so the next start does not bring the cookie back. */
    @Test
    public void aDeletedCookieStaysDeletedAfterARestart() throws Exception {
        StartedBrowser.start();
        CookieManager2 jar = new CookieManager2();
        URL url = new URL("http://srv.test/");
        jar.saveCookies(url, setCookies("Set-Cookie", "k=v; Max-Age=3600"));
        // The first write stores k, so the later deletion has to overwrite a saved copy.
        jar.saveCookies();
        jar.saveCookies(url, setCookies("Set-Cookie", "k=gone; Expires=Thu, 01 Jan 1970 00:00:10 GMT"));
        jar.saveCookies();

        CookieManager2 next = new CookieManager2();
        // onReady loads the saved cookies into the new jar; the empty header shows k did not come
        // back.
        next.onReady();
        assertEquals("", next.getCookie(url));
    }
}
