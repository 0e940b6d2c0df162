package MTT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The protocol structs the push and page-proxy jobs send and receive, through the JCE stand-in.
 */
public class JceProtocolTest {

    /** A push reply's AdsRsp, as PushManager reads it from PushRespnoseContent data. */
    @Test
    public void adsResponseReadsBackEqual() {
        AdsContent text = new AdsContent();
        text.setId(7);
        text.setContent("\u65b0\u95fb banner");
        AdsContent image = new AdsContent();
        image.setType(1);
        image.setImgName("a.png");
        image.setImg(new byte[] { 1, -2, 3 });
        ArrayList contents = new ArrayList();
        contents.add(text);
        contents.add(image);
        AdsRsp sent = new AdsRsp();
        sent.setAdsId(104);
        sent.setUpdateTime(-5);
        sent.setContents(contents);

        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("UTF-8");
        sent.writeTo(os);
        JceInputStream is = new JceInputStream(os.toByteArray());
        is.setServerEncoding("UTF-8");
        AdsRsp read = new AdsRsp();
        read.readFrom(is);

        assertEquals(sent, read);
    }

    /** A page request as PageRequest sends it, and the proxy's BrokerTransferResponse answer. */
    @Test
    public void pageRequestAndAnswerPassThroughUniPacket() {
        BrokerRequestInfo info = new BrokerRequestInfo();
        info.setSequence(3);
        info.setUrl("http://example.com/");
        BrokerPageRequest request = new BrokerPageRequest();
        request.setGuid(new byte[] { 9, 8 });
        request.setRequestInfo(info);
        request.setBody(new byte[0]);
        UniPacket out = new UniPacket();
        out.setRequestId(42);
        out.setServantName("BrokerPageRequest");
        out.setFuncName("BrokerPageRequest");
        out.put("BrokerPageRequest", request);

        UniPacket received = new UniPacket();
        received.decode(out.encode());
        assertEquals(42, received.getRequestId());
        assertEquals("BrokerPageRequest", received.getServantName());
        assertEquals("BrokerPageRequest", received.getFuncName());
        assertEquals(request, received.get("BrokerPageRequest"));

        BrokerTransferResponse answer = new BrokerTransferResponse();
        answer.status = 1;
        answer.redirectUrl = "http://other.example.com/";
        UniPacket reply = new UniPacket();
        reply.setRequestId(42);
        reply.setServantName("BrokerPageRequest");
        reply.setFuncName("BrokerPageRequest");
        reply.put("BrokerTransferResponse", answer);
        UniPacket parsed = new UniPacket();
        parsed.decode(reply.encode());
        assertEquals(answer, parsed.get("BrokerTransferResponse"));
        assertNull(parsed.get("BrokerContentInfo"));
    }

    /** PushRespnoseContent requires tags 0 to 4; here tag 4 (its data) is missing. */
    @Test(expected = JceDecodeException.class)
    public void missingRequiredTagFails() {
        JceOutputStream os = new JceOutputStream();
        os.write((short) 104, 0);
        os.write((short) 1, 1);
        os.write((short) 0, 2);
        os.write((byte) 0, 3);
        new PushRespnoseContent().readFrom(new JceInputStream(os.toByteArray()));
    }

    /** A string where PushRespnoseContent expects its numeric app id. */
    @Test(expected = JceDecodeException.class)
    public void wrongTypeFails() {
        JceOutputStream os = new JceOutputStream();
        os.write("104", 0);
        new PushRespnoseContent().readFrom(new JceInputStream(os.toByteArray()));
    }

    /** A reply cut short, as PushManager may receive it, does not decode. */
    @Test
    public void truncatedPacketFails() {
        UniPacket reply = new UniPacket();
        reply.put("BrokerPushResponse", new BrokerPushResponse());
        byte[] data = reply.encode();
        byte[] cut = new byte[data.length - 1];
        System.arraycopy(data, 0, cut, 0, cut.length);
        try {
            new UniPacket().decode(cut);
            fail("decoded a truncated packet");
        } catch (JceDecodeException expected) {
        }
    }
}
