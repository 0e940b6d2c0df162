/*
 * Response record for one pushed app: app and tab ids, a wait time, a type byte, a content
 * payload, a status code, a last-receive time, a wait-push type and a delay. writeTo emits all
 * nine fields under tags 0 to 8 with no null checks. readFrom requires tags 0 to 4 and reads tags
 * 5 to 8 as optional. Several getters are aliases that return the same fields.
 */
package MTT;

public final class PushRespnoseContent extends com.qq.taf.jce.JceStruct {

    public short appId = 0;

    public short tabId = 0;

    public short waitPushTime = 0;

    public byte type = 0;

    public byte[] content = null;

    public short statusCode = 0;

    public int lastRecvTime = 0;

    /**
     * Starts from EWaitPushType.DEFAULT, so a fresh object read from input without tag 7 keeps
     * that value.
     */
    public int waitPushType = EWaitPushType.DEFAULT.value();

    public int waitPushDelay = 0;

    public PushRespnoseContent() {
        setAppId(appId);
        setTabId(tabId);
        setWaitPushTime(waitPushTime);
        setType(type);
        setContent(content);
        setStatusCode(statusCode);
        setLastRecvTime(lastRecvTime);
        setWaitPushType(waitPushType);
        setWaitPushDelay(waitPushDelay);
    }

    public short getAppId() {
        return appId;
    }

    public void setAppId(short appId) {
        this.appId = appId;
    }

    public void setTabId(short tabId) {
        this.tabId = tabId;
    }

    public short getWaitPushTime() {
        return waitPushTime;
    }

    /**
     * Returns waitPushTime, the same value as getWaitPushTime, and not waitPushDelay.
     */
    public short getDelay() {
        return waitPushTime;
    }

    /**
     * Alias of getContent: both return the same array reference.
     */
    public byte[] getData() {
        return content;
    }

    /**
     * Alias of getWaitPushType.
     */
    public int getWaitPush() {
        return waitPushType;
    }

    public void setWaitPushTime(short waitPushTime) {
        this.waitPushTime = waitPushTime;
    }

    public void setType(byte type)	{
        this.type = type;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content)	{
        this.content = content;
    }

    public void setStatusCode(short statusCode)	{
        this.statusCode = statusCode;
    }

    public void setLastRecvTime(int lastRecvTime) {
        this.lastRecvTime = lastRecvTime;
    }

    public int getWaitPushType() {
        return waitPushType;
    }

    public void setWaitPushType(int waitPushType) {
        this.waitPushType = waitPushType;
    }

    public void setWaitPushDelay(int waitPushDelay) {
        this.waitPushDelay = waitPushDelay;
    }

    public boolean equals(Object o){
        PushRespnoseContent t = (PushRespnoseContent) o;
        return (
                com.qq.taf.jce.JceUtil.equals(appId, t.appId) &&
                com.qq.taf.jce.JceUtil.equals(tabId, t.tabId) &&
                com.qq.taf.jce.JceUtil.equals(waitPushTime, t.waitPushTime) &&
                com.qq.taf.jce.JceUtil.equals(type, t.type) &&
                com.qq.taf.jce.JceUtil.equals(content, t.content) &&
                com.qq.taf.jce.JceUtil.equals(statusCode, t.statusCode) &&
                com.qq.taf.jce.JceUtil.equals(lastRecvTime, t.lastRecvTime) &&
                com.qq.taf.jce.JceUtil.equals(waitPushType, t.waitPushType) &&
                com.qq.taf.jce.JceUtil.equals(waitPushDelay, t.waitPushDelay)
               );
    }

    /**
     * Copies through super.clone; if that throws, null is returned unless assertions are enabled.
     */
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
     * Every field is written, content included, and the tags here must stay in step with readFrom.
     */
    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        _os.write(appId, 0);
        _os.write(tabId, 1);
        _os.write(waitPushTime, 2);
        _os.write(type, 3);
        _os.write(content, 4);
        _os.write(statusCode, 5);
        _os.write(lastRecvTime, 6);
        _os.write(waitPushType, 7);
        _os.write(waitPushDelay, 8);
    }

    /**
     * Shared prototype, built on the first readFrom and reused by every instance as the expected
     * type for tag 4.
     */
    static byte[] defaultContent;

    /**
     * Tags 0 to 4 are required, so a message missing any of them fails. Tags 5 to 8 fall back to
     * the values the fields hold when the call starts.
     */
    public void readFrom(com.qq.taf.jce.JceInputStream _is){
        appId	= (short)_is.read(appId, 0, true);
        tabId	= (short)_is.read(tabId, 1, true);
        waitPushTime	= (short)_is.read(waitPushTime, 2, true);
        type	= (byte)_is.read(type, 3, true);
        if (null == defaultContent) {
            defaultContent = new byte[1];
            ((byte[]) defaultContent)[0] = 0;
        }
        this.content = (byte[])_is.read(defaultContent, 4, true);
        statusCode	= (short)_is.read(statusCode, 5, false);
        lastRecvTime = (int)_is.read(lastRecvTime, 6, false);
        waitPushType = (int)_is.read(waitPushType, 7, false);
        waitPushDelay = (int)_is.read(waitPushDelay, 8, false);
    }

    /**
     * waitPushDelay is shown under the label iWaitPushTime, and waitPushType under eWaitPushType.
     */
    public void display(StringBuilder _os, int _level){
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(appId, "wAppId");
        _ds.display(tabId, "wTabId");
        _ds.display(waitPushTime, "wWaitPushTime");
        _ds.display(type, "cType");
        _ds.display(content, "vContent");
        _ds.display(statusCode, "wStatusCode");
        _ds.display(lastRecvTime, "iLastRecvTime");
        _ds.display(waitPushType, "eWaitPushType");
        _ds.display(waitPushDelay, "iWaitPushTime");
    }


}
