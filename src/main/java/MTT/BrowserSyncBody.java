package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Element type of BatchSyncRsp's sync body list. Nothing reads a member of it, so the struct
 * carries none.
 */
public final class BrowserSyncBody extends JceStruct
{

    /**
     * No member is carried, so nothing is written, read or displayed.
     */
    public void writeTo(JceOutputStream _os)
    {
    }

    public void readFrom(JceInputStream _is)
    {
    }

    public void display(StringBuilder _os, int _level)
    {
    }
}
