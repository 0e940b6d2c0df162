/*
 * Bundles a script or action call for the JCE page proxy protocol. The caller fills it through the
 * setters, and writeTo emits the guid at tag 0, the nested BrokerRequestInfo at tag 1, flags and
 * type at tags 2 and 3, and the value list at tag 4. readFrom mirrors that order. It uses static
 * prototypes, created on the first read, that tell the stream what type each tag holds.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Script/action request to the page proxy: the client guid, the request head, flags, a type and
 * the list of BrokerJSPDInfo entries.
 */
public final class BrokerJSRequest extends JceStruct
{

    /**
     * Only flags and type start with values; the three references start null and are left out of
     * the output until set.
     */
    public BrokerJSRequest()
    {
        guid = null;
        requestInfo = null;
        flags = 0;
        type = 0;
        pdInfoList = null;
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
     * The flags fit in one signed byte, so a bit pattern such as 0x80 is held as -128.
     */
    public void setFlags(byte flags_)
    {
        flags = flags_;
    }

    public void setType(int type_)
    {
        type = type_;
    }

    public boolean equals(Object obj)
    {
        BrokerJSRequest other = (BrokerJSRequest)obj;
        return JceUtil.equals(guid, other.guid) && JceUtil.equals(requestInfo, other.requestInfo) && JceUtil.equals(flags, other.flags) && JceUtil.equals(type, other.type) && JceUtil.equals(pdInfoList, other.pdInfoList);
    }

    /**
     * Null references are skipped; the number tags are always written.
     */
    public void writeTo(JceOutputStream _os)
    {
        // Skipping null references means the receiver sees an absent tag, not an empty one, for
        // any unset field.
        if(guid != null)
            _os.write(guid, 0);
        if(requestInfo != null)
            _os.write(requestInfo, 1);
        _os.write(flags, 2);
        _os.write(type, 3);
        if(pdInfoList != null)
            _os.write(pdInfoList, 4);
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
        flags = _is.read(flags, 2, false);
        type = _is.read(type, 3, false);
        if(null == defaultPdInfoList)
        {
            // The list is typed, but the stream still relies on the single BrokerJSPDInfo element
            // to know how to decode entries.
            defaultPdInfoList = new ArrayList<BrokerJSPDInfo>();
            defaultPdInfoList.add(new BrokerJSPDInfo());
        }
        pdInfoList = (ArrayList<BrokerJSPDInfo>)_is.read(defaultPdInfoList, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(guid, "sGUID");
        _ds.display(requestInfo, "stRequestInfo");
        _ds.display(flags, "cFlags");
        _ds.display(type, "iType");
        _ds.display(pdInfoList, "vPDInfo");
    }

    public byte[] guid;
    public BrokerRequestInfo requestInfo;
    public byte flags;
    public int type;
    public ArrayList<BrokerJSPDInfo> pdInfoList;
    static byte[] defaultGuid;
    static BrokerRequestInfo defaultRequestInfo;
    static ArrayList<BrokerJSPDInfo> defaultPdInfoList;
}
