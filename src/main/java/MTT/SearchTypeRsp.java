/*
 * Response carrying a result code, a list of SearchTypeInfo groups, a list of Icon resources and a
 * search-type time. writeTo emits tags 0 to 3 and skips either list when it is null. readFrom
 * reads every tag as optional and uses lazily built one-element prototype lists for the two list
 * tags. getIcons and getImageResList return the same list.
 */
package MTT;

public final class SearchTypeRsp extends com.qq.taf.jce.JceStruct {

    public byte resultCode = 0;

    public java.util.ArrayList searchTypeInfos = null;

    public java.util.ArrayList imageResList = null;

    public int searchTypeTime = 0;

    public SearchTypeRsp() {
        setResultCode(resultCode);
        setSearchTypeInfos(searchTypeInfos);
        setImageResList(imageResList);
        setSearchTypeTime(searchTypeTime);
    }

    public void setResultCode(byte resultCode) {
        this.resultCode = resultCode;
    }

    public java.util.ArrayList getSearchTypeInfos() {
        return searchTypeInfos;
    }

    public void setSearchTypeInfos(java.util.ArrayList searchTypeInfos) {
        this.searchTypeInfos = searchTypeInfos;
    }

    public java.util.ArrayList getImageResList() {
        return imageResList;
    }

    /**
     * Alias of getImageResList; both return the same reference.
     */
    public java.util.ArrayList getIcons() {
        return imageResList;
    }

    public void setImageResList(java.util.ArrayList imageResList) {
        this.imageResList = imageResList;
    }

    public void setSearchTypeTime(int searchTypeTime) {
        this.searchTypeTime = searchTypeTime;
    }

    public boolean equals(Object o){
        SearchTypeRsp t = (SearchTypeRsp) o;
        return (
                com.qq.taf.jce.JceUtil.equals(resultCode, t.resultCode) &&
                com.qq.taf.jce.JceUtil.equals(searchTypeInfos, t.searchTypeInfos) &&
                com.qq.taf.jce.JceUtil.equals(imageResList, t.imageResList) &&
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

    /**
     * Order and tags must match readFrom. Lists are left out when null, which the optional reads
     * of tags 1 and 2 allow.
     */
    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        _os.write(resultCode, 0);
        if (null != searchTypeInfos) {
            _os.write(searchTypeInfos, 1);
        }
        if (null != imageResList) {
            _os.write(imageResList, 2);
        }
        _os.write(searchTypeTime, 3);
    }

    /**
     * Prototypes shared by all instances and built on the first readFrom; each holds one element
     * that gives the element type for tags 1 and 2.
     */
    static java.util.ArrayList defaultSearchTypeInfos;
    static java.util.ArrayList defaultIcons;

    /**
     * Every tag is optional, and resultCode and searchTypeTime keep their current values when tags
     * 0 and 3 are absent.
     */
    public void readFrom(com.qq.taf.jce.JceInputStream _is){
        resultCode	= (byte)_is.read(resultCode, 0, false);
        if (null == defaultSearchTypeInfos) {
            defaultSearchTypeInfos = new java.util.ArrayList();
            SearchTypeInfo tmpSearchTypeInfo = new SearchTypeInfo();
            defaultSearchTypeInfos.add(tmpSearchTypeInfo);
        }
        this.searchTypeInfos = (java.util.ArrayList) _is.read(defaultSearchTypeInfos, 1, false);
        if (null == defaultIcons) {
            defaultIcons = new java.util.ArrayList();
            Icon tmpIcon = new Icon();
            defaultIcons.add(tmpIcon);
        }
        this.imageResList = (java.util.ArrayList) _is.read(defaultIcons, 2, false);
        searchTypeTime	= (int)_is.read(searchTypeTime, 3, false);
    }

    /**
     * imageResList is shown under the label imageRes.
     */
    public void display(StringBuilder _os, int _level){
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(resultCode, "resultCode");
        _ds.display(searchTypeInfos, "vSearchTypeInfo");
        _ds.display(imageResList, "imageRes");
        _ds.display(searchTypeTime, "iSearchTypeTime");
    }

}
