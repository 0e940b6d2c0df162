package com.tencent.mtt.engine.download;

import static org.junit.Assert.assertEquals;

import MTT.BrokerPageRequest;
import MTT.BrokerRequestInfo;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The client's own ResponseParser reads the stand-in page proxy's answer for a page of a small
 * origin on loopback: the page text comes out whole, fed in small uneven chunks as a socket gives
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserStandInTest {

    @Test
    public void proxiedPageComesOutOfTheParserWhole() throws IOException {
        final byte[] page = "<html><body><p>Hello from the origin</p></body></html>".getBytes(StandardCharsets.UTF_8);
        HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, page.length);
                OutputStream out = ex.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        origin.start();
        StandInServer proxy = StandInServer.start(0, null);
        try {
            BrokerRequestInfo info = new BrokerRequestInfo();
            info.setUrl("http://127.0.0.1:" + origin.getAddress().getPort() + "/page.html");
            BrokerPageRequest req = new BrokerPageRequest();
            req.setRequestInfo(info);
            req.setBody(new byte[0]);
            UniPacket packet = new UniPacket();
            packet.setServantName("BrokerPageRequest");
            packet.setFuncName("BrokerPageRequest");
            packet.put("BrokerPageRequest", req);

            HttpURLConnection c = (HttpURLConnection) new URL(proxy.getBaseUrl() + "/wup").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(packet.encode());
            out.close();
            InputStream in = c.getInputStream();
            final ByteArrayOutputStream text = new ByteArrayOutputStream();
            ResponseParser parser = new ResponseParser(new ResponseCallback() {
                public void store(byte itemType, String url, Object data, String contentType) {
                    if (itemType == 0)
                        text.write((byte[]) data, 0, ((byte[]) data).length);
                }
            });
            byte[] chunk = new byte[7];
            for (int n; (n = in.read(chunk)) > 0;)
                parser.feed(chunk, 0, n);
            in.close();
            assertEquals(new String(page, StandardCharsets.UTF_8), new String(text.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            proxy.stop();
            origin.stop(0);
        }
    }
}
