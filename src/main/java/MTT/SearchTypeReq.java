/*
 * Request with a version and a search-type time, sent under tags 0 and 1 and both optional on
 * read.
 */
package MTT;

public final class SearchTypeReq extends com.qq.taf.jce.JceStruct {

    /**
     * The defaults are version 1 and searchTypeTime -1. readFrom passes the current values as
     * fallbacks, so an empty message leaves a fresh object at 1 and -1.
     */
    public int version = 1;

    public int searchTypeTime = -1;

    public SearchTypeReq() {
        setVersion(version);
        setSearchTypeTime(searchTypeTime);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSearchTypeTime(int searchTypeTime) {
        this.searchTypeTime = searchTypeTime;
    }

    public boolean equals(Object o){
        SearchTypeReq t = (SearchTypeReq) o;
        return (
                com.qq.taf.jce.JceUtil.equals(version, t.version) &&
                com.qq.taf.jce.JceUtil.equals(searchTypeTime, t.searchTypeTime)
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

    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        _os.write(version, 0);
        _os.write(searchTypeTime, 1);
    }

    public void readFrom(com.qq.taf.jce.JceInputStream _is){
        version	= (int)_is.read(version, 0, false);
        searchTypeTime	= (int)_is.read(searchTypeTime, 1, false);
    }

    /**
     * Both values appear under the labels version and iSearchTypeTime.
     */
    public void display(StringBuilder _os, int _level){
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(version, "version");
        _ds.display(searchTypeTime, "iSearchTypeTime");
    }

}
