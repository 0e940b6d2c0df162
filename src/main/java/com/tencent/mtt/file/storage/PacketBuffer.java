package com.tencent.mtt.file.storage;

/**
 * Collects the chunks of a framed reply as they arrive and hands them out again in order: 4-byte
 * big-endian lengths (readInt) and runs of bytes (read). Bytes that were read are dropped.
 */
public class PacketBuffer {

    private byte[] data = new byte[4096];
    private int start = 0;
    private int end = 0;

    /** Adds length bytes of chunk, starting at offset, after the bytes already held. */
    public void append(byte[] chunk, int offset, int length) {
        if (length <= 0)
            return;
        if (end + length > data.length) {
            int held = end - start;
            byte[] target = held + length > data.length ? new byte[Math.max(data.length * 2, held + length)] : data;
            System.arraycopy(data, start, target, 0, held);
            data = target;
            start = 0;
            end = held;
        }
        System.arraycopy(chunk, offset, data, end, length);
        end += length;
    }

    /** The number of bytes held and not read yet. */
    public int available() {
        return end - start;
    }

    /**
     * The next 4 bytes as a big-endian int. IllegalStateException when fewer than 4 are held;
     * nothing is consumed then.
     */
    public int readInt() {
        if (available() < 4)
            throw new IllegalStateException("PacketBuffer: " + available() + " bytes held, 4 needed");
        int value = ((data[start] & 0xff) << 24) | ((data[start + 1] & 0xff) << 16)
                | ((data[start + 2] & 0xff) << 8) | (data[start + 3] & 0xff);
        start += 4;
        return value;
    }

    /**
     * The next count bytes, or all that are held when fewer are (a part of the packet that is
     * still arriving). Null when nothing is held or count is not positive.
     */
    public byte[] read(int count) {
        int n = Math.min(count, available());
        if (n <= 0)
            return null;
        byte[] out = new byte[n];
        System.arraycopy(data, start, out, 0, n);
        start += n;
        if (start == end) {
            start = 0;
            end = 0;
        }
        return out;
    }
}
