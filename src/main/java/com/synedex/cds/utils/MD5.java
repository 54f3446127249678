/*
 * Produces lowercase hexadecimal MD5 digests of a whole file or of a UTF-8 string. Both md5
 * overloads feed MessageDigest and pass the raw 16-byte result through toHexString, which writes
 * two hex characters per byte. The class only has static methods and cannot be instantiated.
 */
package com.synedex.cds.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * <pre>
 *      MD5工具类
 * </pre>
 */
public final class MD5 {
    /**
     * 将字节数组转换成16进制字符串
     * @param b b
     * @return 返回16进制字符串
     */
    public static String toHexString(byte[] b) {
        // A null array yields an empty string, and so does an empty array, since the loop then
        // never runs.
        if ((b == null)) {
            return "";
        }
        // Each byte becomes exactly two characters, so 16 digest bytes give 32 characters.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // Shifting a negative byte sign-extends it, so the mask keeps only the high nibble.
            // Example: 0xAB (-85) >> 4 is 0xFFFFFFFA, masked to 10 ('a'), and the low nibble 0x0B
            // gives 'b', so the output is "ab".
            sb.append(hexDigits[(aB>>4) & 0x0f]);
            sb.append(hexDigits[aB & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Maps nibble values 0–15 to lowercase digits.
     */
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 获取文件的MD5值(16进制)
     * @param file file
     * @return 返回MD5值(16进制)
     * @throws IOException IOException
     */
    public static String md5(File file) throws IOException {
        MessageDigest md5;
        FileInputStream ins = null;
        FileChannel chan = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            ins = new FileInputStream(file);
            chan = ins.getChannel();
            // Maps the whole file read-only, from offset 0 to the length reported by File, and
            // digests it in one update without copying it into a heap array.
            MappedByteBuffer byteBuffer = chan.map(FileChannel.MapMode.READ_ONLY,
                    0, file.length());
            md5.update(byteBuffer);
            return toHexString(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard JDK algorithm, so its absence is wrapped as unchecked. IOException
            // from opening or mapping the file still propagates to the caller.
            throw new RuntimeException(e);
        } finally {
            // Closes the stream and then the channel. Failures while closing are only logged, so
            // they never replace the result or the original exception.
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    Log.d("MD5", e.getMessage());
                }
            }

            if (chan != null) {
                try {
                    chan.close();
                } catch (Exception e) {
                    Log.d("MD5", e.getMessage());
                }
            }
        }
    }

    /**
     * 字符串进行MD5摘要
     * @param s s
     * @return 返回摘要后的字符串(16进制)
     */
    public static String md5(String s) {
        byte[] btInput;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encoding as UTF-8 fixes the bytes digested regardless of platform default. A null s
            // throws NullPointerException here.
            btInput = digest.digest(s.getBytes("UTF-8"));
            return toHexString(btInput);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Private constructor keeps this static-only class from being instantiated.
     */
    private MD5() {
    }
}
