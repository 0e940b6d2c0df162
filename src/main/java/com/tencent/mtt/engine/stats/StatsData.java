/*
 * Holds usage statistics in memory and reads and writes them to the file from
 * StoragePaths.getWupFile. The data is scalar counters plus six maps of JCE structs. The file
 * starts with userId, buildVersion, page time and count, and resource time and count. Six sections
 * follow in fixed order: totals, pages, wap pages, URLs, behaviours and third-party use. Each
 * section is a short entry count, then entries framed as a short byte length plus JCE bytes.
 * launchCount, appFlags, extra and totalTime end the file, and load and save must keep this order
 * in step.
 */
package com.tencent.mtt.engine.stats;

import MTT.ETPV;
import MTT.STPV;
import MTT.STTotal;
import MTT.ThirdUse;
import MTT.UserBehaviorPV;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class StatsData {
    public int launchCount;
    public long totalTime;
    public String userId;
    /**
     * Keyed by each STTotal's typeName.
     */
    public HashMap totalStats;
    /**
     * Keyed by STPV host.
     */
    public HashMap pageStats;
    /**
     * Keyed by STPV host.
     */
    public HashMap wapPageStats;
    /**
     * Keyed by the behaviour type as a decimal string, e.g. code 155 under "155".
     */
    public HashMap behaviorStats;
    /**
     * Keyed by ETPV name.
     */
    public HashMap urlStats;
    public String buildVersion;
    public int revision;
    public String extra;
    public int appFlags;
    public long pageTime;
    public long resTime;
    public int resCount;
    public int pageCount;
    /**
     * Keyed by ThirdUse key.
     */
    public HashMap thirdUseStats;

    /**
     * extra starts as an empty string because writeUTF in save throws on null.
     */
    public StatsData() {
        extra = "";
        appFlags = 0;
        initDefaults();
    }

    /**
     * Resets the identity and launch fields and replaces each map with a new empty one. Page and
     * resource counters, appFlags and extra keep their values.
     */
    public void initDefaults() {
        userId = "";
        buildVersion = "build0035";
        launchCount = 0;
        totalTime = 0L;
        totalStats = new HashMap();
        pageStats = new HashMap();
        wapPageStats = new HashMap();
        urlStats = new HashMap();
        behaviorStats = new HashMap();
        thirdUseStats = new HashMap();
    }

    /**
     * A missing file leaves the current values. Entries go into the existing maps, so an entry
     * whose key is already present is replaced and the others are kept.
     */
    public void load() throws IOException {
        File f = StoragePaths.getWupFile();
        if (f == null || !f.exists())
            return;

        DataInputStream in = null;
        JceInputStream jis = null;
        byte abyte0[] = null;
        in = new DataInputStream(StoragePaths.openInputStream(f));
        try {
        userId = in.readUTF();
        buildVersion = in.readUTF();
        pageTime = in.readLong();
        pageCount = in.readInt();
        resTime = in.readLong();
        resCount = in.readInt();

        // save writes counts with writeShort, which keeps only the low 16 bits, and they are read
        // back signed. A count above 32767 reads as negative, and that section's loop then runs
        // zero times.
        short word0 = in.readShort();
        for (int j = 0; j < word0; j++) {
            // Each entry is framed by its byte length, so one JCE struct can be read on its own.
            int k = in.readShort();
            abyte0 = StreamUtil.readBytes(in, k);
            jis = new JceInputStream(abyte0);
            STTotal totalData = new STTotal();
            totalData.readFrom(jis);
            totalStats.put(totalData.typeName, totalData);
        }

        word0 = in.readShort();
        for (int l = 0; l < word0; l++) {
            int i1 = in.readShort();
            abyte0 = StreamUtil.readBytes(in, i1);
            jis = new JceInputStream(abyte0);
            STPV stpv = new STPV();
            stpv.readFrom(jis);
            pageStats.put(stpv.host, stpv);
        }

        word0 = in.readShort();
        for (int l = 0; l < word0; l++) {
            int i1 = in.readShort();
            abyte0 = StreamUtil.readBytes(in, i1);
            jis = new JceInputStream(abyte0);
            STPV stpv = new STPV();
            stpv.readFrom(jis);
            wapPageStats.put(stpv.host, stpv);
        }

        word0 = in.readShort();
        for (int l = 0; l < word0; l++) {
            int i1 = in.readShort();
            abyte0 = StreamUtil.readBytes(in, i1);
            jis = new JceInputStream(abyte0);
            ETPV etpv = new ETPV();
            etpv.readFrom(jis);
            urlStats.put(etpv.name, etpv);
        }

        word0 = in.readShort();
        for (int l = 0; l < word0; l++) {
            int i1 = in.readShort();
            abyte0 = StreamUtil.readBytes(in, i1);
            jis = new JceInputStream(abyte0);
            UserBehaviorPV ubPV = new UserBehaviorPV();
            ubPV.readFrom(jis);
            // This is the same decimal-string key that StatsRecorder.recordUserBehavior uses for
            // lookups.
            behaviorStats.put(Integer.toString(ubPV.behaviorType), ubPV);
        }

        word0 = in.readShort();
        for (int l = 0; l < word0; l++) {
            int i1 = in.readShort();
            abyte0 = StreamUtil.readBytes(in, i1);
            jis = new JceInputStream(abyte0);
            ThirdUse thirdUse = new ThirdUse();
            thirdUse.readFrom(jis);
            thirdUseStats.put(thirdUse.key, thirdUse);
        }

        launchCount = in.readInt();
        appFlags = in.readInt();
        extra = in.readUTF();
        // The stored time is added to the value in memory rather than assigned: 30 already counted
        // plus 100 from the file gives 130.
        long tmpTotalTime = in.readLong();
        totalTime += tmpTotalTime;
        } finally {
            in.close();
        }
    }

    /**
     * Rewrites the whole file on each call and does nothing for a null file. Any Throwable is
     * swallowed, so a failure partway leaves whatever was written before it.
     */
    public void save() {
        File f = StoragePaths.getWupFile();
        DataOutputStream dos = null;
        try {
            if (f != null) {
                if (!f.exists())
                    f.createNewFile();
                dos = new DataOutputStream(StoragePaths.openOutputStream(f));
                dos.writeUTF(userId);
                dos.writeUTF(buildVersion);
                dos.writeLong(pageTime);
                dos.writeInt(pageCount);
                dos.writeLong(resTime);
                dos.writeInt(resCount);

                // writeShort keeps the low 16 bits of the size, and load reads the result as the
                // section count.
                dos.writeShort(totalStats.size());
                for (Iterator it = totalStats.values().iterator(); it.hasNext();) {
                    STTotal tmpTTotal = (STTotal) it.next();
                    JceOutputStream jos = new JceOutputStream();
                    tmpTTotal.writeTo(jos);
                    byte array[] = jos.toByteArray();
                    // This length prefix lets load read exactly this struct's bytes.
                    dos.writeShort(array.length);
                    dos.write(array, 0, array.length);
                }

                dos.writeShort(pageStats.size());
                for (Iterator it = pageStats.values().iterator(); it.hasNext();) {
                    STPV tmpPV = (STPV) (it.next());
                    JceOutputStream jos = new JceOutputStream();
                    tmpPV.writeTo(jos);
                    byte array[] = jos.toByteArray();
                    dos.writeShort(array.length);
                    dos.write(array, 0, array.length);
                }

                dos.writeShort(wapPageStats.size());
                for (Iterator it = wapPageStats.values().iterator(); it.hasNext();) {
                    STPV tmpPV = (STPV) (it.next());
                    JceOutputStream jos = new JceOutputStream();
                    tmpPV.writeTo(jos);
                    byte array[] = jos.toByteArray();
                    dos.writeShort(array.length);
                    dos.write(array, 0, array.length);
                }

                dos.writeShort(urlStats.size());
                for (Iterator it = urlStats.values().iterator(); it.hasNext();) {
                    ETPV tmpPV = (ETPV) (it.next());
                    JceOutputStream jos = new JceOutputStream();
                    tmpPV.writeTo(jos);
                    byte array[] = jos.toByteArray();
                    dos.writeShort(array.length);
                    dos.write(array, 0, array.length);
                }

                dos.writeShort(behaviorStats.size());
                for (Iterator it = behaviorStats.values().iterator(); it.hasNext();) {
                    UserBehaviorPV tmpPV = (UserBehaviorPV) (it.next());
                    JceOutputStream jos = new JceOutputStream();
                    tmpPV.writeTo(jos);
                    byte array[] = jos.toByteArray();
                    dos.writeShort(array.length);
                    dos.write(array, 0, array.length);
                }

                dos.writeShort(thirdUseStats.size());
                for (Iterator it = thirdUseStats.values().iterator(); it.hasNext();) {
                    ThirdUse thirdUse = (ThirdUse) (it.next());
                    JceOutputStream jos = new JceOutputStream();
                    thirdUse.writeTo(jos);
                    byte array[] = jos.toByteArray();
                    dos.writeShort(array.length);
                    dos.write(array, 0, array.length);
                }

                // The trailer fields come last, in the order load reads them.
                dos.writeInt(launchCount);
                dos.writeInt(appFlags);
                dos.writeUTF(extra);
                dos.writeLong(totalTime);
            }
        } catch (Throwable ignore) {
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Zeroes the page, resource and total time counters and empties every map, then saves. userId,
     * buildVersion, launchCount, appFlags and extra survive.
     */
    void clear() {
        pageTime = 0L;
        pageCount = 0;
        resTime = 0L;
        resCount = 0;
        totalTime = 0L;
        totalStats.clear();
        pageStats.clear();
        wapPageStats.clear();
        urlStats.clear();
        behaviorStats.clear();
        thirdUseStats.clear();
        save();
    }
}
