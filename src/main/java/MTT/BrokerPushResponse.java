/*
 * Carries the push server's answer as one JCE list under tag 0, decoded element by element against
 * a one-entry prototype list. The prototype is created on the first readFrom and kept in a static
 * field for later reads. getContents hands back the decoded list itself.
 */
package MTT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Push answer: contents is a raw ArrayList whose read prototype holds PushRespnoseContent
 * elements.
 */
public final class BrokerPushResponse extends JceStruct
{

    public BrokerPushResponse()
    {
        // Starts null, and getContents returns it as is, so a response that was never read gives
        // null.
        contents = null;
    }

    public ArrayList getContents()
    {
        return contents;
    }

    public boolean equals(Object obj)
    {
        BrokerPushResponse other = (BrokerPushResponse)obj;
        return JceUtil.equals(contents, other.contents);
    }

    /**
     * Null references are skipped.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(contents != null)
            _os.write(contents, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        if(null == defaultContents)
        {
            defaultContents = new ArrayList();
            defaultContents.add(new PushRespnoseContent());
        }
        contents = (ArrayList)_is.read(defaultContents, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(contents, "vContent");
    }

    public ArrayList contents;
    static ArrayList defaultContents;
}
