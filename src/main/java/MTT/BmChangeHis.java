/*
 * Records a batch of bookmark changes as JCE tags 0 to 3: an int type, a raw list of BmChangeItem,
 * and two long values. writeTo always writes the three primitives and skips only a null list.
 * readFrom reads all four tags as optional. It decodes the list against a static one-element
 * BmChangeItem template shared by every instance.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class BmChangeHis extends JceStruct {

	public int eType = 0;
	/**
	 * Raw list. Its decoded entries are expected to be BmChangeItem, the type of the template
	 * element in readFrom.
	 */
	public ArrayList vBmItem = null;
	public long iLastSyncTime = 0L;
	public long iChangeNum = 0L;

	public BmChangeHis() {

		setEType(this.eType);
		setVBmItem(this.vBmItem);
		setILastSyncTime(this.iLastSyncTime);
		setIChangeNum(this.iChangeNum);
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

	public void setVBmItem(ArrayList vBmItem) {
		this.vBmItem = vBmItem;
	}

	public void setILastSyncTime(long iLastSyncTime) {
		this.iLastSyncTime = iLastSyncTime;
	}

	public void setIChangeNum(long iChangeNum) {
		this.iChangeNum = iChangeNum;
	}

	public boolean equals(Object o) {
		BmChangeHis t = (BmChangeHis) o;
		return (JceUtil.equals(this.eType, t.eType))
				&& (JceUtil.equals(this.vBmItem, t.vBmItem))
				&& (JceUtil.equals(this.iLastSyncTime, t.iLastSyncTime))
				&& (JceUtil.equals(this.iChangeNum, t.iChangeNum));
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
	 * Example: with vBmItem null the stream holds only tags 0, 2 and 3. readFrom then finds no tag
	 * 1, which is allowed since no tag is required.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.eType, 0);
		if (null != this.vBmItem) {
			_os.write(this.vBmItem, 1);
		}
		_os.write(this.iLastSyncTime, 2);
		_os.write(this.iChangeNum, 3);
	}

	static ArrayList cache_vBmItem;

	public void readFrom(JceInputStream _is) {
		setEType(_is.read(this.eType, 0, false));
		if (null == cache_vBmItem) {
			cache_vBmItem = new ArrayList();
			BmChangeItem var_tmp = new BmChangeItem();
			cache_vBmItem.add(var_tmp);
		}
		setVBmItem((ArrayList) _is.read(this.cache_vBmItem, 1, false));
		// Current values serve as fallbacks, so a missing tag 2 or 3 leaves 0L on a new object.
		setILastSyncTime(_is.read(this.iLastSyncTime, 2, false));
		setIChangeNum(_is.read(this.iChangeNum, 3, false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eType, "eType");
		_ds.display(this.vBmItem, "vBmItem");
		_ds.display(this.iLastSyncTime, "iLastSyncTime");
		_ds.display(this.iChangeNum, "iChangeNum");
	}
}
