/*
 * Exercises ByteUtil's fill, append and compare helpers on one five-byte buffer, and checks each
 * boolean result against the bytes left in the buffer.
 */
package com.alipay.mobilesecuritysdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteUtilTest {

    @Test
    public void rangesAreFilledCopiedAndComparedWithinBounds() {
        byte[] dst = new byte[5];
        assertTrue(ByteUtil.initWithByte(dst, (byte) 7, 1, 4));
        assertFalse(ByteUtil.initWithByte(dst, (byte) 9, 2, 4));
        assertTrue(ByteUtil.appendByteArray(dst, new byte[] {1, 2, 3, 4}, 3));
        assertArrayEquals(new byte[] {0, 7, 7, 1, 2}, dst);
        assertTrue(ByteUtil.isTheSame(dst, 1, new byte[] {7, 7}, 0, 2));
        // dst[4] is 2, so the first byte matches; the second compare would read index 5, past the
        // end of the buffer, and the call returns false.
        assertFalse(ByteUtil.isTheSame(dst, 4, new byte[] {2, 0}, 0, 2));
        assertFalse(ByteUtil.isTheSame(dst, 0, dst, 0, 0));
    }
}
