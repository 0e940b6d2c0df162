/*
 * Wraps a single AppPageList as a JCE struct at tag 0. writeTo skips the field when it is null,
 * and readFrom treats it as optional. Decoding uses a lazily created static AppPageList, shared by
 * all instances, as the template.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppPageListRsp extends JceStruct {

  public AppPageList pageList = null;

  public AppPageListRsp() {

    setPageList(this.pageList);
  }

  public void setPageList(AppPageList pageList) {
    this.pageList = pageList;
  }

  public boolean equals(Object o) {
    AppPageListRsp t = (AppPageListRsp) o;
    return (JceUtil.equals(this.pageList, t.pageList));
  }

  public Object clone() {
    Object o = null;
    try {
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      assert (false);
    }
    return o;
  }

  public void writeTo(JceOutputStream _os) {
    if (null != this.pageList) {
      _os.write(this.pageList, 0);
    }
  }

  static AppPageList cache_pageList;

  public void readFrom(JceInputStream _is) {
    if (null == cache_pageList) {
      cache_pageList = new AppPageList();
    }
    setPageList((AppPageList) _is.read(cache_pageList, 0, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // Printed under the label stAppPageList rather than the field name pageList.
    _ds.display(this.pageList, "stAppPageList");
  }
}
