/*
 * Stands in for the real page proxy server (the "broker") that the built-in page engine loads
 * pages and their pictures through in open mode 103. It fetches what the request names from the
 * origin over HTTP and frames the answer the way the client's ResponseParser reads it:
 *
 *   [int32 L1][L1 bytes: UniPacket with "BrokerTransferResponse"]
 *   per part: [int32 L2][L2 bytes: UniPacket with "BrokerContentInfo"][contentInfo.length bytes]
 *
 * (ints big-endian; each UniPacket carries its own 4-byte size head as well). totalLength is what
 * the parser counts: L1, every L2, and the bytes of page parts (type 0/1), not of picture parts
 * (type 5). A page part carries the origin's markup as it came: the client parses it itself.
 *
 * It also answers the page snapshot request ("config" servant, "getImg"), whose picture the client
 * takes as a speed-dial slot's or a desktop shortcut's icon; no page renderer here: the picture is
 * one plain placeholder of the asked size.
 */
package standin.server;

import MTT.BrokerContentInfo;
import MTT.BrokerPageRequest;
import MTT.BrokerPicRequest;
import MTT.BrokerTransferResponse;
import MTT.ImgReq;
import MTT.ImgRsp;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class PageProxy {

    /** the packet value under which the client's BaseRequest sends the page headers */
    static final String HEADERS_KEY = "BrokerRequestHeaders";
    /** redirects followed for the client, as many as the client follows itself */
    static final int MAX_REDIRECTS = 6;

    private static final Pattern META_CHARSET = Pattern.compile("(?i)<meta[^>]*charset=[\"']?([a-z0-9_.:-]+)");
    private static final Pattern XML_ENCODING = Pattern.compile("(?i)<\\?xml[^>]*encoding=[\"']([a-z0-9_.:-]+)");

    private PageProxy() {
    }

    /** The answer to a "BrokerPageRequest" packet. */
    static StandInServer.Reply page(UniPacket request) throws IOException {
        BrokerPageRequest req = (BrokerPageRequest) request.get("BrokerPageRequest");
        String url = req.requestInfo == null ? null : req.requestInfo.url;
        if (url == null || url.length() == 0)
            return StandInServer.Reply.error(400);
        Map<String, String> headers = parseHeaders((String) request.get(HEADERS_KEY));
        Origin origin;
        try {
            origin = Origin.fetch(url, headers, req.body);
        } catch (IOException e) {
            return StandInServer.Reply.error(502);
        }

        BrokerTransferResponse head = new BrokerTransferResponse();
        List<Part> parts = new ArrayList<Part>();
        String charset = "utf-8";
        if (origin.redirect != null) {
            // a target the proxy does not fetch (another scheme, or too many redirects): the
            // client loads it itself
            head.status = 1;
            head.redirectUrl = origin.redirect;
        } else if (isPage(origin.mimeType())) {
            charset = origin.charset();
            head.charset = charset;
            BrokerContentInfo info = new BrokerContentInfo();
            info.url = origin.url;
            info.contentType = origin.mimeType().contains("wml") ? 1 : 0;
            info.headers = contentHeaders(origin, "CurUrl", origin.url);
            parts.add(new Part(info, origin.body));
        } else {
            // not a page: the client hands the URL to its download manager
            BrokerContentInfo info = new BrokerContentInfo();
            info.url = origin.url;
            info.headers = contentHeaders(origin, "FileURL", origin.url);
            parts.add(new Part(info, new byte[0]));
        }
        StandInServer.Reply reply = new StandInServer.Reply(200, "text/html; charset=" + charset, frame(head, parts));
        for (String cookie : origin.cookies)
            reply.headers.add(new String[] { "Set-Cookie", cookie });
        return reply;
    }

    /** The answer to a "BrokerPicRequest" packet: one type-5 part per picture that could be had. */
    static StandInServer.Reply pictures(UniPacket request) throws IOException {
        BrokerPicRequest req = (BrokerPicRequest) request.get("BrokerPicRequest");
        List<String> urls = new ArrayList<String>();
        if (req.urls != null)
            urls.addAll(req.urls);
        if (urls.isEmpty() && req.requestInfo != null && req.requestInfo.url != null)
            urls.add(req.requestInfo.url);
        Map<String, String> headers = parseHeaders((String) request.get(HEADERS_KEY));
        if (req.url != null && req.url.length() > 0 && !headers.containsKey("Referer"))
            headers.put("Referer", req.url);

        BrokerTransferResponse head = new BrokerTransferResponse();
        head.picType = req.picType;
        List<Part> parts = new ArrayList<Part>();
        for (String url : urls) {
            Origin origin;
            try {
                origin = Origin.fetch(url, headers, null);
            } catch (IOException e) {
                continue;
            }
            if (origin.redirect != null || origin.status != 200 || origin.body.length == 0)
                continue;
            BrokerContentInfo info = new BrokerContentInfo();
            info.url = url;
            info.contentType = 5;
            info.headers = contentHeaders(origin, null, null);
            parts.add(new Part(info, origin.body));
        }
        return new StandInServer.Reply(200, "application/octet-stream", frame(head, parts));
    }

    /**
     * The answer to a page snapshot packet: result 0 under "" and an ImgRsp under "rsp" with a
     * plain PNG of the asked width and height and no title (the client keeps its own name).
     */
    static StandInServer.Reply snapshot(UniPacket request) throws IOException {
        ImgReq req = (ImgReq) request.get("req");
        int width = Math.max(1, req.width);
        int height = Math.max(1, req.height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, 0x3366cc);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ImgRsp rsp = new ImgRsp();
        rsp.imageData = png.toByteArray();
        UniPacket reply = new UniPacket();
        reply.setRequestId(request.getRequestId());
        reply.setServantName(request.getServantName());
        reply.setFuncName(request.getFuncName());
        reply.put("", Integer.valueOf(0));
        reply.put("rsp", rsp);
        return StandInServer.Reply.packet(reply);
    }

    static boolean isPage(String mimeType) {
        return mimeType.startsWith("text/") || mimeType.contains("html") || mimeType.contains("wml")
                || mimeType.contains("xml");
    }

    /** "Name: value" lines, CRLF-separated: the extra line first, then the origin's own headers the client reads. */
    private static String contentHeaders(Origin origin, String extraName, String extraValue) {
        StringBuilder sb = new StringBuilder();
        if (extraName != null)
            sb.append(extraName).append(": ").append(extraValue).append("\r\n");
        for (String name : new String[] { "Content-Type", "Cache-Control", "Content-Disposition" }) {
            String value = origin.headers.get(name.toLowerCase());
            if (value != null)
                sb.append(name).append(": ").append(value).append("\r\n");
        }
        return sb.toString();
    }

    static Map<String, String> parseHeaders(String text) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        if (text == null)
            return headers;
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0)
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    static byte[] frame(BrokerTransferResponse head, List<Part> parts) throws IOException {
        List<byte[]> infos = new ArrayList<byte[]>();
        int rest = 0;
        for (Part p : parts) {
            p.info.length = p.data.length;
            byte[] info = packet("BrokerContentInfo", p.info);
            infos.add(info);
            rest += info.length + (p.info.contentType == 5 ? 0 : p.data.length);
        }
        // totalLength counts the head packet too, whose size depends on totalLength
        byte[] headBytes;
        int total = rest;
        while (true) {
            head.totalLength = total;
            headBytes = packet("BrokerTransferResponse", head);
            if (headBytes.length + rest == total)
                break;
            total = headBytes.length + rest;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(headBytes.length);
        out.write(headBytes);
        for (int i = 0; i < parts.size(); i++) {
            out.writeInt(infos.get(i).length);
            out.write(infos.get(i));
            out.write(parts.get(i).data);
        }
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] packet(String name, JceStruct value) {
        UniPacket p = new UniPacket();
        p.setServantName(name);
        p.setFuncName(name);
        p.put(name, value);
        return p.encode();
    }

    static final class Part {
        final BrokerContentInfo info;
        final byte[] data;

        Part(BrokerContentInfo info, byte[] data) {
            this.info = info;
            this.data = data;
        }
    }

    /** What the origin answered, after the redirects the proxy follows. */
    static final class Origin {
        String url;
        int status;
        /** a target left to the client; null when the origin answered */
        String redirect;
        /** response headers, names in lower case */
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final List<String> cookies = new ArrayList<String>();
        byte[] body = new byte[0];

        /**
         * GET (POST when body has bytes) with the client's headers; the identity headers meant for
         * the proxy itself (Q-*, QCookie) and the hop headers are not passed on.
         */
        static Origin fetch(String url, Map<String, String> headers, byte[] body) throws IOException {
            Origin o = new Origin();
            for (int redirects = 0;; redirects++) {
                URL u = new URL(url);
                String scheme = u.getProtocol();
                if (!"http".equals(scheme) && !"https".equals(scheme) || redirects > MAX_REDIRECTS) {
                    o.redirect = url;
                    return o;
                }
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(20000);
                c.setReadTimeout(30000);
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    String name = h.getKey().toLowerCase();
                    if (!name.startsWith("q-") && !name.equals("qcookie") && !name.equals("host")
                            && !name.equals("content-length") && !name.equals("connection")
                            && !name.equals("accept-encoding"))
                        c.setRequestProperty(h.getKey(), h.getValue());
                }
                if (body != null && body.length > 0) {
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    if (c.getRequestProperty("Content-Type") == null)
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = c.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = c.getResponseCode();
                String location = c.getHeaderField("Location");
                if (status >= 300 && status < 400 && location != null) {
                    c.disconnect();
                    url = new URL(u, location).toString();
                    body = null;
                    continue;
                }
                o.url = url;
                o.status = status;
                for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                    if (h.getKey() == null || h.getValue().isEmpty())
                        continue;
                    o.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                    if (h.getKey().equalsIgnoreCase("Set-Cookie"))
                        o.cookies.addAll(h.getValue());
                }
                InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
                if (in != null)
                    o.body = StandInServer.readAll(in);
                c.disconnect();
                return o;
            }
        }

        /** "text/html" when the origin names no type */
        String mimeType() {
            String type = headers.get("content-type");
            if (type == null || type.trim().length() == 0)
                return "text/html";
            int semi = type.indexOf(';');
            return (semi < 0 ? type : type.substring(0, semi)).trim().toLowerCase();
        }

        /** From the Content-Type, else the markup's own declaration, else utf-8. */
        String charset() {
            String type = headers.get("content-type");
            int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
            if (at >= 0)
                return type.substring(at + 8).replace("\"", "").split("[;\\s]")[0];
            String start = new String(body, 0, Math.min(body.length, 2048), java.nio.charset.StandardCharsets.ISO_8859_1);
            for (Pattern p : new Pattern[] { META_CHARSET, XML_ENCODING }) {
                Matcher m = p.matcher(start);
                if (m.find())
                    return m.group(1);
            }
            return "utf-8";
        }
    }
}
