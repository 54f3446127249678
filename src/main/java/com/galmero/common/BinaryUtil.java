package com.galmero.common;

/**
 * Unsigned reads of 2 and 4 bytes at an offset, big-endian (BE) or little-endian (LE).
 */
public class BinaryUtil {

    public static int readUShortBE(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static int readUShortLE(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
    }

    public static long readUIntBE(byte[] bytes, int offset) {
        return ((long) readUShortBE(bytes, offset) << 16) | readUShortBE(bytes, offset + 2);
    }

    public static long readUIntLE(byte[] bytes, int offset) {
        return readUShortLE(bytes, offset) | ((long) readUShortLE(bytes, offset + 2) << 16);
    }
}
