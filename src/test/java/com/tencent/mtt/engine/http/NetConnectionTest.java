/*
 * Tests the connection layer against a JDK HttpServer bound to loopback on a free port. /old
 * answers a 302 to /new, and /new echoes the request method and Referer with a WML content type
 * that carries a GBK charset. The first test checks that a redirect comes back unchanged by
 * default, and that when following is asked it keeps the method and Referer and parses the content
 * type. The second test uses a raw socket that answers with a line that is not HTTP. The third
 * checks only HttpRequest's route flags and opens no connection.
 */
package com.tencent.mtt.engine.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.engine.net.HttpClientManager;
import com.tencent.mtt.file.storage.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Real fetches against a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetConnectionTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/old", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().add("Location", "/new");
                // A length of -1 tells HttpServer the response has no body.
                ex.sendResponseHeaders(302, -1);
                ex.close();
            }
        });
        server.createContext("/new", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The echo lets the test see that the followed redirect kept GET and carried the
                // Referer set on the first request.
                byte[] body = ("got " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Referer")).getBytes("UTF-8");
                // The test expects this header split into type text, subtype vnd.wap.wml and
                // charset GBK.
                ex.getResponseHeaders().add("Content-Type", "text/vnd.wap.wml; charset=GBK");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        // Shuts down HttpClientManager's shared client after every test.
        HttpClientManager.shutdown();
    }

    private static HttpRequest get(String url) {
        HttpRequest r = new HttpRequest();
        r.setUrl(url);
        r.setMethod(HttpRequest.METHOD_GET);
        return r;
    }

    @Test
    public void aRedirectComesBackWithItsLocationUnlessFollowingIsAsked() throws Exception {
        Connection c = HttpRequestFactory.createRequest(1, 1);
        HttpResponse2 res = c.execute(get(base + "/old"));
        // Without setFollowRedirects the 302 itself is returned, and its Location stays the
        // relative /new.
        assertEquals(302, res.getStatusCode().intValue());
        assertEquals("/new", res.getLocation());
        c.close();

        c = HttpRequestFactory.createRequest(1, 1);
        c.setFollowRedirects(true);
        HttpRequest r = get(base + "/old");
        r.setReferer("http://from.test/");
        res = c.execute(r);
        assertEquals(200, res.getStatus().intValue());
        // The body must read "got GET" plus the Referer set on the request to /old.
        assertEquals("got GET http://from.test/", new String(StreamUtil.readBytes(res.getBody().getInputStream()), "UTF-8"));
        assertEquals("text", res.getMimeType().getType());
        assertEquals("vnd.wap.wml", res.getMimeType().getSubType());
        assertEquals("GBK", res.getMimeType().getCharset());
        c.close();
    }

    @Test
    public void anAnswerThatIsNotHttpIsAnHttpException() throws Exception {
        // A plain listening socket with a backlog of 1. Once it accepts, the thread writes a line
        // that is not an HTTP status line and closes.
        final ServerSocket junk = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread() {
            public void run() {
                try {
                    Socket s = junk.accept();
                    s.getOutputStream().write("this is not http\r\n\r\n".getBytes("US-ASCII"));
                    s.close();
                } catch (IOException ignored) {
                }
            }
        };
        t.start();
        try {
            HttpRequestFactory.createRequest(1, 1).execute(get("http://127.0.0.1:" + junk.getLocalPort() + "/"));
            // Reached only if execute returned normally instead of throwing HttpException.
            fail("no exception");
        } catch (HttpException expected) {
            // With no status line read, the exception carries -1 as its status code.
            assertEquals(-1, expected.getStatusCode());
        } finally {
            // Closing the listening socket also ends the accept thread with an IOException, which
            // it ignores, if no connection ever arrived.
            junk.close();
        }
    }

    @Test
    public void routeFollowsTheAttachedProxyRequest() {
        HttpRequest direct = get("http://a.test/");
        // A plain GET starts on the direct route: it is neither a broker nor a WUP request, and it
        // has no post data.
        assertTrue(!direct.isBrokerRequest() && !direct.isWup());
        assertNull(direct.getPostData());
        // a failed direct load falls back to the proxy: the route changes, a PageRequest is made
        direct.setRoute(HttpRequest.ROUTE_BROKER);
        assertTrue(direct.isWup());
        // Changing the route alone attaches a PageRequest, and that request carries the same URL.
        assertTrue(direct.getWupRequest() instanceof PageRequest);
        assertEquals("http://a.test/", direct.getWupRequest().getUrl());

        HttpRequest proxied = get("http://a.test/img.png");
        // Attaching a PicRequest makes the request a broker request and marks it as a prefetch.
        proxied.setPicRequest(new PicRequest());
        assertTrue(proxied.isBrokerRequest() && proxied.isPrefetch());
        // An https URL counts as secure.
        assertTrue(get("https://a.test/").isSecure());
    }
}
