package standin.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MTT.BrokerContentInfo;
import MTT.BrokerPageRequest;
import MTT.BrokerPicRequest;
import MTT.BrokerRequestInfo;
import MTT.BrokerTransferResponse;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.file.storage.PacketBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The stand-in page proxy fetches from a small origin on loopback and frames the answer as the
 * client's ResponseParser reads it (PacketBuffer lengths, UniPacket heads, totalLength counted as
 * the parser counts).
 */
public class PageProxyTest {

    static final byte[] PAGE = "<html><body><p>Hello from the origin</p></body></html>".getBytes(StandardCharsets.UTF_8);
    static final byte[] PICTURE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

    private HttpServer origin;
    private StandInServer proxy;
    private String originUrl;

    @Before
    public void setUp() throws IOException {
        origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (path.equals("/old")) {
                    ex.getResponseHeaders().set("Location", "/page.html");
                    ex.sendResponseHeaders(302, -1);
                    ex.close();
                    return;
                }
                byte[] body = path.equals("/a.png") ? PICTURE : PAGE;
                ex.getResponseHeaders().set("Content-Type", path.equals("/a.png") ? "image/png" : "text/html; charset=gbk");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        origin.start();
        originUrl = "http://127.0.0.1:" + origin.getAddress().getPort();
        proxy = StandInServer.start(0, null);
    }

    @After
    public void tearDown() {
        proxy.stop();
        origin.stop(0);
    }

    @Test
    public void pageRequestIsFetchedFollowedAndFramed() throws IOException {
        BrokerRequestInfo info = new BrokerRequestInfo();
        info.setUrl(originUrl + "/old");
        BrokerPageRequest req = new BrokerPageRequest();
        req.setRequestInfo(info);
        req.setBody(new byte[0]);
        HttpURLConnection c = post(packet("BrokerPageRequest", req));
        assertEquals(200, c.getResponseCode());
        assertEquals("text/html; charset=gbk", c.getContentType());

        PacketBuffer buffer = buffer(c);
        int l1 = buffer.readInt();
        BrokerTransferResponse head = (BrokerTransferResponse) value(buffer.read(l1), "BrokerTransferResponse");
        assertEquals(0, head.status);
        assertEquals("gbk", head.charset);
        int l2 = buffer.readInt();
        BrokerContentInfo part = (BrokerContentInfo) value(buffer.read(l2), "BrokerContentInfo");
        assertEquals(0, part.getContentType());
        assertTrue(part.headers, part.headers.startsWith("CurUrl: " + originUrl + "/page.html\r\n"));
        assertArrayEquals(PAGE, buffer.read(part.length));
        assertEquals(0, buffer.available());
        assertEquals(l1 + l2 + PAGE.length, head.getTotalLength());
    }

    @Test
    public void picturePartsAreNotCountedInTotalLength() throws IOException {
        BrokerPicRequest req = new BrokerPicRequest();
        req.setRequestInfo(new BrokerRequestInfo());
        req.setUrl(originUrl + "/page.html");
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(originUrl + "/a.png");
        urls.add("http://127.0.0.1:1/unreachable.png");
        req.setUrls(urls);
        req.setPicType(2);
        PacketBuffer buffer = buffer(post(packet("BrokerPicRequest", req)));

        int l1 = buffer.readInt();
        BrokerTransferResponse head = (BrokerTransferResponse) value(buffer.read(l1), "BrokerTransferResponse");
        int l2 = buffer.readInt();
        BrokerContentInfo part = (BrokerContentInfo) value(buffer.read(l2), "BrokerContentInfo");
        assertEquals(5, part.getContentType());
        assertEquals(originUrl + "/a.png", part.url);
        assertArrayEquals(PICTURE, buffer.read(part.length));
        assertEquals(0, buffer.available());
        assertEquals(2, head.picType);
        assertEquals(l1 + l2, head.getTotalLength());
    }

    private static byte[] packet(String name, JceStruct value) {
        UniPacket p = new UniPacket();
        p.setServantName(name);
        p.setFuncName(name);
        p.put(name, value);
        return p.encode();
    }

    private static Object value(byte[] bytes, String name) {
        UniPacket p = new UniPacket();
        p.decode(bytes);
        return p.get(name);
    }

    private HttpURLConnection post(byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(proxy.getBaseUrl() + "/wup").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        return c;
    }

    private static PacketBuffer buffer(HttpURLConnection c) throws IOException {
        PacketBuffer buffer = new PacketBuffer();
        InputStream in = c.getInputStream();
        byte[] chunk = new byte[100];
        for (int n; (n = in.read(chunk)) > 0;)
            buffer.append(chunk, 0, n);
        in.close();
        return buffer;
    }
}
