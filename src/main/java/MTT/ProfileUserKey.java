/*
 * Key made of an integer type and a user id string, written and read as tags 0 and 1, with both
 * tags required when read.
 */
package MTT;

public final class ProfileUserKey extends com.qq.taf.jce.JceStruct {

    public int type = 0;

    public String userId = new String();

    public ProfileUserKey() {
        setType(type);
        setUserId(userId);
    }

    public void setType(int type)	{
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean equals(Object o){
        ProfileUserKey t = (ProfileUserKey) o;
        return (
                com.qq.taf.jce.JceUtil.equals(type, t.type) &&
                com.qq.taf.jce.JceUtil.equals(userId, t.userId)
               );
    }

    /**
     * If super.clone throws, the assert only fires when assertions are enabled; otherwise null is
     * returned.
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

    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        _os.write(type, 0);
        _os.write(userId, 1);
    }

    public void readFrom(com.qq.taf.jce.JceInputStream _is){
        // Both tags are read as required, so input lacking either fails instead of keeping the
        // defaults.
        type	= (int)_is.read(type, 0, true);
        userId	= _is.readString(1, true);
    }

    /**
     * The labels cType and sUserID appear in the output in place of the field names.
     */
    public void display(StringBuilder _os, int _level){
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(type, "cType");
        _ds.display(userId, "sUserID");
    }

}
