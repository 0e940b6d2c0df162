/*
 * Stand-in for the outside JCE serialization library: writes the tagged binary format.
 *
 * Every field starts with a head byte, type in the high four bits and tag in the low four; a tag
 * of 15 or more puts 15 there and the tag in the next byte. Values by type:
 * INT (boolean, byte, short, int, long): zigzag varint; FLOAT, DOUBLE: 4 or 8 bytes big-endian;
 * STRING: varint length and the bytes in the server encoding; BYTES: varint length and the bytes;
 * LIST: varint count, then each element as a field with tag 0; MAP: varint count, then each key
 * (tag 0) and value (tag 1); a nested struct: STRUCT_BEGIN head, its fields, STRUCT_END head.
 * A struct written with writeTo at the top level has no begin and end heads.
 */
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JceOutputStream {

    static final int INT = 0;
    static final int FLOAT = 1;
    static final int DOUBLE = 2;
    static final int STRING = 3;
    static final int BYTES = 4;
    static final int LIST = 5;
    static final int MAP = 6;
    static final int STRUCT_BEGIN = 7;
    static final int STRUCT_END = 8;

    private ByteBuffer buffer = ByteBuffer.allocate(128);
    private Charset encoding = Charset.forName("UTF-8");

    public void setServerEncoding(String charsetName) {
        encoding = Charset.forName(charsetName);
    }

    /** The backing buffer; its position is the number of bytes written. */
    public ByteBuffer getByteBuffer() {
        return buffer;
    }

    public byte[] toByteArray() {
        return JceUtil.getJceBufArray(buffer);
    }

    /**
     * Writes one field. Primitives arrive boxed; null and types outside the format are refused.
     */
    public void write(Object value, int tag) {
        if (value == null)
            throw new IllegalArgumentException("null value for tag " + tag);
        if (value instanceof Boolean) {
            head(INT, tag);
            varint(((Boolean) value).booleanValue() ? 1 : 0);
        } else if (value instanceof Byte || value instanceof Short || value instanceof Integer
                || value instanceof Long) {
            head(INT, tag);
            long v = ((Number) value).longValue();
            varint((v << 1) ^ (v >> 63));
        } else if (value instanceof Float) {
            head(FLOAT, tag);
            reserve(4).putFloat(((Float) value).floatValue());
        } else if (value instanceof Double) {
            head(DOUBLE, tag);
            reserve(8).putDouble(((Double) value).doubleValue());
        } else if (value instanceof String) {
            head(STRING, tag);
            bytes(((String) value).getBytes(encoding));
        } else if (value instanceof byte[]) {
            head(BYTES, tag);
            bytes((byte[]) value);
        } else if (value instanceof Collection) {
            head(LIST, tag);
            Collection list = (Collection) value;
            varint(list.size());
            for (Iterator it = list.iterator(); it.hasNext();)
                write(it.next(), 0);
        } else if (value instanceof Map) {
            head(MAP, tag);
            Map map = (Map) value;
            varint(map.size());
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                write(e.getKey(), 0);
                write(e.getValue(), 1);
            }
        } else if (value instanceof JceStruct) {
            head(STRUCT_BEGIN, tag);
            ((JceStruct) value).writeTo(this);
            head(STRUCT_END, 0);
        } else {
            throw new IllegalArgumentException("cannot write " + value.getClass().getName());
        }
    }

    private void head(int type, int tag) {
        if (tag < 0 || tag > 255)
            throw new IllegalArgumentException("tag out of range: " + tag);
        if (tag < 15) {
            reserve(1).put((byte) (type << 4 | tag));
        } else {
            reserve(2).put((byte) (type << 4 | 15)).put((byte) tag);
        }
    }

    private void varint(long v) {
        reserve(10);
        while ((v & ~0x7FL) != 0) {
            buffer.put((byte) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        buffer.put((byte) v);
    }

    private void bytes(byte[] b) {
        varint(b.length);
        reserve(b.length).put(b);
    }

    private ByteBuffer reserve(int n) {
        if (buffer.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + n));
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }
}
