/*
 * Carries a page fetch for the page proxy as three optional JCE fields: the guid bytes at tag 0,
 * the shared BrokerRequestInfo head at tag 1 and the body bytes at tag 2. Setters fill it before
 * writeTo. readFrom decodes the same tags using static prototypes built on first use.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Page request to the page proxy: the client guid, the request head and the post body (empty
 * when there is none).
 */
public final class BrokerPageRequest extends JceStruct
{

    public BrokerPageRequest()
    {
        // All three fields start null, so a fresh request serializes to nothing.
        guid = null;
        requestInfo = null;
        body = null;
    }

    public void setGuid(byte[] guid_)
    {
        guid = guid_;
    }

    public void setRequestInfo(BrokerRequestInfo requestInfo_)
    {
        requestInfo = requestInfo_;
    }

    /**
     * Stores the array as given; pass an empty array rather than null if tag 2 must appear in the
     * output.
     */
    public void setBody(byte[] body_)
    {
        body = body_;
    }

    public boolean equals(Object obj)
    {
        BrokerPageRequest other = (BrokerPageRequest)obj;
        return JceUtil.equals(guid, other.guid) && JceUtil.equals(requestInfo, other.requestInfo) && JceUtil.equals(body, other.body);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        // Writes follow the tag numbers, and readFrom reads them back in the same order.
        if(guid != null)
            _os.write(guid, 0);
        if(requestInfo != null)
            _os.write(requestInfo, 1);
        if(body != null)
            _os.write(body, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        if(null == defaultGuid)
        {
            defaultGuid = new byte[1];
            defaultGuid[0] = 0;
        }
        guid = (byte[])_is.read(defaultGuid, 0, false);
        if(null == defaultRequestInfo)
            defaultRequestInfo = new BrokerRequestInfo();
        requestInfo = (BrokerRequestInfo)_is.read(defaultRequestInfo, 1, false);
        // Like the guid, the body prototype is a one-byte array whose only job is to mark tag 2 as
        // bytes.
        if(null == defaultBody)
        {
            defaultBody = new byte[1];
            defaultBody[0] = 0;
        }
        body = (byte[])_is.read(defaultBody, 2, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(guid, "sGUID");
        _ds.display(requestInfo, "stRequestInfo");
        _ds.display(body, "vBody");
    }

    public byte[] guid;
    public BrokerRequestInfo requestInfo;
    public byte[] body;
    static byte[] defaultGuid;
    static BrokerRequestInfo defaultRequestInfo;
    static byte[] defaultBody;
}
