/*
 * Stand-in for the outside JCE serialization library: reads the tagged binary format that
 * JceOutputStream writes (see there). Fields are looked up by tag in ascending order; unknown
 * fields in between are skipped. An absent optional field gives the default for a primitive and
 * null for anything else; an absent required field, a different type or truncated bytes throw
 * JceDecodeException.
 */
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads tagged fields by walking the buffer forward. Each read calls find(), which skips lower
 * unknown tags and stops, rewound, at a higher tag or a struct end, so fields must be asked for in
 * ascending tag order. readValue() checks the wire type against the prototype's type, then decodes
 * a number, string, bytes, list, map or nested struct; a struct is filled through its readFrom,
 * and its unread fields are skipped up to the struct end.
 */
public class JceInputStream {

    private final ByteBuffer buffer;
    private Charset encoding = Charset.forName("UTF-8");
    private int headTag;

    public JceInputStream(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    public void setServerEncoding(String charsetName) {
        encoding = Charset.forName(charsetName);
    }

    public boolean read(boolean value, int tag, boolean required) {
        Boolean v = read(Boolean.valueOf(value), tag, required);
        return v == null ? value : v.booleanValue();
    }

    public byte read(byte value, int tag, boolean required) {
        Byte v = read(Byte.valueOf(value), tag, required);
        return v == null ? value : v.byteValue();
    }

    public short read(short value, int tag, boolean required) {
        Short v = read(Short.valueOf(value), tag, required);
        return v == null ? value : v.shortValue();
    }

    public int read(int value, int tag, boolean required) {
        Integer v = read(Integer.valueOf(value), tag, required);
        return v == null ? value : v.intValue();
    }

    public long read(long value, int tag, boolean required) {
        Long v = read(Long.valueOf(value), tag, required);
        return v == null ? value : v.longValue();
    }

    public float read(float value, int tag, boolean required) {
        Float v = read(Float.valueOf(value), tag, required);
        return v == null ? value : v.floatValue();
    }

    public double read(double value, int tag, boolean required) {
        Double v = read(Double.valueOf(value), tag, required);
        return v == null ? value : v.doubleValue();
    }

    public String readString(int tag, boolean required) {
        return read("", tag, required);
    }

    /**
     * Reads a field of the prototype's type: a boxed number, String, byte[], a List whose first
     * element is the element prototype, a Map whose first entry gives the key and value
     * prototypes, or a JceStruct (a new instance of its class is filled). Null when absent.
     */
    public <T> T read(T prototype, int tag, boolean required) {
        int type = find(tag);
        if (type < 0) {
            if (required)
                throw new JceDecodeException("required tag " + tag + " missing");
            return null;
        }
        return (T) readValue(prototype, type, tag);
    }

    /** Positions after the head of the field with this tag; returns its type, or -1. */
    private int find(int tag) {
        while (buffer.hasRemaining()) {
            int start = buffer.position();
            int type = readHead();
            if (type == JceOutputStream.STRUCT_END || headTag > tag) {
                buffer.position(start);
                return -1;
            }
            if (headTag == tag)
                return type;
            skip(type);
        }
        return -1;
    }

    private int readHead() {
        // In this stub the tag is the low four bits and the type the high four, and integers are
        // zigzag varints (see varint and narrow). The public JCE library puts the tag in the high
        // nibble and the type in the low one, and writes integers as fixed 1, 2, 4 or 8 byte
        // values or as a zero-tag head, so these bytes do not match its format.
        int head = need(1).get() & 0xFF;
        headTag = head & 15;
        if (headTag == 15)
            headTag = need(1).get() & 0xFF;
        return head >> 4;
    }

    private Object readValue(Object prototype, int type, int tag) {
        int expected = typeOf(prototype);
        if (type != expected)
            throw new JceDecodeException("tag " + tag + ": type " + type + ", expected " + expected);
        switch (type) {
        case JceOutputStream.INT:
            return narrow(prototype, varint(), tag);
        case JceOutputStream.FLOAT:
            return Float.valueOf(need(4).getFloat());
        case JceOutputStream.DOUBLE:
            return Double.valueOf(need(8).getDouble());
        case JceOutputStream.STRING:
            return new String(bytes(), encoding);
        case JceOutputStream.BYTES:
            return bytes();
        case JceOutputStream.LIST: {
            int n = size();
            List proto = (List) prototype;
            ArrayList list = new ArrayList(n);
            for (int i = 0; i < n; i++) {
                if (proto.isEmpty())
                    throw new JceDecodeException("tag " + tag + ": no element prototype");
                list.add(readValue(proto.get(0), readHead(), 0));
            }
            return list;
        }
        case JceOutputStream.MAP: {
            int n = size();
            Map proto = (Map) prototype;
            HashMap map = new HashMap();
            for (int i = 0; i < n; i++) {
                if (proto.isEmpty())
                    throw new JceDecodeException("tag " + tag + ": no entry prototype");
                Map.Entry e = (Map.Entry) proto.entrySet().iterator().next();
                Object key = readValue(e.getKey(), readHead(), 0);
                map.put(key, readValue(e.getValue(), readHead(), 1));
            }
            return map;
        }
        default: {
            JceStruct struct;
            try {
                struct = (JceStruct) prototype.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new JceDecodeException("cannot create " + prototype.getClass().getName());
            }
            struct.readFrom(this);
            int t;
            while ((t = readHead()) != JceOutputStream.STRUCT_END)
                skip(t);
            return struct;
        }
        }
    }

    private static int typeOf(Object prototype) {
        if (prototype instanceof Boolean || prototype instanceof Byte || prototype instanceof Short
                || prototype instanceof Integer || prototype instanceof Long)
            return JceOutputStream.INT;
        if (prototype instanceof Float)
            return JceOutputStream.FLOAT;
        if (prototype instanceof Double)
            return JceOutputStream.DOUBLE;
        if (prototype instanceof String)
            return JceOutputStream.STRING;
        if (prototype instanceof byte[])
            return JceOutputStream.BYTES;
        if (prototype instanceof List)
            return JceOutputStream.LIST;
        if (prototype instanceof Map)
            return JceOutputStream.MAP;
        if (prototype instanceof JceStruct)
            return JceOutputStream.STRUCT_BEGIN;
        throw new IllegalArgumentException("cannot read " + prototype);
    }

    /** Zigzag-decodes an INT value and checks that it fits the prototype's type. */
    private static Object narrow(Object prototype, long raw, int tag) {
        long v = (raw >>> 1) ^ -(raw & 1);
        Object result;
        long back;
        if (prototype instanceof Boolean) {
            result = Boolean.valueOf(v != 0);
            back = v == 0 ? 0 : 1;
        } else if (prototype instanceof Long) {
            return Long.valueOf(v);
        } else {
            result = prototype instanceof Byte ? (Object) Byte.valueOf((byte) v)
                    : prototype instanceof Short ? (Object) Short.valueOf((short) v)
                    : (Object) Integer.valueOf((int) v);
            back = ((Number) result).longValue();
        }
        if (back != v)
            throw new JceDecodeException("tag " + tag + ": " + v + " does not fit "
                    + prototype.getClass().getSimpleName());
        return result;
    }

    private void skip(int type) {
        switch (type) {
        case JceOutputStream.INT:
            varint();
            break;
        case JceOutputStream.FLOAT:
            need(4).position(buffer.position() + 4);
            break;
        case JceOutputStream.DOUBLE:
            need(8).position(buffer.position() + 8);
            break;
        case JceOutputStream.STRING:
        case JceOutputStream.BYTES:
            bytes();
            break;
        case JceOutputStream.LIST:
        case JceOutputStream.MAP:
            for (int n = size() * (type == JceOutputStream.MAP ? 2 : 1); n > 0; n--)
                skip(readHead());
            break;
        case JceOutputStream.STRUCT_BEGIN: {
            int t;
            while ((t = readHead()) != JceOutputStream.STRUCT_END)
                skip(t);
            break;
        }
        default:
            throw new JceDecodeException("unknown type " + type);
        }
    }

    /** An unsigned varint: a length, or an INT value still zigzag-encoded. */
    private long varint() {
        long raw = 0;
        for (int shift = 0;; shift += 7) {
            if (shift > 63)
                throw new JceDecodeException("bad varint");
            int b = need(1).get();
            raw |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0)
                return raw;
        }
    }

    private int size() {
        long n = varint();
        if (n < 0 || n > buffer.remaining())
            throw new JceDecodeException("bad length " + n);
        return (int) n;
    }

    private byte[] bytes() {
        byte[] b = new byte[size()];
        buffer.get(b);
        return b;
    }

    private ByteBuffer need(int n) {
        if (buffer.remaining() < n)
            throw new JceDecodeException("truncated data");
        return buffer;
    }
}
