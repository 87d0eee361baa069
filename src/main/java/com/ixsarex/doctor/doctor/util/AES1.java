/*
 * Encrypts a UTF-8 string with AES and returns the ciphertext as single-line Base64. A null or
 * empty iv selects ECB mode; any other iv selects CBC with that iv.
 */
package com.ixsarex.doctor.doctor.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密
 * iv 为空：AES/ECB/PKCS5Padding，否则 AES/CBC/PKCS5Padding
 */
public class AES1 {

    /**
     * @param data 明文
     * @param key  16 位密钥
     * @param iv   偏移量，"" 表示 ECB
     * @return Base64 密文
     */
    public static String encrypt(String data, String key, String iv) throws Exception {
        // The key bytes are the UTF-8 encoding of key, so the encoded length must be 16, 24 or 32
        // bytes, or init throws. Multi-byte characters count for more than one byte.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher;
        if (iv == null || "".equals(iv)) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // CBC needs an iv of exactly 16 bytes after UTF-8 encoding; any other length makes
            // init throw.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes("UTF-8")));
        }
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // NO_WRAP leaves out line breaks, so the result is one unbroken string.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
