/*
 * Hands BrokerSession the encoded bytes of a verify reply that carries a 16-byte guid. The session
 * must then report the guid as hex and leave UserInfo.serverUrls as it was. AppEngine's last time
 * is set to now first, so handling the reply starts no upload.
 */
package com.tencent.mtt.engine.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.ByteUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrokerSessionVerifyTest {

    @Test
    public void aNewGuidKeepsTheServerList() {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        BrokerSession session = new BrokerSession(RuntimeEnvironment.getApplication());
        // serverUrls is static, so it is cleared to keep other tests' entries out of the count
        // checked below.
        UserInfo.serverUrls.clear();
        UserInfo.serverUrls.add("http://127.0.0.1:9/");
        byte[] guid = new byte[16];
        Arrays.fill(guid, (byte) 0x2a);
        UniPacket reply = new UniPacket();
        reply.setServantName("session");
        reply.setFuncName("verify");
        reply.put("guid", guid);

        // the stats went out just now, so the reply starts no upload (that needs the started engine)
        AppEngine.getInstance().setLastTime(System.currentTimeMillis());
        session.onVerifyReplyBytes(reply.encode());

        // The session keeps the guid as ByteUtils.toHex of the received bytes.
        assertEquals(ByteUtils.toHex(guid), session.getGuid());
        assertEquals(1, UserInfo.serverUrls.size());
        assertTrue(UserInfo.serverUrls.contains("http://127.0.0.1:9/"));
    }
}
