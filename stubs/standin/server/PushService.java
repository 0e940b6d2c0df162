/*
 * Stands in for the real push service that the client's PushManager asks for the ads of its start
 * page positions: a WUP packet "Push"/"Push" whose "Push" value is a BrokerPushRequest; each
 * PushAppReqList of application 104 carries a JCE AdsReq (position id, update time of the ad the
 * client holds). The answer is "BrokerPushResponse" with one PushRespnoseContent per such
 * position, its data a JCE AdsRsp.
 *
 * The ads come from the data it was started with, per position id P:
 *   ads.P.updateTime, ads.P.type, ads.P.delay (seconds until the client asks again), and items
 *   ads.P.N.type, ads.P.N.content, ads.P.N.imgName, ads.P.N.img (a file in the data directory)
 *   for N = 1, 2, ... as long as ads.P.N.type is set.
 * A position with no ad is told to stop asking (wait-push type 2); a client that already holds
 * the ad's update time gets no data (nothing new).
 */
package standin.server;

import MTT.AdsContent;
import MTT.AdsReq;
import MTT.AdsRsp;
import MTT.BrokerPushRequest;
import MTT.BrokerPushResponse;
import MTT.PushAppReqList;
import MTT.PushRespnoseContent;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

final class PushService {

    static final String SERVANT = "Push";
    static final short ADS_APP = 104;

    private final Properties data;
    private final File dataDir;

    PushService(Properties data, File dataDir) {
        this.data = data;
        this.dataDir = dataDir;
    }

    StandInServer.Reply handle(UniPacket request) throws IOException {
        BrokerPushRequest req = (BrokerPushRequest) request.get("Push");
        ArrayList contents = new ArrayList();
        if (req.appReqList != null) {
            for (Object o : req.appReqList) {
                PushAppReqList app = (PushAppReqList) o;
                if (app.appId != ADS_APP || app.data == null)
                    continue;
                JceInputStream in = new JceInputStream(app.data);
                in.setServerEncoding("UTF-8");
                AdsReq ads = new AdsReq();
                ads.readFrom(in);
                contents.add(answer(ads));
            }
        }
        BrokerPushResponse rsp = new BrokerPushResponse();
        rsp.contents = contents;
        UniPacket reply = new UniPacket();
        reply.setRequestId(request.getRequestId());
        reply.setServantName(SERVANT);
        reply.setFuncName(SERVANT);
        reply.put("BrokerPushResponse", rsp);
        return StandInServer.Reply.packet(reply);
    }

    private PushRespnoseContent answer(AdsReq req) throws IOException {
        String p = "ads." + req.posId + ".";
        PushRespnoseContent content = new PushRespnoseContent();
        content.setAppId(ADS_APP);
        AdsRsp ads = new AdsRsp();
        ads.setAdsId(req.posId);
        String updateTime = data.getProperty(p + "updateTime");
        if (updateTime == null) {
            content.setWaitPushType(2);
            content.setContent(encode(ads));
            return content;
        }
        content.setWaitPushTime(Short.parseShort(data.getProperty(p + "delay", "0").trim()));
        ads.setUpdateTime(Integer.parseInt(updateTime.trim()));
        if (ads.getUpdateTime() <= req.updateTime) {
            content.setContent(new byte[0]);
            return content;
        }
        ads.setType(Integer.parseInt(data.getProperty(p + "type", "0").trim()));
        ArrayList items = new ArrayList();
        for (int n = 1; data.getProperty(p + n + ".type") != null; n++) {
            AdsContent item = new AdsContent();
            item.setId(n);
            item.setType(Integer.parseInt(data.getProperty(p + n + ".type").trim()));
            item.setContent(data.getProperty(p + n + ".content"));
            item.setImgName(data.getProperty(p + n + ".imgName"));
            String img = data.getProperty(p + n + ".img");
            if (img != null && dataDir != null)
                item.setImg(Files.readAllBytes(new File(dataDir, img).toPath()));
            items.add(item);
        }
        ads.setContents(items);
        content.setContent(encode(ads));
        return content;
    }

    private static byte[] encode(AdsRsp ads) {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("UTF-8");
        ads.writeTo(out);
        return out.toByteArray();
    }
}
