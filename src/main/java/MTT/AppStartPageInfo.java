/*
 * Describes one column entry as JCE tags 0 to 4: a name, an icon, an id, an embedded AppPageList
 * and a list of AppGroupInfo. writeTo skips every null reference field and always writes
 * iColumnId. readFrom reads the same tags, none of them required. Two static templates, created on
 * the first read and shared by all instances, tell the stream what type to decode for tag 3 and
 * for the elements of tag 4.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppStartPageInfo extends JceStruct {

	public String sColumnName = "";
	public String sColumnIcon = "";
	public int iColumnId = 0;
	public AppPageList pageList = null;

	/**
	 * Raw list. The decode template holds AppGroupInfo, so entries decoded here are expected to be
	 * of that type.
	 */
	public ArrayList vAppGroupInfo = null;

	public AppStartPageInfo() {

		setSColumnName(this.sColumnName);
		setSColumnIcon(this.sColumnIcon);
		setIColumnId(this.iColumnId);
		setPageList(this.pageList);
		setVAppGroupInfo(this.vAppGroupInfo);
	}

	public void setSColumnName(String sColumnName) {
		this.sColumnName = sColumnName;
	}

	public void setSColumnIcon(String sColumnIcon) {
		this.sColumnIcon = sColumnIcon;
	}

	public void setIColumnId(int iColumnId) {
		this.iColumnId = iColumnId;
	}

	public void setPageList(AppPageList pageList) {
		this.pageList = pageList;
	}

	public void setVAppGroupInfo(ArrayList vAppGroupInfo) {
		this.vAppGroupInfo = vAppGroupInfo;
	}

	public boolean equals(Object o) {
		AppStartPageInfo t = (AppStartPageInfo) o;
		return (JceUtil.equals(this.sColumnName, t.sColumnName))
				&& (JceUtil.equals(this.sColumnIcon, t.sColumnIcon))
				&& (JceUtil.equals(this.iColumnId, t.iColumnId))
				&& (JceUtil.equals(this.pageList, t.pageList))
				&& (JceUtil.equals(this.vAppGroupInfo, t.vAppGroupInfo));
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
		if (null != this.sColumnName) {
			_os.write(this.sColumnName, 0);
		}
		if (null != this.sColumnIcon) {
			_os.write(this.sColumnIcon, 1);
		}
		_os.write(this.iColumnId, 2);
		if (null != this.pageList) {
			_os.write(this.pageList, 3);
		}
		if (null != this.vAppGroupInfo) {
			_os.write(this.vAppGroupInfo, 4);
		}
	}

	static AppPageList cache_pageList;
	static ArrayList cache_vAppGroupInfo;

	public void readFrom(JceInputStream _is) {
		// Strings are read with readString, which takes no default argument. The int read below
		// differs by passing the current iColumnId.
		setSColumnName(_is.readString(0, false));
		setSColumnIcon(_is.readString(1, false));
		setIColumnId(_is.read(this.iColumnId, 2, false));
		if (null == cache_pageList) {
			cache_pageList = new AppPageList();
		}
		setPageList((AppPageList) _is.read(this.cache_pageList, 3, false));
		// The template list holds exactly one default AppGroupInfo. That element, not the list
		// itself, carries the entry type the stream decodes against.
		if (null == cache_vAppGroupInfo) {
			cache_vAppGroupInfo = new ArrayList();
			AppGroupInfo var_tmp = new AppGroupInfo();
			cache_vAppGroupInfo.add(var_tmp);
		}
		setVAppGroupInfo((ArrayList) _is.read(this.cache_vAppGroupInfo, 4,
				false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sColumnName, "sColumnName");
		_ds.display(this.sColumnIcon, "sColumnIcon");
		_ds.display(this.iColumnId, "iColumnId");
		// The label stAppPageList differs from the field name pageList.
		_ds.display(this.pageList, "stAppPageList");
		_ds.display(this.vAppGroupInfo, "vAppGroupInfo");
	}
}
