/*
 * Reports a bind result as a ProfileUserKey at tag 0 and a single byte at tag 1. writeTo omits a
 * null key but always writes bResult. readFrom reads both as optional, decoding the key against a
 * static ProfileUserKey template created on first use.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BindProfileRsp extends JceStruct {

  public ProfileUserKey userKey = null;
  public byte bResult = 0;

  public BindProfileRsp() {

    setUserKey(this.userKey);
    setBResult(this.bResult);
  }

  public void setUserKey(ProfileUserKey userKey) {
    this.userKey = userKey;
  }

  public void setBResult(byte bResult) {
    this.bResult = bResult;
  }

  public boolean equals(Object o) {
    BindProfileRsp t = (BindProfileRsp) o;
    return (JceUtil.equals(this.userKey, t.userKey))
        && (JceUtil.equals(this.bResult, t.bResult));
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
    if (null != this.userKey) {
      _os.write(this.userKey, 0);
    }
    _os.write(this.bResult, 1);
  }

  static ProfileUserKey cache_userKey;

  public void readFrom(JceInputStream _is) {
    if (null == cache_userKey) {
      cache_userKey = new ProfileUserKey();
    }
    setUserKey((ProfileUserKey) _is.read(cache_userKey, 0, false));
    // The byte overload of read is chosen by the type of bResult. It passes the current value, 0
    // on a new object, as the fallback for a missing tag 1.
    setBResult(_is.read(this.bResult, 1, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.userKey, "stUserKey");
    _ds.display(this.bResult, "bResult");
  }
}
