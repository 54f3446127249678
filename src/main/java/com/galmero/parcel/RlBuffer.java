/*
 * Wraps a byte array and reads unsigned and signed integers from it at given offsets. Reads use
 * big-endian order by default, or little-endian after setLittleEndian. Every read first passes its
 * offset and width to ByteArrayHelper.checkStartAndEnd.
 */
package com.galmero.parcel;

import com.galmero.common.BinaryUtil;
import com.galmero.common.ByteArrayHelper;

public class RlBuffer {
    protected byte[] bytes;
    private boolean bigEndian = true;

    protected void initBytes(final byte[] inputBytes) {
        this.initBytes(inputBytes, 0, inputBytes.length);
    }

    /**
     * Copies length bytes starting at offset in the input into the start of the backing array,
     * growing it first if needed.
     */
    protected void initBytes(final byte[] inputBytes, int offset, int length) {
        allocate(length);
        ByteArrayHelper.bytesCopy(inputBytes, offset, this.bytes, 0, length);
    }

    /**
     * Only grows: a request no larger than the current array keeps it. As a result, cap() can
     * exceed the length of the last data copied in, and old bytes remain past that point.
     */
    public void allocate(final int length) {
        if (bytes == null || bytes.length < length) {
            this.bytes = new byte[length];
        }
    }

    public int cap() {
        return this.bytes == null ? 0 : this.bytes.length;
    }

    private void checkBounds(int offset, int length) {
        ByteArrayHelper.checkStartAndEnd(this.bytes, offset, offset + length);
    }

    public int getUByte(int i) {
        this.checkBounds(i, 1);
        // Masking drops sign extension, so a stored -1 reads as 255.
        return bytes[i] & 0xFF;
    }

    public int getSignedByte(int i) {
        this.checkBounds(i, 1);
        return bytes[i];
    }

    public int getUShort(int i) {
        this.checkBounds(i, 2);
        return bigEndian ? BinaryUtil.readUShortBE(bytes, i) : BinaryUtil.readUShortLE(bytes, i);
    }

    /**
     * Returns long because an unsigned 32-bit value such as 0xFFFFFFFF does not fit in an int.
     */
    public long getUInt(int i) {
        this.checkBounds(i, 4);
        return bigEndian ? BinaryUtil.readUIntBE(bytes, i) : BinaryUtil.readUIntLE(bytes, i);
    }

    /**
     * Copies the whole backing array up to cap(), not just the last data loaded.
     */
    public byte[] copy() {
        return bytes == null ? null : slice(0, bytes.length);
    }

    public byte[] slice(int offset, int length) {
        if (bytes == null) {
            return null;
        }

        this.checkBounds(offset, length);
        byte[] result = new byte[length];
        ByteArrayHelper.bytesCopy(bytes, offset, result, 0, length);
        return result;
    }

    public boolean isBigEndian() {
        return bigEndian;
    }
    public boolean isLittleEndian() {
        return !isBigEndian();
    }
    public void setBigEndian() {
        bigEndian = true;
    }
    public void setLittleEndian() {
        bigEndian = false;
    }
}
