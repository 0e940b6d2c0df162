/*
 * Record of a code, a long uin, a string shown as sA8 and a creation time. They are sent under
 * tags 0 to 3 with a null string omitted, and every tag is read as optional.
 */
package MTT;

public final class SidInfo extends com.qq.taf.jce.JceStruct {

    public int code = 0;

    /**
     * Held as a long and read with a long fallback and cast, so values beyond the int range pass
     * through.
     */
    public long uin = 0;

    public String a8Data = new String();

    public int createTime = 0;

    public SidInfo() {
        setCode(code);
        setUin(uin);
        setA8Data(a8Data);
        setCreateTime(createTime);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public void setA8Data(String a8Data) {
        this.a8Data = a8Data;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public boolean equals(Object o){
        SidInfo t = (SidInfo) o;
        return (
                com.qq.taf.jce.JceUtil.equals(code, t.code) &&
                com.qq.taf.jce.JceUtil.equals(uin, t.uin) &&
                com.qq.taf.jce.JceUtil.equals(a8Data, t.a8Data) &&
                com.qq.taf.jce.JceUtil.equals(createTime, t.createTime)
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
     * Tag 2 is skipped when a8Data is null, which the optional read of that tag accepts.
     */
    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        _os.write(code, 0);
        _os.write(uin, 1);
        if (null != a8Data) {
            _os.write(a8Data, 2);
        }
        _os.write(createTime, 3);
    }

    /**
     * code, uin and createTime keep their current values when their tags are absent. a8Data is
     * replaced by what readString returns for tag 2.
     */
    public void readFrom(com.qq.taf.jce.JceInputStream _is){
        code	= (int)_is.read(code, 0, false);
        uin	= (long)_is.read(uin, 1, false);
        a8Data	= _is.readString(2, false);
        createTime	= (int)_is.read(createTime, 3, false);
    }

    public void display(StringBuilder _os, int _level){
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(code, "iCode");
        _ds.display(uin, "uin");
        _ds.display(a8Data, "sA8");
        _ds.display(createTime, "iCrtTime");
    }

}
