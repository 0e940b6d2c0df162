/*
 * Decodes a broker response stream incrementally, in whatever chunk sizes feed receives, by
 * buffering bytes in a PacketBuffer until the current step has enough. Each packet is a 4-byte
 * length followed by that many bytes: first a UniPacket with the transfer response, then pairs of
 * a content-info packet and its content data, repeated until the transfer's total length is
 * reached. Decoded parts go to the ResponseCallback through store, using target codes 2
 * relocation, 3 transfer response, 5 page URL, 4 file download, 0 page content and 1 other
 * content. stop and finish both halt further processing; bytes fed afterwards are only buffered.
 */
package com.tencent.mtt.engine.download;

import MTT.BrokerContentInfo;
import MTT.BrokerTransferResponse;

import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.PacketBuffer;
import com.tencent.mtt.file.storage.UrlUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ResponseParser
{
    private BrokerTransferResponse transferResponse;
    private BrokerContentInfo contentInfo;
    private PacketBuffer buffer;
    
    // 1/2: transfer response length/body, 3/4: content info length/body, 5: content data
    private byte state = 1;
    private boolean stopped = false;
    private boolean finished = false;
    /**
     * Compared with the transfer response's total length; it adds each decoded packet length and
     * content byte count but never the 4-byte length prefixes. A total of 1000 is reached by a
     * 100-byte transfer packet, a 50-byte content info and 850 content bytes.
     */
    private int bytesReceived = 0;
    /**
     * Length awaited in states 2 and 4; in state 5 it is reused as the number of bytes of the
     * current content item already passed on.
     */
    private int packetLength = 0; 
    private int skippedCount = 0;
    private ResponseCallback listener;
    
    public ResponseParser(ResponseCallback listener) {
        this.listener = listener;
        this.buffer = new PacketBuffer();
    }
    
    public void stop() {
        this.stopped = true;
    }
    
    public void finish() {
        this.finished = true;
    }
    
    public void feed(byte[] data, int offset, int length) {
        // The state machine advances as far as the buffered bytes allow; a step short of bytes
        // clears forever and waits for the next feed.
        this.buffer.append(data, offset, length);
        boolean forever = true;
        try {
            while (!finished && !stopped && forever && buffer.available() > 0) {
                switch (state) {
                case 1: {
                    if (buffer.available() >= 4) {
                        packetLength = buffer.readInt();
                        state = 2;
                    }
                    else {
                        forever = false;
                    }
                    break;
                }
                case 2: {
                    if (buffer.available() >= packetLength) {
                        byte[] headerData = buffer.read(packetLength);
                        UniPacket rsp = new UniPacket();
                        rsp.decode(headerData);
                        transferResponse = (BrokerTransferResponse)rsp.get("BrokerTransferResponse");
                        // Status 1 means relocation: the redirect URL goes to target 2 and parsing
                        // ends; otherwise only a DownloadTask3 listener receives the response, and
                        // the next packet is a content info.
                        if (transferResponse.status == 1) {
                            listener.store((byte)2, transferResponse.redirectUrl, null, null);
                            finish();
                        }
                        else {
                            if (listener instanceof DownloadTask3) {
                                listener.store((byte)3, null, transferResponse, null);
                            }
                            bytesReceived += packetLength;
                            packetLength = 0;
                            state = 3;
                        }
                    }
                    else {
                        forever = false;
                    }
                    break;
                }
                case 3: {
                    if (buffer.available() >= 4) {
                        packetLength = buffer.readInt();
                        state = 4;
                    }
                    else {
                        forever = false;
                    }
                    break;
                }
                case 4: {
                    if (buffer.available() >= packetLength) {
                        byte[] headerData = buffer.read(packetLength);
                        UniPacket rsp2 = new UniPacket();
                        rsp2.decode(headerData);
                        contentInfo = (BrokerContentInfo)rsp2.get("BrokerContentInfo");
                        Map header = null;
                        // The content info's headers are passed to the cookie manager under its
                        // normalized URL; a malformed URL is logged and skipped.
                        if (contentInfo != null) {
                            header = parseHeaders(contentInfo.headers);
                        }
                        try {
                            String url = UrlUtils.normalizeUrl(contentInfo.url);
                            AppEngine2.getInstance().getCookieManager().putHeaders(new URL(url), header);
                        }
                        catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                        String httpFileLocation = getHeaderValue("FileURL", header);
                        String curUrl = getHeaderValue("CurUrl", header);
                        String contentDisposition = getHeaderValue("Content-Disposition", header);
                        String cacheControl = getHeaderValue("Cache-Control", header);
                        // CurUrl becomes the page URL (target 5); a non-empty FileURL instead
                        // sends the file URL and the Content-Disposition value to target 4 and
                        // ends parsing.
                        if (listener instanceof DownloadTask3) {
                            listener.store((byte)5, curUrl, null, cacheControl);
                        }
                        if ((httpFileLocation != null) && (httpFileLocation.length() > 0)) {
                            listener.store((byte)4, httpFileLocation, contentDisposition, cacheControl);
                            finish();
                        }
                        else {
                            bytesReceived += packetLength;
                            packetLength = 0;
                            state = 5;
                            skippedCount ++;
                        }
                    }
                    else {
                        forever = false;
                    }
                    break;
                }
                case 5: {
                    switch (contentInfo.getContentType()) {
                    // Types 0 and 1 stream page content as it arrives, requesting the rest of the
                    // item each time; once the item is complete, state 3 follows while the total
                    // length is not yet reached, otherwise the loop stops.
                    case 0:
                    case 1: {
                        if (packetLength < contentInfo.length) {
                            int copy = contentInfo.length - packetLength; 
                            byte[] chunk = buffer.read(copy);
                            if (chunk != null && listener != null) {
                                Map header = null;
                                if (contentInfo != null) {
                                    header = parseHeaders(contentInfo.headers);
                                }
                                String cacheControl = getHeaderValue("Cache-Control", header);
                                listener.store((byte)0, null, chunk, cacheControl);
                            }
                            bytesReceived += chunk.length;
                            packetLength += chunk.length;
                        }
                        else {
                            if (transferResponse.getTotalLength() > bytesReceived) {
                                state = 3;
                            }
                            else {
                                forever = false;
                            }
                        }
                        break;
                    }
                    // Type 5 is passed on only whole, as target 1 with the item's URL, which
                    // DownloadTask3.store ignores; its headers also go to the cookie manager, and
                    // any other content type ends parsing.
                    case 5: {
                        if (buffer.available() >= contentInfo.length) {
                            Map header = null;
                            if (contentInfo != null) {
                                header = parseHeaders(contentInfo.headers);
                            }
                            String cacheControl = getHeaderValue("Cache-Control", header);

                            byte[] chunk = buffer.read(contentInfo.length);
                            listener.store((byte)1, contentInfo.url, chunk, cacheControl);
                            try {
                                AppEngine2.getInstance().getCookieManager().putHeaders(new URL(contentInfo.url), header);
                            }
                            catch (Exception ignore) {
                                ignore.printStackTrace();
                            }
                            if (transferResponse.getTotalLength() > bytesReceived) {
                                state = 3;
                            }
                            else {
                                forever = false;
                            }
                        }
                        else {
                            forever = false;
                        }
                        break;
                    }
                    default: {
                        fail();
                        break;
                    }
                    }
                    break;
                }
                }
            }
        }
        catch (Exception ex) {
            // Any exception while decoding ends parsing for good.
            ex.printStackTrace();
            fail();
        }
    }
    
    private void fail() {
        finished = true;
    }
    
    /**
     * Looks up the lower-cased key and joins all its values with no separator; values keep the
     * space after the colon, so "Cache-Control: no-cache" yields " no-cache". Null headers or an
     * absent name give null.
     */
    private String getHeaderValue(String key, Map parsedHeaders) {
        String value = null;
        if (parsedHeaders == null) {
            return null;
        }

        if (!TextUtils.isEmpty(key)) { //Headers are case-insensitive.
            key = key.toLowerCase();
        }
        
        List content = ((List)parsedHeaders.get(key)); 
        
        if (content == null) {
            return null;
        }
        
        StringBuilder sb = new StringBuilder();
        for (String seg : (List<String>) content) {
            sb.append(seg);
        }  
        value = sb.toString();
        
        return value;
    }

    /**
     * Splits on any run of CR and LF characters, so blank lines vanish; lines without a colon are
     * dropped, names are lower-cased up to the first colon, and repeated names keep their values
     * in order in one list. Null text gives null.
     */
    private Map parseHeaders(String headerText) {
        if (headerText == null) {
            return null;
        }
        
        Map headers = new HashMap();
        
        StringTokenizer tokenizer = new StringTokenizer(headerText, "\r\n");
        int tokenCount = tokenizer.countTokens();

        for (int i = 0; i < tokenCount; i++) {
            try {
                String headerLine = tokenizer.nextToken();
                if (headerLine != null) {
                    int pivot = headerLine.indexOf(':');
                    if (pivot > -1) {
                        String headerName = headerLine.substring(0, pivot).toLowerCase();
                        String headerValue = headerLine.substring(pivot + 1, headerLine.length());

                        List headerList = (List)headers.get(headerName);
                        if (headerList == null) {
                            headerList = new ArrayList();
                            headers.put(headerName, headerList);
                        }

                        headerList.add(headerValue);
                    }
                }
            }
            catch (Exception e) {
            }
        }
        
        return headers;
    }
}
