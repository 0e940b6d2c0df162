/*
 * Stands in for the real session server that the client's BrokerSession talks to: WUP packets
 * with servant "session" whose function names the call ("verify", "login", "stat", "update",
 * "fresh", "splash", "plugin", "batch") and which carry "userInfo" (BrokerUserInfo), "qua" and,
 * once the client has one, "guid".
 *
 * verify/login register the client: a client without a guid (none, or all zero bytes) is handed
 * a new one ("guid"); every client gets its auth key ("auth"), kept per guid for this run, and the
 * Q-UA of session.qua when the data sets one, and the server settings conf.KEY=value as ConfInfo
 * values "conf0", "conf1", ... stat keeps the uploaded packet (in memory, and as
 * uploads/stat-N.wup under the data directory). update answers "UpdateRsp" from update.*, fresh
 * the hot-word config XML from fresh.* (or the start page file fresh.page), splash "splashImage"/"splashType" from splash.*; plugin
 * and batch are acknowledged with an empty reply packet.
 */
package standin.server;

import MTT.ConfInfo;
import MTT.UpdateRsp;

import com.qq.jce.wup.UniPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class SessionService {

    static final String SERVANT = "session";

    private final Properties data;
    private final File dataDir;
    private final SecureRandom random = new SecureRandom();
    /** auth key per registered guid (hex) */
    private final Map<String, String> users = new HashMap<String, String>();
    private final List<UniPacket> stats = Collections.synchronizedList(new ArrayList<UniPacket>());

    SessionService(Properties data, File dataDir) {
        this.data = data;
        this.dataDir = dataDir;
    }

    List<UniPacket> getStats() {
        synchronized (stats) {
            return new ArrayList<UniPacket>(stats);
        }
    }

    StandInServer.Reply handle(UniPacket request, byte[] raw) throws IOException {
        String func = request.getFuncName();
        UniPacket reply = new UniPacket();
        reply.setRequestId(request.getRequestId());
        reply.setServantName(SERVANT);
        reply.setFuncName(func);
        if ("verify".equals(func) || "login".equals(func)) {
            register(request, reply);
        } else if ("stat".equals(func)) {
            keepStat(request, raw);
        } else if ("update".equals(func)) {
            reply.put("UpdateRsp", update((String) request.get("qua")));
        } else if ("fresh".equals(func)) {
            return new StandInServer.Reply(200, "text/xml; charset=utf-8", freshXml().getBytes(StandardCharsets.UTF_8));
        } else if ("splash".equals(func)) {
            String image = data.getProperty("splash.image");
            if (image != null && dataDir != null) {
                reply.put("splashImage", Files.readAllBytes(new File(dataDir, image).toPath()));
                reply.put("splashType", Integer.valueOf(data.getProperty("splash.seconds", "0").trim()));
            }
        } else if (!"plugin".equals(func) && !"batch".equals(func)) {
            return StandInServer.Reply.error(404);
        }
        return StandInServer.Reply.packet(reply);
    }

    private void register(UniPacket request, UniPacket reply) {
        byte[] guid = (byte[]) request.get("guid");
        boolean fresh = guid == null || isZero(guid);
        if (fresh) {
            guid = new byte[16];
            random.nextBytes(guid);
            reply.put("guid", guid);
        }
        String key = hex(guid);
        String auth;
        synchronized (users) {
            auth = users.get(key);
            if (auth == null) {
                byte[] a = new byte[16];
                random.nextBytes(a);
                auth = hex(a);
                users.put(key, auth);
            }
        }
        reply.put("auth", auth);
        String qua = data.getProperty("session.qua");
        if (qua != null && qua.length() > 0)
            reply.put("qua", qua);
        int n = 0;
        for (String name : new java.util.TreeSet<String>(data.stringPropertyNames())) {
            if (name.startsWith("conf.")) {
                ConfInfo conf = new ConfInfo();
                conf.key = name.substring("conf.".length());
                conf.value = data.getProperty(name);
                reply.put("conf" + n++, conf);
            }
        }
    }

    private void keepStat(UniPacket request, byte[] raw) throws IOException {
        int n;
        synchronized (stats) {
            stats.add(request);
            n = stats.size();
        }
        if (dataDir != null) {
            File dir = new File(dataDir, "uploads");
            dir.mkdirs();
            OutputStream out = new FileOutputStream(new File(dir, "stat-" + n + ".wup"));
            try {
                out.write(raw);
            } finally {
                out.close();
            }
        }
    }

    /**
     * The update of update.* for a client whose Q-UA does not contain update.version yet (every
     * client when update.version is unset); type 0 "no update" otherwise.
     */
    UpdateRsp update(String qua) {
        UpdateRsp rsp = new UpdateRsp();
        String url = data.getProperty("update.url");
        String version = data.getProperty("update.version");
        if (url == null || version != null && qua != null && qua.contains(version))
            return rsp;
        rsp.type = Integer.parseInt(data.getProperty("update.type", "1").trim());
        rsp.url = url;
        rsp.mark = data.getProperty("update.mark");
        rsp.text = data.getProperty("update.text");
        return rsp;
    }

    /**
     * The hot-word config: where the client fetches its hot words and how often (ms); or, with
     * fresh.page, that start page file of the data directory (it carries its own mttfresh).
     */
    String freshXml() throws IOException {
        String page = data.getProperty("fresh.page");
        if (page != null && dataDir != null)
            return new String(Files.readAllBytes(new File(dataDir, page).toPath()), StandardCharsets.UTF_8);
        String url = data.getProperty("fresh.url");
        if (url == null)
            return "<config></config>";
        StringBuilder sb = new StringBuilder("<config><mttfresh url=\"").append(escape(url)).append('"');
        String timer = data.getProperty("fresh.ontimer");
        if (timer != null)
            sb.append(" ontimer=\"").append(escape(timer.trim())).append('"');
        return sb.append("/></config>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static boolean isZero(byte[] b) {
        for (byte x : b)
            if (x != 0)
                return false;
        return true;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
