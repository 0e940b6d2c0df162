/*
 * Stand-in for the outside WUP request/response library (UniPacket) that the engine's JCE
 * requests and replies go through.
 *
 * encode() gives a 4-byte big-endian total length (these 4 bytes included), then a JCE body:
 * request id (tag 0), servant name (1), function name (2) and a map (3) from value name to
 * that value's bytes. Each value's bytes hold its Java class name (tag 0) and the value (tag 1),
 * so get() can rebuild it: a JceStruct by its class, or a boxed number, Boolean, String or byte[].
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UniPacket {

    private static final Map<String, Object> SIMPLE_PROTOTYPES = new HashMap<String, Object>();
    static {
        Object[] values = { Boolean.FALSE, Byte.valueOf((byte) 0), Short.valueOf((short) 0),
                Integer.valueOf(0), Long.valueOf(0), Float.valueOf(0), Double.valueOf(0), "", new byte[0] };
        for (Object v : values)
            SIMPLE_PROTOTYPES.put(v.getClass().getName(), v);
    }

    private int requestId;
    private String servantName = "";
    private String funcName = "";
    private final HashMap<String, byte[]> values = new HashMap<String, byte[]>();

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    /** Encodes the value now; later changes to it are not sent. */
    public void put(String name, Object value) {
        if (name == null || value == null)
            throw new IllegalArgumentException("null name or value");
        String type = value.getClass().getName();
        if (!(value instanceof JceStruct) && !SIMPLE_PROTOTYPES.containsKey(type))
            throw new IllegalArgumentException("cannot put " + type);
        JceOutputStream os = new JceOutputStream();
        os.write(type, 0);
        os.write(value, 1);
        values.put(name, os.toByteArray());
    }

    /** A new copy of the named value, or null when the packet has none. */
    public Object get(String name) {
        byte[] data = values.get(name);
        if (data == null)
            return null;
        JceInputStream is = new JceInputStream(data);
        String type = is.readString(0, true);
        Object prototype = SIMPLE_PROTOTYPES.get(type);
        if (prototype == null) {
            try {
                Class<?> c = Class.forName(type, false, UniPacket.class.getClassLoader());
                prototype = c.asSubclass(JceStruct.class).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new JceDecodeException("unknown value type " + type);
            }
        }
        return is.read(prototype, 1, true);
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.write(requestId, 0);
        os.write(servantName, 1);
        os.write(funcName, 2);
        os.write(values, 3);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
    }

    /** Replaces this packet's contents with the decoded ones. */
    public void decode(byte[] data) {
        if (data.length < 4 || ByteBuffer.wrap(data).getInt() != data.length)
            throw new JceDecodeException("packet length does not match its head");
        JceInputStream is = new JceInputStream(Arrays.copyOfRange(data, 4, data.length));
        requestId = is.read(0, 0, true);
        servantName = is.readString(1, true);
        funcName = is.readString(2, true);
        Map read = is.read(Collections.singletonMap("", new byte[0]), 3, true);
        values.clear();
        values.putAll(read);
    }
}
