/*
 * Builds page proxy answers byte by byte and feeds them to ResponseParser, whose callback receives
 * each piece with a target code and a descriptor. Recorder logs every store call as
 * target:descriptor and collects the data of target 0 as the page body. One test feeds the answer
 * in three-byte pieces, showing the parser keeps a partial frame across calls. The other shows
 * that a redirect status ends parsing after the header.
 */
package com.tencent.mtt.engine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import MTT.BrokerContentInfo;
import MTT.BrokerTransferResponse;

import com.qq.jce.wup.UniPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page proxy answer: [int32 L][UniPacket BrokerTransferResponse], then per part
 * [int32 L][UniPacket BrokerContentInfo][length raw bytes], read back by ResponseParser.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    static class Recorder implements ResponseCallback {
        final List<String> events = new ArrayList<String>();
        final ByteArrayOutputStream page = new ByteArrayOutputStream();

        public void store(byte target, String descriptor, Object data, String info) {
            events.add(target + ":" + descriptor);
            if (target == 0)
                page.write((byte[]) data, 0, ((byte[]) data).length);
        }
    }

    /**
     * Each frame is a four-byte big-endian length, as DataOutputStream.writeInt writes it, then
     * the encoded UniPacket, whose servant name, function name and value key are all the same
     * string.
     */
    private static void frame(DataOutputStream out, String key, Object value) throws IOException {
        UniPacket p = new UniPacket();
        p.setServantName(key);
        p.setFuncName(key);
        p.put(key, value);
        byte[] bytes = p.encode();
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] answer(BrokerTransferResponse head, String curUrl, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        frame(out, "BrokerTransferResponse", head);
        if (body != null) {
            BrokerContentInfo info = new BrokerContentInfo();
            info.url = curUrl;
            info.contentType = 0;
            // The length field tells the parser how many raw body bytes follow this frame; for the
            // HTML page that is 28.
            info.length = body.length;
            info.headers = "CurUrl: " + curUrl + "\r\nCache-Control: no-cache";
            frame(out, "BrokerContentInfo", info);
            // The body is written raw, without a length prefix of its own.
            out.write(body);
        }
        return bytes.toByteArray();
    }

    @Test
    public void pageBodyComesBackWholeAcrossSmallChunks() throws IOException {
        byte[] body = "<html><body>hi</body></html>".getBytes("UTF-8");
        BrokerTransferResponse head = new BrokerTransferResponse();
        head.totalLength = 1;
        byte[] data = answer(head, "http://page.test/a", body);

        Recorder rec = new Recorder();
        ResponseParser parser = new ResponseParser(rec);
        for (int i = 0; i < data.length; i += 3)
            parser.feed(data, i, Math.min(3, data.length - i));

        assertEquals("<html><body>hi</body></html>", rec.page.toString("UTF-8"));
        // only a page task (DownloadTask3) is handed the content info's CurUrl
        assertFalse(rec.events.toString().contains("5:"));
    }

    @Test
    public void redirectStatusStoresTheTargetAndStops() throws IOException {
        BrokerTransferResponse head = new BrokerTransferResponse();
        // With status 1 and a redirectUrl set, the parser stores the target and reads nothing
        // more, so the body after the header never reaches the page.
        head.status = 1;
        head.redirectUrl = "http://other.test/";
        byte[] data = answer(head, "http://page.test/a", "ignored".getBytes("UTF-8"));

        Recorder rec = new Recorder();
        new ResponseParser(rec).feed(data, 0, data.length);

        // Exactly one event is expected, target 2 with the redirect address as descriptor.
        assertEquals("[2:http://other.test/]", rec.events.toString());
        assertEquals(0, rec.page.size());
    }
}
