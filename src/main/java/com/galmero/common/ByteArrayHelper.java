package com.galmero.common;

/**
 * Bounds-checked copies and range checks on byte arrays.
 */
public class ByteArrayHelper {

    public static void bytesCopy(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException unless 0 <= start <= end <= array length; end is
     * exclusive.
     */
    public static void checkStartAndEnd(byte[] array, int start, int end) {
        if (start < 0 || end < start || end > array.length) {
            throw new ArrayIndexOutOfBoundsException("start " + start + ", end " + end + ", length " + array.length);
        }
    }
}
