/*
 * Helpers for radio band checks, frequency conversion and formatting, and for decoding
 * zero-terminated 16-bit text from a byte buffer.
 */
package com.galmero.parcel.ford;

import com.galmero.common.BinaryUtil;

public class FordUtil {

    public static boolean isAM(String band) {
        return FordConst.Band.AM.equals(band) ||
                FordConst.Band.AM_AST.equals(band) ||
                FordConst.Band.AM2.equals(band);
    }

    public static boolean isFM(String band) {
        return FordConst.Band.FM.equals(band) ||
                FordConst.Band.FM_AST.equals(band) ||
                FordConst.Band.FM2.equals(band);
    }

    /**
     * FM frequencies are kept as hundredths of a MHz and AM ones as plain kHz, so formatHz("fm",
     * 9850) gives "98.50 MHz" and formatHz("am", 1008) gives "1008 KHz". A null or unknown band
     * gives an empty string. String.format uses the default locale, so the decimal mark may be a
     * comma.
     */
    public static String formatHz(String band, int freq) {
        if (isAM(band)) {
            return String.format("%d KHz", Int2AMFreq(freq));
        } else if (isFM(band)) {
            return String.format("%.2f MHz", Int2FMFreq(freq));
        }

        return "";
    }

    /**
     * length counts bytes, and each step reads one 2-byte unit through the BinaryUtil reader for
     * the chosen byte order. The first zero unit ends the text, so a zero-padded fixed field
     * yields only its content.
     */
    public static String unicodeBytesToString(byte[] bytes, int offset, int length, boolean littleEndian) {
        StringBuilder sb = new StringBuilder();
        if (littleEndian) {
            for (int i = offset; i < offset + length; i += 2) {
                int cp = BinaryUtil.readUShortLE(bytes, i);
                if (cp != 0) {
                    sb.append(new String(Character.toChars(cp)));
                } else {
                    break;
                }
            }
        } else {
            for (int i = offset; i < offset + length; i += 2) {
                int cp = BinaryUtil.readUShortBE(bytes, i);
                if (cp != 0) {
                    sb.append(new String(Character.toChars(cp)));
                } else {
                    break;
                }
            }
        }
        return sb.toString();
    }

    public static String unicodeBytesToString(byte[] bytes, int offset, int length) {
        return unicodeBytesToString(bytes, offset, length, false);
    }

    public static int AMFreq2Int(int freq) {
        return freq;
    }

    public static int FMFreq2Int(float freq) {
        // The cast truncates toward zero instead of rounding.
        return (int) (freq * 100);
    }

    public static int Int2AMFreq(int freq) {
        return freq;
    }

    public static float Int2FMFreq(int freq) {
        return freq * 1.0f / 100;
    }
}
