/*
 * Stand-in for the outside JCE serialization library: the helper the structs' display methods
 * use to print their fields, one "name: value" line each, nested structs, lists and maps
 * indented one level deeper.
 */
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    /** Primitives arrive boxed; byte arrays print as hex; a null name prints the value alone. */
    public JceDisplayer display(Object value, String name) {
        for (int i = 0; i < level; i++)
            sb.append("    ");
        if (name != null)
            sb.append(name).append(": ");
        if (value instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) value).display(sb, level + 1);
            close('}');
        } else if (value instanceof byte[]) {
            byte[] b = (byte[]) value;
            for (int i = 0; i < b.length; i++)
                sb.append(Character.forDigit(b[i] >> 4 & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
            sb.append('\n');
        } else if (value instanceof Collection) {
            sb.append(((Collection) value).size()).append(" [\n");
            for (Iterator it = ((Collection) value).iterator(); it.hasNext();)
                new JceDisplayer(sb, level + 1).display(it.next(), null);
            close(']');
        } else if (value instanceof Map) {
            sb.append(((Map) value).size()).append(" {\n");
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                new JceDisplayer(sb, level + 1).display(e.getKey(), null);
                new JceDisplayer(sb, level + 2).display(e.getValue(), null);
            }
            close('}');
        } else {
            sb.append(value).append('\n');
        }
        return this;
    }

    private void close(char c) {
        for (int i = 0; i < level; i++)
            sb.append("    ");
        sb.append(c).append('\n');
    }
}
