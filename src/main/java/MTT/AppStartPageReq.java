/*
 * Carries a start-page request: an AppUserInfo at tag 0 and an int page size at tag 1. writeTo
 * omits a null userInfo and always writes iPageSize. readFrom reads both tags as optional. It
 * decodes tag 0 against a static AppUserInfo template, created on the first call and shared across
 * instances.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppStartPageReq extends JceStruct {

  public AppUserInfo userInfo = null;
  public int iPageSize = 0;

  public AppStartPageReq() {

    setUserInfo(this.userInfo);
    setIPageSize(this.iPageSize);
  }

  public void setUserInfo(AppUserInfo userInfo) {
    this.userInfo = userInfo;
  }

  public void setIPageSize(int iPageSize) {
    this.iPageSize = iPageSize;
  }

  public boolean equals(Object o) {
    AppStartPageReq t = (AppStartPageReq) o;
    return (JceUtil.equals(this.userInfo, t.userInfo))
        && (JceUtil.equals(this.iPageSize, t.iPageSize));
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
    if (null != this.userInfo) {
      _os.write(this.userInfo, 0);
    }
    _os.write(this.iPageSize, 1);
  }

  static AppUserInfo cache_userInfo;

  public void readFrom(JceInputStream _is) {
    if (null == cache_userInfo) {
      cache_userInfo = new AppUserInfo();
    }
    setUserInfo((AppUserInfo) _is.read(cache_userInfo, 0, false));
    // Passing the current iPageSize as the default means a missing tag 1 leaves it at 0 on a new
    // object.
    setIPageSize(_is.read(this.iPageSize, 1, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // The label is stAppUserInfo, not the field name.
    _ds.display(this.userInfo, "stAppUserInfo");
    _ds.display(this.iPageSize, "iPageSize");
  }
}
