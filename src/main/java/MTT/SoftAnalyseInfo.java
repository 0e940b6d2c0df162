package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Safety analysis of a download. The download confirm dialog only declares a field of this type
 * and reads no member, so the struct carries none.
 */
public final class SoftAnalyseInfo extends JceStruct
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
