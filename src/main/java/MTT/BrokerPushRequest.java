/*
 * Describes a push query as a JCE struct: requestType at tag 0, an optional token at tag 1, the
 * BrokerUserInfo at tag 2 and the list of per-application requests at tag 3. The caller sets
 * these, then writeTo emits them in tag order. readFrom decodes them using a static BrokerUserInfo
 * prototype and a one-element PushAppReqList prototype list, both built on the first read and then
 * shared.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Push request: the request type, an optional token, the user and one PushAppReqList per
 * application asked for.
 */
public final class BrokerPushRequest extends JceStruct
{

    public BrokerPushRequest()
    {
        requestType = 0;
        // Apart from requestType, every field starts null, so a fresh request writes only tag 0.
        token = null;
        userInfo = null;
        appReqList = null;
    }

    public void setRequestType(int requestType_)
    {
        requestType = requestType_;
    }

    public void setToken(String token_)
    {
        token = token_;
    }

    public void setUserInfo(BrokerUserInfo userInfo_)
    {
        userInfo = userInfo_;
    }

    /**
     * Takes a raw list; readFrom decodes its entries as PushAppReqList, so the list should hold
     * those for a round trip to match.
     */
    public void setAppReqList(ArrayList appReqList_)
    {
        appReqList = appReqList_;
    }

    public boolean equals(Object obj)
    {
        BrokerPushRequest other = (BrokerPushRequest)obj;
        return JceUtil.equals(requestType, other.requestType) && JceUtil.equals(token, other.token) && JceUtil.equals(userInfo, other.userInfo) && JceUtil.equals(appReqList, other.appReqList);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(requestType, 0);
        if(token != null)
            _os.write(token, 1);
        if(userInfo != null)
            _os.write(userInfo, 2);
        if(appReqList != null)
            _os.write(appReqList, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        requestType = _is.read(requestType, 0, false);
        // A missing token reads back as null rather than empty.
        token = _is.readString(1, false);
        if(null == defaultUserInfo)
            defaultUserInfo = new BrokerUserInfo();
        // The prototype only tells the stream which struct to build at tag 2.
        userInfo = (BrokerUserInfo)_is.read(defaultUserInfo, 2, false);
        if(null == defaultAppReqList)
        {
            defaultAppReqList = new ArrayList();
            defaultAppReqList.add(new PushAppReqList());
        }
        appReqList = (ArrayList)_is.read(defaultAppReqList, 3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(requestType, "iRequestType");
        _ds.display(token, "sToken");
        _ds.display(userInfo, "stUserInfo");
        _ds.display(appReqList, "vAppReqList");
    }

    public int requestType;
    public String token;
    public BrokerUserInfo userInfo;
    public ArrayList appReqList;
    static BrokerUserInfo defaultUserInfo;
    static ArrayList defaultAppReqList;
}
