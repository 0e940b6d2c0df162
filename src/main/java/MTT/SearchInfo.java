/*
 * Describes one search entry by short and full names, a link, an image name, an encoding type, a
 * default flag and a search name. writeTo sends tags 0 to 6 and skips only a null searchName.
 * readFrom requires the five strings in tags 0 to 4 and reads tags 5 and 6 as optional.
 */
package MTT;

public final class SearchInfo extends com.qq.taf.jce.JceStruct {

    /**
     * Every string field starts as an empty string rather than null, but writeTo guards only
     * searchName against null.
     */
    public String shortName = new String();

    public String allName = new String();

    public String href = new String();

    public String imageName = new String();

    public String encodeType = new String();

    public int defaultFlag = 0;

    public String searchName = new String();

    public SearchInfo() {
        setShortName(shortName);
        setAllName(allName);
        setHref(href);
        setImageName(imageName);
        setEncodeType(encodeType);
        setDefaultFlag(defaultFlag);
        setSearchName(searchName);
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public boolean equals(Object o){
        SearchInfo t = (SearchInfo) o;
        return (
                com.qq.taf.jce.JceUtil.equals(shortName, t.shortName) &&
                com.qq.taf.jce.JceUtil.equals(allName, t.allName) &&
                com.qq.taf.jce.JceUtil.equals(href, t.href) &&
                com.qq.taf.jce.JceUtil.equals(imageName, t.imageName) &&
                com.qq.taf.jce.JceUtil.equals(encodeType, t.encodeType) &&
                com.qq.taf.jce.JceUtil.equals(defaultFlag, t.defaultFlag) &&
                com.qq.taf.jce.JceUtil.equals(searchName, t.searchName)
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
     * Tags 0 to 4 are written unconditionally. searchName in tag 6 is omitted when null, which
     * matches its optional read.
     */
    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        _os.write(shortName, 0);
        _os.write(allName, 1);
        _os.write(href, 2);
        _os.write(imageName, 3);
        _os.write(encodeType, 4);
        _os.write(defaultFlag, 5);
        if (null != searchName) {
            _os.write(searchName, 6);
        }
    }

    /**
     * Tags 0 to 4 are required, and defaultFlag keeps its current value when tag 5 is absent.
     * searchName is replaced by whatever readString returns for tag 6, with no fallback passed.
     */
    public void readFrom(com.qq.taf.jce.JceInputStream _is){
        shortName	= _is.readString(0, true);
        allName	= _is.readString(1, true);
        href	= _is.readString(2, true);
        imageName	= _is.readString(3, true);
        encodeType	= _is.readString(4, true);
        defaultFlag	= (int)_is.read(defaultFlag, 5, false);
        searchName	= _is.readString(6, false);
    }

    /**
     * Labels such as iDefault for defaultFlag and sSearchName are what appear in output.
     */
    public void display(StringBuilder _os, int _level){
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(shortName, "sShortName");
        _ds.display(allName, "sAllName");
        _ds.display(href, "sHref");
        _ds.display(imageName, "sImageName");
        _ds.display(encodeType, "sEncodeType");
        _ds.display(defaultFlag, "iDefault");
        _ds.display(searchName, "sSearchName");
    }

}
