package com.tencent.mtt.file.storage;

/**
 * The MIME type a file is opened with, from its suffix (".mp3" or "mp3"). Unknown suffixes give
 * "*&#47;*" so that any application may offer to open the file.
 */
public class MimeTypes {

    private static final String ANY = "*/*";

    private static MimeTypes instance;

    public static synchronized MimeTypes getInstance() {
        if (instance == null)
            instance = new MimeTypes();
        return instance;
    }

    public String getMimeType(String suffix) {
        if (suffix == null)
            return ANY;
        String ext = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        String type = MimeTypeMapper.getInstance().getMimeTypeFromExtension(ext);
        return type != null ? type : ANY;
    }
}
