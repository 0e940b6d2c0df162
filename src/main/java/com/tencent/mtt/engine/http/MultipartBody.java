/*
 * Builds a multipart/form-data body from parts added one at a time, keeping a list of
 * MultipartPart objects and a running byte estimate. addPart builds each part's header text at
 * once and, for a file, measures its data through the content resolver. writeTo later emits the
 * headers in order, streams each file, and ends with the closing boundary. cancel stops file
 * copying between chunks, and release clears that flag so the same parts can be written again.
 */
package com.tencent.mtt.engine.http;

import android.net.Uri;

import com.tencent.mtt.engine.AppEngine2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * HTTP POST body with support for uploading multiple parts,
 * encoded as multipart/form-data.
 *
 */
class MultipartBody implements RequestBody{
    /**
     * Set false when a file part fails in addPart; hasContent and isReadable then report false.
     */
    private boolean valid = true;
    private boolean cancelled = false;
    private ArrayList parts;
    /**
     * Sum of every part's header bytes, plus each file's available() count and its trailing CRLF.
     */
    private int  contentLength;

    /**
     * Create a new POST body, with multipart encoding.
     */
    public MultipartBody() {
        parts = new ArrayList();
    }

    /**
     * Set the payload. Multi-part doesn't support enclosed payload, all
     * data must be repackaged as separate parts. Calling this
     * has no effect.
     */
    public void setPayload(byte[] payload) {
        // do nothing
    }

    /**
     * Add a part to the body. If this is a file, its data will be read
     * when the body is written.
     */
    public void addPart(String name, String contents, String filename) {
        StringBuilder sb = new StringBuilder();

        byte kind;
        kind = filename == null ? (byte) 1 : 3;

        sb.append("--");
        sb.append(getBoundary());
        sb.append("\r\n");

        // part header
        sb.append("Content-Disposition: form-data; name=\"");
        if (name != null)
            sb.append(name);

        // A text part's value and its CRLF go into the header string itself, so writeTo has
        // nothing more to write for it.
        if (kind == 1) {
            sb.append("\"");
            sb.append("\r\n\r\n");
            if (contents != null)
                sb.append(contents);
            sb.append("\r\n");
        } else if (kind == 3) {
            if (filename != null) {
                sb.append("\";filename=\"");
                // Any exception from the name lookup or from opening the stream marks the body
                // invalid and drops the part without adding to the length.
                try {
                    String fileName = UploadUtils.getFileName(AppEngine2.getInstance().getContext(), filename);
                    if (fileName != "") {
                        InputStream in_withcode = AppEngine2.getInstance().getContext().getContentResolver()
                                .openInputStream(Uri.parse(filename));
                        if (in_withcode != null) {
                            // The stream is only measured here and closed at once; writeTo opens
                            // the file again.
                            contentLength += in_withcode.available();
                            in_withcode.close();
                        }
                    }

                    if (fileName != null) {
                        sb.append(fileName);
                    }
                } catch (Exception e) {
                    valid = false;
                    return;
                }
                sb.append("\"\r\n");
                sb.append("Content-Type: ");
                String mimeType = UploadUtils.getMimeType(AppEngine2.getInstance()
                        .getContext(), filename);
                sb.append(mimeType);
                sb.append("\r\n\r\n");
                contentLength += "\r\n".length();
            }
        }
        String header = sb.toString();
        MultipartPart pb = new MultipartPart(this, header,
                filename, kind);
        parts.add(pb);
        // Example: a file part with a 150-byte header whose stream reports 1000 available bytes
        // adds 1000 + 2 + 150 = 1152, the 2 being its trailing CRLF.
        contentLength += header.getBytes().length;
    }

    /**
     * Get the total length in bytes of the content, include MIME header
     * and trailer.
     *
     * @return
     */
    public int getLength() {
        // Adds the closing delimiter to the total; the result is only as exact as the available()
        // values taken in addPart.
        int len = contentLength;
        // Ending boundary string
        String header = "--" + getBoundary() + "--\r\n";
        len += header.length();
        return len;
    }

    /**
     * Write the body into the provided output stream
     */

    public void writeTo(OutputStream out) throws IOException {
        if (out != null) {
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                MultipartPart pb = (MultipartPart) it.next();
                out.write(pb.header.getBytes());
                if ((pb.kind == 3) && (pb.fileUri != null) && (pb.fileUri != "")) {
                    boolean bGetFileStream = false;
                    InputStream in = null;
                    try {
                        Uri imageUri = Uri.parse(pb.fileUri);
                        in = AppEngine2.getInstance().getContext().getContentResolver().openInputStream(imageUri);
                        if (in != null) {
                            // A stream reporting 0 available bytes leaves bGetFileStream false, so
                            // nothing is copied and only the part's CRLF follows its header.
                            if (in.available() > 0) {
                                bGetFileStream = true;
                                Runtime rt = Runtime.getRuntime();
                                long maxMemory = rt.maxMemory();
                                long allMemory = (rt.totalMemory());
                                long freeMemory = (rt.freeMemory());
                                long leftMemory = maxMemory - allMemory + freeMemory;
                                File file = new File(imageUri.getPath());
                                long imageMemorySize = file.length();
                                // Example: a 256 MB maximum, 200 MB total and 50 MB free leave 106
                                // MB, giving a limit of 127.2 MB. A larger file closes the stream
                                // and throws OutOfMemoryError, which, being an Error, passes the
                                // catch (Exception) below.
                                if (imageMemorySize > leftMemory * 120L / 100L) {
                                    try {
                                        in.close();
                                    } catch (IOException ignored) {
                                    }
                                    throw new OutOfMemoryError();
                                }
                            }
                        }
                    } catch (FileNotFoundException ex) {
                        // A missing file closes the output and raises a fresh
                        // FileNotFoundException. Other exceptions are swallowed, and the copy
                        // below runs only if the stream was found non-empty.
                        out.close();
                        throw new FileNotFoundException();
                    } catch (Exception e) {
                        // other failures are ignored
                    }

                    try {
                        if (bGetFileStream) {
                            int len = 0;
                            byte[] buf = new byte[4096];
                            if (in != null) {
                                // Copies in 4 KB chunks until end of stream or cancel. The inner
                                // check catches a cancel that arrives during a read, so that chunk
                                // is not written.
                                while (((!cancelled) && ((len = in.read(buf)) != -1))) {

                                    if (cancelled) {
                                        break;
                                    }
                                    out.write(buf, 0, len);
                                }
                            }
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                }

                // Every file part ends with CRLF before the next delimiter, even when its data was
                // skipped.
                if (pb.kind == 3) {
                    out.write("\r\n".getBytes());
                }
            }
            out.write(("--" + getBoundary() + "--\r\n").getBytes());

        }
        // The stream is closed here, so callers cannot write to it after the body.
        out.flush();
        out.close();
    }

    /**
     * MIME boundary string used in this package.
     *
     * @return
     */
    public String getBoundary() {
        return "7d92bf36e1196";
    }

    /**
     * Check validness of the post body, always true
     *
     * @return true
     */
    public boolean isComplete() {
        return true;
    }

    public boolean hasContent() {
        if (contentLength > 0 && valid) {
            return true;
        }
        return false;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Holds the whole body, file data included, in memory; returns null if writing throws an
     * Exception.
     */
    public byte[] toByteArray() {
        byte[] ret = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            writeTo(out);
            ret = out.toByteArray();
        } catch (Exception e) {

        }
        return ret;
    }

    public void setBody(byte[] body) {
        setPayload(body);
    }

    public void setData(byte[] data) {
        setPayload(data);
    }

    public boolean isMultipart() {
        return true;
    }

    public boolean isFileUpload() {
        for (Object part : parts) {
            if (((MultipartPart) part).kind == 3)
                return true;
        }
        return false;
    }

    public boolean isReadable() {
        return valid;
    }

    /**
     * The parts stay, so that a retry sends the same body; file data is read anew on each write.
     */
    public void release() {
        cancelled = false;
    }
}
