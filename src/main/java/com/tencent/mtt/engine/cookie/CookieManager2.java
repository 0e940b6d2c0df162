/*
 * Connects HTTP traffic to the persistent cookie jar. Cookie headers from responses are parsed,
 * checked against the request host and added to a CookieStore. Outgoing Cookie and QCookie header
 * strings are built from the store's cookies for a URL. Lookups filter a fresh per-host list by
 * path and by the secure flag, which splits cookies between those two headers. The jar is loaded
 * by onReady and written on every onTick, and onConnectionClosed also writes it when a stored map
 * has set the changed flag.
 */
package com.tencent.mtt.engine.cookie;

import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.callbacks.Listener;
import com.tencent.mtt.file.storage.StringUtils;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CookieManager2 implements Callback, Listener
{

    /**
     * The single jar; its getCookiesForDomain returns a new list on each call, so the removals
     * below only trim that copy.
     */
    private CookieStore cookieStore;

    public CookieManager2()
    {
        cookieStore = new CookieStore();
    }

    public void onReady()
    {
        // Load failures are printed and ignored, leaving the manager with whatever cookies were
        // read before the error.
        try
        {
            cookieStore.load();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void onTick()
    {
        // Writes on every tick, whether or not anything changed.
        saveCookies();
    }

    public void saveCookies()
    {
        try
        {
            cookieStore.save();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public boolean clearCookies()
    {
        // Always returns true once the store and its file are cleared.
        boolean flag = false;
        cookieStore.clear();
        flag = true;
        return flag;
    }

    public String getCookieHeader(URL url)
    {
        String s = null;
        if(url == null)
            s = null;
        else
        {
            List list = cookieStore.getCookiesForDomain(url.getHost());
            if(list == null)
            {
                s = null;
            } else
            {
                // Keep only non-secure cookies whose path matches the URL
                Iterator iterator = list.iterator();
                // Drops secure cookies, which go to the QCookie header instead, and cookies whose
                // path is not a prefix of the URL path.
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Cookie cookie = (Cookie)iterator.next();
                    if(!cookie.isSecure() && pathMatches(url.getPath(), cookie.getPath()))
                        continue;
                    iterator.remove();
                } while(true);
                s = toHeaderString(list);
            }
        }
        return s;
    }

    /**
     * True only when a secure cookie whose path matches the URL has the given name (compared
     * ignoring case) and a non-empty value; non-secure cookies never count.
     */
    public boolean hasCookie(URL url, String name)
    {
        boolean flag = false;
        if(url != null && !StringUtils.isEmpty(name))
        {
            List cookies = cookieStore.getCookiesForDomain(url.getHost());
            if(cookies != null)
            {
                Iterator iterator = cookies.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Cookie cookie = (Cookie)iterator.next();
                    if(cookie.isSecure() && pathMatches(url.getPath(), cookie.getPath()))
                    {
                        if(!cookie.getName().equalsIgnoreCase(name) || StringUtils.isEmpty(cookie.getValue()))
                            continue;
                        flag = true;
                        break;
                    }
                    // Non-secure or path-mismatched cookies reach this point and are removed from
                    // the copied list only.
                    iterator.remove();
                } while(true);
            }
        }
        return flag;
    }

    public String getSecureCookieHeader(URL url)
    {
        String s = null;
        if(url == null)
            s = null;
        else
        {
            String host = url.getHost();
            List list = cookieStore.getCookiesForDomain(host);
            if(list == null)
            {
                s = null;
            } else
            {
                Iterator iterator = list.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Cookie cookie = (Cookie)iterator.next();
                    // Keeps only secure cookies whose path matches, the opposite of
                    // getCookieHeader's choice among path-matching cookies.
                    if(!cookie.isSecure() || !pathMatches(url.getPath(), cookie.getPath()))
                        iterator.remove();
                } while(true);
                s = toHeaderString(list);
            }
        }
        return s;
    }

    /**
     * Throws IllegalArgumentException for a null URL or array. Returns true when at least one
     * Set-Cookie, Set-Cookie2 or Set-QCookie header was seen, even if parsing it failed, and false
     * otherwise.
     */
    public boolean storeHeaderCookies(URL url, Header headers[])
    {
        boolean flag = false;
        if(url == null || headers == null)
            throw new IllegalArgumentException("Argument is null");
        for(int i = 0; i < headers.length; i++)
        {
            Header header = headers[i];
            if(header != null)
            {
                String s = header.getName();
                if(s != null && (s.equalsIgnoreCase("Set-Cookie") || s.equalsIgnoreCase("Set-Cookie2") || s.equalsIgnoreCase("Set-QCookie")))
                {
                    try
                    {
                        // The header name is put back in front of the value, as in "Set-Cookie:"
                        // plus the value, before the text goes to Cookie.parse.
                        List cookies = Cookie.parse((new StringBuilder()).append(s).append(":").append(header.getValue()).toString());
                        if(cookies != null)
                        {
                            Cookie cookie;
                            for(Iterator iterator = cookies.iterator(); iterator.hasNext();)
                            {
                                cookie = (Cookie)iterator.next();
                                // A cookie without a domain is bound to the request host; one that
                                // fails matchesDomain for the host is skipped and not stored.
                                if(cookie.getDomain() == null)
                                    cookie.setDomain(url.getHost());
                                else
                                if(!cookie.matchesDomain(url.getHost()))
                                    continue;
                                if(cookie.isSecure());
                                cookieStore.addCookie(cookie);
                            }

                        }
                        flag = true;
                    }
                    catch(IllegalArgumentException illegalargumentexception)
                    {
                        illegalargumentexception.printStackTrace();
                        // A malformed header is printed and skipped, but it still counts as a seen
                        // cookie header.
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Map form of storeHeaderCookies: each matching key maps to a List of header value strings,
     * and each value is parsed on its own, so one bad value does not stop the rest.
     */
    public boolean storeCookieMap(URL url, Map map)
    {
        boolean flag = false;
        if(url == null || map == null)
            throw new IllegalArgumentException("Argument is null");
        String s;
        for(Iterator iterator = map.keySet().iterator(); iterator.hasNext();)
        {
            s = (String)iterator.next();
            if(s == null)
                continue;
            // Header names are matched ignoring case; null keys and all other headers are skipped.
            if(!s.equalsIgnoreCase("Set-Cookie") && !s.equalsIgnoreCase("Set-Cookie2") && !s.equalsIgnoreCase("Set-QCookie"))
                continue;
            Iterator iterator1 = ((List)map.get(s)).iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                String s1 = (String)iterator1.next();
                try
                {
                    List cookies = Cookie.parse((new StringBuilder()).append(s).append(":").append(s1).toString());
                    if(cookies != null)
                    {
                        Cookie cookie;
                        for(Iterator iterator2 = cookies.iterator(); iterator2.hasNext();)
                        {
                            cookie = (Cookie)iterator2.next();
                            if(cookie.getDomain() == null)
                                cookie.setDomain(url.getHost());
                            else
                            if(!cookie.matchesDomain(url.getHost()))
                                continue;
                            if(cookie.isSecure());
                            cookieStore.addCookie(cookie);
                        }

                    }
                }
                catch(IllegalArgumentException illegalargumentexception)
                {
                    illegalargumentexception.printStackTrace();
                }
            } while(true);
            // Set once for each cookie header key, whether or not any of its values parsed.
            flag = true;
        }

        return flag;
    }

    // An empty request path counts as "/"; matches when it starts with the cookie path
    private boolean pathMatches(String path1, String path2)
    {
        // Two nulls or the same string match, and exactly one null never does. Matching is a plain
        // prefix test, so request path "/abc" matches cookie path "/ab".
        if(path1 == path2)
            return true;
        if(path1 != null && path2 != null)
        {
            if(path1 == null || path1.length() == 0)
                path1 = "/";
            return path1.startsWith(path2);
        } else
        {
            return false;
        }
    }

    private String toHeaderString(List cookieslist)
    {
        StringBuilder stringbuilder = new StringBuilder();
        Cookie cookie;
        // Each cookie's toString() is followed by ';', the last one too, so cookies a and b give
        // "a;b;" and an empty list gives an empty string.
        for(Iterator iterator = cookieslist.iterator(); iterator.hasNext(); stringbuilder.append(cookie.toString()).append(';'))
        {
            cookie = (Cookie)iterator.next();
            // A $Version="1" entry is written before the first cookie only when that cookie's
            // version is above zero.
            if(cookieslist.indexOf(cookie) == 0 && cookie.getVersion() > 0)
                stringbuilder.append("$Version=\"1\"").append(';');
        }

        return stringbuilder.toString();
    }

    /**
     * The Cookie header for the URL (its non-secure cookies).
     */
    public String getCookie(URL url)
    {
        return getCookieHeader(url);
    }

    /**
     * The QCookie header for the URL (its secure cookies).
     */
    public String getQCookie(URL url)
    {
        return getSecureCookieHeader(url);
    }

    /**
     * Stores the Set-Cookie headers of an answer (header name to its values); the jar is then
     * written when the connection closes.
     */
    public boolean saveCookies(URL url, Map headers)
    {
        // Only a map that held a cookie header marks the jar as changed.
        boolean stored = storeCookieMap(url, headers);
        if(stored)
            changed = true;
        return stored;
    }

    /**
     * Stores the cookies of a page proxy part's headers (lower-case names to values).
     */
    public void putHeaders(URL url, Map headers)
    {
        // Null arguments are skipped here, whereas storeCookieMap would throw
        // IllegalArgumentException.
        if(url != null && headers != null)
            saveCookies(url, headers);
    }

    /**
     * Writes the jar if a connection stored cookies since the last write.
     */
    public void onConnectionClosed()
    {
        if(changed)
        {
            // The flag is cleared before the write, so a store made during the write sets it again
            // for the next close.
            changed = false;
            saveCookies();
        }
    }

    public boolean clearAll()
    {
        // Drops any pending write, since clearing has already deleted the file and emptied the
        // store.
        changed = false;
        return clearCookies();
    }

    public boolean clearData()
    {
        return clearAll();
    }

    /**
     * Set by saveCookies(URL, Map) and cleared by onConnectionClosed and clearAll; volatile, so a
     * write is seen by other threads that read it.
     */
    private volatile boolean changed;
}
