package com.tencent.mtt.file.storage;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File extension to MIME type. The browser's own table (WAP and download types the platform map
 * may lack) comes first, then the platform's MimeTypeMap.
 */
public class MimeTypeMapper {

    private static MimeTypeMapper instance;

    private final Map types = new HashMap();

    private MimeTypeMapper() {
        types.put("wml", "text/vnd.wap.wml");
        types.put("wmlc", "application/vnd.wap.wmlc");
        types.put("wmls", "text/vnd.wap.wmlscript");
        types.put("wbmp", "image/vnd.wap.wbmp");
        types.put("xhtml", "application/xhtml+xml");
        types.put("htm", "text/html");
        types.put("html", "text/html");
        types.put("txt", "text/plain");
        types.put("css", "text/css");
        types.put("js", "application/javascript");
        types.put("jpg", "image/jpeg");
        types.put("jpeg", "image/jpeg");
        types.put("png", "image/png");
        types.put("gif", "image/gif");
        types.put("bmp", "image/bmp");
        types.put("apk", "application/vnd.android.package-archive");
        types.put("jad", "text/vnd.sun.j2me.app-descriptor");
        types.put("jar", "application/java-archive");
        types.put("zip", "application/zip");
        types.put("mp3", "audio/mpeg");
        types.put("mp4", "video/mp4");
        types.put("3gp", "video/3gpp");
        types.put("pdf", "application/pdf");
    }

    public static synchronized MimeTypeMapper getInstance() {
        if (instance == null)
            instance = new MimeTypeMapper();
        return instance;
    }

    /** The MIME type of an extension without its dot, any case; null when unknown. */
    public String getMimeTypeFromExtension(String extension) {
        if (extension == null || extension.length() == 0)
            return null;
        String ext = extension.toLowerCase(Locale.US);
        String type = (String) types.get(ext);
        if (type != null)
            return type;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
