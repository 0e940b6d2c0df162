package com.tencent.mtt.file.storage;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading whole streams into memory and writing text. None of the methods closes the stream it
 * is given, except closeQuietly.
 */
public class StreamUtil {

    /** Everything up to the end of the stream. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Exactly count bytes; EOFException when the stream ends before. */
    public static byte[] readBytes(InputStream in, int count) throws IOException {
        byte[] data = new byte[count];
        new DataInputStream(in).readFully(data);
        return data;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        return readBytes(in);
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        return readBytes(in);
    }

    public static byte[] readFully(InputStream in) throws IOException {
        return readBytes(in);
    }

    public static String readString(InputStream in, String charset) throws IOException {
        return new String(readBytes(in), charset);
    }

    public static void writeString(String text, OutputStream out, String charset) throws IOException {
        out.write(text.getBytes(charset));
        out.flush();
    }

    /** Closes the stream and ignores a failure; null is allowed. */
    public static void closeQuietly(Closeable stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
        }
    }
}
