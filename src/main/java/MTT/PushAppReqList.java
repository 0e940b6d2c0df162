/*
 * Request entry carrying an app id, an optional payload, a cookie flag, optional display info, a
 * last-receive time and optional feature bytes. writeTo emits the six fields under tags 0 to 5 and
 * skips the byte arrays and display info when they are null. readFrom reads the same tags and
 * requires only tag 0. For the other tags it passes either the field's current value or a lazily
 * built static prototype to the stream.
 */
package MTT;

public final class PushAppReqList extends com.qq.taf.jce.JceStruct {

    public short appId = 0;

    public byte[] data = null;

    /**
     * A fresh object holds 1. readFrom passes the current value for tag 2, so input without that
     * tag leaves the flag at 1.
     */
    public byte validCookie = (byte)1;

    public BrokerDisplayInfo displayInfo = null;

    public int lastRecvTime = 0;

    public byte[] featureString = null;

    public PushAppReqList() {
        setAppId(appId);
        setData(data);
        setValidCookie(validCookie);
        setDisplayInfo(displayInfo);
        setLastRecvTime(lastRecvTime);
        setFeatureString(featureString);
    }

    public void setAppId(short appId) {
        this.appId = appId;
    }

    public void setData(byte[] data)	{
        this.data = data;
    }

    public void setValidCookie(byte validCookie)	{
        this.validCookie = validCookie;
    }

    public void setDisplayInfo(BrokerDisplayInfo displayInfo)	{
        this.displayInfo = displayInfo;
    }

    public void setLastRecvTime(int lastRecvTime) {
        this.lastRecvTime = lastRecvTime;
    }

    public void setFeatureString(byte[] featureString)	{
        this.featureString = featureString;
    }

    public boolean equals(Object o){
        PushAppReqList t = (PushAppReqList) o;
        return (
                com.qq.taf.jce.JceUtil.equals(appId, t.appId) &&
                com.qq.taf.jce.JceUtil.equals(data, t.data) &&
                com.qq.taf.jce.JceUtil.equals(validCookie, t.validCookie) &&
                com.qq.taf.jce.JceUtil.equals(displayInfo, t.displayInfo) &&
                com.qq.taf.jce.JceUtil.equals(lastRecvTime, t.lastRecvTime) &&
                com.qq.taf.jce.JceUtil.equals(featureString, t.featureString)
               );
    }

    public Object clone(){
        Object o = null;
        try{
            o = super.clone();	
        }catch(CloneNotSupportedException e) {
            assert(false); 
        }	
        return o;
    }

    /**
     * Tags here must stay in step with readFrom. Null optional fields are left out entirely, which
     * readFrom tolerates because it reads tags 1, 3 and 5 as not required.
     */
    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        _os.write(appId, 0);
        if (null != data) {
            _os.write(data, 1);
        }
        _os.write(validCookie, 2);
        if (null != displayInfo) {
            _os.write(displayInfo, 3);
        }
        _os.write(lastRecvTime, 4);
        if (null != featureString) {
            _os.write(featureString, 5);
        }
    }

    /**
     * Prototypes shared by all instances and created on the first readFrom; they give the reader
     * the expected type for tags 1, 3 and 5.
     */
    static byte[] defaultVData;
    static BrokerDisplayInfo defaultDisplayInfo;
    static byte[] defaultFeatureString;

    public void readFrom(com.qq.taf.jce.JceInputStream _is){
        appId	= (short)_is.read(appId, 0, true);
        // A one-byte array holding zero is built once and then reused by every later read.
        if (null == defaultVData) {
            defaultVData = new byte[1];
            ((byte[]) defaultVData)[0] = 0;
        }
        this.data = (byte[])_is.read(defaultVData, 1, false);
        validCookie	= (byte)_is.read(validCookie, 2, false);
        if (null == defaultDisplayInfo) {
            defaultDisplayInfo = new BrokerDisplayInfo();
        }
        this.displayInfo = (BrokerDisplayInfo) _is.read(defaultDisplayInfo, 3, false);
        lastRecvTime = (int)_is.read(lastRecvTime, 4, false);
        if (null == defaultFeatureString) {
            defaultFeatureString = new byte[1];
            ((byte[]) defaultFeatureString)[0] = 0;
        }
        this.featureString = (byte[])_is.read(defaultFeatureString, 5, false);
    }

    /**
     * Labels such as wAppId and vData are the names shown in output, distinct from the field
     * names.
     */
    public void display(StringBuilder _os, int _level){
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(appId, "wAppId");
        _ds.display(data, "vData");
        _ds.display(validCookie, "bValidCookie");
        _ds.display(displayInfo, "stDisplayInfo");
        _ds.display(lastRecvTime, "iLastRecvTime");
        _ds.display(featureString, "sFeatureString");
    }

}
