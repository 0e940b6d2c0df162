/*
 * Holds a paging request: a nested AppUserInfo plus four ints, encoded to and decoded from a JCE
 * stream by tag number. writeTo emits userInfo at tag 0 only when it is non-null, and always emits
 * the ints at tags 1 to 4. readFrom reads the same tags in the same order and requires none of
 * them, so the two methods must keep their tag numbers in step. A static AppUserInfo is created on
 * the first read and handed to the stream as the template for tag 0.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppPageListReq extends JceStruct {

	public AppUserInfo userInfo = null;
	public int iColumnId = 0;
	public int iGroupId = 0;
	public int iPageNum = 0;
	public int iPageSize = 0;

	/**
	 * Routes each declared default through its setter, so every field keeps the value it was
	 * declared with.
	 */
	public AppPageListReq() {

		setUserInfo(this.userInfo);
		setIColumnId(this.iColumnId);
		setIGroupId(this.iGroupId);
		setIPageNum(this.iPageNum);
		setIPageSize(this.iPageSize);
	}

	public void setUserInfo(AppUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setIColumnId(int iColumnId) {
		this.iColumnId = iColumnId;
	}

	public void setIGroupId(int iGroupId) {
		this.iGroupId = iGroupId;
	}

	public void setIPageNum(int iPageNum) {
		this.iPageNum = iPageNum;
	}

	public void setIPageSize(int iPageSize) {
		this.iPageSize = iPageSize;
	}

	public boolean equals(Object o) {
		AppPageListReq t = (AppPageListReq) o;
		return (JceUtil.equals(this.userInfo, t.userInfo))
				&& (JceUtil.equals(this.iColumnId, t.iColumnId))
				&& (JceUtil.equals(this.iGroupId, t.iGroupId))
				&& (JceUtil.equals(this.iPageNum, t.iPageNum))
				&& (JceUtil.equals(this.iPageSize, t.iPageSize));
	}

	/**
	 * Delegates to the superclass clone, and nothing here duplicates the nested userInfo for the
	 * copy.
	 */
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
	 * The tag order here must match readFrom. A null userInfo is left out of the stream rather
	 * than written as an empty struct.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.userInfo) {
			_os.write(this.userInfo, 0);
		}
		_os.write(this.iColumnId, 1);
		_os.write(this.iGroupId, 2);
		_os.write(this.iPageNum, 3);
		_os.write(this.iPageSize, 4);
	}

	/**
	 * Shared by every instance and created lazily on the first readFrom, it gives the stream a
	 * template of the nested type.
	 */
	static AppUserInfo cache_userInfo;

	public void readFrom(JceInputStream _is) {
		if (null == cache_userInfo) {
			cache_userInfo = new AppUserInfo();
		}
		setUserInfo((AppUserInfo) _is.read(cache_userInfo, 0, false));
		// Each int read passes the field's current value as the default for a missing tag, so a
		// fresh object keeps 0.
		setIColumnId(_is.read(this.iColumnId, 1, false));
		setIGroupId(_is.read(this.iGroupId, 2, false));
		setIPageNum(_is.read(this.iPageNum, 3, false));
		setIPageSize(_is.read(this.iPageSize, 4, false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The label is stAppUserInfo, not the field name userInfo.
		_ds.display(this.userInfo, "stAppUserInfo");
		_ds.display(this.iColumnId, "iColumnId");
		_ds.display(this.iGroupId, "iGroupId");
		_ds.display(this.iPageNum, "iPageNum");
		_ds.display(this.iPageSize, "iPageSize");
	}
}
