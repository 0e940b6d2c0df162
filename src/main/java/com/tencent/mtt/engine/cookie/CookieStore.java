/*
 * Holds the cookie jar as one in-memory list, with every public method synchronized on the store,
 * and saves it to cookies.dat in the data directory. Cookies that CookieComparator rates equal
 * share one slot, so adding one replaces the other. Expired cookies are skipped on load, pruned on
 * every domain lookup and never added. The file holds the count, then for each cookie its domain,
 * name, value and path as UTF strings, its expiry as a long and its secure flag as a boolean.
 */
package com.tencent.mtt.engine.cookie;

import com.tencent.mtt.file.storage.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CookieStore
{
    
    /**
     * Kept in insertion order: loaded cookies first, then each newly added cookie at the end.
     */
    private final ArrayList cookies = new ArrayList();
    private final Comparator comparator = new CookieComparator(this);

    public CookieStore()
    {
    }

    // Replaces an equal cookie; expired cookies are only removed, not added
    public synchronized void addCookie(Cookie newCookie)
    {
        if(newCookie != null)
        {
            // Linear scan that removes only the first equal entry it finds.
            for(Iterator iterator = cookies.iterator(); iterator.hasNext();)
            {
                Cookie oldcookie = (Cookie)iterator.next();
                if(comparator.compare(newCookie, oldcookie) == 0)
                {
                    iterator.remove();
                    break;
                }
            }
    
            if(!newCookie.isExpired())
                cookies.add(newCookie);
        }
    }

    /**
     * Returns a new list, but expired cookies found during the scan are removed from the store
     * itself, so lookups also shrink the jar.
     */
    public synchronized List getCookiesForDomain(String domain)
    {
        List hostCookieList = new ArrayList();
        Cookie cookie;
        for(Iterator iterator = cookies.iterator(); iterator.hasNext();)
        {
            cookie = (Cookie)iterator.next();
            if(cookie.isExpired())
                iterator.remove();
            else if(cookie.matchesDomain(domain))
                hostCookieList.add(cookie);
        }

        return hostCookieList;
    }

    public synchronized void load() throws IOException
    {
        File cookiesfile = new File(StoragePaths.getDataDir(), "cookies.dat");
        // A missing file is created empty, and an empty file returns early with nothing loaded.
        if(!cookiesfile.exists())
            cookiesfile.createNewFile();
        
        FileInputStream inputstream = StoragePaths.openInputStream(cookiesfile);
        if(inputstream != null)
        {
            DataInputStream stream = new DataInputStream(inputstream);
            try
            {
                if(stream.available() == 0)
                    return;
                
                // Cookies read here are appended to whatever the store already holds; nothing is
                // cleared first.
                int count = stream.readInt();
                for(int i = 0; i < count; i++)
                {
                    Cookie cookie = new Cookie();
                    cookie.setDomain(stream.readUTF());
                    cookie.setName(stream.readUTF());
                    cookie.setValue(stream.readUTF());
                    cookie.setPath(stream.readUTF());
                    // An empty saved path becomes "/", which prefix-matches any request path that
                    // begins with a slash.
                    if(cookie.getPath().equals(""))
                        cookie.setPath("/");
                    cookie.setExpiry(stream.readLong());
                    try
                    {
                        // A failure while reading the flag, such as reaching the end of the file,
                        // leaves the cookie non-secure instead of stopping the load.
                        cookie.setSecure(stream.readBoolean());
                    }
                    catch(Exception exception)
                    {
                        cookie.setSecure(false);
                    }
                    if(!cookie.isExpired())
                        cookies.add(cookie);
                }
            }
            finally
            {
                stream.close();
                inputstream.close();
            }
        }
        return;
    }

    public synchronized void save() throws IOException
    {        
        // An empty store writes nothing and removes the file, so no earlier contents remain.
        if(cookies == null || cookies.size() == 0)
        {
            StoragePaths.delete(new File(StoragePaths.getDataDir(), "cookies.dat"));
            return;
        }
        
        // The whole jar is built in memory first and then written to the file in one call.
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(outputstream);
        
        stream.writeInt(cookies.size());
        Cookie cookie;
        for(Iterator iterator = cookies.iterator(); iterator.hasNext();)
        {
            cookie = (Cookie)iterator.next();
            stream.writeUTF(cookie.getDomain());
            stream.writeUTF(cookie.getName());
            stream.writeUTF(cookie.getValue());
            // A null path is stored as "/", in line with how load treats an empty one.
            stream.writeUTF(cookie.getPath() != null ? cookie.getPath() : "/");
            stream.writeLong(cookie.getExpiry());
            stream.writeBoolean(cookie.isSecure());
        }

        stream.flush();
        stream.close();
        
        byte data[] = outputstream.toByteArray();
        if(data != null)
            StoragePaths.writeFile(new File(StoragePaths.getDataDir(), "cookies.dat"), data);
    }

    public synchronized void clear()
    {
        StoragePaths.delete(new File(StoragePaths.getDataDir(), "cookies.dat"));
        cookies.clear();
    }

}
