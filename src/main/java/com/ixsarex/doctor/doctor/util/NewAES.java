/*
 * Encrypts data with key by delegating to AES1.encrypt with an empty third argument.
 */
package com.ixsarex.doctor.doctor.util;

/**
 * AES 加密（ECB）
 */
public class NewAES {

    public static String encrypt(String data, String key) throws Exception {
        return AES1.encrypt(data, key, "");
    }
}
