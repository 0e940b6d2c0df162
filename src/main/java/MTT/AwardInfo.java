/*
 * Describes an award entry with string texts and URLs, a gray flag and an int id, encoded as JCE
 * tags 0 to 9 in field order. writeTo omits any null string but always writes isGray at tag 5 and
 * awardId at tag 8. readFrom reads the same tags as optional. It needs no static templates,
 * because every field is a string or a primitive. display prints each field under its own name.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AwardInfo extends JceStruct {

  public String appId = "";
  public String appName = "";
  public String awardName = "";
  public String desc = "";
  public String toUrl = "";
  /**
   * Defaults to true, unlike the empty or zero defaults of the other fields. readFrom passes this
   * current value for tag 5, so an object decoded from a stream lacking tag 5 stays true.
   */
  public boolean isGray = true;
  public String bigImgUrl = "";
  public String midImgUrl = "";
  public int awardId = 0;
  public String appUrl = "";

  public AwardInfo() {

    setAppId(this.appId);
    setAppName(this.appName);
    setAwardName(this.awardName);
    setDesc(this.desc);
    setToUrl(this.toUrl);
    setIsGray(this.isGray);
    setBigImgUrl(this.bigImgUrl);
    setMidImgUrl(this.midImgUrl);
    setAwardId(this.awardId);
    setAppUrl(this.appUrl);
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setAwardName(String awardName) {
    this.awardName = awardName;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setToUrl(String toUrl) {
    this.toUrl = toUrl;
  }

  public void setIsGray(boolean isGray) {
    this.isGray = isGray;
  }

  public void setBigImgUrl(String bigImgUrl) {
    this.bigImgUrl = bigImgUrl;
  }

  public void setMidImgUrl(String midImgUrl) {
    this.midImgUrl = midImgUrl;
  }

  public void setAwardId(int awardId) {
    this.awardId = awardId;
  }

  public void setAppUrl(String appUrl) {
    this.appUrl = appUrl;
  }

  /**
   * Compares all ten fields through JceUtil.equals, so two awards are equal only when the texts,
   * the flag and the id all match.
   */
  public boolean equals(Object o) {
    AwardInfo t = (AwardInfo) o;
    return (JceUtil.equals(this.appId, t.appId))
        && (JceUtil.equals(this.appName, t.appName))
        && (JceUtil.equals(this.awardName, t.awardName))
        && (JceUtil.equals(this.desc, t.desc))
        && (JceUtil.equals(this.toUrl, t.toUrl))
        && (JceUtil.equals(this.isGray, t.isGray))
        && (JceUtil.equals(this.bigImgUrl, t.bigImgUrl))
        && (JceUtil.equals(this.midImgUrl, t.midImgUrl))
        && (JceUtil.equals(this.awardId, t.awardId))
        && (JceUtil.equals(this.appUrl, t.appUrl));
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
   * The primitives at tags 5 and 8 are written unconditionally, so every encoded AwardInfo carries
   * both even when they hold their defaults.
   */
  public void writeTo(JceOutputStream _os) {
    if (null != this.appId) {
      _os.write(this.appId, 0);
    }
    if (null != this.appName) {
      _os.write(this.appName, 1);
    }
    if (null != this.awardName) {
      _os.write(this.awardName, 2);
    }
    if (null != this.desc) {
      _os.write(this.desc, 3);
    }
    if (null != this.toUrl) {
      _os.write(this.toUrl, 4);
    }
    _os.write(this.isGray, 5);
    if (null != this.bigImgUrl) {
      _os.write(this.bigImgUrl, 6);
    }
    if (null != this.midImgUrl) {
      _os.write(this.midImgUrl, 7);
    }
    _os.write(this.awardId, 8);
    if (null != this.appUrl) {
      _os.write(this.appUrl, 9);
    }
  }

  public void readFrom(JceInputStream _is) {
    setAppId(_is.readString(0, false));
    setAppName(_is.readString(1, false));
    setAwardName(_is.readString(2, false));
    setDesc(_is.readString(3, false));
    setToUrl(_is.readString(4, false));
    // Worked case: a new AwardInfo reading a stream that holds only tags 0 and 8 keeps isGray true
    // here, since the fallback is the field's current value.
    setIsGray((boolean) _is.read(this.isGray, 5, false));
    setBigImgUrl(_is.readString(6, false));
    setMidImgUrl(_is.readString(7, false));
    // As with isGray, an absent tag 8 leaves awardId at its current value, which is 0 for a new
    // object.
    setAwardId(_is.read(this.awardId, 8, false));
    setAppUrl(_is.readString(9, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.appId, "appId");
    _ds.display(this.appName, "appName");
    _ds.display(this.awardName, "awardName");
    _ds.display(this.desc, "desc");
    _ds.display(this.toUrl, "toUrl");
    _ds.display(this.isGray, "isGray");
    _ds.display(this.bigImgUrl, "bigImgUrl");
    _ds.display(this.midImgUrl, "midImgUrl");
    _ds.display(this.awardId, "awardId");
    _ds.display(this.appUrl, "appUrl");
  }
}
