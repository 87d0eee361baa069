// Replacement of the app's server (not available): its side of the app's crypto (RSA with the private key, AES payloads, the MD5 digest).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA 1024 "RSA/ECB/PKCS1Padding": the app encrypts with the public key in blocks of 117 bytes and
 * sends Base64 of the concatenated 128-byte blocks; the server holds the private key.
 */
final class Crypto {

    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAMXlbNlN8FroaPQsBEaDN0cdgXmGHd8mLq228byHMVowqDTfi0pliMXaxOkK0NDW/GyGG0WzjGp55ZDwJYfdywqfbz+grDc+NIVXctxKYs3L7BzNxg43iAd3jIqoQXTZfC4usj97wHw3DRTLLHG9eYeIav0bJo0VIwZN3cvGZPGlAgMBAAECgYAFfQdVCoPnPYla9j/jGxSveKUZ3fXvoFM3QaWNf+axlJEMWwPLBdWyfmQA05ThfzOOffSn16LbZB3mtGZSEOe74JoYH5+Bqg6kUk1A/iaFklNu9VV0oODVGDObI8ozdz1mtR97zb4ssSlw0UYGfFyjcKHx4Eskd8g1p4Mr2CjdoQJBAO0unEKFkjpFfAEq80LCnSnIFqcNFXDkqX7m01vl05yE0tMEd/WmDMYx5Nr5XiLHGCmPRI8bwx4iqzGfOLqni4UCQQDVmOHBbehXurqop1bSPjA1dB0kWh34ld+FjC+8kIFPP4BHqdiU0CLj8ba+udR8XMIIXBDe/38Cj54KLpXE7FehAkB6HTtajIbC9a9osoJYZvaf4mK3U2csnq4dph4//E49Ea2x82UH1pxRFrMrgqRS54qrKxYzUCnfRB48CCwe/dA5AkAVJhsMRO6haRq8Qj1lecTaNhIAnG+lQmmsVnIPkJtNFnOEJPwN2AHsYe1/OvUgDysjGsKM4e1YepHiXjR0GBahAkAXsrMLogZ0zb8+qRJbgdAcmR8gAVVIXxEafx3k/vyFoWWEMGLQxCYPJHxbsF5RSxA6k4/Gew04mPJSqYQnKFt3";

    private static final int ENCRYPT_BLOCK = 117;
    private static final int DECRYPT_BLOCK = 128;

    private static PrivateKey privateKey;

    private Crypto() {
    }

    private static synchronized PrivateKey key() throws Exception {
        if (privateKey == null) {
            byte[] der = Base64.getDecoder().decode(PRIVATE_KEY);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return privateKey;
    }

    /** 解密app用公钥加密的文本；失败返回null */
    static String rsaDecrypt(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] in = Base64.getMimeDecoder().decode(base64);
            if (in.length == 0 || in.length % DECRYPT_BLOCK != 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += DECRYPT_BLOCK) {
                out.write(cipher.doFinal(in, i, DECRYPT_BLOCK));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** 用私钥加密，app用RSA.decryptByPublic读出 */
    static String rsaEncrypt(String text) {
        try {
            byte[] in = text.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(in, i, Math.min(ENCRYPT_BLOCK, in.length - i)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** aes_key = RSA(16位密钥)，aes_data = Base64(AES/ECB/PKCS5Padding(json))；失败返回null */
    static String aesDecrypt(String aesKey, String aesData) {
        String key = rsaDecrypt(aesKey);
        if (key == null || aesData == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(aesData));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** 与util/URLUtils.generateDigest相同：按key排序，跳过空值，MD5(salt + key1value1... + salt) */
    static String digest(Map<String, String> params, String salt) {
        StringBuilder sb = new StringBuilder(salt);
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if ("digest".equals(e.getKey()) || e.getKey().isEmpty()
                    || e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            sb.append(e.getKey()).append(e.getValue());
        }
        sb.append(salt);
        return md5(sb.toString());
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
