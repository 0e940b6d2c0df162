/*
 * Pairs a ProfileUserKey at tag 0 with a raw list of BrowserSyncBody entries at tag 1 for JCE
 * encoding. writeTo omits either field when it is null. readFrom reads both as optional. On the
 * first call it builds two static templates shared by all instances: a ProfileUserKey, and a
 * one-element list that tells the stream the entry type.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class BatchSyncRsp extends JceStruct {

	public ProfileUserKey userKey = null;

	/**
	 * Raw list. Decoded entries are expected to be BrowserSyncBody, the type of the template
	 * element in readFrom.
	 */
	public ArrayList syncBodies = null;

	public BatchSyncRsp() {

		setUserKey(this.userKey);
		setSyncBodies(this.syncBodies);
	}

	public void setUserKey(ProfileUserKey userKey) {
		this.userKey = userKey;
	}

	public void setSyncBodies(ArrayList syncBodies) {
		this.syncBodies = syncBodies;
	}

	public boolean equals(Object o) {
		BatchSyncRsp t = (BatchSyncRsp) o;
		return (JceUtil.equals(this.userKey, t.userKey))
				&& (JceUtil.equals(this.syncBodies, t.syncBodies));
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
		if (null != this.syncBodies) {
			_os.write(this.syncBodies, 1);
		}
	}

	static ProfileUserKey cache_userKey;
	static ArrayList cache_syncBodies;

	public void readFrom(JceInputStream _is) {
		if (null == cache_userKey) {
			cache_userKey = new ProfileUserKey();
		}
		setUserKey((ProfileUserKey) _is.read(cache_userKey, 0, false));
		if (null == cache_syncBodies) {
			cache_syncBodies = new ArrayList();
			BrowserSyncBody var_tmp = new BrowserSyncBody();
			cache_syncBodies.add(var_tmp);
		}
		setSyncBodies((ArrayList) _is.read(this.cache_syncBodies, 1, false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The labels stUserKey and vSyncBody differ from the field names userKey and syncBodies,
		// which matters when matching printed output to the code.
		_ds.display(this.userKey, "stUserKey");
		_ds.display(this.syncBodies, "vSyncBody");
	}
}
