/*
 * Supplies the equality test CookieStore uses when adding a cookie: a result of zero means the
 * same name (case-sensitive), the same normalized domain (ignoring case) and the same path, and
 * such a cookie replaces the stored one.
 */
package com.tencent.mtt.engine.cookie;

import java.io.Serializable;
import java.util.Comparator;

class CookieComparator implements Serializable, Comparator
{
    
    final CookieStore store;

    CookieComparator(CookieStore cookiestore)
    {
        store = cookiestore;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareCookies((Cookie)obj, (Cookie)obj1);
    }

    // Orders by name, then by domain (hosts without a dot get ".local"), then by path
    public int compareCookies(Cookie cookie, Cookie cookie1)
    {
        int i = cookie.getName().compareTo(cookie1.getName());
        if(i == 0)
        {
            String s = cookie.getDomain();
            // A null domain becomes the empty string, and a dotless host such as "intranet"
            // compares as "intranet.local".
            if(s == null)
                s = "";
            else
            if(s.indexOf('.') == -1)
                s = s + ".local";
            String s1 = cookie1.getDomain();
            if(s1 == null)
                s1 = "";
            else
            if(s1.indexOf('.') == -1)
                s1 = s1 + ".local";
            i = s.compareToIgnoreCase(s1);
        }
        if(i == 0)
        {
            String s2 = cookie.getPath();
            // A missing path counts as "/", so a cookie with no path and one with path "/" are the
            // same entry.
            if(s2 == null)
                s2 = "/";
            String s3 = cookie1.getPath();
            if(s3 == null)
                s3 = "/";
            i = s2.compareTo(s3);
        }
        return i;
    }

}
