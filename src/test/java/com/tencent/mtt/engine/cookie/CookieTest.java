/*
 * Checks Cookie.parse on whole header lines. Attribute names are read without regard to case,
 * quotes around a value are removed, and the path defaults to /. Max-Age decides expiry ahead of
 * Expires. Set-QCookie makes a secure cookie, and Set-Cookie2 splits on commas. A cookie with an
 * empty name is rejected with IllegalArgumentException.
 */
package com.tencent.mtt.engine.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CookieTest {

    @Test
    public void parseReadsAttributesAndDefaultsThePath() {
        Cookie c = (Cookie) Cookie.parse("Set-Cookie: id=\"42\"; path=/p; domain=.x.test; expires=Wed, 09 Jun 2100 10:18:14 GMT").get(0);
        // toString prints name=value without the quotes.
        assertEquals("id=42", c.toString());
        assertEquals("/p", c.getPath());
        assertTrue(c.matchesDomain("a.x.test"));
        assertTrue(c.matchesDomain("X.TEST"));
        // The domain matches by label, so ax.test ends in x.test but not in .x.test.
        assertFalse(c.matchesDomain("ax.test"));
        assertFalse(c.isExpired());
        assertEquals("/", ((Cookie) Cookie.parse("Set-Cookie: a=1").get(0)).getPath());
    }

    @Test
    public void expiryComesFromMaxAgeBeforeExpires() {
        Cookie past = (Cookie) Cookie.parse("Set-Cookie: k=v; Expires=Thu, 01 Jan 1970 00:00:10 GMT").get(0);
        assertTrue(past.isExpired());
        Cookie kept = (Cookie) Cookie.parse("Set-Cookie: k=v; Max-Age=60; Expires=Thu, 01 Jan 1970 00:00:10 GMT").get(0);
        assertFalse(kept.isExpired());
        // Max-Age=0 counts as expired at once.
        assertTrue(((Cookie) Cookie.parse("Set-Cookie: k=v; Max-Age=0").get(0)).isExpired());
        // a session cookie never expires
        assertFalse(((Cookie) Cookie.parse("Set-Cookie: k=v").get(0)).isExpired());
    }

    @Test
    public void qcookiesAreSecureAndCookie2SplitsOnCommas() {
        assertTrue(((Cookie) Cookie.parse("Set-QCookie: sid=1").get(0)).isSecure());
        // The secure attribute alone leaves isSecure false; only the Set-QCookie header sets it.
        assertFalse(((Cookie) Cookie.parse("Set-Cookie: sid=1; secure").get(0)).isSecure());
        assertEquals(2, Cookie.parse("Set-Cookie2: a=1, b=2").size());
        // an Expires date holds a comma, which does not split a Set-Cookie line
        assertEquals(1, Cookie.parse("Set-Cookie: a=1; Expires=Wed, 09 Jun 2100 10:18:14 GMT").size());
        try {
            Cookie.parse("Set-Cookie: =novalue");
            fail("no exception");
        } catch (IllegalArgumentException expected) {
        }
    }
}
