/*
 * Produces an MD5 digest as a hex string, through HexUtil, either of a string's UTF-8 bytes or of
 * raw bytes.
 */
package com.ellelor.douwan.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String text) {
        // Null, empty or whitespace-only text returns null without hashing; for example "  " gives
        // null.
        if (text == null || text.trim().length() < 1) {
            return null;
        }

        try {
            byte[] bytes = text.getBytes("UTF-8");
            return md5Bytes(bytes);
        } catch (UnsupportedEncodingException e) {
            // Checked failures are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String md5Bytes(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexUtil.toHexString(md.digest(data));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

}
