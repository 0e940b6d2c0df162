/*
 * Stands in for the browser's real remote servers -- the page proxy, the session server and the
 * push service -- which cannot be reached; it runs on this machine, on loopback only.
 *
 * The client sends every call as a WUP packet (UniPacket) in the body of a POST to
 * "<server>/wup"; the packet's servant name says which server it is for: "BrokerPageRequest" and
 * "BrokerPicRequest" (and the page snapshot, "config"/"getImg") go to the page proxy (PageProxy),
 * "session" to the session server (SessionService), "Push" to the push service (PushService).
 *
 * Start: java standin.server.StandInServer PORT [DATA_DIR]   (PORT 0 = any free port). DATA_DIR
 * may hold server.properties (the update, hot-word config, splash, Q-UA and push ads it hands
 * out; see the README) and receives uploads/ (the stats packets the clients upload).
 */
package standin.server;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final SessionService session;
    private final PushService push;

    private StandInServer(HttpServer server, ExecutorService executor, Properties data, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.session = new SessionService(data, dataDir);
        this.push = new PushService(data, dataDir);
    }

    /**
     * Starts listening on 127.0.0.1:port (0 = any free port). dataDir may be null; else its
     * server.properties, when present, is read and uploads are written under it.
     */
    public static StandInServer start(int port, File dataDir) throws IOException {
        Properties data = new Properties();
        File props = dataDir == null ? null : new File(dataDir, "server.properties");
        if (props != null && props.isFile()) {
            InputStream in = new FileInputStream(props);
            try {
                data.load(in);
            } finally {
                in.close();
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        final StandInServer s = new StandInServer(http, executor, data, dataDir);
        http.createContext("/wup", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                s.handle(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the value a client's server list takes. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The stats packets uploaded so far, oldest first. */
    public List<UniPacket> getStats() {
        return session.getStats();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                reply = Reply.error(405);
            } else {
                byte[] body = readAll(exchange.getRequestBody());
                UniPacket packet = new UniPacket();
                packet.decode(body);
                String servant = packet.getServantName();
                if ("BrokerPageRequest".equals(servant))
                    reply = PageProxy.page(packet);
                else if ("BrokerPicRequest".equals(servant))
                    reply = PageProxy.pictures(packet);
                else if ("config".equals(servant) && "getImg".equals(packet.getFuncName()))
                    reply = PageProxy.snapshot(packet);
                else if (SessionService.SERVANT.equals(servant))
                    reply = session.handle(packet, body);
                else if (PushService.SERVANT.equals(servant))
                    reply = push.handle(packet);
                else
                    reply = Reply.error(404);
            }
        } catch (RuntimeException e) {
            // a body that is no WUP packet, or a packet without the value its servant needs
            e.printStackTrace();
            reply = Reply.error(400);
        }
        reply.send(exchange);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer PORT [DATA_DIR]   (PORT 0 = any free port)");
            System.exit(2);
        }
        StandInServer s = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("stand-in servers listening on " + s.getBaseUrl() + " (POST " + s.getBaseUrl() + "/wup)");
    }

    /** One HTTP answer: status, Content-Type, extra headers and body (null: none). */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final List<String[]> headers = new ArrayList<String[]>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply error(int status) {
            return new Reply(status, null, null);
        }

        static Reply packet(UniPacket packet) {
            return new Reply(200, "application/multipart-formdata", packet.encode());
        }

        void send(HttpExchange exchange) throws IOException {
            if (contentType != null)
                exchange.getResponseHeaders().set("Content-Type", contentType);
            for (String[] h : headers)
                exchange.getResponseHeaders().add(h[0], h[1]);
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        }
    }
}
