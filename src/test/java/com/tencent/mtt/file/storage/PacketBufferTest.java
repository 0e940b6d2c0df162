/*
 * Appends bytes to a PacketBuffer in chunks and reads them back as a four-byte length followed by
 * a body, with reads allowed to cross chunk boundaries. A length read with fewer than four bytes
 * present throws and keeps those bytes. A body read returns what arrived when less than asked is
 * there, or null when nothing is left.
 */
package com.tencent.mtt.file.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PacketBufferTest {

    @Test
    public void lengthAndBodyAcrossChunks() {
        PacketBuffer buffer = new PacketBuffer();
        byte[] packet = { 0, 0, 1, 2, 'a', 'b' };
        buffer.append(packet, 0, 3);
        buffer.append(packet, 3, 3);
        // Bytes 0, 0, 1, 2 read big-endian give 1 * 256 + 2 = 258, even though they came in two
        // appends of three bytes.
        assertEquals(258, buffer.readInt());
        assertArrayEquals(new byte[] { 'a', 'b' }, buffer.read(2));
        assertEquals(0, buffer.available());
    }

    @Test
    public void lengthIsBigEndianAndUnsignedPerByte() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.append(new byte[] { (byte) 0x80, 0, 0, (byte) 0xff }, 0, 4);
        // 0x80 and 0xff count as 128 and 255, not as negative bytes, so the first lands in the
        // sign bit and the last stays 255.
        assertEquals(0x800000ff, buffer.readInt());
    }

    @Test
    public void truncatedLengthIsRefusedAndKept() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.append(new byte[] { 0, 0, 5 }, 0, 3);
        try {
            buffer.readInt();
            fail();
        } catch (IllegalStateException expected) {
        }
        buffer.append(new byte[] { 7 }, 0, 1);
        // The three bytes kept from the failed read plus this one read 0, 0, 5, 7, that is 5 * 256
        // + 7 = 0x507.
        assertEquals(0x507, buffer.readInt());
    }

    @Test
    public void truncatedBodyGivesWhatArrived() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.append(new byte[] { 1, 2, 3 }, 0, 3);
        assertArrayEquals(new byte[] { 1, 2, 3 }, buffer.read(10));
        assertNull(buffer.read(10));
    }

    @Test
    public void growsPastItsFirstBlock() {
        PacketBuffer buffer = new PacketBuffer();
        byte[] big = new byte[10000];
        big[9999] = 9;
        buffer.append(big, 0, 5000);
        buffer.read(4999);
        buffer.append(big, 5000, 5000);
        // 5000 bytes in and 4999 out leave 1, and 5000 more make 5001; byte 9999 of the source
        // ends up at index 5000 of the read.
        assertEquals(5001, buffer.available());
        assertEquals(9, buffer.read(5001)[5000]);
    }
}
