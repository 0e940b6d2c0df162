/*
 * Stand-in for the outside JCE serialization library: the helpers the structs and the engine
 * call (field equality for the structs' equals, the written bytes of an output buffer).
 */
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class JceUtil {

    private JceUtil() {
    }

    /** Null-safe equality; byte arrays compare by content. Primitives arrive boxed. */
    public static boolean equals(Object a, Object b) {
        if (a == null || b == null)
            return a == b;
        if (a instanceof byte[] && b instanceof byte[])
            return Arrays.equals((byte[]) a, (byte[]) b);
        return a.equals(b);
    }

    /** The bytes from the start of the buffer up to its position. */
    public static byte[] getJceBufArray(ByteBuffer buffer) {
        byte[] result = new byte[buffer.position()];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), result, 0, result.length);
        return result;
    }
}
