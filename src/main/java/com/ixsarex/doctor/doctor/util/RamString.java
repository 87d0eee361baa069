/*
 * Produces a string of the given length from letters and digits picked by SecureRandom; a length
 * of 0 or less gives "".
 */
package com.ixsarex.doctor.doctor.util;

import java.security.SecureRandom;

/**
 * 随机字符串（用作 AES 密钥）
 */
public class RamString {

    private static final String BASE = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String getRandomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(BASE.charAt(random.nextInt(BASE.length())));
        }
        return sb.toString();
    }
}
