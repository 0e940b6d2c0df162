/*
 * Stand-in for the note service SDK's helpers: the MD5 body hash of a resource, its hex form (the
 * hash an <en-media> tag names), and the user store client for a service host.
 */
package com.evernote.edam.util;

import com.evernote.edam.userstore.UserStore;

import org.apache.thrift.transport.TTransportException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EDAMUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EDAMUtil() {
    }

    /** MD5 of everything the stream holds; the stream is read to its end and left open. */
    public static byte[] hash(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            digest.update(buffer, 0, n);
        return digest.digest();
    }

    /** Lower-case hex, two digits a byte. */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** The user store client at https://<host>/edam/user; a host that makes no URL fails. */
    public static UserStore.Client getUserStoreClient(String host, String userAgent) throws TTransportException {
        String url = "https://" + host + "/edam/user";
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            throw new TTransportException(e);
        }
        return new UserStore.Client();
    }
}
