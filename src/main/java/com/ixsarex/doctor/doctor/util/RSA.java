/*
 * Encrypts and decrypts UTF-8 text with one embedded X.509 RSA public key, splitting input into
 * chunks because a single PKCS#1 operation is size-limited. Both public methods return text and
 * turn any failure into "" instead of throwing.
 */
package com.ixsarex.doctor.doctor.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加解密（只有服务器的公钥）
 * 1024 位，RSA/ECB/PKCS1Padding，分段加密 117 字节，分段解密 128 字节
 */
public class RSA {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDF5WzZTfBa6Gj0LARGgzdHHYF5hh3fJi6ttvG8hzFaMKg034tKZYjF2sTpCtDQ1vxshhtFs4xqeeWQ8CWH3csKn28/oKw3PjSFV3LcSmLNy+wczcYON4gHd4yKqEF02XwuLrI/e8B8Nw0UyyxxvXmHiGr9GyaNFSMGTd3LxmTxpQIDAQAB";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * 117 is the 128-byte block of a 1024-bit key minus the 11 bytes PKCS#1 v1.5 padding needs;
     * decryption consumes whole 128-byte blocks.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * The key is decoded and parsed again on every call; nothing is cached.
     */
    private static PublicKey getPublicKey() throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePublic(keySpec);
    }

    /**
     * 公钥加密，失败返回 ""
     */
    public static String encryptByPublic(String content) {
        if (content == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            byte[] data = content.getBytes("UTF-8");
            // Example: 300 bytes of UTF-8 become chunks of 117, 117 and 66, each encrypted to 128
            // bytes, giving 384 bytes before Base64.
            byte[] result = doFinalBlocks(cipher, data, MAX_ENCRYPT_BLOCK);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 公钥解密（服务器用私钥加密的内容），失败返回 ""
     */
    public static String decryptByPublic(String content) {
        if (content == null || "".equals(content)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
            byte[] data = Base64.decode(content, Base64.DEFAULT);
            // Each 128-byte chunk is decrypted on its own and the plaintexts are concatenated
            // before UTF-8 decoding.
            byte[] result = doFinalBlocks(cipher, data, MAX_DECRYPT_BLOCK);
            return new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] doFinalBlocks(Cipher cipher, byte[] data, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        // Empty input skips the loop and gives an empty array, so encrypting "" returns "".
        while (offset < data.length) {
            int len = Math.min(block, data.length - offset);
            out.write(cipher.doFinal(data, offset, len));
            offset += len;
        }
        out.close();
        return out.toByteArray();
    }
}
