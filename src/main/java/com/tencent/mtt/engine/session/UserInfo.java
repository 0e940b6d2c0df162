/*
 * Holds a user's identity, credentials and host lists, and persists them to the user info file as
 * a fixed sequence of data-stream fields that load reads back in the same order. The server,
 * backup, proxy and DNS lists and the conf entries are static, so all instances share them, and
 * resetDefaults or load on any instance replaces them for all. Load prefers the local profile file
 * when it exists, takes only its identity fields and deletes it. Otherwise load reads the full
 * record written by save. The format has no tags, so save and load must stay field-for-field
 * aligned.
 */
package com.tencent.mtt.engine.session;

import MTT.ConfInfo;

import com.tencent.mtt.file.storage.ByteUtils;
import com.tencent.mtt.file.storage.CrashLogger;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class UserInfo {

    /**
     * resetDefaults seeds serverUrls from this array, so a freshly reset list holds at least this
     * one entry.
     */
    private static final String[] defaultServers = new String[]{"http://api.host.example:28000"};
    public static int maxRetries = 100;
    /**
     * Static and shared by every instance. resetDefaults assigns new objects to these fields, so
     * any reference to an old list held elsewhere stops seeing later changes.
     */
    public static Vector serverUrls = new Vector();
    public static Vector backupUrls = new Vector();
    public static Vector proxyHosts = new Vector();
    public static Vector dnsHosts = new Vector();
    /**
     * Starts as null and becomes an empty list only when resetDefaults runs, which the constructor
     * does.
     */
    public static ArrayList confInfos = null;
    public static String mttLoginPage = null;
    /**
     * Always 16 bytes on the load paths. guidHex is derived from it through ByteUtils.toHex and is
     * recomputed wherever guid is set.
     */
    public byte[] guid;
    public String guidHex;
    public List hostList;
    public List ipAddresses;
    public int loginType;
    public int userId;
    public String userName;
    public int userType;
    public int orderIndex = 0;
    /**
     * Stays -1 until load reads a stored value. save writes it as is.
     */
    public int activeIndex = -1;
    public String token = null;
    public String cookie = null;
    public String ticket = null;
    public String skey = null;
    public String authKey = null;
    public String authSecret = null;
    public int flags = 0;
    public ArrayList extraKeys = null;
    public int sessionState = 0;
    public String qua;

    public UserInfo() {
        resetDefaults();
    }

    public int getId() {
        return userId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Replaces null string fields with empty strings and leaves non-null ones alone. A missing
     * guid becomes a new 16-byte array. Then every instance and static list is emptied, and
     * serverUrls is reseeded with the default server.
     */
    public void resetDefaults() {
        if (this.guid == null) {
            this.guid = new byte[16];
        }
        this.guidHex = ByteUtils.toHex(this.guid);
        // Covers a null result from toHex, so guidHex is non-null once this method returns.
        if (this.guidHex == null) {
            this.guidHex = "";
        }
        if (this.userName == null) {
            this.userName = "";
        }
        if (this.token == null) {
            this.token = "";
        }
        if (this.ticket == null) {
            this.ticket = "";
        }
        if (this.skey == null) {
            this.skey = "";
        }
        if (this.cookie == null) {
            this.cookie = "";
        }
        if (this.qua == null) {
            this.qua = "";
        }
        // Each list is replaced by a new empty one, so a reset drops all hosts, IP addresses and
        // conf entries loaded earlier, including the shared ones.
        serverUrls = new Vector();
        backupUrls = new Vector();
        this.hostList = new ArrayList();
        this.ipAddresses = new ArrayList();
        proxyHosts = new Vector();
        dnsHosts = new Vector();
        confInfos = new ArrayList();
        this.extraKeys = new ArrayList();
        for (int i = 0; i < defaultServers.length; i++) {
            if (!serverUrls.contains(defaultServers[i])) {
                serverUrls.add(defaultServers[i]);
            }
        }
    }

    /**
     * If the local profile file exists, only its identity fields are read, and the file is deleted
     * afterwards even when reading fails. Otherwise the user info file, if present, is read in
     * full. When neither file exists, nothing changes. Any failure propagates unchecked through
     * sneakyThrow.
     */
    public void load() {
        try {
            File file = StoragePaths.getLocalProFile();
            if (file == null || !file.exists()) {
                File infoFile = StoragePaths.getUserInfFile();
                if (infoFile != null && infoFile.exists()) {
                    DataInputStream dis = null;
                    try {
                        dis = new DataInputStream(StoragePaths.openInputStream(infoFile));
                        // A null result from readBytes falls back to a new 16-byte array, so
                        // guidHex below always has input.
                        this.guid = StreamUtil.readBytes(dis, 16);
                        if (this.guid == null) {
                            this.guid = new byte[16];
                        }
                        this.guidHex = ByteUtils.toHex(this.guid);
                        // After the guid come user id, user type, qua, user name, login type and
                        // session state, each matching a write in save in the same order.
                        this.userId = dis.readInt();
                        this.userType = dis.readInt();
                        this.qua = dis.readUTF();
                        if (this.qua == null) {
                            this.qua = "";
                        }
                        this.userName = dis.readUTF();
                        if (this.userName == null) {
                            this.userName = "";
                        }
                        this.loginType = dis.readInt();
                        this.sessionState = dis.readInt();
                        // Each list is stored as a count followed by that many UTF strings. Empty
                        // strings are read but not kept, so a loaded list can be shorter than its
                        // count. For example, count 3 with entries a, empty, b loads [a, b].
                        int cnt = dis.readInt();
                        serverUrls.clear();
                        for (int i = 0; i < cnt; i++) {
                            String url = dis.readUTF();
                            if (!(url == null || url.length() <= 0)) {
                                serverUrls.add(url);
                            }
                        }
                        int ocnt = dis.readInt();
                        backupUrls.clear();
                        for (int i = 0; i < ocnt; i++) {
                            String url = dis.readUTF();
                            if (!(url == null || url.length() <= 0)) {
                                backupUrls.add(url);
                            }
                        }
                        int ncnt = dis.readInt();
                        proxyHosts.clear();
                        for (int i = 0; i < ncnt; i++) {
                            String ip = dis.readUTF();
                            if (!(ip == null || ip.length() <= 0)) {
                                proxyHosts.add(ip);
                            }
                        }
                        int snCnt = dis.readInt();
                        dnsHosts.clear();
                        for (int i = 0; i < snCnt; i++) {
                            String host = dis.readUTF();
                            if (!(host == null || host.length() <= 0)) {
                                dnsHosts.add(host);
                            }
                        }
                        int hostCnt = dis.readInt();
                        this.hostList.clear();
                        for (int i = 0; i < hostCnt; i++) {
                            String vip = dis.readUTF();
                            if (!(vip == null || vip.length() <= 0)) {
                                this.hostList.add(vip);
                            }
                        }
                        // orderIndex and the IP list have their own try. A failure here is
                        // printed, and reading continues with the token from wherever the stream
                        // stopped.
                        try {
                            this.orderIndex = dis.readInt();
                            int ipCnt = dis.readInt();
                            this.ipAddresses.clear();
                            for (int i = 0; i < ipCnt; i++) {
                                String vip = dis.readUTF();
                                if (!(vip == null || vip.length() <= 0)) {
                                    this.ipAddresses.add(vip);
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        // The four credential strings follow directly, and unlike list entries
                        // they are kept even when empty.
                        this.token = dis.readUTF();
                        this.cookie = dis.readUTF();
                        this.ticket = dis.readUTF();
                        this.skey = dis.readUTF();
                        // save writes twice the number of conf entries, so n / 2 key-value pairs
                        // follow. With n = 6, three pairs are read.
                        int n = dis.readInt();
                        confInfos.clear();
                        for (int i = 0; i < n / 2; i++) {
                            String ck = dis.readUTF();
                            String cv = dis.readUTF();
                            // A pair with an empty key or an empty value is read from the stream
                            // but dropped.
                            if (ck != null && ck.length() > 0 && cv != null && cv.length() > 0) {
                                ConfInfo ci = new ConfInfo();
                                ci.key = ck;
                                ci.value = cv;
                                confInfos.add(ci);
                            }
                        }
                        this.activeIndex = dis.readInt();
                        this.authKey = dis.readUTF();
                        this.authSecret = dis.readUTF();
                        this.flags = dis.readInt();
                        // extraKeys is the last block in the record, and nothing is read after it.
                        int xcnt = dis.readInt();
                        this.extraKeys.clear();
                        for (int i = 0; i < xcnt; i++) {
                            String k = dis.readUTF();
                            if (k != null && k.length() > 0) {
                                this.extraKeys.add(k);
                            }
                        }
                    } catch (IOException ioEx) {
                        throw ioEx;
                    } finally {
                        // The finally block closes the stream whether reading succeeded or threw.
                        // A close failure is only printed.
                        if (dis != null) {
                            try {
                                dis.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                DataInputStream in = null;
                try {
                    in = new DataInputStream(StoragePaths.openInputStream(file));
                    // The profile file's leading string, long and int are read only to skip past
                    // them to the guid.
                    in.readUTF();
                    in.readLong();
                    in.readInt();
                    this.guid = StreamUtil.readBytes(in, 16);
                    if (this.guid == null) {
                        this.guid = new byte[16];
                    }
                    this.guidHex = ByteUtils.toHex(this.guid);
                    this.userId = in.readInt();
                    this.userType = in.readInt();
                    this.qua = in.readUTF();
                    this.userName = in.readUTF();
                    in.close();
                } catch (IOException ioEx) {
                    throw ioEx;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The profile file is deleted once read, even after a failure, so the next
                    // load falls through to the user info file.
                    file.delete();
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original Throwable itself, so callers receive the real
            // IOException or error even though load declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes every field in the order load reads them, creating the file first if needed. Null
     * strings and null list entries are written as empty strings, and load then drops empty list
     * entries, so a null entry does not survive a save and load. Errors go to CrashLogger instead
     * of being thrown, and the stream is closed in every case.
     */
    public void save() {
        File file = StoragePaths.getUserInfFile();
        DataOutputStream dos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            dos = new DataOutputStream(StoragePaths.openOutputStream(file));
            // The guid is written raw with no length prefix, and load reads back exactly 16 bytes,
            // so guid must stay 16 bytes long or every later field will be misread.
            dos.write(this.guid, 0, this.guid.length);
            dos.writeInt(this.userId);
            dos.writeInt(this.userType);
            dos.writeUTF(this.qua == null ? "" : this.qua);
            dos.writeUTF(this.userName == null ? "" : this.userName);
            dos.writeInt(this.loginType);
            dos.writeInt(this.sessionState);
            // Each count is the full list size, including entries written as empty. This matches
            // load, which reads that many strings before filtering.
            dos.writeInt(serverUrls.size());
            Iterator it = serverUrls.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                if (url == null) {
                    url = "";
                }
                dos.writeUTF(url);
            }
            dos.writeInt(backupUrls.size());
            it = backupUrls.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                if (url == null) {
                    url = "";
                }
                dos.writeUTF(url);
            }
            dos.writeInt(proxyHosts.size());
            it = proxyHosts.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                if (url == null) {
                    url = "";
                }
                dos.writeUTF(url);
            }
            dos.writeInt(dnsHosts.size());
            it = dnsHosts.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                if (url == null) {
                    url = "";
                }
                dos.writeUTF(url);
            }
            dos.writeInt(this.hostList.size());
            it = this.hostList.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                if (url == null) {
                    url = "";
                }
                dos.writeUTF(url);
            }
            // orderIndex sits between hostList and ipAddresses, the same position where load reads
            // it inside its separate try.
            dos.writeInt(this.orderIndex);
            dos.writeInt(this.ipAddresses.size());
            it = this.ipAddresses.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                if (url == null) {
                    url = "";
                }
                dos.writeUTF(url);
            }
            String text = this.token;
            if (text == null) {
                text = "";
            }
            dos.writeUTF(text);
            text = this.cookie;
            if (text == null) {
                text = "";
            }
            dos.writeUTF(text);
            text = this.ticket;
            if (text == null) {
                text = "";
            }
            dos.writeUTF(text);
            text = this.skey;
            if (text == null) {
                text = "";
            }
            dos.writeUTF(text);
            // Writes twice the entry count to match the n / 2 pairs that load reads. For example,
            // two entries write 4.
            dos.writeInt(confInfos.size() * 2);
            it = confInfos.iterator();
            while (it.hasNext()) {
                ConfInfo ci = (ConfInfo) it.next();
                String confKey = ci.key;
                if (confKey == null) {
                    confKey = "";
                }
                dos.writeUTF(confKey);
                String confValue = ci.value;
                if (confValue == null) {
                    confValue = "";
                }
                dos.writeUTF(confValue);
            }
            dos.writeInt(this.activeIndex);
            text = this.authKey;
            if (text == null) {
                text = "";
            }
            dos.writeUTF(text);
            text = this.authSecret;
            if (text == null) {
                text = "";
            }
            dos.writeUTF(text);
            dos.writeInt(this.flags);
            dos.writeInt(this.extraKeys.size());
            it = this.extraKeys.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                if (url == null) {
                    url = "";
                }
                dos.writeUTF(url);
            }
        } catch (Throwable e) {
            // A null file from getUserInfFile throws at the exists check and is reported here too,
            // so save never throws to its caller.
            CrashLogger.report("UserInfo", e);
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so this throws the argument unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /** Keeps the session state and saves it with the rest. */
    public void setStatus(int state) {
        this.sessionState = state;
        // Every call rewrites the whole user info file, not just the session state.
        save();
    }
}
