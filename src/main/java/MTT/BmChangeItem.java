/*
 * Pairs one BookMark at tag 0 with an int operation code at tag 1, and is the element type of the
 * change list in BmChangeHis. writeTo omits a null BookMark. readFrom reads both tags as optional,
 * decoding the BookMark against a static template created on the first call.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BmChangeItem extends JceStruct {

  public BookMark stBm = null;
  public int eOperate = 0;

  public BmChangeItem() {

    setStBm(this.stBm);
    setEOperate(this.eOperate);
  }

  public void setStBm(BookMark stBm) {
    this.stBm = stBm;
  }

  public void setEOperate(int eOperate) {
    this.eOperate = eOperate;
  }

  public boolean equals(Object o) {
    BmChangeItem t = (BmChangeItem) o;
    return (JceUtil.equals(this.stBm, t.stBm))
        && (JceUtil.equals(this.eOperate, t.eOperate));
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
    if (null != this.stBm) {
      _os.write(this.stBm, 0);
    }
    _os.write(this.eOperate, 1);
  }

  /**
   * A shared static decode template, not per-object state.
   */
  static BookMark cache_stBm;

  public void readFrom(JceInputStream _is) {
    if (null == cache_stBm) {
      cache_stBm = new BookMark();
    }
    setStBm((BookMark) _is.read(cache_stBm, 0, false));
    // A missing tag 1 leaves eOperate at its current value, which is 0 for a new object.
    setEOperate(_is.read(this.eOperate, 1, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.stBm, "stBm");
    _ds.display(this.eOperate, "eOperate");
  }
}
