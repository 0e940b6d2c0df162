/*
 * Stand-in for the outside JCE serialization library: the base class of every generated
 * protocol struct (package MTT). Only the members the code calls are here.
 */
package com.qq.taf.jce;

public abstract class JceStruct implements Cloneable {

    /** Writes the fields in ascending tag order. */
    public abstract void writeTo(JceOutputStream os);

    /** Reads the fields in the same ascending tag order that writeTo uses. */
    public abstract void readFrom(JceInputStream is);

    /** Appends one "name: value" line per field, indented by level. */
    public abstract void display(StringBuilder sb, int level);

    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
