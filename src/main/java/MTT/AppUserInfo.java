/*
 * Describes the requesting client as six strings and one byte array, encoded as JCE tags 0 to 6 in
 * declaration order. Every field is a reference, so writeTo checks each for null and omits it, and
 * readFrom treats every tag as optional. Strings are read with readString. The byte array at tag 1
 * is decoded against a static one-byte template created on the first read. This struct is nested
 * at tag 0 of AppPageListReq and AppStartPageReq.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppUserInfo extends JceStruct {

  public String sIMEI = "";
  /**
   * This is the only non-string field and the only one starting as null rather than an empty
   * string, so writeTo leaves tag 1 out for a freshly built object.
   */
  public byte[] sGUID = null;
  public String sQUA = "";
  public String sLC = "";
  public String sUin = "";
  public String sClinet = "";
  public String sIp = "";

  public AppUserInfo() {

    setSIMEI(this.sIMEI);
    setSGUID(this.sGUID);
    setSQUA(this.sQUA);
    setSLC(this.sLC);
    setSUin(this.sUin);
    setSClinet(this.sClinet);
    setSIp(this.sIp);
  }

  public void setSIMEI(String sIMEI) {
    this.sIMEI = sIMEI;
  }

  public void setSGUID(byte[] sGUID) {
    this.sGUID = sGUID;
  }

  public void setSQUA(String sQUA) {
    this.sQUA = sQUA;
  }

  public void setSLC(String sLC) {
    this.sLC = sLC;
  }

  public void setSUin(String sUin) {
    this.sUin = sUin;
  }

  public void setSClinet(String sClinet) {
    this.sClinet = sClinet;
  }

  public void setSIp(String sIp) {
    this.sIp = sIp;
  }

  public boolean equals(Object o) {
    AppUserInfo t = (AppUserInfo) o;
    return (JceUtil.equals(this.sIMEI, t.sIMEI))
        && (JceUtil.equals(this.sGUID, t.sGUID))
        && (JceUtil.equals(this.sQUA, t.sQUA))
        && (JceUtil.equals(this.sLC, t.sLC))
        && (JceUtil.equals(this.sUin, t.sUin))
        && (JceUtil.equals(this.sClinet, t.sClinet))
        && (JceUtil.equals(this.sIp, t.sIp));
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

  /**
   * Tag numbers follow field order 0 to 6 and must match readFrom exactly.
   */
  public void writeTo(JceOutputStream _os) {
    if (null != this.sIMEI) {
      _os.write(this.sIMEI, 0);
    }
    if (null != this.sGUID) {
      _os.write(this.sGUID, 1);
    }
    if (null != this.sQUA) {
      _os.write(this.sQUA, 2);
    }
    if (null != this.sLC) {
      _os.write(this.sLC, 3);
    }
    if (null != this.sUin) {
      _os.write(this.sUin, 4);
    }
    if (null != this.sClinet) {
      _os.write(this.sClinet, 5);
    }
    if (null != this.sIp) {
      _os.write(this.sIp, 6);
    }
  }

  static byte[] cache_sGUID;

  public void readFrom(JceInputStream _is) {
    setSIMEI(_is.readString(0, false));
    // The one-element array gives the stream a byte-array template for tag 1. It is static and
    // shared by every instance.
    if (null == cache_sGUID) {
      cache_sGUID = new byte[1];
      byte var_tmp = (byte) 0;
      cache_sGUID[0] = var_tmp;
    }
    setSGUID((byte[]) _is.read(this.cache_sGUID, 1, false));
    setSQUA(_is.readString(2, false));
    setSLC(_is.readString(3, false));
    setSUin(_is.readString(4, false));
    setSClinet(_is.readString(5, false));
    setSIp(_is.readString(6, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.sIMEI, "sIMEI");
    _ds.display(this.sGUID, "sGUID");
    _ds.display(this.sQUA, "sQUA");
    _ds.display(this.sLC, "sLC");
    _ds.display(this.sUin, "sUin");
    _ds.display(this.sClinet, "sClinet");
    _ds.display(this.sIp, "sIp");
  }
}
