package com.synerex.mdplayer.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * Lower-case hex of the MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The part after the last '/': "http://host/a/b.mp4" gives "b.mp4".
     */
    public static String getLastBitFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The extension without the dot, or "" when the last name has none.
     */
    public static String extension(String path) {
        String name = getLastBitFromUrl(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
