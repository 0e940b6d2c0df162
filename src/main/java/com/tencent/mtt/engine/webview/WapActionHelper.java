/*
 * Helpers for WAP action pages. They parse the action digit from a url, export the bookmark list
 * as a JCE-encoded request body, import a JCE bookmark list from an HTTP response, and rewrite
 * download urls to report success or failure. parseAction is static and stores its result in the
 * shared static action, so the last parsed url is visible to every caller. Export and import both
 * use UTF-8 strings and both work through the app's bookmark manager.
 */
package com.tencent.mtt.engine.webview;

import MTT.BookMark;
import MTT.BookMarkList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.engine.http.RequestFactory;
import com.tencent.mtt.file.storage.StreamUtil;
import com.tencent.mtt.file.storage.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WapActionHelper {
	
    public final static String ACTION_FE_KEY = "KmttWap_Act=";

    /**
     * Stays -1 until parseAction sees a non-empty url. Any later non-empty url overwrites it,
     * including one that is not a WAP action url, which gives -1.
     */
    public static int action = -1;
    
    /**
     * Parses the action digit that follows "KmttWap_Act=" in the url.
     */
    public static int parseAction(String url) {
        
        int ret = -1;
        
        // A null or empty url returns -1 and leaves action as it was.
        if (url != null && url.length() != 0) {
        
            if (UrlUtils.isWapActionUrl(url)) {

                // parse action
                int idx = url.indexOf(WapActionHelper.ACTION_FE_KEY);
                if (-1 != idx) {
                    // Only one digit is read: "KmttWap_Act=12" gives 1. A non-digit or a key
                    // at the very end gives -1.
                    int pos = idx + WapActionHelper.ACTION_FE_KEY.length();
                    if (pos < url.length() && Character.isDigit(url.charAt(pos))) {
                        ret = Integer.parseInt(String.valueOf(url.charAt(pos)));
                    }
                }
            }

            action = ret;
        
        }
        
        return ret;
        
    }
    
    /**
     * Returns null when the bookmark manager gives no list. Otherwise it returns a body whose data
     * is the encoded list, or null data if encoding throws.
     */
    public RequestBody exportBookmarks() {
        
        RequestBody ret = RequestFactory.create();
        
        List bkms = AppEngine.getInstance().getBookmarkManager().getBookmarks();
        
        // bookmarks to MTT.BookMarkList
        BookMarkList bml = new BookMarkList();
        ArrayList al = new ArrayList();
        
        if (bkms == null || 
            bml == null || 
            al == null) {
            
            ret = null;
            
        } else {
            
            for (Iterator iter = bkms.iterator(); iter.hasNext();) {
                
                Bookmark bkm = (Bookmark)iter.next();
                
                // Null entries are skipped, so the encoded list can be shorter than the source
                // list.
                if ( bkm != null) {
                    
                    BookMark bm = new BookMark();
                    // Types are sent shifted by one: a local type 0 goes out as 1, and type 1 as
                    // 2.
                    bm.type = (byte) (bkm.getType() + 1);
                    bm.title = bkm.getTitle();
                    bm.id = bkm.getId();
                    bm.url = bkm.getUrl();
                    bm.parentId = bkm.getParentId();
                    
                    al.add(bm);
                    
                }
            }
            
            bml.setBookMarks(al);
            
            // convert BookMarkList object to byte[]
            byte[] data = null;
            try {
                JceOutputStream os = new JceOutputStream();
                os.setServerEncoding("UTF-8");
                bml.writeTo(os);
                data = JceUtil.getJceBufArray(os.getByteBuffer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            ret.setData(data);
            
        }
        
        return ret;
        
    }
    
    /**
     * Returns true only when the response holds at least one bookmark of type 1 and those entries
     * have replaced the local list. A null response, a missing body stream, a read or decode
     * failure, a null list or an empty list all return false, and in those cases the local
     * bookmarks are not touched.
     */
    public boolean importBookmarks(HttpResponse2 resp) {
        
        if (resp == null) {
            return false;
        }
        
        byte[] buf = null;
        InputStream is = resp.getBody().getInputStream();
        
        if (is != null) {
            
            try {
                buf = StreamUtil.readBytes(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            if (buf == null) {
                return false;
            }
            
            JceInputStream jis = new JceInputStream(buf);
            jis.setServerEncoding("UTF-8");
            BookMarkList bml = new BookMarkList();
            // bml is never null after construction, so a bad body is caught around readFrom rather
            // than by the check below.
            try {
                bml.readFrom(jis);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            
            if (null == bml) {
                return false;
            }
            
            // convert bkmlist to bookmarks
            List bkms = new ArrayList();
            bkms = bml.getBookMarks();
            
            if (null == bkms) {
                return false;
            }
            
            // Local bookmarks are cleared only after a non-empty list has been decoded.
            if (bkms.size() > 0) {
                // The list fetched here, before clearing, is what gets added back if nothing of
                // type 1 arrives.
                List old = AppEngine.getInstance().getBookmarkManager().getBookmarks();
                AppEngine.getInstance().getBookmarkManager().clearBookmarks();
                boolean hybrid = false;
                // Walks from the last entry to the first, so entries are added in reverse order.
                // Only type 1 is kept, which is what the export's getType() + 1 produces for a
                // local type 0. Only the title and url are copied.
                for (int i = bkms.size() - 1; i >= 0; i--) {
                    if (((BookMark)bkms.get(i)).type == 1) {
                        Bookmark bkm = new Bookmark();
                        bkm.setTitle(((BookMark)bkms.get(i)).getTitle());
                        bkm.setUrl(((BookMark)bkms.get(i)).getUrl());    
                        AppEngine.getInstance().getBookmarkManager().addBookmark(bkm);
                        hybrid = true;
                    }
                }
                
                // If nothing of type 1 arrived, the earlier bookmarks are added back in their old
                // order, and the method still returns false.
                if (!hybrid && old.size() > 0) {
                    for (int i = 0; i < old.size(); i++) {
                        AppEngine.getInstance().getBookmarkManager().addBookmark((Bookmark)old.get(i));    
                    }
                }
                
                return hybrid;
            }
            
        }
        
        return false;
        
    }
    
    /**
     * Only a url that holds both "doDownload" and the action key is changed, and then every
     * "doDownload" in it is replaced. Example: "...?KmttWap_Act=3&op=doDownload" with suc false
     * becomes "...op=downloadError". Any other url, including null, is returned as given.
     */
    public String rewriteDownloadUrl(String url, boolean suc) {
        
        if (url != null && 
            !url.equals("") &&
            url.contains("doDownload") && 
            url.contains(ACTION_FE_KEY)) {
            
            if (suc) {
                return url.replace("doDownload", "downloadSuccess");
            } else {
                return url.replace("doDownload", "downloadError");                
            }
            
        }
            
        return url;
        
    }
    
}
