package com.tencent.mtt.engine.cookie;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One cookie of the engine's own cookie jar. "Secure" marks the cookies a server sets with
 * Set-QCookie: they are sent only in the QCookie header to the hosts
 * the session names, never in Cookie.
 */
public class Cookie
{
    private static final String[] DATE_FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz",
        "EEE, dd-MMM-yyyy HH:mm:ss zzz",
        "EEE, dd-MMM-yy HH:mm:ss zzz",
        "EEEE, dd-MMM-yy HH:mm:ss zzz",
        "EEE MMM d HH:mm:ss yyyy"
    };

    private String name;
    private String value;
    private String domain;
    private String path;
    /** milliseconds since 1970; 0 for a cookie that lasts the session */
    private long expiry;
    private boolean secure;
    private int version;

    public Cookie()
    {
    }

    /**
     * Parses a whole header line, "Set-Cookie:a=1; Path=/; Domain=.x.com; Expires=...". A
     * Set-Cookie2 line may hold several cookies separated by commas; a Set-QCookie line gives
     * secure cookies. A cookie without a Path gets "/". A line without a name=value pair throws
     * IllegalArgumentException.
     */
    public static List parse(String headerLine)
    {
        if(headerLine == null)
            throw new IllegalArgumentException("null header");
        int colon = headerLine.indexOf(':');
        String headerName = colon == -1 ? "" : headerLine.substring(0, colon).trim();
        String text = colon == -1 ? headerLine : headerLine.substring(colon + 1);
        boolean qcookie = headerName.equalsIgnoreCase("Set-QCookie");
        List cookies = new ArrayList();
        List parts = new ArrayList();
        if(headerName.equalsIgnoreCase("Set-Cookie2"))
        {
            for(String s : text.split(","))
                parts.add(s);
        }
        else
        {
            parts.add(text);
        }
        for(Object o : parts)
        {
            Cookie cookie = parseOne((String)o);
            if(qcookie)
                cookie.setSecure(true);
            cookies.add(cookie);
        }
        return cookies;
    }

    private static Cookie parseOne(String text)
    {
        String[] attrs = text.split(";");
        int eq = attrs[0].indexOf('=');
        if(eq <= 0 || attrs[0].substring(0, eq).trim().length() == 0)
            throw new IllegalArgumentException("no cookie name in: " + text);
        Cookie cookie = new Cookie();
        cookie.setName(attrs[0].substring(0, eq).trim());
        cookie.setValue(unquote(attrs[0].substring(eq + 1).trim()));
        cookie.setPath("/");
        boolean maxAgeSeen = false;
        for(int i = 1; i < attrs.length; i++)
        {
            String attr = attrs[i].trim();
            int p = attr.indexOf('=');
            String key = (p == -1 ? attr : attr.substring(0, p)).trim().toLowerCase(Locale.ENGLISH);
            String val = p == -1 ? null : unquote(attr.substring(p + 1).trim());
            // the secure attribute is not kept: "secure" here means a QCookie
            if(val == null)
                continue;
            else if(key.equals("domain") && val.length() > 0)
                cookie.setDomain(val);
            else if(key.equals("path") && val.length() > 0)
                cookie.setPath(val);
            else if(key.equals("version"))
                cookie.version = parseInt(val, 0);
            else if(key.equals("max-age"))
            {
                // Max-Age wins over Expires; 0 or less means already expired
                long seconds = parseInt(val, 0);
                cookie.setExpiry(seconds <= 0 ? 1 : System.currentTimeMillis() + seconds * 1000L);
                maxAgeSeen = true;
            }
            else if(key.equals("expires") && !maxAgeSeen)
            {
                long t = parseDate(val);
                if(t != -1)
                    cookie.setExpiry(t <= 0 ? 1 : t);
            }
        }
        return cookie;
    }

    private static String unquote(String s)
    {
        if(s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
            return s.substring(1, s.length() - 1);
        return s;
    }

    private static int parseInt(String s, int dflt)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch(NumberFormatException e)
        {
            return dflt;
        }
    }

    private static long parseDate(String s)
    {
        for(String format : DATE_FORMATS)
        {
            SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            try
            {
                Date d = f.parse(s);
                return d.getTime();
            }
            catch(ParseException e)
            {
            }
        }
        return -1;
    }

    /**
     * The host is the domain itself or lies under it; a leading '.' of the domain is ignored.
     */
    public boolean matchesDomain(String host)
    {
        if(host == null || domain == null)
            return false;
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        if(host.equalsIgnoreCase(d))
            return true;
        return host.toLowerCase(Locale.ENGLISH).endsWith("." + d.toLowerCase(Locale.ENGLISH));
    }

    /** A session cookie (expiry 0) never expires. */
    public boolean isExpired()
    {
        return expiry != 0 && expiry <= System.currentTimeMillis();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public long getExpiry()
    {
        return expiry;
    }

    public void setExpiry(long expiry)
    {
        this.expiry = expiry;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public int getVersion()
    {
        return version;
    }

    /** name=value, as it goes into a Cookie header */
    public String toString()
    {
        return name + "=" + (value == null ? "" : value);
    }
}
