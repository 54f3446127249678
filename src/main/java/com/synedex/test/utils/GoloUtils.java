/*
 * Converts hex text into bytes and computes an XOR checksum over a byte array. HexString2Bytes
 * pairs characters and hands each pair to uniteBytes, which combines two hex digits into one byte.
 */
package com.synedex.test.utils;

public class GoloUtils {


    /**
     * 十六进制字符串转化为字节数组
     * @param hexString    这里把需要转换的字符串分别传入
     */
    public static byte[] HexString2Bytes (String hexString ) {
        // An odd-length string loses its last character, because the array size and loop bound
        // both use integer division by 2.
        byte[] by = new byte[hexString.length() / 2];
        byte[] bs = hexString.getBytes();
        int n;
        //进行转换为字节数组并对其进行处理
        for (int i = 0; i < hexString.length() / 2; i++) {
            n = i * 2;
            by[i] = (byte) uniteBytes (bs[n], bs[n+1] );
        }
        return by;
    }

    /**
     * 和上面的方法配合使用，对字节进行处理
     */
    public static byte uniteBytes(byte src0, byte src1) {
        // Each ASCII digit is decoded on its own as "0x?", giving 0–15; a non-hex character makes
        // Byte.decode throw NumberFormatException. Example "A5": 0xA shifted left 4 is 0xA0, XOR
        // 0x05 gives 0xA5.
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        return (byte) (_b0 ^ _b1);
    }


    /**
     * 计算异或校验和
     * @param pHex	计算的byte数组
     */
    public static byte GetHexBytesCrc1(byte[] pHex) {
        int len = pHex.length;
        // A one-element array returns that element; an empty array throws
        // ArrayIndexOutOfBoundsException here. Example {0x01, 0x02, 0x03} XORs to 0x00.
        if (len <= 1) {
            return pHex[0];
        }
        byte result = pHex[0];
        for (int i = 1; i < len; i++) {
            result ^= pHex[i];
        }
        return result;
    }





}
