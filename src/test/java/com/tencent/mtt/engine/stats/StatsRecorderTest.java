/*
 * Records behavior 9052 three times in one StatsRecorder and saves it. It then starts the browser
 * against a StandInServer on a free port with a temporary data folder, and waits until that server
 * has kept an upload file. The single stats packet the server received must carry a pv of 3 under
 * behavior.9052.
 */
package com.tencent.mtt.engine.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MTT.UserBehaviorPV;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.ui.StartedBrowser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatsRecorderTest {

    /**
     * From the start: the counts saved in wup.dat are read back and uploaded after the session's
     * verify, and the stand-in keeps the upload.
     */
    @Test
    public void aRunFromTheStartUploadsTheRecordedCounts() throws Exception {
        StatsRecorder earlier = new StatsRecorder();
        for (int i = 0; i < 3; i++)
            earlier.recordUserBehavior(9052);
        // Saved before the browser starts, so the started browser can find these counts.
        earlier.getStatsData().save();
        File data = Files.createTempDirectory("standin").toFile();
        StandInServer servers = StandInServer.start(0, data);
        try {
            // The server list is saved before start so the started browser talks to this server.
            StartedBrowser.saveServerList(servers.getBaseUrl());
            StartedBrowser.start();
            File kept = new File(data, "uploads/stat-1.wup");
            // Up to 200 rounds of idling the browser and sleeping 50 ms, which is about 10
            // seconds.
            for (int i = 0; i < 200 && !kept.isFile(); i++) {
                StartedBrowser.idle();
                Thread.sleep(50);
            }
            // Exactly one stats upload must have reached the server.
            assertEquals(1, servers.getStats().size());
            UniPacket upload = servers.getStats().get(0);
            assertEquals(3, ((UserBehaviorPV) upload.get("behavior.9052")).pv);
            assertTrue(kept.isFile());
        } finally {
            servers.stop();
        }
    }
}
