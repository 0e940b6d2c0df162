/*
 * Holds one raw list of AppStartPageInfo entries at JCE tag 0. writeTo omits the list when it is
 * null. readFrom decodes it as optional, using a static template list shared by all instances.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppStartPageRsp extends JceStruct {

	/**
	 * Raw list whose decoded entries are expected to be AppStartPageInfo, the type of the
	 * template's single element.
	 */
	public ArrayList vAppStartPageInfo = null;

	public AppStartPageRsp() {

		setVAppStartPageInfo(this.vAppStartPageInfo);
	}

	public void setVAppStartPageInfo(ArrayList vAppStartPageInfo) {
		this.vAppStartPageInfo = vAppStartPageInfo;
	}

	public boolean equals(Object o) {
		AppStartPageRsp t = (AppStartPageRsp) o;
		return (JceUtil.equals(this.vAppStartPageInfo, t.vAppStartPageInfo));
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
		if (null != this.vAppStartPageInfo) {
			_os.write(this.vAppStartPageInfo, 0);
		}
	}

	static ArrayList cache_vAppStartPageInfo;

	public void readFrom(JceInputStream _is) {
		// Built once: a list with one default AppStartPageInfo, so the stream has the entry type
		// to decode against. Later reads reuse the same static list.
		if (null == cache_vAppStartPageInfo) {
			cache_vAppStartPageInfo = new ArrayList();
			AppStartPageInfo var_tmp = new AppStartPageInfo();
			cache_vAppStartPageInfo.add(var_tmp);
		}
		setVAppStartPageInfo((ArrayList) _is.read(this.cache_vAppStartPageInfo,
				0, false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.vAppStartPageInfo, "vAppStartPageInfo");
	}
}
