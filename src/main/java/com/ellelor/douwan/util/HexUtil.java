/*
 * Turns each byte into two lower-case hex digits, high nibble first.
 */
package com.ellelor.douwan.util;

/**
 * Bytes as lower-case hexadecimal text.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xab is -85, -85 >> 4 is -6, and -6 & 0xf is
            // 10, giving 'a'; the low nibble 11 gives 'b'.
            text[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            text[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(text);
    }
}
