/*
 * Wraps an optional list of SearchInfo entries under tag 0; a null list is not written, and the
 * tag is read as optional.
 */
package MTT;

public final class SearchTypeInfo extends com.qq.taf.jce.JceStruct {

    /**
     * Raw list that starts null; the read prototype expects SearchInfo elements.
     */
    public java.util.ArrayList searchInfos = null;

    public SearchTypeInfo() {
        setSearchInfos(searchInfos);
    }

    public java.util.ArrayList getSearchInfos() {
        return searchInfos;
    }

    public void setSearchInfos(java.util.ArrayList searchInfos) {
        this.searchInfos = searchInfos;
    }

    public boolean equals(Object o){
        SearchTypeInfo t = (SearchTypeInfo) o;
        return (
                com.qq.taf.jce.JceUtil.equals(searchInfos, t.searchInfos)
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

    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        if (null != searchInfos) {
            _os.write(searchInfos, 0);
        }
    }

    /**
     * One-element list built once and shared across instances; its SearchInfo element tells the
     * reader what type the list holds.
     */
    static java.util.ArrayList defaultSearchInfos;

    public void readFrom(com.qq.taf.jce.JceInputStream _is){
        if (null == defaultSearchInfos) {
            defaultSearchInfos = new java.util.ArrayList();
            SearchInfo tmpSearchInfo = new SearchInfo();
            defaultSearchInfos.add(tmpSearchInfo);
        }
        // Whatever the stream returns for tag 0 replaces the field, cast to a raw ArrayList.
        this.searchInfos = (java.util.ArrayList) _is.read(defaultSearchInfos, 0, false);
    }

    public void display(StringBuilder _os, int _level){
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(searchInfos, "vSearchInfo");
    }

}
